package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.event.ButtonItemListener;
import com.zenvinor.cca.awt.cmap.CourseMapItemRow;
import com.zenvinor.cca.awt.cmap.CourseMapLessonItem;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;

/**
 * Course map row button; optional icons for last visited and video state flank the text.
 */
public class jc
        extends MenuTopicItem
{

    private int topicMinHeight;

    private int lessonMinHeight;

    private int iconIndent;

    private boolean lastVisited;

    protected boolean videoEnabled;

    protected boolean videoDisabled;

    protected String itemId;

    /**
     * Carries the value from create into init, which runs during instantiation; shared across
     * instances, so create calls must not overlap.
     */
    protected static String pendingValue = "";

    protected int videoDisabledWidth;

    protected int videoEnabledWidth;

    protected int lastVisitedWidth;

    protected TrackedImage videoDisabledImage;

    protected TrackedImage videoEnabledImage;

    protected TrackedImage lastVisitedImage = null;
    
    static void activateFor(jc coursemapbutton)
    {
        coursemapbutton.activate();
    }

    /**
     * Answer the draw height.
     * 
     */
    public int getItemHeight()
    {
        int height = 0;

        if(super.textItem != null)
        {
            height = super.textItem.getPreferredSize().height;
        }

        if(isHighlighted())
        {
            // Highlighted rows use the lesson minimum height, others the topic minimum.
            return Math.max(lessonMinHeight, height);
        }

        return Math.max(topicMinHeight, height);
    }

	public void setCursor(Cursor cu)
	{
		if (isInteractive2())
			super.setCursor(cu);
	}

    public boolean isFocusTraversable()
    {
        if(!focusEnabled || !super.isFocusTraversable()) return false;

        return true;
    }

    public boolean isRowActive()
    {
        if(row != null)
        {
            return row.isActive();
        }

        return false;
    }

    public void onDeselect()
    {}

    private void activate()
    {

        if(row == null)
        {
            return;
        }

        // A locked or unavailable row is only selected, never opened.
        if(row.isLocked() || row.isUnavailable())
        {
            row.select(true, false);

            return;
        }
        
        setVideoDisabled(true);

        row.open();
    }

    public void freeAllResources()
    {
        super.freeAllResources();

        if(lastVisitedImage != null)
        {
            lastVisitedImage.release();
        }

        lastVisitedImage = null;
        // Clears the shared pending value for every instance, not only this one.
        pendingValue = null;
    }

    /**
     * Draw ourselves.
     * 
     */
    public void paint(Graphics g,
            int x,
            int y)
    {

        if(!isVisible())
        {
            return;
        }

        paintBackground(g);

        // Layout left to right: indent, icon indent, last visited image, button width, text; the
        // video icon is right-aligned.
        int width = x + getIndent() + iconIndent;
        int yPos = y + getAttrY();

        if(isLastVisited())
        {

            if(lastVisitedImage != null)
            {
                g.drawImage(lastVisitedImage.getImage(), width, yPos, null, this);
            }
        }

        width += (buttonWidth + lastVisitedWidth);

        if(super.textItem != null)
        {
            super.textItem.setModified(isModified());

            super.textItem.setFont(itemFont);

            super.textItem.paint(g, width, y + textOffsetY);

            // Assumes row is set when text is present, and that the enabled or disabled video
            // image was loaded.
            if(row.getCourseMap().hasVideo() && CourseSettings.isVideoEnabled())
            {

                TrackedImage videoImg = null;

                if(CourseSettings.isUserVideoEnabled())
                {
                    videoImg = videoEnabledImage;
                    width = getSize().width - videoEnabledWidth;
                    g.drawImage(videoImg.getImage(),
                            width,
                            yPos,
                            null,
                            this);
                }
                else
                {
                    videoImg = videoDisabledImage;
                    width = getSize().width - videoDisabledWidth;
                    g.drawImage(videoImg.getImage(),
                            width,
                            yPos,
                            null,
                            this);
                }

            }

        }

    }

    public boolean isInside(Point coord)
    {

        int textWidth = 0;
        int x1 = 0;
        int x2 = 0;

        // The clickable text range starts after all icon widths, including the video icon even
        // though that icon is drawn at the right edge.
        x1 = getIndent() + iconIndent + buttonWidth + lastVisitedWidth + videoEnabledWidth;

        if(super.textItem != null)
        {
            textWidth = super.textItem.getMeasuredWidth();
        }

        x2 = x1 + textWidth;

        if(coord.x >= x1 && coord.x <= x2)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isLastVisited()
    {
        return lastVisited;
    }

    public void setLastVisited(boolean lastVisited1)
    {
        lastVisited = lastVisited1;
    }

    
    public boolean isVideoEnabled()
    {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled1)
    {
        videoEnabled = videoEnabled1;
    }

    public boolean isVideoDisabled()
    {
        return videoDisabled;
    }

    public void setVideoDisabled(boolean videoDisabled1)
    {
        videoDisabled = videoDisabled1;
    }

    public boolean isHighlighted()
    {
        if(row != null)
        {
            return row.isHighlighted();
        }

        return false;
    }

    public void updateWidth()
    {
        if(super.textItem != null && attrWidth != 0)
        {
            // Text gets the row width minus every icon and indent; for example 300 -
            // (10+8+16+16+20) = 230.
            double useWidth = attrWidth - (getIndent() + iconIndent + lastVisitedWidth + videoEnabledWidth + buttonWidth);

            super.textItem.setAttrWidth(useWidth);

            CoursePropertySet props;

            props = super.textItem.getAttributes();

            if(props != null)
            {
                props.setStyle("width", String.valueOf(useWidth));
            }

        }
    }

    public void setAttrWidth(double width)
    {
        attrWidth = width;

        if(super.textItem == null || attrWidth == 0) return;

        double useWidth = attrWidth - (getIndent() + iconIndent + lastVisitedWidth + videoEnabledWidth + buttonWidth);

        super.textItem.setAttrWidth(useWidth);

        CoursePropertySet props;

        props = super.textItem.getAttributes();

        if(props != null)
        {
            props.setStyle("width", String.valueOf(useWidth));
        }

        validate();
    }

    public void freePageResources()
    {

        super.freePageResources();

        lastVisitedImage = null;
        videoEnabledImage = null;
        videoDisabledImage = null;
    }

    public void init(CourseTopic ot)
    {

        if(ot != null)
        {
            super.init(ot);
            attributes = ot.getProperties();
            valueText = pendingValue;
            // Set before setValue so the stored attribute matches the displayed value.
            ot.setAttribute("value", pendingValue);

            if(valueText != null && valueText.length() > 0)
            {
                setValue(valueText, true);
                valueChanged = false;
                refreshState(super.currentState, valueChanged);
            }

            iconIndent = PlayerContext.getInstance().getInt("IconIndent");
        }

        addButtonListener( new ButtonItemListener(this));
    }

    public static jc create(String itemValue,
            String itemType,
            CourseMapItemRow row,
            String itemId)
    {

        // Must be set before instantiate, because init reads it during construction.
        pendingValue = itemValue;
        jc button = null;
        String className = "com.zenvinor.cca.awt.item.jc";

        // Accessibility mode with the section 508 flag uses the subclass named by this string
        // instead.
        if(PlayerContext.getInstance().isAccessibleMode() && CourseSettings.getInstance().isFlagSet("SECTION_508_MODE") )
        	className = "com.zenvinor.cca.awt.item.accessibility.nc";
        
        button = (jc) ItemFactory.instantiate(className, itemType);

        button.setRow(row);
        button.itemId = itemId;

        // Icons are only loaded for lesson rows; a "null" file name counts as absent.
        if(row instanceof CourseMapLessonItem && button.attributes != null)
        {

            String imageFile = button.attributes.getProperty("coursemapButton.lastVisitedImagefile");

            if(imageFile != null && !imageFile.equals("null"))
            {
                button.lastVisitedImage = button.loadImage(imageFile, button.attributes);

                if(button.lastVisitedImage != null)
                {
                    button.lastVisitedWidth = button.lastVisitedImage.getWidth();
                }
            }

            imageFile = button.attributes.getProperty("coursemapButton.videoEnabledImagefile");

            if(imageFile != null && !imageFile.equals("null"))
            {
                button.videoEnabledImage = button.loadImage(imageFile, button.attributes);

                if(button.videoEnabledImage != null)
                {
                    button.videoEnabledWidth = button.videoEnabledImage.getWidth();
                }
            }

            imageFile = button.attributes.getProperty("coursemapButton.videoDisabledImagefile");

            if(imageFile != null && !imageFile.equals("null"))
            {
                button.videoDisabledImage = button.loadImage(imageFile, button.attributes);

                if(button.videoDisabledImage != null)
                {
                    button.videoDisabledWidth = button.videoDisabledImage.getWidth();
                }
            }
        }

        // Recomputes text width now that the icon widths are known.
        button.updateWidth();

        return button;

    }

    public jc()
    {
        videoEnabledImage = null;
        videoDisabledImage = null;
        lastVisitedWidth = 0;
        videoEnabledWidth = 0;
        videoDisabledWidth = 0;
        itemId = "";
        videoDisabled = false;
        videoEnabled = false;
        iconIndent = 0;
        lessonMinHeight = PlayerContext.getInt("M_8x6CCACourseMapLesson_MINHEIGHT");
        topicMinHeight = PlayerContext.getInt("M_8x6CCACourseMapTopic_MINHEIGHT");
    }

}
