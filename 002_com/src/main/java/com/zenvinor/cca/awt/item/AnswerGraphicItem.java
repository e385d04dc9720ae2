/*
 * An answer item that draws a graphic centered in a holder box, with a mark image below it and,
 * over the mark, a dropped item's image or an incorrect marker. The correct item and a check image
 * are drawn to the left of the mark. init swaps the attribute size for the style cache size and
 * reads the holder size, and paint uses those values. paint, isInsideMark and
 * isInsideGraphicHolder all derive positions from the holder height and padY, so hit tests follow
 * the painted layout.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.xml.StyleOverrides;
import com.zenvinor.shared.awt.image.TrackedImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Hashtable;

/**
 * AnswerItem (multiple choice) that contains a graphic.
 *
 */
public class AnswerGraphicItem extends MatchingOptionItem
{
    /**
     * Attribute size from before init replaced it with the style size; while either is zero, paint
     * draws the image without temporary scaling.
     */
    private int originalWidth;
    private int originalHeight;

    /***************************************************************************
     * Size of the graphic holder box
     **************************************************************************/
    protected int graphicHolderHeight;
    protected int graphicHolderWidth;

    public AnswerGraphicItem()
    {
        graphicHolderHeight = 0;
        originalHeight = 0;
        originalWidth = 0;
    }


    /**
     * Gives the y of the mark row, just under the holder box: y=10, holder height 80, padY 5 gives
     * 95.
     */
    public int scale(int y)
    {
        return y + graphicHolderHeight + padY;
    }

    /**
     * Centers the image vertically in the holder: holder 80 and image 60 give y+10. Without an
     * image, y is returned as is.
     */
    public int scaleX(int y)
    {
        if(image == null)
            return y;

        return y + (graphicHolderHeight - image.getHeight())/2;
    }

    /**
     * Centers the image horizontally in the holder box, the same way scaleX does vertically.
     */
    public int scaleY(int x)
    {
        if(image == null)
            return x;

        return x + (graphicHolderWidth - image.getWidth())/2;
    }

    private boolean isInsideMark(Point p)
    {
        int markWidth = 0;
        int markHeight = 0;
        if(markImage != null)
        {
            // Only a quarter of the mark image's width counts as the mark, as in paint's
            // check-image offset. Without a mark image the area shrinks to one point.
            markWidth = markImage.getWidth() / 4;
            markHeight = markImage.getHeight();
        }

        int left = (getBounds().width / 2) - (markWidth / 2);
        int right = left + markWidth;
        // Same formula as scale, with offsetY as the origin.
        int top = offsetY + graphicHolderHeight + padY;
        int bottom = top + markHeight;

        if(p.x >= left && p.x <= right
           && p.y >= top && p.y <= bottom)
        {
            return true;
        }
        return false;
    }

    private boolean isInsideGraphicHolder(Point point)
    {
        int left = offsetX;
        int right = offsetX + this.graphicHolderWidth;
        int top = offsetY;
        int bottom = top +  this.graphicHolderHeight;
        // Edges are inclusive on all four sides.
        if(point.x >= left && point.x <= right && point.y >= top && point.y <= bottom)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean isInside(Point point)
    {
        return isInsideGraphicHolder(point) || isInsideMark(point);
    }

    private boolean hasOriginalSize()
    {
        return ((originalWidth != 0) && (originalHeight != 0));
    }

    /**
     * Overrides inherited method to paint multiple choice 'bubbles'.
     */
    public void paint(Graphics g, int x, int y)
    {
        if(isVisible())
        {
            if(active)
            {
                setButtonState(3);
            }

            paintBackground(g, 0, 0);

            if(image != null)
            {
                // The image is scaled to the recorded original size for this draw only, then reset
                // after drawing.
                if(hasOriginalSize())
                    image.averageScale(originalWidth, originalHeight);

                // scaleY yields the x position and scaleX the y position.
                int imageX = scaleY(x);
                int imageY = scaleX(y);

                g.drawImage(image.getImage(), imageX, imageY, null, this);
                paintFocusRing(g, x, y, this.graphicHolderWidth, this.graphicHolderHeight);

                if(hasOriginalSize())
                    image.resetImage();
            }

            int centeredy1 = scale(y);
            int centeredx1 = getBounds().width / 2;
            if(markImage != null)
            {
                // The mark, dropped image, incorrect image and check image all use this x and the
                // mark-row y.
                centeredx1 = centeredx1 - (super.buttonSpacing / 2);
                markImage.drawImage(g, centeredx1, centeredy1);
            }

            if(droppedItem != null)
            {
                TrackedImage tempImage = getDisplayImage(droppedItem);

                if(tempImage.getImage() != null)
                {
                    tempImage.drawImage(g, centeredx1, centeredy1);

                    // The box grows by focusBoxOffset on each side: a 40x20 image with offset 2
                    // gets a 44x24 box at (x-2, y-2).
                    if(hasFocus() && !showCorrect)
                    {
                        paintFocusBox(g, centeredx1 - focusBoxOffset,
                                      centeredy1 - focusBoxOffset,
                                      Color.black,
                                      tempImage.getWidth() + 2  * focusBoxOffset,
                                      tempImage.getHeight() + 2 * focusBoxOffset);
                    }
                }
            }
            else if (shouldShowIncorrect())
            {
                if(incorrectImage != null)
                    incorrectImage.drawImage(g, centeredx1, centeredy1);
            }

            //draws correctitem
            if(overrideModalDialog && active && showCorrect && !fontLoaded)
            {
                if(useOptionImage && optionImage != null)
                {
                    if(isTemplatePage())
                    {
                        // Placed to the left of the mark, one padX away.
                        int dropImageX = centeredx1 - padX - optionWidth;
                        int dropImageY = centeredy1;

                        g.drawImage(optionImage.getImage(), dropImageX, dropImageY, null, this);
                    }
                }
                else
                {
                    // Looked up by id on the parent page; nothing is drawn if no item matches.
                    DraggableItem correct = (DraggableItem) this.getParentPage().getPageItemById(this.correctItemId);

                    if(correct != null)
                    {
                        int dropImageX = centeredx1 - padX  - correct.getGraphic().getWidth();
                        int dropImageY = centeredy1;

                        g.drawImage(correct.getGraphic().getImage(), dropImageX, dropImageY, null, this);
                    }
                }
            }

            if(overrideModalDialog && fontLoaded && checkImage != null)
            {
                int dropImageX = centeredx1 - padX  - checkImage.getWidth();
                int dropImageY = centeredy1;

                if(markImage != null)
                {
                    // Centers the check image against the mark: mark height 30 and check height 20
                    // move it down 5. Any spare quarter-width moves it left by half.
                    int yextra = markImage.getHeight() - checkImage.getHeight();
                    if(yextra > 0)
                        dropImageY += yextra / 2;

                    int xextra = (markImage.getWidth()/4) - checkImage.getWidth();
                    if(xextra > 0)
                        dropImageX -= xextra/2;
                }

                g.drawImage(checkImage.getImage(), dropImageX, dropImageY, null, this);
            }
        }
    }

    /**
     * Returns the height of the content area for this item.
     */
    public int getContentHeight()
    {
        // A positive attribute height overrides the computed preferred height.
        if(this.attrHeight > 0)
            preferredHeight = attrHeight;
        else
            updatePreferredHeight();

        return this.preferredHeight;
    }

    public void init(CourseTopic topic)
    {
        super.init(topic);

        if(topic != null)
        {
            this.attributes = topic.getProperties();

            if(this.attributes != null)
            {
                // The style entry must hold numeric width and height strings; otherwise
                // Integer.parseInt throws NumberFormatException.
                Hashtable attributes = (Hashtable) StyleOverrides.styleCache.get("itemstyle_answer_mgraphic");

                int w = Integer.parseInt((String)(attributes).get("width"));
                int h = Integer.parseInt((String)(attributes).get("height"));

                // The swap happens only when both dimensions differ. Style 100x80 with attributes
                // 120x80 changes nothing and records no original size.
                if(w != (int)this.attrWidth && h != this.attrHeight) {
                    originalHeight = this.attrHeight;
                    originalWidth = (int)this.attrWidth;
                    this.attrWidth = w;
                    this.attrHeight = h;
                }

                this.graphicHolderWidth = this.attributes.getInt("answerItem.graphicHolder.width");
                this.graphicHolderHeight = this.attributes.getInt("answerItem.graphicHolder.height");
            }
        }
    }
}
