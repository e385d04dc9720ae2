/*
 * Extends the resizable button with a second set of center, left and right images for the selected
 * state. They are loaded in init from the .selected style names and split into four frames like
 * the normal set. The normal set is captured from the images super.init loaded. setSelected swaps
 * the displayed images between the two sets, keeping the current image for any piece whose
 * replacement is missing. For reviewed items, the foreground getters prefer the
 * toggleButtonItem.selected colors when they were loaded.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;

/**
 * A resizable button that toggles state (selected or not) and swaps its images accordingly.
 */
public class ToggleButtonItem2 extends ButtonItem implements ToggleItem  {

	/**
	 * Read by isSelected and hasBottomBorderSpace; setSelected2 changes only this flag, while
	 * setSelected only swaps the images.
	 */
	private boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected2(boolean p_sel) {
		selected = p_sel;
	}

	/**
	 * Requests extra space below the item only when it is selected, local colors
	 * are used and the item has been reviewed.
	 * @return true if the extra space is needed
	 */
	protected boolean hasBottomBorderSpace() {
		boolean result = false;
		if (this.selected && PlayerContext.useLocalColors()) {
			if ((this.isReviewed())) {  result = true; }
		}
		return result;
	}

	/**
	 * Swaps the images without touching the selected flag or repainting; setActive handles the
	 * repaint.
	 */
	public void setSelected(boolean state) {
		if (state) {
			if (selectedCenterImage != null) image = selectedCenterImage;

			if (selectedRightImage != null) 	{
				super.rightImage = selectedRightImage;
			}

			if (selectedLeftImage != null) 	{
				leftImage = selectedLeftImage;
			}

		} else {
			if (normalCenterImage != null ) image = normalCenterImage;

			if (normalRightImage != null) 	{
				super.rightImage = normalRightImage;
			}

			if (normalLeftImage != null) 	{
				leftImage = normalLeftImage;
			}

		}


	}
	/**
	 * Sets the active state and repaints when the displayed images change.
	 *
	 */
  public void setActive(boolean flag) {
  	super.setActive(flag);
		applyButtonState(buttonState);

    // The images are compared by reference after the swap, so a repaint happens only when at least
    // one piece was replaced.
    MultiFrameImage old_image0 = this.image;
    MultiFrameImage old_image1 = super.rightImage;
    MultiFrameImage old_image2 = this.leftImage;

		setSelected(flag);

    if(old_image0 != this.image || old_image1 != super.rightImage || old_image2 != this.leftImage){
    	clippedPaint();
    }
  }

	/**
	 * The selected colors are read before the inherited colors load; a null result makes the
	 * matching getter fall back.
	 */
	protected void loadForegroundColors() {
		normalForeground2 = attributes.getStdColorRef("toggleButtonItem.selected.foreground.normal");
		disabledForeground2 = attributes.getStdColorRef("toggleButtonItem.selected.foreground.disabled");
		rolloverForeground2 = attributes.getStdColorRef("toggleButtonItem.selected.foreground.rollover");
		clickOnForeground2 = attributes.getStdColorRef("toggleButtonItem.selected.foreground.clickon");
  	super.loadForegroundColors();
	}

	public void init(CourseTopic topic) {
		// super.init runs first so the normal images exist before they are captured; the topic is
		// then marked as an asset again.
		super.init(topic);
		if (topic != null) {
			topic.setAttribute("isAsset", "true");
			attributes = topic.getProperties();

			//load the image data
			if (attributes != null) {

				normalCenterImage = image;
				normalLeftImage = leftImage;
				normalRightImage = super.rightImage;

				String s = attributes.getStyleString("resizebuttonItem.centerfile.selected");

				if (s != null) {
					// Each selected image is split into four equal-width frames at full image
					// height.
					selectedCenterImage = loadImage3(s, attributes);
					if (selectedCenterImage != null) {
						selectedCenterImage.splitFrames(selectedCenterImage.getHeight(), selectedCenterImage.getWidth()/4);
					}
				}

				s = attributes.getStyleString("resizebuttonItem.rightfile.selected");
				if (s != null) {
					selectedRightImage = loadImage3(s, attributes);
					if (selectedRightImage != null) {
						selectedRightImage.splitFrames(selectedRightImage.getHeight(), selectedRightImage.getWidth()/4);
					}
				}

				s = attributes.getStyleString("resizebuttonItem.leftfile.selected");
				if (s != null) {
					selectedLeftImage = loadImage3(s, attributes);
					if (selectedLeftImage != null) {
						selectedLeftImage.splitFrames(selectedLeftImage.getHeight(), selectedLeftImage.getWidth()/4);
					}
				}
			}
		}
	}

	/**
	 * The selected set is loaded in init; the normal set holds the images shown after super.init.
	 */
	protected MultiFrameImage selectedRightImage;
  protected MultiFrameImage selectedLeftImage;
  protected MultiFrameImage selectedCenterImage;
  protected MultiFrameImage normalRightImage;
  protected MultiFrameImage normalLeftImage;
  protected MultiFrameImage normalCenterImage;

	/**
	 * Full cleanup disposes every stored image in both sets, while page cleanup only drops the
	 * references.
	 */
	public void freeAllResources() {
		super.freeAllResources();
		if (normalCenterImage  != null) {
			normalCenterImage.dispose();
			normalCenterImage = null;
		}

		if (normalLeftImage  != null) {
			normalLeftImage.dispose();
			normalLeftImage = null;
		}

		if (normalRightImage  != null) {
			normalRightImage.dispose();
			normalRightImage = null;
		}

		if (selectedCenterImage  != null) {
			selectedCenterImage.dispose();
			selectedCenterImage = null;
		}

		if (selectedLeftImage  != null) {
			selectedLeftImage.dispose();
			selectedLeftImage = null;
		}

		if (selectedRightImage  != null) {
			selectedRightImage.dispose();
			selectedRightImage = null;
		}
	}

	public void freePageResources() {
		super.freePageResources();
		normalCenterImage = null;
		normalLeftImage = null;
		normalRightImage = null;
		selectedCenterImage = null;
		selectedLeftImage = null;
		selectedRightImage = null;

	}

	private String rolloverForeground2 = null;
	private String clickOnForeground2 = null;
	private String disabledForeground2 = null;
	private String normalForeground2 = null;
 	//handle unique review color states for toggleItems
	public String getClickOnForeground() {
		if (this.isReviewed()) {
			if (clickOnForeground2 != null)
				return clickOnForeground2;
		}
		return super.getClickOnForeground();
	}

	public String getDisabledForeground() {
	 	if (this.isReviewed()) {
			if (disabledForeground2 != null)
				return disabledForeground2;
		}
		// The fallback here is the tag for black rather than an inherited value.
		return SkinUtil.colorToTag(Color.black);
	}

	public String getNormalForeground() {
		if (this.isReviewed()) {
			if (normalForeground2 != null)
				return normalForeground2;
		}
		return super.getNormalForeground();
	}

	public String getRolloverForeground() {
	 	if (this.isReviewed()) {
			if (rolloverForeground2 != null)
				return rolloverForeground2;
		}
		return super.getRolloverForeground();
	}

	private String text2 = null;

	/**
	 * Records the text in text2 without calling the inherited setter.
	 */
	public void setText(String p_text) {
		text2 = p_text;
	}

}
