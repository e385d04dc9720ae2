/*
 * Renders a course-map row caption: an optional last-visited icon, the label, and a video icon at
 * the right edge. Activating the caption opens or selects its CourseMapItemRow. The static create
 * puts the display value in the shared pendingValue, which init reads, and then attaches the row.
 * For rows of type e it also loads the icons from attributes and sizes the label. The label width
 * is the attribute width minus the indent and icon widths, and isInside uses the same left offsets
 * for the clickable range.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.cmap.CourseMapItemRow;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;

public class jc
        extends MenuTopicItem
{

    /**
     * Minimum row heights read from player settings; getItemHeight uses the lesson value when the
     * row is highlighted.
     */
    private int topicMinHeight;

    private int lessonMinHeight;

    /**
     * Extra indent before the icons, read in init from the IconIndent setting.
     */
    private int iconIndent;

    /**
     * When true, paint draws the last-visited icon.
     */
    private boolean lastVisited;

    /**
     * Plain flags; paint does not read them and instead checks course settings. activate sets
     * videoDisabled.
     */
    protected boolean videoEnabled;

    protected boolean videoDisabled;

    protected String itemId;

    /**
     * Static hand-off from create to init, shared by every instance, so it only holds the value of
     * the latest create call.
     */
    protected static String pendingValue = "";

    /**
     * Icon widths, 0 until an icon loads; they move the label right and shrink its width.
     */
    protected int videoDisabledWidth;

    protected int videoEnabledWidth;

    protected int lastVisitedWidth;

    protected TrackedImage videoDisabledImage;

    protected TrackedImage videoEnabledImage;

    protected TrackedImage lastVisitedImage = null;

    /** width of a button image before the text; these rows have none */
    protected int buttonWidth;

    /** the caption takes the keyboard focus (topic and test rows, not lesson headings) */
    protected boolean focusEnabled = true;

    public void setFocusEnabled(boolean enabled)
    {
        focusEnabled = enabled;
    }

    /**
     * Ready to open its row: enabled and interactive.
     */
    public boolean isReady()
    {
        return isEnabled() && isInteractive2();
    }
    
    /**
     * Package-level hook that runs the private activate.
     */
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
        // The label's preferred height, raised to the lesson minimum for highlighted rows and to
        // the topic minimum otherwise.
        int height = 0;

        if(labelItem != null)
        {
            height = labelItem.getPreferredSize().height;
        }

        if(isHighlighted())
        {
            return Math.max(lessonMinHeight, height);
        }

        return Math.max(topicMinHeight, height);
    }

	public void setCursor(Cursor cu)
	{
		// Cursor changes take effect only on interactive captions.
		if (isInteractive2())
			super.setCursor(cu);
	}

    public boolean isFocusTraversable()
    {
        // Requires both focusEnabled and the inherited traversability.
        if(!focusEnabled || !super.isFocusTraversable()) return false;

        return true;
    }

    /** the row shows its results (scores) and its state (status mark) */
    private boolean answerVisible = true;
    private boolean stateVisible = true;

    public void setAnswerVisible(boolean visible)
    {
        answerVisible = visible;
    }

    public void setStateVisible(boolean visible)
    {
        stateVisible = visible;
    }

    public boolean isResultShown()
    {
        return answerVisible;
    }

    public boolean isRowActive()
    {
        // False when no row is attached.
        if(cmapItem != null)
        {
            return cmapItem.isActive();
        }

        return false;
    }

    public void onDeselect()
    {}

    private void activate()
    {

        // Without a row, activation does nothing.
        if(cmapItem == null)
        {
            return;
        }

        // Locked rows and rows in lesson mode are only selected, not opened.
        if(cmapItem.isLocked() || cmapItem.isLessonMode())
        {
            cmapItem.select(true, false);

            return;
        }
        
        // Video is marked disabled before the row opens.
        setVideoDisabled(true);

        cmapItem.open();
    }

    public void freeAllResources()
    {
        super.freeAllResources();

        if(lastVisitedImage != null)
        {
            lastVisitedImage.dispose();
        }

        lastVisitedImage = null;
        // Clearing the static pendingValue affects every later init: it sets no text until create
        // runs again.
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

        paintBackground(g, 0, 0);

        // Holds the running x position, not a width.
        int width = x + getLeftIndent() + iconIndent;
        int yPos = y + getAttrY();

        if(isLastVisited())
        {

            if(lastVisitedImage != null)
            {
                g.drawImage(lastVisitedImage.getImage(), width, yPos, null, this);
            }
        }

        // The label moves past the icon widths even when the icon isn't drawn, so it starts at the
        // same x whether or not the row was last visited.
        width += (buttonWidth + lastVisitedWidth);

        if(labelItem != null)
        {
            labelItem.setFont(currentFont);

            labelItem.paint(g, width, y + labelOffsetY);

            // Skips the enabled or disabled video image when it was not loaded.
            if(CcaPlayerContext.getCourseInfo().hasVideo() && CourseSettings.isVideoEnabled())
            {

                TrackedImage videoImg = null;

                // The icon follows the user's video choice and is right-aligned: a 300px row with
                // a 20px icon draws it at x 280.
                if(CourseSettings.isUserVideoEnabled())
                {
                    videoImg = videoEnabledImage;
                    width = getSize().width - videoEnabledWidth;
                    if(videoImg != null)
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
                    if(videoImg != null)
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

        // The clickable text range starts after the icons drawn before the text; the video icon
        // is drawn at the right edge.
        x1 = getLeftIndent() + iconIndent + buttonWidth + lastVisitedWidth;

        if(labelItem != null)
        {
            textWidth = labelItem.getPainterWidth();
        }

        // With indent 10, iconIndent 5, buttonWidth 0, lastVisitedWidth 16 and a 100px label, x
        // 31..131 counts as inside; y is not tested.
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
        if(cmapItem != null)
        {
            // A lesson-only row is highlighted, which selects the lesson minimum height.
            return cmapItem.isLessonOnly();
        }

        return false;
    }

    public void updateWidth()
    {
        // Skipped while attrWidth is 0. The label gets attrWidth minus all offsets, including the
        // video icon, and the same value becomes its width style: 400 - (10+5+16+20+0) = 349.
        if(labelItem != null && attrWidth != 0)
        {
            double useWidth = attrWidth - (getLeftIndent() + iconIndent + lastVisitedWidth + videoEnabledWidth + buttonWidth);

            labelItem.setAttrWidth(useWidth);

            CoursePropertySet props;

            props = labelItem.getAttributes();

            if(props != null)
            {
                props.setStyle("width", String.valueOf(useWidth));
            }

        }
    }

    public void setAttrWidth(double width)
    {
        // Stores the width first, then applies the same label sizing as updateWidth and
        // revalidates the layout.
        attrWidth = width;

        if(labelItem == null || attrWidth == 0) return;

        double useWidth = attrWidth - (getLeftIndent() + iconIndent + lastVisitedWidth + videoEnabledWidth + buttonWidth);

        labelItem.setAttrWidth(useWidth);

        CoursePropertySet props;

        props = labelItem.getAttributes();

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
            // Consumes the value stashed by create; the value attribute is written even when it is
            // empty.
            String valueText = pendingValue;
            // Set before the text so the stored attribute matches the displayed value.
            ot.setAttribute("value", pendingValue);

            // A null or empty value leaves the text and button state unchanged.
            if(valueText != null && valueText.length() > 0)
            {
                setTextWithFlag(valueText, true);
                applyButtonState(buttonState);
            }

            iconIndent = PlayerContext.getInstance().getInt("IconIndent");
        }

        addActionListener( new FadeStepTask(this));
    }

    public static jc create(String itemValue,
            String itemType,
            CourseMapItemRow row,
            String itemId)
    {

        // Set before the factory builds the button, so the value is in place for init.
        pendingValue = itemValue;
        jc button = null;
        String className = "com.zenvinor.cca.awt.item.jc";

        if(PlayerContext.getInstance().isAccessibleMode() && CourseSettings.getInstance().isFlagSet("SECTION_508_MODE") )
        	className = "com.zenvinor.cca.awt.item.jc";
        
        button = (jc) ItemFactory.createDefaultValueItem(className, itemType);

        button.setCmapItem(row);
        button.itemId = itemId;

        // Icons load only for rows of type e that have attributes; an attribute value of null, or
        // the string null, means no image.
        if(row instanceof com.zenvinor.cca.awt.cmap.e && button.attributes != null)
        {

            String imageFile = button.attributes.getString("coursemapButton.lastVisitedImagefile");

            if(imageFile != null && !imageFile.equals("null"))
            {
                button.lastVisitedImage = ImageCache.getImage(imageFile, true);

                if(button.lastVisitedImage != null)
                {
                    button.lastVisitedWidth = button.lastVisitedImage.getWidth();
                }
            }

            imageFile = button.attributes.getString("coursemapButton.videoEnabledImagefile");

            if(imageFile != null && !imageFile.equals("null"))
            {
                button.videoEnabledImage = ImageCache.getImage(imageFile, true);

                if(button.videoEnabledImage != null)
                {
                    button.videoEnabledWidth = button.videoEnabledImage.getWidth();
                }
            }

            imageFile = button.attributes.getString("coursemapButton.videoDisabledImagefile");

            if(imageFile != null && !imageFile.equals("null"))
            {
                button.videoDisabledImage = ImageCache.getImage(imageFile, true);

                if(button.videoDisabledImage != null)
                {
                    button.videoDisabledWidth = button.videoDisabledImage.getWidth();
                }
            }
        }

        // Runs last so the widths of the icons just loaded are subtracted from the label width.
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
        // The minimum heights are fixed at construction from player settings.
        lessonMinHeight = PlayerContext.getInt("M_8x6CCACourseMapLesson_MINHEIGHT");
        topicMinHeight = PlayerContext.getInt("M_8x6CCACourseMapTopic_MINHEIGHT");
    }

}
