/*
 * A matching drop target holds at most one dragged option in droppedItem. It is graded by
 * comparing that option's id with correctItemId, which init reads from the isCorrect attribute.
 * Drops arrive through dropItem or through handleEvent, when a drag tracked by the shared
 * DragState is released over the target; both go to onDropped, which swaps out any option held
 * before. Once setOptions marks the answer checked, drops, pickups and drags are refused, and
 * paint adds the right or wrong mark after the held option. resetVisibility clears the answer,
 * while freePageResources only forgets the held options.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.event.ContainerItemListener;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A matching target (answer_item_matchingText): a stem text above a drop box that holds the
 * option dragged onto it. It is right when it holds the option whose id its "isCorrect" attribute
 * names. The graphic target (AnswerGraphicItem) and the target holding several options
 * (AnswerItem3) build on it.
 *
 * Attributes: answerItem.buttonImagefile (the drop box, four frames side by side),
 * answerItem.markImagefile, answerItem.incorrectImagefile, answerItem.feedbackImagefile,
 * answerItem.optionImagefile, answerItem.spacing, answerItem.horizontalMargin,
 * answerItem.focusPadding, answerItem.extraWidth, isCorrect (the id of the right option).
 */
public class MatchingOptionItem extends AnswerItem2 implements DragTarget, InteractiveItem
{
    /**
     * PADDING is the gap between the drop box edge and the images drawn inside it; eight of them
     * (16 px) indent the stem when a ranking number is shown.
     */
    protected static final int PADDING = 2;
    /**
     * PADDING_Y is added above and below the stem text, so the stem block is textHeight + 4 px
     * tall.
     */
    protected static final int PADDING_Y = 2;

    /** the stem */
    protected TextItem2 textItem;
    protected TrackedImage labelImage;

    /** the drop box */
    protected MultiFrameImage buttonImage;
    protected int buttonWidth;
    protected int buttonSpacing;
    protected int spacing;
    protected int horizontalMargin;
    protected int extraWidth;
    protected int focusPadding;
    /**
     * updatePreferredHeight measures the item only while this is true and clears it afterwards, so
     * the first measurement is cached.
     */
    protected boolean needsLayout = true;

    /** the option dropped here, and every option dropped on this target */
    protected DraggableItem droppedItem;
    /**
     * onDropped removes the previous option before attaching a new one, so in this class the list
     * holds at most the current droppedItem; isModified and setFlyingItemsVisible read it.
     */
    protected Vector itemList = new Vector();

    /**
     * With no isCorrect attribute this stays null, and getAttemptCount then returns 0 whatever is
     * held.
     */
    protected String correctItemId;

    protected TrackedImage markImage;
    protected TrackedImage incorrectImage;
    protected TrackedImage feedbackIcon;
    protected TrackedImage optionImage;
    protected boolean useOptionImage;
    protected int optionWidth;

    /** state of the answer: checked, marks shown, feedback mode, the right option shown */
    protected boolean answerChecked;
    protected boolean showChecked;
    protected boolean feedbackMode;
    protected boolean showFeedback;
    protected boolean showCorrect;

    /** ranking pages number their targets */
    private int number;
    private boolean numberShown;

    // ------------------------------------------------------------------ answer

    public int getAttemptCount()
    {
        // The score is 0 or 1: only the option whose id equals correctItemId counts, and an empty
        // target scores 0.
        if(droppedItem != null && correctItemId != null && correctItemId.equals(droppedItem.getID()))
            return 1;
        return 0;
    }

    public int getIndex()
    {
        // A single right option is needed, so isIncorrect compares the 0-or-1 score against 1.
        return 1;
    }

    public boolean isReviewed()
    {
        return droppedItem != null;
    }

    public boolean isIncorrect()
    {
        // For example, after the check a wrong option gives 0 < 1, so the target is incorrect;
        // before the check it never is.
        return answerChecked && getAttemptCount() < getIndex();
    }

    public boolean isModified()
    {
        return !itemList.isEmpty();
    }

    public boolean shouldShowIncorrect()
    {
        // This case is a checked target with marks shown but nothing dropped on it.
        return answerChecked && showChecked && droppedItem == null;
    }

    public boolean isLocked()
    {
        return stateLocked;
    }

    /**
     * The page is done with the item: the answer is checked, and with showReview the right option
     * is shown beside a wrong one.
     */
    public void setOptions(boolean checked, boolean showReview)
    {
        super.setOptions(checked, showReview);
        answerChecked = checked;
        // showChecked follows checked, so setOptions(false, ...) hides the marks again and lets
        // drops through once more.
        showChecked = checked;
        showCorrect = showReview;
        clippedPaint();
    }

    public void resetVisibility()
    {
        super.resetVisibility();
        // The held option gets its own visibility reset before the reference is dropped; the
        // options list is then emptied as well.
        if(droppedItem != null)
            droppedItem.resetVisibility();
        droppedItem = null;
        itemList.removeAllElements();
        answerChecked = false;
        showChecked = false;
        showCorrect = false;
    }

    public void resetState2()
    {
        resetVisibility();
        super.resetState2();
    }

    /**
     * An option dropped here takes the place (the option held before goes back); the option held
     * here, dropped again, leaves it.
     */
    public void onDropped(DraggableItem item)
    {
        // Null drops, and any drop after the answer is checked, leave the target unchanged.
        if(item == null || answerChecked)
            return;
        // Dropping the held option again empties the target; unlike a replaced option, it gets no
        // resetVisibility call here.
        if(item == droppedItem)
        {
            itemList.removeElement(item);
            droppedItem = null;
        } else
        {
            if(droppedItem != null)
            {
                itemList.removeElement(droppedItem);
                droppedItem.resetVisibility();
            }
            droppedItem = item;
            // attachItem checks the list first, so a repeated drop never adds a duplicate entry.
            attachItem(item);
        }
        clippedPaint();
    }

    /**
     * Records an option as held by this target.
     */
    protected void attachItem(DraggableItem item)
    {
        if(!itemList.contains(item))
            itemList.addElement(item);
        // The option is told which target now holds it.
        item.setItemLayout(this);
    }

    /**
     * Shows or hides, in the option list, the options held here.
     */
    protected void setFlyingItemsVisible(boolean visible)
    {
        // Painting is suppressed when visible is false, so held options are not drawn twice, once
        // in the list and once in the box.
        for(int i = 0; i < itemList.size(); i++)
            ((DraggableItem)itemList.elementAt(i)).setPaintSuppressed(!visible);
    }

    protected void applyFocus(boolean focus)
    {
        showFeedback = focus;
    }

    public void setShowAnswer(boolean show)
    {
        numberShown = show;
        clippedPaint();
    }

    public void setValue(int value)
    {
        // paint draws this number only while setShowAnswer has turned it on and the number is
        // above zero.
        number = value;
    }

    // ------------------------------------------------------------------ drag and drop

    public boolean isDragTargetItem()
    {
        return true;
    }

    public boolean isDragSourceItem()
    {
        return false;
    }

    public InteractiveItem getDragItem()
    {
        return droppedItem;
    }

    public void dropItem(InteractiveItem item)
    {
        if(item instanceof DraggableItem)
            onDropped((DraggableItem)item);
    }

    /**
     * 0: a target options are dropped on.
     */
    public int getDragStatus()
    {
        return 0;
    }

    /**
     * A drag released over the target drops its option here.
     */
    public void handleEvent(InputEvent event)
    {
        if(DragState.getInstance().isActive() && !answerChecked)
        {
            InteractiveItem dragged = DragState.getInstance().getDragItem();
            // Only a dragged item reporting status 1 is dropped; targets report 0. Releasing the
            // held option over its own target changes nothing.
            if(dragged != null && dragged.getDragStatus() == 1 && dragged != droppedItem)
                onDropped((DraggableItem)dragged);
            // The drag is ended even when nothing was dropped, so DragState does not stay active.
            DragState.getInstance().endDrag();
        }
        if(getParentPage() != null)
            getParentPage().repaint();
    }

    public DragTarget getItemLayout()
    {
        // A target is never itself placed in another target, so it has no layout and ignores one
        // that is set.
        return null;
    }

    public void setItemLayout(DragTarget layout)
    {
    }

    public Image getImage()
    {
        return droppedItem != null ? droppedItem.getImage() : null;
    }

    public void reset()
    {
        // Resetting the target also ends any drag in progress.
        DragState.getInstance().endDrag();
    }

    /**
     * The drag container hands itself to this listener, which passes drops to handleEvent.
     */
    protected void initListeners()
    {
        mouseHandler = new ContainerItemListener(this);
        addInteractionListener(mouseHandler);
    }

    public void handleMouse(ContainerAwt container, MouseEvent event)
    {
        // Moving the mouse over the target drags only the option it holds, and only before the
        // check.
        if(droppedItem != null && !answerChecked)
            DragState.getInstance().dragOverTarget(container, droppedItem, this, event);
    }

    /**
     * Picking up the option held here drags it on (to another target, or back).
     */
    public void handleInput(InputEvent event)
    {
        // This target is passed as the drag's source, so the option can be moved from here to
        // another target.
        if(droppedItem != null && !answerChecked)
            DragState.getInstance().beginDrag(droppedItem, true, this);
    }

    // ------------------------------------------------------------------ layout and paint

    protected int computeTextHeight()
    {
        if(textItem == null)
            return 0;
        // The stem wraps inside the margins; for example, a content width of 200 with a margin of
        // 10 wraps it to 180.
        int width = getContentWidth() - 2 * horizontalMargin;
        if(width > 0)
            textItem.setAttrWidth(width);
        return textItem.getTextHeight();
    }

    public int getContentWidth()
    {
        int width = 0;
        if(textItem != null)
        {
            width = textItem.getItemWidth() + 2 * horizontalMargin;
            if(getParent() != null)
                width = Math.min(width, getParentWidth() - getParent().getInsets().left - getParent().getInsets().right);
        }
        // The width is at least two drop box frames plus extraWidth, e.g. 2 × 40 + 20 = 100, so an
        // empty stem still leaves room for the box.
        return Math.max(width, 2 * buttonWidth + extraWidth);
    }

    protected void updatePreferredHeight()
    {
        if(needsLayout && getContentWidth() > 0)
        {
            textHeight = computeTextHeight();
            int box = buttonImage != null ? buttonImage.getHeight() : 0;
            // A held graphic taller than the drop box stretches the box row.
            if(droppedItem != null && droppedItem.getGraphic() != null)
                box = Math.max(box, droppedItem.getGraphic().getHeight());
            // For example, text 30, padding 4, spacing 6 and box 40 give a height of 80; paint
            // places the box with the same sum.
            preferredHeight = textHeight + PADDING_Y * 2 + spacing + box;
            // A label image used in place of the text sets the height when it is taller than the
            // text.
            if(labelImage != null)
                preferredHeight = Math.max(preferredHeight, labelImage.getHeight() + PADDING_Y * 2 + spacing + box);
            needsLayout = false;
        }
    }

    /**
     * The drop box image.
     */
    protected TrackedImage getStemImage()
    {
        return buttonImage;
    }

    /**
     * The image of a held option: its graphic, or the option image when the target shows one.
     */
    protected TrackedImage getItemImage(DraggableItem item, boolean correct)
    {
        if(useOptionImage && optionImage != null)
            return optionImage;
        return item.getGraphic();
    }

    protected TrackedImage getDisplayImage(DraggableItem item)
    {
        // The right-or-wrong flag is passed along, but the getItemImage shown here does not read
        // it.
        return getItemImage(item, getAttemptCount() == 1);
    }

    /**
     * The frame around the stem text.
     */
    protected void drawStem(Graphics g, int x, int y, int width)
    {
        if(paintBorder)
        {
            // A copy of the graphics context is used so that the border colour does not carry over
            // into later painting.
            Graphics g2 = g.create();
            g2.setColor(PlayerContext.getInstance().getColorWithFallback(getBorderColorPropName()));
            // The rectangle is 1 px smaller than the stem block, because drawRect covers width + 1
            // pixels.
            g2.drawRect(x, y, width + 2 * horizontalMargin - 1, textHeight + PADDING_Y * 2 - 1);
            g2.dispose();
        }
    }

    protected void drawButton(Graphics g, int x, int y, MultiFrameImage img)
    {
        paintImage(g, x, y, img);
    }

    protected void drawFocusRect(Graphics g, int x, int y, Color color, int width, int height)
    {
        paintFocusBox(g, x, y, color, width, height);
    }

    public boolean isTemplatePage()
    {
        return getParentPage() != null && getParentPage().getPageData() != null
            && getParentPage().getPageData().getObjectiveId() != null;
    }

    public void paint(Graphics g, int x, int y)
    {
        if(!isVisible())
            return;
        if(active)
            setButtonState(3);
        paintBackground(g, 0, 0);
        int stemX = x + horizontalMargin;
        if(numberShown && number > 0 && textItem != null)
        {
            Graphics gn = g.create();
            gn.setColor(Color.black);
            // The number's baseline sits one font size below the padding, using 12 when the stem
            // has no font.
            gn.drawString(number + ".", x, y + PADDING_Y + (textItem.getFont() != null ? textItem.getFont().getSize() : 12));
            gn.dispose();
            stemX += PADDING * 8;
        }
        if(textHeight == 0)
            textHeight = computeTextHeight();
        if(labelImage != null)
            g.drawImage(labelImage.getImage(), x, y, null, this);
        else if(textItem != null)
        {
            drawStem(g, x, y, getContentWidth() - 2 * horizontalMargin);
            textItem.paint(g, stemX, y + PADDING_Y);
        }
        // The box is placed under the stem at the same offset that updatePreferredHeight adds up.
        int boxY = y + textHeight + PADDING_Y * 2 + spacing;
        int boxX = x + horizontalMargin;
        if(buttonImage != null)
            drawButton(g, boxX, boxY, buttonImage);
        int itemX = boxX + PADDING;
        if(droppedItem != null)
        {
            TrackedImage img = getDisplayImage(droppedItem);
            if(img != null && img.getImage() != null)
            {
                g.drawImage(img.getImage(), itemX, boxY + PADDING, null, this);
                // itemX moves past the held image, so the mark follows the option instead of
                // covering it.
                itemX += img.getWidth() + PADDING;
            }
        }
        // After the check: the mark, and beside a wrong answer the right option.
        if(answerChecked && showChecked)
        {
            TrackedImage mark = getAttemptCount() == 1 ? checkImage : incorrectImage;
            if(mark != null)
                g.drawImage(mark.getImage(), itemX, boxY + PADDING, null, this);
            if(showCorrect && getAttemptCount() == 0 && correctItemId != null && getParentPage() != null)
            {
                // The right option is looked up on the page by id, and its graphic is drawn after
                // the mark only when it is an OptionItem with a graphic.
                PageItemAwt correct = getParentPage().getPageItemById(correctItemId);
                if(correct instanceof OptionItem && ((OptionItem)correct).getGraphic() != null)
                    g.drawImage(((OptionItem)correct).getGraphic().getImage(),
                        itemX + (mark != null ? mark.getWidth() : 0) + PADDING, boxY + PADDING, null, this);
            }
        }
        // The focus box frames the whole bounds of the item.
        if(hasFocus() && shouldPaintFocus())
            paintFocusBox(g, 0, 0, Color.black, getBounds().width, getBounds().height);
    }

    private TrackedImage loadNamedImage(String key)
    {
        String file = attributes.getString(key);
        // The literal text "null", like an empty value, means no image.
        if(file == null || file.length() == 0 || file.equals("null"))
            return null;
        return loadImage3(file, attributes);
    }

    public void init(CourseTopic topic)
    {
        super.init(topic);
        if(attributes == null)
            return;
        correctItemId = attributes.getString("isCorrect");
        // The stem is the label built by the superclass init.
        textItem = labelItem;
        spacing = attributes.getIntValue("answerItem.spacing");
        horizontalMargin = attributes.getIntValue("answerItem.horizontalMargin");
        focusPadding = attributes.getIntValue("answerItem.focusPadding");
        extraWidth = attributes.getIntValue("answerItem.extraWidth");
        String file = attributes.getString("answerItem.buttonImagefile");
        if(file != null && file.length() > 0)
        {
            buttonImage = loadImage3(file, attributes);
            if(buttonImage != null)
            {
                // The drop box image holds four frames side by side; for example, 160 px wide
                // gives 40 px frames, split at full height.
                buttonWidth = buttonImage.getWidth() / 4;
                buttonSpacing = buttonWidth;
                buttonImage.splitFrames(buttonImage.getHeight(), buttonWidth);
            }
        }
        markImage = loadNamedImage("answerItem.markImagefile");
        incorrectImage = loadNamedImage("answerItem.incorrectImagefile");
        feedbackIcon = loadNamedImage("answerItem.feedbackImagefile");
        optionImage = loadNamedImage("answerItem.optionImagefile");
        // The option image is used only when it loads, and then getItemImage shows it for every
        // held option in place of that option's graphic.
        useOptionImage = optionImage != null;
        if(optionImage != null)
            optionWidth = optionImage.getWidth();
        setEnabled(true);
    }

    public void freePageResources()
    {
        super.freePageResources();
        // Held options are forgotten here without resetting their visibility, unlike in
        // resetVisibility.
        droppedItem = null;
        itemList.removeAllElements();
    }

    public void freeAllResources()
    {
        super.freeAllResources();
        textItem = null;
        buttonImage = null;
        labelImage = null;
        markImage = null;
        incorrectImage = null;
        feedbackIcon = null;
        optionImage = null;
    }
}
