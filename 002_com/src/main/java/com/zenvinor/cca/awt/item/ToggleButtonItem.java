/*
 * Two-state button that swaps between an off and an on image and, when texts are set, an off and
 * an on label. setActive sets the state through setSelected, updates the label and any visible
 * tooltip, and repaints only when the image object changed. init takes the base class image as the
 * off image and loads the on image from buttonItem.file2.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.NavigationState;
import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

public class ToggleButtonItem extends zb implements ToggleItem {
	protected MultiFrameImage onImage;
	protected MultiFrameImage offImage;
	public String onText;
	public String offText = null;

public ToggleButtonItem() {
	onText = null;
}

private void showOffLabel() {
	if (offText != null) {
		setLabelText(offText);
		setWinrunnerTag("Turn Button Off");
	}
}

private void showOnLabel() {
	if (onText != null) {
		setLabelText(onText);
		setWinrunnerTag("Turn Button On");
	}
}



public void updateEnabled() {}
public void setResourcesShown(boolean show) {}

public void setSelected(boolean mode) {
	toggled = mode;

	if (toggled) {
		image = onImage;
	} else {
		image = offImage;
	}
}

public boolean isSelected() {
	return toggled;
}

/**
 * Compared by reference, so the button repaints only when the switch picked a different image
 * object.
 */
public void setActive(boolean mode) {
	MultiFrameImage oldImage = image;
	setSelected(mode);

	if (!mode) {
		showOffLabel();
	} else {
		showOnLabel();
	}

	if (toolTip != null && toolTip.isVisible()) {
		toolTip.clippedPaint();
	}

	if (oldImage != image) {
		clippedPaint();
	}
}


/**
 * Also makes the off image current; both images are split by their height and the current bounds
 * width.
 */
public void setOffImage(MultiFrameImage newImage) {
	image = newImage;
	offImage = newImage;
	if (offImage != null) {
		offImage.splitFrames(newImage.getHeight(), getBounds().width);
	}
}

public void setOnImage(MultiFrameImage newImage) {
	onImage = newImage;
	if (onImage != null) {
		onImage.splitFrames(newImage.getHeight(), getBounds().width);
	}
}

public boolean hasFixedState() { return false; }

/**
	Creates a toggle button item. When the session is not ready yet, its tooltip and
	its on and off label texts are loaded from the style.
*/
public static ToggleButtonItem createToggleButtonItem(String className, String styleName, int itemWidth, boolean requireLink, boolean requireTarget, boolean reusable) {
	ToggleButtonItem result = ((ToggleButtonItem)ItemFactory.createItemWithOptions(className, styleName, itemWidth, requireLink, requireTarget, reusable));
	if (result != null) {
		// The tooltip and texts are set only before the session is ready, and the texts only if
		// the tooltip item was created.
		if (!CourseSettings.isSessionReady()) {
			TextItem2 toolTip = ((TextItem2)com.zenvinor.cca.awt.ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.ToolTipTextItem", styleName+"ToolTip"));
			if (toolTip != null) {
				result.setToolTip(toolTip);
				result.offText = PlayerContext.getInstance().getResource("M_"+styleName+"Off");
				result.onText = PlayerContext.getInstance().getResource("M_"+styleName+"On");
			}
		}
	}
	return result;
}

public void init(CourseTopic topic) {
	String path2;

	super.init(topic);

	if (topic != null) {
		attributes = topic.getProperties();

		if (attributes != null) {
			setOffImage(image);
			path2 = attributes.getString("buttonItem.file2");
			try{
				// A failed on-image load is ignored, leaving onImage unset.
				setOnImage(loadImage3(path2,getAttributes()));
			} catch (Exception e) {}
		}
	}

}

public void loadActionHandler(NavigationState page) {}

public boolean isToggleButton() {
	return true;
}

public void freeAllResources() {
	super.freeAllResources();

	if (offImage != null) {
		offImage.dispose();
		offImage = null;
	}

	if (onImage != null) {
		onImage.dispose();
		onImage = null;
	}
}

public void resetState() {}
/**
 * Drops image and label references without disposing them, unlike freeAllResources.
 */
public void freePageResources() {
	super.freePageResources();
	this.offImage = null;
	this.onImage = null;
	this.onText = null;
	this.offText = null;
}
}
