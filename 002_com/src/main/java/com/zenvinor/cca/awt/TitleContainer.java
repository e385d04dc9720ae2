/*
 * Container showing one header text label. The constructor creates the label, sizes its font from
 * settings unless the player is simulation-only, and reads the "TitleBox" rectangle. That
 * rectangle supplies the reported x, y and preferred size. freeAllResources drops both the label
 * and the rectangle.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Dimension;
import java.awt.Rectangle;

/** A ContainerAwt that displays a title label.
 * <p>
 *  Its preferred size and position come from the "TitleBox" rectangle.
 */

public class TitleContainer extends ContainerAwt {

    TextItem2 titleLabel;
    Rectangle titleBounds = null;

    public TitleContainer() {

	// With no layout manager, children keep exactly the bounds set on them, as fitTitleWidth
	// relies on.
	setLayout(null);

	titleLabel = (TextItem2)ItemFactory.createDefaultValueItem(
	    "com.zenvinor.cca.awt.item.TextItem2",
	    "TitleLabel");
	titleLabel.setVisible(true);
	titleLabel.setIsHeaderItem(true);
	if (!PlayerContext.getInstance().isSimulationOnly()) {
	    String name = PlayerContext.getInstance().getString("8x6TitleLabel_FONTSIZE");
            titleLabel.applyFontSize(name);
	}
	add(titleLabel);
	addChildComponent(titleLabel);

	titleBounds = PlayerContext.getInstance().getRectangle("TitleBox");

    } // TitleContainer

    @Override
    public void freeAllResources() {
        super.freeAllResources();
        removeAll();
        titleLabel = null;
        // Afterwards setTitle does nothing, while getAttrX, getAttrY, getPreferredSize and
        // fitTitleWidth throw NullPointerException.
        titleBounds = null;
    }

    public void setTitle(String aTitle) {
	if (titleLabel != null) {
	    titleLabel.setText(aTitle);
	}
    }

    /**
     * Stretch the title label to the full container width,
     * keeping its x, y and height.
     */
    public void fitTitleWidth() {
	int crystalWidth = getBounds().width;
	Rectangle oldTitleBounds = titleLabel.getBounds();
	titleLabel.setAttrWidth(crystalWidth);
	// The x comes from the label's attribute, not its old bounds. For example, a 640-wide
	// container and a label at y 5 with height 20 give bounds (attrX, 5, 640, 20).
	titleLabel.setBounds(titleLabel.getAttrX(), oldTitleBounds.y,
	    crystalWidth, oldTitleBounds.height);
    }

    public TextItem2 getTitleLabel() {
	return titleLabel;
    }

    public int getAttrY() {
	return titleBounds.y;
    }

    public int getAttrX() {
	return titleBounds.x;
    }

    public Dimension getPreferredSize() {
	return new Dimension(titleBounds.width, titleBounds.height);
    }

} // TitleContainer
