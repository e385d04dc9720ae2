/*
 * Single answer choice drawn as a row, from left to right. First comes a slot of imageWidth for
 * the check, correct or incorrect state image, then a radio or button image cut into four frames,
 * then either a picture or a wrapped label. init loads the images and splits the frame strips. The
 * width and height methods size the label so the row fits the content width. paint calls
 * paintButton, which returns the button's x; the content is placed after it, and isInside uses the
 * same offsets for hit testing. Clicks change the pending state through setActive, and that state
 * chooses the checked or plain frames.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.awt.image.TrackedImage;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;

/**
 * The <code>RadioButtonItem</code> class implements an item to be
 * used as a single choice within a series of radio buttons.
 * It extends the <code>AnswerItem2</code> class.
 */
public class RadioButtonItem extends AnswerItem2 {
    
    /**
     * State images drawn in the slot before the button once an answer is judged; they come from
     * the answerItem correct and incorrect image keys.
     */
    protected TrackedImage correctImage;
    
    protected TrackedImage incorrectImage;
    
    /**
     * Frame height of the button image; it is used to centre the state image vertically against
     * the button.
     */
    protected int buttonHeight;
    
    /**
     * Width of a single frame: a quarter of the loaded strip width, set in init.
     */
    protected int radioWidth;
    
    protected int buttonWidth;
    
    protected MultiFrameImage radioImage;
    
    protected boolean radioStyle;
    
    protected MultiFrameImage checkedRadioImage;
    
    protected MultiFrameImage buttonImage;
    
    protected MultiFrameImage checkedButtonImage = null;
    
    /**
     * Disposes every loaded image and then drops the references.
     */
    public void freeAllResources() {
        super.freeAllResources();
        if (checkedButtonImage != null) {
            checkedButtonImage.dispose();
        }
        if (radioImage != null) {
            radioImage.dispose();
        }
        if (checkedRadioImage != null) {
            checkedRadioImage.dispose();
        }
        if (buttonImage != null) {
            buttonImage.dispose();
        }
        if (correctImage != null) {
            correctImage.dispose();
        }
        if (incorrectImage != null) {
            incorrectImage.dispose();
        }
        correctImage = null;
        incorrectImage = null;
        checkedButtonImage = null;
        buttonImage = null;
        checkedRadioImage = null;
        radioImage = null;
    }
    
    /**
     * Only drops the references; the images are not disposed here.
     */
    public void freePageResources() {
        super.freePageResources();
        checkedButtonImage = null;
        buttonImage = null;
        checkedRadioImage = null;
        radioImage = null;
        correctImage = null;
        incorrectImage = null;
    }
    
    public RadioButtonItem() {
        buttonImage = null;
        checkedRadioImage = null;
        radioStyle = false;
        radioImage = null;
        buttonWidth = 0;
        radioWidth = 0;
        buttonHeight = 0;
        incorrectImage = null;
        correctImage = null;
    }
    
    /**
     * Determines the amount of this item's total width alloted to its text.
     *
     * @see MultiLnLabelItem#attrWidth
     */
    protected void updateFieldWidth() {
        if (labelItem != null) {
            // The larger of the two text offsets is reserved on both sides of the label.
            int buff = Math.max(textOffset, textBoxOffset);
            // For example, a content width of 500, imageWidth 20, padX 4, a 24-wide button frame,
            // buff 10 and offsetX 5 give the label 500-20-4-24-4-20-10 = 418.
            labelItem.attrWidth = getContentWidth() - imageWidth - padX - (radioStyle ?
                                                                          radioWidth :
                                                                          buttonWidth) -
            padX - (buff * 2) - (offsetX * 2);
        }
    }
    
    /**
     * Calculates the preferred height of this item.
     */
    protected void updatePreferredHeight() {
        // On narrow-style pages the height is forced to be recomputed on each call.
        if (CourseUtils.findParentPage((Component) this) != null) {
            if (CourseUtils.findParentPage((Component) this).isNarrowPageStyle() == true) {
                if (heightPending == false) {
                    heightPending = true;
                }
            }
        }
       
        // By Java precedence this reads as (height not fixed and width known) or a recompute
        // pending.
        if  (isHeightFixed() == false && getContentWidth() > 0 || heightPending == true) {
            if (labelItem != null) {
                updateFieldWidth();
                
                // The height starts from the label's text height plus the top and bottom insets.
                // The picture, button and radio images can each raise it if they are taller.
                preferredHeight = labelItem.getTextHeight() + (offsetY * 2);
            }
    
            
            if (image != null) {
                preferredHeight = Math.max(preferredHeight,
                                           image.getHeight() + (offsetY * 2));
            }
    
            if (buttonImage != null) {
                preferredHeight = Math.max(preferredHeight,
                                           buttonImage.getHeight() + (offsetY * 2));
            }
    
            if (radioImage != null) {
                preferredHeight = Math.max(preferredHeight,
                                           radioImage.getHeight() + (offsetY * 2));
            }
            // The height is fixed after computing, so later calls skip the work unless
            // heightPending is set again.
            setHeightFixed(true);
            heightPending = false;
        }
        // The label width is refreshed even when the height is not recomputed, so a changed
        // content width still reaches the label.
        updateFieldWidth();
    }
     
    /*
     * getPreferredSize calls this method.
     */
    public int getContentWidth() {
        // With a picture, the width is built from its parts and cached. For example, imageWidth
        // 20, padX 4, button 24, padX 4, textOffset 10, a picture 100 wide, textOffset 10 and
        // 2×offsetX 5 give 182.
        if (attrWidth <= 0) {
            if (image != null) {
                attrWidth =
                    imageWidth + padX + (radioStyle ? radioWidth : buttonWidth) + padX +
                    textOffset + image.getWidth() + textOffset + (offsetX * 2);
            } else {
                if ((getParent() != null) && (getParent().getInsets() != null)) {
                    // Without a picture, the parent's inner width is returned directly and not
                    // cached, so it follows the parent as it resizes.
                    return getParentWidth() - getParent().getInsets().left - getParent().getInsets().right;
                }
                // With no parent the width stays 0 and is computed again on the next call.
                attrWidth = 0;
            }
        }
        return (int) attrWidth;
    }
     
    /**
     * While active, frame 3 of the strip is drawn whatever the other state; otherwise the
     * superclass chooses the frame.
     */
    protected void paintImage(Graphics g, int x, int y, MultiFrameImage image) {
        // override active paint
        if (super.active == true)
            image.drawFrame(g, x, y, 3);
        else
            super.paintImage(g, x, y, image);
    }
     
    /**
     * Paints the button currently displayed and returns the x position at
     * which the button image was drawn.
     */
    protected int paintButton(Graphics g, int x, int y) {
        int returnX = x;
        // The state image appears only when the item is active, its state is locked and its font
        // has loaded.
        if ((super.active == true) && (stateLocked == true) && (fontLoaded == true)) {
            int updateY = y;
            if ((imageHeight > 0) && (buttonHeight > 0)) {
                // Moves the state image up to centre it on the button: with imageHeight 30 and
                // buttonHeight 20 it is drawn 5 pixels higher.
                updateY = y - ((imageHeight - buttonHeight) / 2);
            }
            
            // getAttemptCount picks the image: when locked, 1 shows the check image and 0 the
            // correct image; when unlocked and pending, the incorrect image is shown.
            if ((isLocked() && getAttemptCount() == 1) && (checkImage != null)) {
                g.drawImage(checkImage.getImage(), x, updateY, null, this);
            } else if ((isLocked() && getAttemptCount() == 0) && (correctImage !=
                                                                  null)) {
                g.drawImage(correctImage.getImage(), x, updateY, null, this);
            } else if ((isLocked() == false && isPending() == true) &&
                       (incorrectImage != null)) {
                g.drawImage(incorrectImage.getImage(), x, updateY, null, this);
            }
        }
        
        // The button is always drawn after the state-image slot and padX, even when no state image
        // is painted. The caller gets that x back.
        returnX += imageWidth + padX;
        paintImage(g, returnX, y, selectImage());
        
        return returnX;
    }
    
    protected MultiFrameImage selectImage() {
        // A chosen answer shows the checked images, otherwise the plain ones; radioStyle chooses
        // between radio and button.
        if (isPending() == true) {
            if (radioStyle == true)
                return checkedRadioImage;
            return checkedButtonImage;
        } else {
            if (radioStyle == true) {
                return radioImage;
            }
            return buttonImage;
        }
    }
    
    /**
     * Paints the button, calling the <code>paint()</code>
     * method of the label item, and draws the image associated with this
     * item.
     */
    public void paint(Graphics g, int aX, int aY) {
        if (isVisible() == true) {
            int returnX = paintButton(g, aX, aY);
            int buttonAlloted = 0;
            if (radioStyle == true) {
                buttonAlloted = radioWidth;
            } else {
                buttonAlloted = buttonWidth;
            }
            
            // The content starts after the button frame, padX and textOffset, matching the left
            // edge that isInside uses.
            aX = returnX + buttonAlloted + padX + textOffset;
            
            if (image != null) {
                g.drawImage(image.getImage(), aX, aY, null, this);
                paintFocusRing(g, aX, aY, image.getWidth(), image.getHeight());
            } else if (labelItem != null) {
                labelItem.setForegroundColorName(getForegroundColor());
                // The label is shifted up by its own inset so that its text lines up with aY.
                int patchX = aY - labelItem.offsetY + 0;
                paintInsetFocusRing(g,
                                    aX,
                                    patchX,
                                    labelItem.getItemWidth());
                labelItem.paint(g, aX, patchX);
            }
        }
    }
    
    /**
     * Returns <code>true</code> if the point argument is within
     * the boundaries of the graphic and text displayed on the button.
     *
     * @param aPoint the point <code>(x, y)</code>
     * @return   <code>true</code> if the point is within the text boundary;
     *            <code>false</code> otherwise
     */
    
    public boolean isInside(Point aPoint) {
        boolean aVal = false;
        int buttonAlloted = 0;
        if (radioStyle == true) {
            buttonAlloted = radioWidth;
        } else {
            buttonAlloted = buttonWidth;
        }
        
        // Hit testing starts after the state-image slot, so a click on the state image does not
        // count. Only x is checked.
        int left = offsetX + imageWidth + padX;
        int right = left + buttonAlloted + padX + textOffset;
        
        if (image != null) {
            right += image.getWidth();
        } else if (labelItem != null) {
            // Without a picture, the right edge extends by the label text's measured width.
            int width =
                labelItem.getStringWidthFor(labelItem.getFont(), this, labelItem.getText2());
            right += width;
        }
        
        if (aPoint.x >= left && aPoint.x <= right) {
            aVal = true;
        }
        
        return aVal;
    }
     
    /**
     * Specifies whether this item uses the radio images or the button images.
     */
    public void setRadioStyle(boolean rs) {
        radioStyle = rs;
    }
    
    public boolean isActionEnabled() {
        // Radio-style items are always action-enabled; button-style items are enabled only while
        // feedback is active.
        return (isFeedbackActive() == true || radioStyle == true) ? (true) : false;
    }
     
    public int getAttemptCount() {
        // 1 when the answer is chosen exactly if it is a right one, otherwise 0.
        return ((isLocked() == isPending()) ? 1 : 0);
    }
     
    /**
     * A button-style item toggles on each click. A radio-style item can only be selected by a
     * click; clicking it again does not deselect it.
     */
    public void buttonClicked() {
        if (radioStyle == false)
            setActive(!isPending());
        else if (isPending() == false)
            setActive(true);
        
    }
    
    protected void loadImages() {
        // A missing key or the literal text "null" leaves the state image unset.
        String iname =
            attributes.getStyleString("answerItem.incorrectImagefile");
            
        if (iname != null && !iname.equals("null")) {
            incorrectImage = loadImage3(iname, attributes);
        }
            
        iname = attributes.getStyleString("answerItem.correctImagefile");
        if (iname != null && !iname.equals("null")) {
            correctImage = loadImage3(iname, attributes);
        }
    }
     
    public void init(CourseTopic topic) {
        super.init(topic);
        if (topic != null) {
            attributes = topic.getProperties();
            if (attributes != null) {
                String iname =
                    attributes.getStyleString("answerItem.buttonImagefile");
                // a category-specific radio image takes precedence over the general one
                String iname2 =
                    attributes.getStyleString("answerItem." + category2 +
                                                 ".radioButtonImagefile");
                
                // Falls back to the general radio image when the category has none.
                if (iname2 == null)
                    iname2 =
                            attributes.getStyleString("answerItem.radioButtonImagefile");
                
                if (iname != null)
                    buttonImage = loadImage3(iname, attributes);
                
                if (iname2 != null)
                    radioImage = loadImage3(iname2, attributes);
                
                // each image holds four frames side by side
                if (buttonImage != null) {
                    // The strip is split into four frames of equal width and the full height; for
                    // example, a strip 96 wide gives frames 24 wide.
                    buttonWidth = buttonImage.getWidth() / 4;
                    buttonHeight = buttonImage.getHeight();
                    buttonImage.splitFrames(buttonImage.getHeight(), buttonWidth);
                }
                if (radioImage != null) {
                    radioWidth = radioImage.getWidth() / 4;
                    radioImage.splitFrames(radioImage.getHeight(), radioWidth);
                }
                iname = attributes.getStyleString("answerItem.buttonCheckedImagefile");
                iname2 =
                    attributes.getStyleString("answerItem." + category2 +
                                                 ".radioButtonCheckedImagefile");
                if (iname2 == null) {
                    iname2 =
                            attributes.getStyleString("answerItem.radioButtonCheckedImagefile");
                }
                if (iname != null) {
                    checkedButtonImage = loadImage3(iname, attributes);
                }
                // Checked strips are split using the unchecked frame width, so a checked image
                // loaded without its unchecked counterpart is split with a width of 0.
                if (checkedButtonImage != null) {
                    checkedButtonImage.splitFrames(checkedButtonImage.getHeight(),
                                                   buttonWidth);
                }
                if (iname2 != null) {
                    checkedRadioImage = loadImage3(iname2, attributes);
                }
                if (checkedRadioImage != null) {
                    checkedRadioImage.splitFrames(checkedRadioImage.getHeight(), radioWidth);
                }
                // The correct and incorrect state images are loaded last, from their own keys.
                loadImages();
            }
        }
    }
}
