/*
 * Likert answer item: a wrapped text label followed by a row of rating radio buttons, shifted
 * right by likertOffset and centred vertically. init builds the row from the topic's properties,
 * loads its checked and unchecked images, adds mouse and key handlers and reads the feedback text.
 * paint computes the preferred height once the width is known, then draws the background, label
 * and row. Hit tests go to the row unless the item is active. registerWithPage marks the item
 * pending and reports it to the parent rating page.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.container.templatePage.RatingPage;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.util.ImageGraphics;

import java.awt.Graphics;
import java.awt.Point;

public class LikertItem extends AnswerItem2
{
	private int likertOffset;
	private RatingPage rateItemPage;

	private String feedbackText;

	protected RateMultiItem radioButtons;

	protected MultiFrameImage checkedImage = null;
	protected MultiFrameImage uncheckedImage=null;

	/**
	 * Static accessor that gives classes in this package the row's horizontal shift.
	 */
	static int getLikertOffset(LikertItem ai)
	{
		return ai.likertOffset;
	}

	public void setButtonState(int nState)
	{
		// Keeps the radio row's shown value equal to the button state.
		super.setButtonState(nState);
		if(radioButtons != null)
			radioButtons.setDisplayValue(nState);
	}

	public boolean isInside(Point point)
	{
		if(active)
		{
			int offS=0;
			int offE=getPreferredSize().width;
			int x = point.x;
			if(x >= offS && x <= offE)
				return true;
			else
				return false;
		}
		else if(radioButtons != null)
		{
			// The point is moved into row coordinates. Example: content height 40 and image height
			// 20 give a vertical shift of 10, so with offsetX 5 and likertOffset 50 the point
			// (80,15) becomes (25,5).
			return radioButtons.isOverRating(point.x - (offsetX + likertOffset),
							point.y - (getContentHeight() - radioButtons.getImageHeight()) / 2);
		}

		return false;
	}

	public void resetRadioButtons()
	{
		if(radioButtons != null)
			radioButtons.clearRating();
		// setActive is a no-op here, so the rated state (isReviewed) is kept by these two methods.
		pending = false;
	}

	protected void registerWithPage()
	{
		pending = true;
		// The page is looked up once and cached; the cast requires the parent page to be a
		// RatingPage.
		if(rateItemPage == null)
			rateItemPage = (RatingPage)getParentPage();
		rateItemPage.onRatingSelected(this);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if(radioButtons != null)
			radioButtons.setEnabled(enabled);
	}

	public void setOptions(boolean flag, boolean flag1)
	{
		super.setOptions(flag, flag1);
		// The row is disabled after options are applied, whatever the two flags are.
		if(radioButtons != null)
			radioButtons.setEnabled(false);
	}

	public int getContentWidth()
	{
		// An unset width falls back to the parent's inner width; for example, a parent 600 wide
		// with insets 10 and 10 gives 580.
		if (attrWidth <= 0 && this.getParent() !=null)
			return (getParentWidth() - this.getParent().getInsets().left - this.getParent().getInsets().right);
		return (int)attrWidth;
	}

	protected void paintBackground(Graphics g, int x, int y)
	{
		// Only fill modes 1 and 2 paint, covering the label width plus offsetX padding on both
		// sides.
		if((paintBackground && g != null && labelItem != null) &&
			(getBgFill() == 1 || getBgFill() == 2))
			paintBackgroundFill(g, x, y, labelItem.getItemWidth()
										+ 2*offsetX,
										getContentHeight());
	}

	public void paint(Graphics g, int offS, int offE)
	{
		// Height is settled before the visibility check, so hidden items are measured as well.
		updatePreferredHeight();
		if(isVisible())
		{
			paintBackground(g, 0, 0);
			if(labelItem != null)
			{
				paintInsetFocusRing(g, offS, offE,
							labelItem.getItemWidth() - 2*labelItem.offsetX);
				labelItem.setForegroundColorName(getForegroundColor());
				labelItem.paint(g, offS, offE);
			}
			if(radioButtons != null)
			{
				// This offset centres the row vertically within the content height.
				int y = (getContentHeight() - radioButtons.getImageHeight()) / 2;
				radioButtons.paint(g, offS + likertOffset, y);
			}
		}
	}

	public void paint(Graphics g)
	{
		paint(g, offsetX, offsetY);
	}

	protected void updateRadioWidth()
	{
		if(radioButtons != null)
		{
			// The row gets the width to the right of its shift; the label gets what the row's line
			// width and padX leave over.
			radioButtons.setAttrWidth(getContentWidth() - likertOffset);
			if(labelItem != null)
				labelItem.attrWidth = getContentWidth() - radioButtons.getLineWidth() - padX;
		}
	}

	protected void updatePreferredHeight()
	{
		// Once set, the height-fixed flag stops any later recomputation; an unknown width delays
		// the computation to a later paint.
		if(labelItem == null || isHeightFixed())
			return;
		if(getContentWidth() <= 0)
			return;
		// Widths are set first, because the label's text height depends on its wrap width.
		updateRadioWidth();
		buttonState2 = labelItem.getTextHeight();
		// Example: text height 30, label offsetY 4 and offsetY 2 give 30 + 8 + 4 = 42.
		preferredHeight = buttonState2 + 2 * labelItem.offsetY + 2 * offsetY;
		setHeightFixed(true);
	}

	private void loadFeedbackBehavior()
	{
		CourseMetadata coursebehavior[] = getBehaviors();
		if(coursebehavior != null)
		{
			int i = coursebehavior.length;
			// The first feedback_behavior found supplies the target as feedback text; if none is
			// found, the field keeps its value.
			for(int j = 0; j < i; j++)
				if(coursebehavior[j].getType().equalsIgnoreCase("feedback_behavior"))
				{
					feedbackText = coursebehavior[j].getTarget();
					return;
				}

		}
	}

	public String getFeedbackText()
	{
		return feedbackText;
	}

	public void setActive(boolean flag)
	{}

	public boolean shouldPaintFocus()
	{
		// Focus is painted while the item is enabled or focused.
		if(!isEnabledState() && !hasFocus())
			return false;
		else
			return true;
	}

	public int getAttemptCount()
	{

        // A rating can be given only once per presentation.
        return 1;
	}

	public void init(CourseTopic coursetopic)
	{
		super.init(coursetopic);
		if(coursetopic != null)
		{
			// The item reads its own copy of the topic properties after the superclass has
			// initialised.
			attributes = coursetopic.getProperties();
			if(attributes != null)
			{
				radioButtons = new RateMultiItem();
				radioButtons.init(coursetopic);
				// Each image is optional; when its style key is absent, the row's matching setter
				// is not called.
				String s = attributes.getStyleString("rateMultiItem.radioButtonImagefile");
				if(s != null)
				{
					uncheckedImage = loadImage3(s, attributes);
					radioButtons.setUnselectedImage(uncheckedImage);
				}
				s = attributes.getStyleString("rateMultiItem.radioButtonCheckedImagefile");
				if(s != null)
				{
					checkedImage = loadImage3(s, attributes);
					radioButtons.setSelectedImage(checkedImage);
				}
				// This offset shifts the row in paint and in hit testing.
				likertOffset = attributes.getInt("likertXOffset");
				addMouseListener(new MouseClickHandler(this));
				addKeyListener(new ArrowKeyListener(this));
				loadFeedbackBehavior();
			}
		}
	}

	public void freePageResources()
	{
		super.freePageResources();
		if(radioButtons != null)
			radioButtons.freePageResources();
		// Page release keeps the two images; only freeAllResources disposes them.
		radioButtons = null;
		feedbackText = null;
		rateItemPage = null;
	}

	public void freeAllResources()
	{
		super.freeAllResources();
		if(radioButtons != null)
			radioButtons.freeAllResources();
		radioButtons = null;
		if(uncheckedImage != null)
			uncheckedImage.dispose();
		uncheckedImage = null;
		if(checkedImage != null)
			checkedImage.dispose();
		checkedImage = null;
	}

	public LikertItem()
	{
		checkedImage = null;
	}
}
