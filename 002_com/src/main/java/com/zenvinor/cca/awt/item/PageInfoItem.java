package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 *  This class implements the label that displays
 *  page information.
 */
public class PageInfoItem extends TextItem2 {
    private boolean initialized;
    private int verticalOffset;
    private ImageItemAwt rightImage;
    private ImageItemAwt centerImage;

    // Background images are NULL unless background fill is style 3
    private ImageItemAwt leftImage = null;

    /** Height of the item, from the M_DDPageInfoItem.height style. */
    private int itemHeight;

    public void paint(Graphics offG, int offX, int offY) {
        if(!initialized) {
            initialized = true;
            // The offset is computed once, at the first paint, when text metrics are known.
            computeVerticalOffset();
        }

        paintBackground = false;

        int startX = offX;

        // width of the center image
        int minInset = measureTextWidth() + getOffsetX();

        int xPos = offX;

        // center gradient based on inset x offset
        if((centerImage != null) && (rightImage != null)
                && (leftImage != null)) {
            // offset text by left hand image
            xPos += leftImage.getSourceImage().getWidth();

            // left image
            leftImage.paint(offG, startX, offY);
            startX += leftImage.getSourceImage().getWidth();

            // center image
            offG.drawImage(centerImage.getSourceImage().getImage(),
                           startX, offY, minInset,
                           centerImage.getSourceImage().getHeight(), null);
            startX += minInset;

            // right image
            rightImage.paint(offG, startX, offY);
        }

        // Only with all three images does the text move right by the left image width.
        super.paint(offG, xPos, offY + verticalOffset);
    }

    /**
     *  Compute the vertical offset required to center the text.
     */
    private void computeVerticalOffset() {
        try {
            // The vertical offset centers one text line: a height of 40 over 2 lines gives 20, so
            // in an item 30 high the offset is 5. A zero line count is caught and leaves the
            // offset at 0.
            int y2 = getTextHeight() / lineCount;
            if (y2 < itemHeight) {
                verticalOffset = (itemHeight - y2) / 2;
            }
        } catch (Exception e) {
            verticalOffset = 0;
        }
    }

    /**
     * Computes the preferred width from the gradient image widths
     * and the text width.
     *
     * @return The preferred width of the component.
     */
    public int getItemWidth() {
        if ((centerImage != null) && (rightImage != null)
                && (leftImage != null)) {
            return (leftImage.getSourceImage().getWidth()
                        + rightImage.getSourceImage().getWidth()
                        + measureTextWidth() + getOffsetX());
        }
        // minimum
        return (measureTextWidth() + getOffsetX() + 5);
    }

    /**
     * Compute preferred size based on gradient images.
     *
     * @return  Preferred size
     */
    public Dimension getPreferredSize() {
        return new Dimension(getItemWidth(), itemHeight);
    }

    /**
     * Initialize the background image based on its content.
     *
     * @param tagname   Tagname
     */
    protected void initBackground(String tagname) {
        // Let base class init
        super.initBackground(tagname);

        // Additional behaviour for image fill style
        switch (getBgFill()) {
        // Only fill style 3 loads the left, center and right image files; a missing key leaves
        // that image null and turns off the image painting.
        case 3:
            String backgroundFile;

            // left image
            backgroundFile = attributes.getString(
                                 new StringBuffer().append(tagname)
                                     .append(".background")
                                     .append(".leftfile")
                                     .toString());
            if (backgroundFile != null) {
                leftImage =
                        CourseUtils.createAssetImage(backgroundFile,
                                                     false);
            }

            // center image
            backgroundFile = attributes.getString(
                                 new StringBuffer().append(tagname)
                                     .append(".background")
                                     .append(".centerfile")
                                     .toString());
            if (backgroundFile != null) {
                centerImage =
                        CourseUtils.createAssetImage(backgroundFile,
                                                     false);
            }

            // right image
            backgroundFile = attributes.getString(
                                 new StringBuffer().append(tagname)
                                     .append(".background")
                                     .append(".rightfile")
                                     .toString());
            if (backgroundFile != null) {
                rightImage =
                        CourseUtils.createAssetImage(backgroundFile,
                                                     false);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Initialize this object using the passed content data.
     *
     * Initialize from template.
     */
    public void init(final CourseTopic data) {
        // init super
        super.init(data);

        //Make this item read-only if not in section 508 mode
        if(attributes != null){
            // Outside section 508 mode, the item is read-only and disabled.
            if (!CourseSettings.getInstance()
                    .isFlagSet("SECTION_508_MODE")) {
                attributes.setStyle("textItem.editable", "false");
                setEnabled(false);
            }

            // apply to members
            initBackground("M_DDPageInfoItem");

            setForegroundColorPropName(attributes.getStdColorRef("M_DDPageInfoItem.foreground.color"));

            itemHeight = attributes.getInt("M_DDPageInfoItem.height");

            setOrder(1);
            setRolloverEnabled(attributes.getBoolean("M_DDPageInfoItem.centered"));

            // not editable
            setEditable(false);
            setMaxLength(attributes.getInt("M_DDPageInfoItem.insetX"));
            setCaretPosition(attributes
                    .getInt("M_DDPageInfoItem.insetY"));
            setHighlighted(attributes.getBoolean("M_DDPageInfoItem.autoSize"));
        }
    }

    /**
     * Dimmed mode is not apropriate for this item.
     *
     *  @param dimmed  True to set dimmed rendering.
     */
    public void setDimmed(boolean dimmed) {
    }

    /**
     * Free all object resources.
     */
    public void freeAllResources() {
        super.freeAllResources();

        // background images
        if (leftImage != null) {
            leftImage.freeAllResources();
            leftImage = null;
        }

        if (centerImage != null) {
            centerImage.freeAllResources();
            centerImage = null;
        }

        if (rightImage != null) {
            rightImage.freeAllResources();
            rightImage = null;
        }
    }

    /**
     * Frees page resources.
     */
    public void freePageResources() {
        super.freePageResources();

        // Page changes drop the background images; they are only rebuilt by a new init.
        if (leftImage != null) {
            leftImage.freeAllResources();
            leftImage = null;
        }

        if (centerImage != null) {
            centerImage.freeAllResources();
            centerImage = null;
        }

        if (rightImage != null) {
            rightImage.freeAllResources();
            rightImage = null;
        }
    }

    /**
     *  Constructor.
     */
    public PageInfoItem() {
        // init super
        super();

        // default gradient images
        centerImage = rightImage = null;
        verticalOffset = 0;
        initialized = false;
    }
}
