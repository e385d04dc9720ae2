package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.templatePage.AudioDurationPage;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.util.ImageGraphics;

import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

/**
 * <p>Description: RateItem defines properties for a radio button item of type rate.</p>
 *
 */
public class RadioRateItem extends AnswerItem2
{
    /***************************************************************************
     * Image used by checked radio items.
     **************************************************************************/
    protected MultiFrameImage checkedImage;

    /***************************************************************************
     * Image used by unchecked radio items.
     **************************************************************************/

    protected MultiFrameImage uncheckedImage = null;

    /***************************************************************************
     * Heights and widths of the radio button graphic.
     **************************************************************************/
    protected int imageWidth2, imageHeight2;

    /***************************************************************************
     * Page that tracks the current radio item; looked up on first use.
     **************************************************************************/
    private AudioDurationPage parentGroup;

    // Height of the label text below the radio graphic, used by paint
    int radioWidth;

    private String feedbackText;

    public RadioRateItem()
    {
        checkedImage = null;
        imageWidth2 = 0;
        imageHeight2 = 0;
        parentGroup = null;
        radioWidth = 0;
    }

    public int getAttemptCount()
    {
        return 1;
    }

    public void setActive(boolean value)
    {
        // Activation is handled only by an inactive item; deactivation is always handled.
        if(!this.active || !value)
        {
          super.setActive(value);
          if(value)
          {
              if(parentGroup == null)
                  parentGroup = (AudioDurationPage)getParentPage();

              RadioRateItem currentItem =
                  parentGroup.getCurrentItem();
              // Keeps one active item per page: the previous current item is cleared before this
              // one becomes current.
              if(currentItem != null && currentItem != this)
                  currentItem.setActive(false);
              parentGroup.setCurrentItem(this);
          }
        }
    }

    public void buttonClicked()
    {
        this.setActive(true);
    }

    /**
     * Returns to non-pressed state.
     */
    public void resetVisibility()
    {
        super.resetVisibility();
        this.setActive(false);
        setEnabled(true);
    }

    /**
     * Overriden method to return the width of this item group component.
     * This will be the parent's preferred width / number of children,
     * derived from the parent container.
     */
    public int getContentWidth()
    {
        // A width of 0 or less is derived once from the parent and then stored, so later calls
        // keep it.
        if(attrWidth <= 0)
        {
            ContainerAwt parent = getParentContainer();
            if(parent != null)
            {
                // Need to know the child components
                // before we can understand our size.
                Vector componentList = parent.getChildComponents();
                int parentReqWidth = parent.getPreferredWidth() -
                    parent.getInsets().left -
                    parent.getInsets().right;
                int compCount = componentList.size();

                // Derive the default width for each
                // child item by dividing the
                // preferred width of all the items
                // by the item count.
                int cumWidth = parentReqWidth - (parent.getPadX() * (compCount-1));
                attrWidth = cumWidth / compCount;
            }
        }

        return (int)attrWidth;
    }

    /**
     * Override updateChildWidth to set child (label) width.
     */
    protected void updateChildWidth()
    {
        if(this.labelItem != null)
            labelItem.attrWidth = this.getContentWidth() - offsetX*2;
    }

    /**
     * Computes the label text height and stores the item height into preferredHeight
     */
    protected void updatePreferredHeight()
    {
        // The height is computed once, then fixed until heightPending is set again.
        if(labelItem != null &&
           (!isHeightFixed() || heightPending))
        {
            updateChildWidth();

            // The larger of offsetY and textBoxOffset pads both the top and bottom.
            int tempY = Math.max(offsetY, this.textBoxOffset);

            // Height of the label text
            radioWidth = labelItem.getDescent2(ImageGraphics.getInstance(), this.currentFont);

            // Height stacks padding, radio graphic, padY, text box offset, label height and
            // padding again.
            preferredHeight = tempY +
                              imageHeight2 +
                              padY +
                              textBoxOffset +
                              radioWidth +
                              tempY;

            setHeightFixed(true);
            heightPending = false;
        }
    }

    /**
     * Paints the radio button graphic for the checked state and the label below it.
     */
    public void paint(Graphics g, int x, int y)
    {
        updatePreferredHeight();
        if(isVisible())
        {
            // Figure out how to center the radio button graphic
            int imageCenter = getBounds().width / 2;
            int imageX = imageCenter - (imageWidth2 / 2);

            //Render the radio button graphic
            if(isPending() && checkedImage != null)
                paintImage(g, imageX, y, checkedImage);
            else if(!isPending() && uncheckedImage != null)
                paintImage(g, imageX, y, uncheckedImage);

            // Move the label under the radio button.
            int nameXPos = labelItem == null ? 0 : imageCenter - ((int) labelItem.getAttrWidth() / 2);

            int nameYPos = y + imageHeight2 + padY + textBoxOffset;
            if(labelItem != null)
            {
                labelItem.setForegroundColorName(this.getForegroundColor());
                labelItem.paint(g, nameXPos, nameYPos);
            }
        }
    }


    /**
     * Helper that identifies whether we're inside the label area below the radio button.
     * @param point Point for checking
     */
    private boolean isInsideBody(Point point)
    {
        int left = offsetX;
        int right = this.getBounds().width - offsetX;
        // The label area starts below the radio graphic and padding and spans the label height
        // plus the text box offset on both sides.
        int top = offsetY + imageHeight2 + padY;
        int bottom = top + radioWidth + 2*textBoxOffset;

        if(point.x >= left && point.x <= right
           && point.y >= top && point.y <= bottom)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns true if inside the check mark
     * @param p Point for calculation
     */
    private boolean isInsideRadio(Point p)
    {
        // Figure out how to center the radio button graphic
        // taking the image offset into consideration.
        int left = (getBounds().width / 2) - (imageWidth2 / 2);
        int right = left + imageWidth2;
        int top = offsetY;
        int bottom = top + imageHeight2;

        if(p.x >= left && p.x <= right
           && p.y >= top && p.y <= bottom)
        {
            return true;
        }
        return false;
    }

    /**
     * Code to determine if mouse is inside the hot spot of this item.
     * @param p Point
     * @return boolean
     */
    public boolean isInside(Point p)
    {
        return isInsideRadio(p) || isInsideBody(p);
    }

    /***************************************************************************
     * Paints the focus ring around the label area.
     **************************************************************************/
    public void paintInsetFocusRing(Graphics g, int x, int y, int width)
    {
        // The ring is drawn only when reviewed or in item state 1; only reviewed items get the
        // background fill.
        if(this.isReviewed() || getItemState() == 1)
        {
            int ringx = x - textBoxOffset;
            int ringy = y + labelItem.offsetY  - textBoxOffset;
            int ringwidth = width + (2  * textBoxOffset);
            int ringheight = radioWidth + (2  * textBoxOffset);

            if(this.isReviewed())
                paintBackgroundFill(g, ringx, ringy, ringwidth, ringheight);

            drawBevel(g, ringx, ringy, ringwidth, ringheight);
        }
    }

    private void readFeedbackBehavior()
    {
        CourseMetadata[] behaviors = this.getBehaviors();
        if(behaviors != null)
        {
            int size = behaviors.length;
            for(int i = 0; i < size; i++)
            {
                CourseMetadata data = behaviors[i];
                if(data.getName().equalsIgnoreCase("feedback_behavior"))
                {
                    // Later matching behaviors overwrite earlier ones, so the last match wins; no
                    // match leaves the text unchanged.
                    feedbackText = data.getTarget();
                }
            }
        }
    }

    public void init(CourseTopic topic)
    {
        super.init(topic);

        if(topic != null)
        {
            this.attributes = topic.getProperties();

            if(this.attributes != null)
            {
                String fileName = this.attributes.getStyleString("rateItem.radioButtonImagefile");

                if(fileName != null)
                {
                    this.uncheckedImage = this.loadImage3(fileName, this.attributes);

                    if(this.uncheckedImage != null)
                    {
                        // Both radio images hold four frames side by side, so one frame is a
                        // quarter of the width.
                        this.imageWidth2 = this.uncheckedImage.getWidth() / 4;
                        this.imageHeight2 = this.uncheckedImage.getHeight();


                        this.uncheckedImage.splitFrames(imageHeight2, imageWidth2);
                    }
                }

                fileName = this.attributes.getStyleString("rateItem.radioButtonCheckedImagefile");

                if(fileName != null)
                {
                    // As with the unchecked image, a failed load is checked here before
                    // splitFrames.
                    this.checkedImage = this.loadImage3(fileName, this.attributes);
                    if(this.checkedImage != null)
                        this.checkedImage.splitFrames(this.checkedImage.getHeight(), this.checkedImage.getWidth() / 4);
                }
            }

            readFeedbackBehavior();
        }
    }

    /**
     * Returns feedback text associated with this item
     * @return String
     */
    public String getFeedbackText()
    {
        return this.feedbackText;
    }

    /**
     * Garbage collect page resources.
     */
    public void freePageResources()
    {
        // Only the page lookup and feedback are cleared here; the parent's page resources are not
        // freed.
        this.parentGroup = null;
        this.feedbackText = null;
    }

    public void freeAllResources()
    {
        super.freeAllResources();

        if (this.uncheckedImage != null)
            this.uncheckedImage.dispose();
        if (this.checkedImage != null)
            this.checkedImage.dispose();
    }
}
