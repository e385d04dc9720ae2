package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;

import java.awt.Graphics;

/**
 * Selectable item which presents alternate text.
 */
public class AltTextItem extends RadioButtonItem {

    /** Alternate text of this item. */
    String altText = null;

    /** the click-in target has been found by the learner */
    boolean revealed = false;

    /**
     * Focus traversal follows the enabled state, so a disabled item is skipped by keyboard
     * tabbing.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        this.setFocusTraversable(b);
    }

    public void paint(Graphics offG, int offX, int offY) {
        if (image != null) {
            offG.drawImage(image.getImage(), offX, offY, null, this);
        }
        if (labelItem != null) {
            labelItem.setForegroundColorName(getForegroundColor());
            // The text starts after the icon width plus the text offset.
            int x2 = offX + this.textOffset + (image != null ? image.getWidth() : 0);
            paintInsetFocusRing(offG, x2, offY, labelItem.getItemWidth());
            labelItem.paint(offG, x2, offY);
        }
    }

    public int getIndex() {
        // A locked item reports index 1, an unlocked one 0.
        return isLocked() ? 1 : 0;
    }

    public int getAttemptCount() {
        // An attempt is counted only for a right target the learner has found.
        return isLocked() && revealed ? 1 : 0;
    }

    /**
     * Marks the target found (or not).
     */
    public void setRevealed(boolean revealed) {
        this.revealed = revealed;
    }

    /**
     * A target counts as answered once it has been found.
     */
    public boolean isReviewed() {
        return revealed;
    }

    public void resetVisibility() {
        super.resetVisibility();
        revealed = false;
    }

    /**
     * Get the alternate text associated with this item.
     *
     * @return  The alternate text string.
     */
    public String getAltText() {
        return altText;
    }

    /**
     * Initialize this object from the specified content data.
     *
     * @param data  Data to use for initialization.
     */
    public void init(CourseTopic data) {
        super.init(data);

        altText = attributes.getString("alttextValue");
    }
}
