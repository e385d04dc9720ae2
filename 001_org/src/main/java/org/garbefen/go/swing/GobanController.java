package org.garbefen.go.swing;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;

/**
 * What a GobanWidget asks about clicks on its points (and its pass button, as Loc.PASS). The
 * cursor types are those StoneWidget paints: 0 a black stone, 1 a white stone, 2 no cursor (the
 * click does nothing), 3 (StoneWidget.COLOR_CURSOR) a mark on whatever is at the point.
 */
public interface GobanController {
    /**
     * A point, or the pass button, was clicked.
     *
     * @param modifiers the InputEvent modifiers of the click
     * @param shifted true when shift (or caps lock, see isCapsLockShift) was held
     */
    void boardClicked(Loc loc, int modifiers, boolean shifted);

    /** @return the cursor to show over loc, or for the pass button when loc is Loc.PASS. */
    int getCursor(Loc loc, int modifiers, boolean shifted);

    /** @return true to ignore a press that comes right after the mouse reached a point. */
    boolean useAntiSkid();

    /** @return true if caps lock counts as holding shift. */
    boolean isCapsLockShift();

    /** The board now shows this game (null for none). */
    void setGame(Game game);
}
