/*
 * Answer option that draws a numbered graphic with a wrapped label to its right. Each instance
 * takes its graphic set from a shared static counter when init runs; resetOrder can later rebind
 * it to another order. The width comes from the parent's inner width and is cached in attrWidth.
 * getPreferredSize lays out the label inside that width and derives the height. Painting picks the
 * normal or faded graphic depending on whether the item is locked. It then draws the focus box,
 * index text and label in turn.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.ImageCache;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/**
 * The <code>OptionItem</code> class implements a button that can be
 * associated with a graphic and text simultaneously.
 */
public class OptionItem extends zb {
    /**
     * For returning the order in the order array
     *
     */
    private int order2;
    
    private Font indexFont;
    
    protected String text4;
    
    /**
     * Padding between the graphic and the label
     *
     */
    protected int padX;
    
    /**
     * This value is set during the call to getPreferredSize()
     *
     * @see #getPreferredSize()
     */
    protected int height;
    
    /**
     * If the button is currently selected, this field will be <code>true</code>.
     * Otherwise, this field should evaluate <code>false</code>.
     */
    protected boolean selected;
    
    /**
     * Shared by every OptionItem. Each init with a non-null topic takes the current value as its
     * graphic number and then increments it, so a new question has to call setIndex first to
     * restart the numbering.
     */
    private static int index = 1;
    
    /**
     * Incorrect-state graphic, loaded from the ".optiongraphic.incorrect.N" style key; it is only
     * exposed through getIncorrectImage.
     */
    protected TrackedImage incorrectImage;
    
    protected TrackedImage fadeImage;
    
    protected TrackedImage graphic;
    
    /**
     * Width of the normal graphic, subtracted from the label width during layout; it stays 0 when
     * no graphic loads.
     */
    private int graphicWidth;
    
    /**
     * While locked, the faded graphic replaces the normal one, and focus display and interaction
     * are turned off.
     */
    protected boolean locked;
    
    private boolean paintSuppressed;
    
    private static final String PREFIX = "optionItem";
    
    protected String getItemPrefix() {
        return PREFIX;
    }
    
    /**
     * Disposes each loaded image and then drops the references.
     */
    public void freeAllResources() {
        super.freeAllResources();
        if (graphic != null) {
            graphic.dispose();
        }
        if (fadeImage != null) {
            fadeImage.dispose();
        }
        if (incorrectImage != null) {
            incorrectImage.dispose();
        }
        graphic = null;
        fadeImage = null;
        incorrectImage = null;
    }
    
    /**
     * Drops the references without disposing of them, and also clears the index text and font.
     */
    public void freePageResources() {
        super.freePageResources();
        graphic = null;
        fadeImage = null;
        incorrectImage = null;
        text4 = null;
        indexFont = null;
    }
    
    public OptionItem() {
        locked = false;
        paintSuppressed = false;
        graphicWidth = 0;
        graphic = null;
        fadeImage = null;
        incorrectImage = null;
        selected = false;
        height = 0;
        padX = 0;
    }
    
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    
    /**
     * Calculates a preferred size consistent with this component's container.
     *
     * @see Container#getPreferredSize()
     */
    public Dimension getPreferredSize() {
        layoutContent();
        
        return new Dimension(getAvailableWidth(), height);
    }
    
    /*
     * getPreferredSize calls this method.
     */
    public int getAvailableWidth() {
        // The width is computed once and cached. It is recomputed only while it is still 0 or
        // less, for example before the item has a parent. A parent 600 wide with insets of 10 and
        // 10 gives 580.
        if (attrWidth <= 0) {
            if ((getParent() != null) && (getParent().getInsets() != null)) {
                attrWidth = (getParentWidth() -
                             getParent().getInsets().left -
                             getParent().getInsets().right);
            } else {
                attrWidth = 0;
            }
        }
        
        return (int) attrWidth;
    }
    
    /**
     * Runs only once a width is known. For example, a width of 400, textOffset 10, graphicWidth 30
     * and offsetX 5 give the label 400-10-30-10 = 350.
     */
    private void layoutContent() {
        if (heightPending && (getAvailableWidth() > 0)) {
            if (labelItem != null) {
                labelItem.attrWidth = getAvailableWidth() - textOffset - graphicWidth -
                (offsetX * 2);
                // The height is the label's text height plus the top and bottom insets; a taller
                // graphic then overrides it.
                height = labelItem.getTextHeight() + (offsetY * 2);
            }
            
            if (graphic != null) {
                height = Math.max(height, graphic.getHeight() +
                                  (offsetY * 2));
            }
            heightPending = true;
        }
    }
    
    public void setLocked(boolean inLocked) {
        locked = inLocked;
    }
    
    public void setPaintSuppressed(boolean suppressed) {
        paintSuppressed = suppressed;
    }
    
    /**
     * Looks up the three graphics for the given number under "optionItem.optiongraphic.N",
     * ".fade.N" and ".incorrect.N". A missing key, or the literal text "null", leaves that image
     * unchanged.
     */
    private void loadImages(int index) {
        String imagefile =
        attributes.getStyleString(PREFIX + ".optiongraphic." + index);
        // Only the normal graphic updates graphicWidth, so the label layout ignores the widths of
        // the faded and incorrect images.
        if (imagefile != null && !imagefile.equals("null")) {
            graphic = loadImage4(imagefile, attributes);
            if (graphic != null) {
                graphicWidth = graphic.getWidth();
            }
        }
        
        imagefile = attributes.getStyleString(PREFIX +
                                                 ".optiongraphic.fade." + index);
        if (imagefile != null && !imagefile.equals("null"))
            fadeImage = loadImage4(imagefile, attributes);
        
        imagefile = attributes.getStyleString(PREFIX +
                                                 ".optiongraphic.incorrect." +
                                                 index);
        if (imagefile != null && !imagefile.equals("null"))
            incorrectImage =
            loadImage4(imagefile, attributes);
    }
    
    
    /**
     * For returning the order in the order array
     *
     */
    public void resetOrder(int order) {
        // Reloads the graphics for the new order and records it, so getOrder2 reports that order
        // instead of the index taken at init.
        loadImages(order);
        order2 = order;
    }
    
    public int getOrder2() {
        return order2;
    }
    
    /**
     * Marks the height as pending so the next size query lays out again. Insets, padding, offsets
     * and the four state fonts are read from the topic's properties. The four state fonts all come
     * from the same "answerItem.font" key.
     */
    public void init(CourseTopic courseTopic) {
        super.init(courseTopic);
        setFocusTraversable(true);
        heightPending = true;
        // With a null topic, nothing is loaded and the shared index is not advanced.
        if (courseTopic != null) {
            attributes = courseTopic.getProperties();
            if (attributes != null) {
                
                indexFont =
                attributes.getFont("optionItem.indexFont");
                
                // Uses the current shared index before it is incremented below, so the first
                // option after setIndex(1) gets graphic set 1.
                loadImages(index);
                order2 = index;
                
                offsetX = attributes.getIntValue(PREFIX + ".insetX");
                offsetY = attributes.getIntValue(PREFIX + ".insetY");
                
                
                padX = attributes.getIntValue("answerItem.padX");
                indexFont =
                attributes.getFont("optionItem.indexFont");
                textOffset = attributes.getIntValue("answerItem.textOffset");
                
                normalFont =
                attributes.getFont("answerItem.font");
                rolloverFont =
                attributes.getFont("answerItem.font");
                clickOnFont =
                attributes.getFont("answerItem.font");
                disabledFont =
                attributes.getFont("answerItem.font");
                
                centered = false;
                setFont2(normalFont, centered);
                
            }
            
            // The index still advances when the topic has no properties, so numbering stays in
            // step with the number of initialised options.
            ++index;
        }
    }
    
    /**
     * Looks the image up in ImageCache. Any exception is printed and leads to a null return, which
     * callers treat as having no image.
     */
    public TrackedImage loadImage4(String iname,
                                  CoursePropertySet iatts) {
        TrackedImage image = null;
        Object img = null;
        // Asset items load their images from under "assets/img8x6/".
        if (attributes != null && (attributes.getObject("isAsset") != null))
            iname = "assets/img8x6/" + iname;
        try {
            image = ImageCache.getImage(iname);
        } catch (Exception e) {
            System.out.println("com.zenvinor.cca.awt.item.OptionItem: error loading button image " +
                               iname);
        }
        return image;
    }
    
    /**
     * Baseline for text centred vertically in a box. With y 5, box height 40 and font height 14,
     * the baseline is 5 + (40+14)/2 = 32.
     */
    private int baselineY(Font aFont, int aVal, int height) {
        FontMetrics fontmetrics = getFontMetrics(aFont);
        int fontHeight = fontmetrics.getHeight();
        return aVal + ((height + fontHeight) / 2);
    }
    
    /**
     * Left edge for text centred horizontally in a box, never below 0. With x 5, width 40 and text
     * width 10, it returns 5 + 15 = 20. Text 40 wide in a 20-wide box gives 5 - 10 = -5, which is
     * clamped to 0.
     */
    private int centeredTextX(String aVal, Font aFont, int aVal2, int width) {
        FontMetrics fontmetrics = getFontMetrics(aFont);
        int stringWidth = fontmetrics.stringWidth(aVal);
        int offset = 0;
        
        offset = (width - stringWidth) / 2;
        return Math.max(0, (aVal2 + offset));
    }
    
    /**
     * Nothing is drawn while painting is suppressed or the item is hidden.
     */
    public void paint(Graphics g, int x, int y) {
        if ((paintSuppressed == false) && isVisible()) {
            // A locked item with no faded image draws no graphic at all; the normal graphic is
            // drawn only when the item is unlocked.
            if (fadeImage != null && locked == true) {
                fadeImage.drawImage(g, x, y);
            } else if ((graphic != null) && (locked == false)) {
                graphic.drawImage(g, x, y);
            }
            if (isShowingFocus() && (graphic != null)) {
                // The focus box and index text read the graphic's size, so they need a graphic;
                // the label is placed as if a missing graphic had no width.
                paintFocusBox(g, x - focusBoxOffset, y - focusBoxOffset,
                              Color.black,
                              (graphic.getWidth() + (2 * focusBoxOffset)),
                              (graphic.getHeight() + (2 * focusBoxOffset)));
            }
            if ((text4 != null) && (graphic != null)) {
                g.setFont(indexFont);
                // The index text is centred over the graphic's own box, not over the whole item.
                int X = centeredTextX(text4, indexFont, x, graphic.getWidth());
                int Y = baselineY(indexFont, y,
                                  graphic.getHeight());
                g.drawString(text4, X, Y);
            }
            if (labelItem != null) {
                labelItem.setForegroundColorName(getForegroundColor());
                // The label starts after the graphic, padX and textOffset. With x 5, a graphic 30
                // wide, padX 4 and textOffset 10, it starts at 49.
                labelItem.paint(g, x + (graphic != null ? graphic.getWidth() : 0) + padX + textOffset, y);
            }
        }
    }
    
    /**
     * Paints the button calling the <code>paint()</code> method of the label
     * item and drawing the images associated with this item.
     */
    public void paint(Graphics g) {
        // Painting starts at the inset offsets, so the content is set in from the item's top-left
        // corner.
        paint(g, offsetX, offsetY);
    }
    
    public boolean isShowingFocus() {
        boolean showFocus = hasFocus();
        // A locked item never shows focus, even while it holds keyboard focus.
        if (locked == true) {
            showFocus = false;
        }
        return showFocus;
    }
    
    public TrackedImage getIncorrectImage() {
        return incorrectImage;
    }
    
    public TrackedImage getGraphic() {
        return graphic;
    }
    
    /**
     * Only the horizontal position is tested. With offsetX 5, a graphic 30 wide, padX 4,
     * textOffset 10 and a label 100 wide, any x from 5 to 149 counts as inside.
     */
    public boolean isInside(Point pt) {
        boolean isInside = false;
        int right = offsetX;
        int left = right;
        
        if (graphic != null) {
            right += graphic.getWidth();
        }
        if (labelItem != null) {
            right +=
            padX + textOffset + labelItem.getStringWidthFor(labelItem.getFont(),
                                                            this,
                                                            labelItem.getText2());
        }
        
        if (pt.x >= left && pt.x <= right)
            isInside = true;
        
        return isInside;
    }
    
    public boolean isInteractive() {
        boolean isInteractive = true;
        // Interaction needs the item to be focus-traversable, which init turns on, and unlocked.
        if (isFocusTraversable() == false || locked == true) {
            isInteractive = false;
        }
        
        return isInteractive;
    }
    
    /**
     * Resets the shared graphic counter used by the next init call.
     */
    public static void setIndex(int inIndex) {
        index = inIndex;
    }
}
