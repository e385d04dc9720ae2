/*
 * Shows a Go board as a square panel that acts as its own layout manager, holding one StoneWidget
 * per point in a grid indexed [x][y], plus a pass button. The constructor builds that grid from
 * the game's locations and gives each point its grid-line type. Game events then refresh single
 * stones and the pass button, while preference changes rebuild the board image and drop cached
 * stone images. The game and preference listeners are attached in addNotify and removed in
 * removeNotify, so they are live only while the panel is displayable.
 */
package org.garbefen.go.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.Prefs;

/**
 * A main component of the Go player display.
 */
public class GobanWidget extends JPanel implements
    LayoutManager, ActionListener {
    // fields and constructors
    private Game game;

    // Preferences names
    private static final String SHOW_COORDS_PREF = "U&Z{<m;*";

    /**
     * This panel's code never adds it as a child; its clicks reach actionPerformed, and
     * enablePassBut recomputes whether it is enabled.
     */
    public final JButton passBut =
        new JButton(Defs.getString(SGRes.PASS));

    /**
     * The current Controller attached to this component, 'null' if none.
     */
    private GobanController controller = null;

    /**
     * Square, with side game.size, and fixed at construction, which is why setGame refuses a game
     * of another size.
     */
    private final StoneWidget [] [] stones;
    /**
     * Side of the square board image in pixels, set by layoutContainer to the smaller of the inner
     * width and height; -1 until the first layout.
     */
    private int imageSize = -1;
    /**
     * Pixel offsets that centre the square image in the spare width or height; paint and the stone
     * bounds both use them.
     */
    private int xOff, yOff;
    /**
     * Pixel spacing between grid points, copied from the background's gridW; -1 until a background
     * exists.
     */
    private int stoneSize = -1;


    /**
     * Rebuilt only when the image size or a board preference changes; null while the panel has no
     * positive inner size.
     */
    private BoardBackground background = null;

    /**
     * A STONE_EVENT carries the changed Loc and refreshes only that stone; because && binds before
     * ||, a WHOSE_MOVE_EVENT re-checks the pass button whatever its argument, and a MOVE_EVENT
     * does so only for a pass.
     */
    private final EventListener gameListener = new EventListener() {
        @Override
        public void handleEvent(Event event) {
            if (event.type == Game.STONE_EVENT) {
                Loc loc = (Loc) event.arg;
                stones[loc.x][loc.y].set(game.getColor(loc));
                enablePassBut();
            } else if (event.type == Game.MOVE_EVENT &&
                       event.arg.equals(Loc.PASS) ||
                       event.type == Game.WHOSE_MOVE_EVENT) {
                enablePassBut();
            }
        }
    };

    private final PropertyChangeListener prefsListener =
        new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // Passes only the property name on; propChanged chooses between a plain repaint and a
            // full rebuild.
            propChanged(e.getPropertyName());
        }
    };

    /**
     * Create a new GobanWidget for the given game.
     */
    public GobanWidget(Game game) {
        passBut.addActionListener(this);
        // The panel is its own LayoutManager, so layoutContainer positions every stone.
        setLayout(this);
        // Only the centred square is painted, so the margins are left to whatever lies behind the
        // panel.
        setOpaque(false);

        this.game = game;

        int size = game.size;
        stones = new StoneWidget[size][size];

        // Example of the type sum: the point x=0, y=size-1 gets 8+6=14, and an inner point gets
        // 9+3=12.
        for (Iterator<Loc> it = game.allLocs(); it.hasNext();) {
            Loc loc = it.next();
            // grid type: 8/9/10 for left/middle/right column,
            // plus 0/3/6 for top/middle/bottom row
            stones[loc.x][loc.y] = new StoneWidget(loc, size, game.getColor(loc),
                (loc.x == 0 ? 8 :
                 loc.x == size - 1 ? 10 :
                 9)+
                (loc.y == 0 ? 0 :
                 loc.y == size - 1 ? 6 :
                 3));
            // Index 0 puts each stone in front of those added before it; stone bounds are wider
            // than one grid step to leave room for the shadow, so this order decides which stone
            // overlaps which.
            add(stones[loc.x][loc.y], 0);
        }

        // Every pairing of hoshi lines gets grid type 17, overriding the type set above; three
        // lines give nine points.
        int [] hoshi = Game.hoshiLines(size);
        for(int i = 0; i < hoshi.length; i++)
            for(int j = 0; j < hoshi.length; j++)
                stones[hoshi[i]][hoshi[j]].setGridType(17);

        // Starts disabled because no controller is attached yet; setController re-evaluates it.
        passBut.setEnabled(false);
    }

    /**
     * Get the current game.
     */
    public Game getGame() {
        return game;
    }

    // methods
    /**
     * Attempt to set the current game.
     * @throws IllegalArgumentException If the size of 'newGame' differs
     * from the current board size.
     */
    public void setGame(Game newGame) {
        // Detach from the old game first so its events stop updating this board.
        if (game != null)
            game.removeListener(gameListener);

        game = newGame;

        if (newGame != null) {
            // The stone grid is sized once, so only a game of the same size can be shown.
            if (newGame.size != stones.length)
                throw new IllegalArgumentException(
                    "Cannot change board size");
            // When the panel is not displayable, addNotify later calls syncWithGame, which copies
            // the colours and adds the listener.
            if (isDisplayable())
                syncWithGame();
        }

        // The controller is told even when newGame is null.
        if (controller != null)
            controller.setGame(newGame);
    }

    /**
     * Clear all marks on the board.
     */
    public void clearMarks() {
        int size = stones.length;
        for(int i = 0; i < size; i++)
            for(int j = 0; j < size; j++)
                stones[i][j].clearMark();
    }

    /**
     * Get the color at a given location.
     */
    public int getColor(Loc l) {
        return stones[l.x][l.y].getColor();
    }

    /**
     * Get the type of mark on the board for a given location.
     */
    public int getMark(Loc l) {
        return stones[l.x][l.y].getMark();
    }

    /**
     * Get the label on the board for a given location.
     */
    public String getLabel(Loc l) {
        return stones[l.x][l.y].getLabel();
    }

    /**
     * Get the StoneWidget at the given location.
     */
    public StoneWidget getStoneWidget(Loc l) {
        return stones[l.x][l.y];
    }

    /**
     * Set the mark on the given stone.
     */
    public void setMark(Loc loc, int mark) {
        // Loc.PASS has no board cell, so marks for a pass are ignored; it is compared by identity.
        if (loc != Loc.PASS)
            stones[loc.x][loc.y].setMark(mark);
    }

    /**
     * Clear the mark on the given stone.
     */
    public final void clearMark(Loc loc) {
        stones[loc.x][loc.y].clearMark();
    }

    /**
     * Clear the given mark on the given stone.
     */
    public final void clearMark(Loc loc, int mark) {
        if (loc != Loc.PASS)
            stones[loc.x][loc.y].clearMark(mark);
    }

    /**
     * Set the label on the given stone.
     */
    public void setLabel(Loc l, String label) {
        stones[l.x][l.y].setLabel(label);
    }

    /**
     * Set the controller for this widget.
     */
    public void setController(GobanController newController) {
        // Stones get the same controller so their clicks reach it; the pass button's state depends
        // on the controller, hence the refresh at the end.
        controller = newController;
        for (int x = 0; x < stones.length; x++)
            for (int y = 0; y < stones.length; y++)
                stones[x][y].setController(newController);
        enablePassBut();
    }

    // overrides of JPanel/Component methods
    @Override
    public void paint(Graphics g) {
        // The image is drawn before super.paint so the stones, painted as children, lie on top of
        // it.
        if (background != null)
            g.drawImage(background.image, xOff, yOff, null);

        super.paint(g);
    }

    // Overrides of LayoutManager methods
    @Override
    public void addLayoutComponent(String name, Component comp) {}

    @Override
    public void layoutContainer(Container cont) {
        Dimension size = getSize();
        Insets insets = getInsets();
        int totalW = size.width - (insets.left + insets.right);
        int totalH = size.height - (insets.top + insets.bottom);

        // Example: an inner area of 500x400 gives imageSize 400, xOff 50 and yOff 0.
        if (totalW > totalH)
            imageSize = totalH;
        else
            imageSize = totalW;
        xOff = (totalW - imageSize) / 2;
        yOff = (totalH - imageSize) / 2;

        // Repeated layouts at the same size reuse the image.
        if (background == null || background.imageSize != imageSize)
            background = createBackground(imageSize);

        // Null means the inner size was zero or negative; stones keep their previous bounds.
        if (background == null)
            return;

        if (background.gridW != stoneSize) {
            stoneSize = background.gridW;
        }

        // Example: stoneSize 20 with a shadow ratio of 0.25 gives ceil(25.0) = 25 pixels.
        int stoneW = (int)
            Math.ceil(stoneSize * (1 + StoneImages.shadowOffsetRatio));

        for (int x = 0; x < stones.length; x++)
            for(int y = 0; y < stones.length; y++) {
                // Point (x, y) sits gridOffset pixels into the image plus x or y whole grid steps.
                stones[x][y].setBounds(
                    xOff + background.gridOffset + x * stoneSize,
                    yOff + background.gridOffset + y * stoneSize,
                    stoneW, stoneW);
            }
    }

    @Override
    public Dimension minimumLayoutSize(Container cont) {
        Insets insets = getInsets();
        // One stone's minimum size times the points per side, plus insets and a border on both
        // sides; e.g. 10-pixel stones on 19 lines with a 15-pixel border give 190 + 30 plus
        // insets.
        Dimension size = stones[0][0].getMinimumSize();
        int borderSize = 2 * BoardBackground.borderSize(stones.length);
        size.width = size.width * stones.length +
            insets.left + insets.right + borderSize;
        size.height = size.height * stones.length +
            insets.top + insets.bottom + borderSize;

        return size;
    }

    @Override
    public Dimension preferredLayoutSize(Container cont) {
        Insets insets = getInsets();
        // Same sum as minimumLayoutSize, but from the preferred stone size.
        Dimension size = stones[0][0].getPreferredSize();
        int borderSize = 2 * BoardBackground.borderSize(stones.length);
        size.width = size.width * stones.length +
            insets.left + insets.right + borderSize;
        size.height = size.height * stones.length +
            insets.top + insets.bottom + borderSize;

        return size;
    }

    @Override
    public void removeLayoutComponent(Component comp) {}

    /**
     * Create a background of the given size, or null if the size is not
     * positive.
     */
    private BoardBackground createBackground(int newImageSize) {
        // Both preferences are read only here, so a change to either needs a rebuild, which
        // propChanged performs.
        return newImageSize > 0 ?
            BoardBackground.get(this, newImageSize, stones.length,
                                getShowBoardCoords(),
                                getBoardsTextured()) : null;
    }

    @Override
    public void removeNotify() {
        // Mirrors addNotify, so nothing outside keeps notifying a board that has left the display.
        if (game != null)
            game.removeListener(gameListener);
        Prefs.removeListener(SHOW_COORDS_PREF,
                                  prefsListener);
        Prefs.removeListener("d][N'B&\"",
                                  prefsListener);
        Prefs.removeListener(StoneWidget.SHOW_KO_PREF,
                                  prefsListener);
        super.removeNotify();
    }

    @Override
    public void addNotify() {
        // syncWithGame also adds gameListener, so the stones copy the current colours before
        // listening.
        syncWithGame();
        Prefs.addListener(SHOW_COORDS_PREF,
                               prefsListener);
        Prefs.addListener("d][N'B&\"",
                               prefsListener);
        Prefs.addListener(StoneWidget.SHOW_KO_PREF,
                               prefsListener);
        super.addNotify();
    }

    /**
     * Copies every point's colour from the game and registers gameListener; setGame and addNotify
     * both call it.
     */
    public void syncWithGame() {
        if (game != null) {
            game.addListener(gameListener);
            for (Iterator<Loc> it = game.allLocs(); it.hasNext();) {
                Loc loc = it.next();
                stones[loc.x][loc.y].set(game.getColor(loc));
            }
        }
    }

    // STATIC METHODS

    /**
     * Set whether board coordinates are shown.
     */
    public static void setShowBoardCoords(boolean newValue) {
        // The value is stored in the shared Prefs, so every displayed board hears the change
        // through its prefsListener.
        Prefs.putBoolean(SHOW_COORDS_PREF,
                              newValue);
    }

    /**
     * Set whether boards are textured.
     */
    public static void setBoardsTextured(boolean newValue) {
        Prefs.putBoolean("d][N'B&\"",
                              newValue);
    }

    /**
     * Get whether board coordinates are shown.
     */
    public static final boolean getShowBoardCoords() {
        // Defaults to true when the preference has never been set, as do the other getters here.
        return Prefs.getBoolean(SHOW_COORDS_PREF,
                                     true);
    }

    /**
     * Get whether boards are textured.
     */
    public static final boolean getBoardsTextured() {
        return Prefs.getBoolean("d][N'B&\"", true);
    }

    /**
     * Get whether kos are marked.
     */
    public static final boolean getKosMarked() {
        return Prefs.getBoolean(StoneWidget.SHOW_KO_PREF, true);
    }

    /**
     * Set whether kos are marked.
     */
    public static final void setKosMarked(boolean newValue) {
        Prefs.putBoolean(StoneWidget.SHOW_KO_PREF, newValue);
    }

    // ActionListener methods
    @Override
    public void actionPerformed(ActionEvent e) {
        // There can only be action on the passBut
        // so we know we have a Pass location
        controller.boardClicked(Loc.PASS, 0, false);
    }

    /**
     * Enable or disable the pass button in a controller responsive way.
     */
    public void enablePassBut() {
        // A null controller short-circuits before getCursor is called; otherwise passing is
        // allowed while the panel is enabled and the cursor for a pass is not 2.
        passBut.setEnabled(
            controller != null &&
            isEnabled() &&
            controller.getCursor(
                Loc.PASS,
                0,
                false) != 2);
    }

    /**
     * Get the attached controller.
     */
    public final GobanController getController() {
        return controller;
    }

    // Component methods
    @Override
    public boolean isFocusTraversable() { return false; }

    @Override
    public boolean isManagingFocus() { return true; }

    // Ctrl-L toggles the board coordinates
    public void addLabelAccelerator() {
        // Bound with WHEN_IN_FOCUSED_WINDOW, so the key works wherever focus is in the window; the
        // preference key doubles as the action name.
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(
                                            KeyEvent.VK_L,
                                            InputEvent.CTRL_MASK),
                                            SHOW_COORDS_PREF);
        getActionMap().put(SHOW_COORDS_PREF,
            new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Flipping the stored preference reaches propChanged on every listening board,
                    // which rebuilds its background.
                    setShowBoardCoords(!getShowBoardCoords());
                }
            });
    }

    /**
     * Showing kos needs only a repaint. The other two preferences change the board image, so it is
     * rebuilt at its current size, the stones are laid out again for the new grid spacing, and
     * their cached images are dropped. Before the first layout the background is null and nothing
     * happens, since layout will build it from the current preferences.
     */
    private void propChanged(String propName) {
        if (propName.equals(StoneWidget.SHOW_KO_PREF))
            repaint();
        else if (background != null) {
            background = createBackground(background.imageSize);
            layoutContainer(this);
            for (int x = 0; x < stones.length; x++)
                for (int y = 0; y < stones.length; y++)
                    stones[x][y].clearImages();
            repaint();
        }
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Stones follow the panel's enabled state, and enablePassBut reads isEnabled, so the
        // button is rechecked.
        super.setEnabled(isEnabled);
        for(int x = 0; x < stones.length; x++)
            for(int y = 0; y < stones.length; y++)
                stones[x][y].setEnabled(isEnabled);
        enablePassBut();
    }

    /**
     * Null until a layout with a positive size.
     */
    public BoardBackground getBoardBackground() {
        return background;
    }

    /**
     * Offset from the most recent layout.
     */
    public int getXOffset() {
        return xOff;
    }

    public int getYOffset() {
        return yOff;
    }

    @Override
    public String toString() {
        return "GobanWidget[]";
    }
}
