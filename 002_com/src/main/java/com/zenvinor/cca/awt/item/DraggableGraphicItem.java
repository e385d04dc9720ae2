package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.templatePage.DragAndDropAssessmentPage;
import com.zenvinor.cca.awt.event.HoverEventListener;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

/**
 * An item that can be picked up by the user.  The item is dimmed when
 * picked up and can be dropped on a drop target.
 */
public class DraggableGraphicItem extends OptionItem implements DragTarget, InteractiveItem
{
    /***************************************************************************
     * Indicates where we are over in a drop target, if any
     **************************************************************************/
    private DragDropItem dropTarget;

    /***************************************************************************
     * Pressed state of the item.
     **************************************************************************/
    private boolean pressed2;

    /***************************************************************************
     * Used for dimming the clipped image.  Use isContentActive to check value.
     **************************************************************************/
    private boolean dimmed2 = false;

    /***************************************************************************
     * Composite used to dim the image.
     **************************************************************************/
    private AlphaComposite dimComposite;

    /***************************************************************************
     * When set, starting a drag stops the current audio unless tracking is active.
     **************************************************************************/
    private boolean dragOverride;

    /**
     * A full image rendered out to avoid reapplying the clip mask.
     */
    private Image renderedImage;

    /**
     * Constructor
     */
    public DraggableGraphicItem()
    {
        this.pressed2 = false;
        this.dropTarget = null;
        this.dimComposite = null;
        this.dragOverride = false;
        this.renderedImage = null;
    }



    /**
     * Draws the graphic, using the dim composite when dimmed or disabled.
     */
    public void paint(Graphics g, int x, int y)
    {
        // Locked items are never drawn, not even the focus border.
        if(isVisible() && !locked)
        {
            if(graphic != null)
            {
                // The plain image is drawn only when active and enabled; otherwise it is drawn
                // through the dim composite, and with no composite nothing is drawn.
                if(!isContentActive() && this.isEnabled())
                    graphic.drawImage(g, x, y);
                else if(dimComposite != null)
                {
                    // save the current composite
                    Graphics2D g2 = (Graphics2D) g;
                    // The composite is restored so later painting on the shared graphics is not
                    // dimmed.
                    Composite savedComposite = g2.getComposite();

                    // draw the item transparently
                    g2.setComposite(dimComposite);

                    graphic.drawImage(g,x, y);

                   //reset composite
                   g2.setComposite(savedComposite);
                }
            }

            if(this.isShowingFocus() && buttonState == 1)
                paintBorder(g, x, y);
        }
    }

    public boolean isPressed()
    {
        return this.pressed2;
    }

    public void resetVisibility()
    {
        super.resetVisibility();
        setDimmed2(false);
        this.dropTarget = null;
    }

    /**
     * Returns the dimmed state.
     * @return boolean
     */
    public boolean isContentActive()
    {
        return dimmed2;
    }

    /**
     * Set dimmed state
     * @param Boolean value
     */
    public void setDimmed2(boolean value)
    {
        dimmed2 = value;
    }

    /**
     * Reset visual state of item to available
     */
    public void resetState3()
    {
        this.setHighlighted(false);
        if(this.getDropTargetItem() != null)
        {
            this.setItemLayout((DragTarget)null);
        }

        setDimmed2(false);
        this.clippedPaint();
    }

    /**
     * Starts the drag by dimming and visually disabled ourselves.
     */
    public void beginDrag(DragDropItem dropTarget)
    {
        // A pressed item keeps its highlight and dim state when the drag starts.
        if(!isPressed())
        {
            setHighlighted(false);
            setDimmed2(true);
        }

        this.clippedPaint();
        setItemLayout((DragTarget)dropTarget);
    }


    /**
     * Completes a drag: drops this item on the pinned drop target,
     * or resets the dragged item when it is not pinned.
     */
    public void handleEvent(InputEvent e)
    {
        // Only a drag whose item reports status 4, a draggable, is completed here.
        if(DragState.getInstance().isActive())
        {
            InteractiveItem dragged = DragState.getInstance().getDragItem();
            if(dragged != null && dragged.getDragStatus() == 4)
            {
                DraggableGraphicItem draggedItem = (DraggableGraphicItem) dragged;
                if(DragState.getInstance().isPinned())
                {
                    if(draggedItem == this)
                    {
                        DragTarget target = DragState.getInstance().getTargetFrame();

                        // The drop happens only on a status 3 target; other pinned targets leave
                        // the item as is.
                        if(target.getDragStatus() == 3)
                        {
                            dropOn((DragDropItem)target, draggedItem);
                            resetVisibility();
                            PageAwt parentPage = getParentPage();
                            if(parentPage != null &&
                               parentPage instanceof DragAndDropAssessmentPage)
                            {
                                ((DragAndDropAssessmentPage)parentPage).autoSubmitIfComplete();
                            }
                            this.clippedPaint();
                        }
                    }
                }
                else
                {
                    // Unpinned drags return the dragged item, which may be another item, to its
                    // start state.
                    draggedItem.resetVisibility();
                }
            }

            if(this.getParentPage() != null)
                this.getParentPage().repaint();
        }

        // Drag state is cleared on every call, even when no drag was active.
        DragState.getInstance().setActive(false);
    }


    /**
     * Hook for compound items overriding to handle drag onto another item.
     */
    protected void dropOn(DragDropItem dragDrop, DraggableGraphicItem draggedItem)
    {
        if(dragDrop != null)
            dragDrop.removeItem(draggedItem);
    }

    /**
     * Resets item to active state
     */
    public void reset()
    {
        setDimmed2(false);
        DragState.getInstance().endDrag();

        if(this.getParentPage() != null)
            this.getParentPage().repaint();
    }

    /**
     * Intercept moved mouse coordinates...
     * @param ContainerAwt parent
     * @param mouseEvent MouseEvent mouse move
     */
    public void handleMouse(ContainerAwt parent, MouseEvent mouseEvent)
    {
        // A dimmed item is already being dragged and ignores further moves and input.
        if(!isContentActive())
        {
            DragState.getInstance().dragOverItem(parent, this, mouseEvent);
        }
    }

    public void handleInput(InputEvent e)
    {
        if(!isContentActive())
        {
            if(!isPressed())
                setHighlighted(false);

            // Audio is stopped on drag start only when the override is set and tracking is off.
            if(this.dragOverride &&
               !CourseSettings.isTrackingActive())
            {
                NavigationAudioController.stopCurrentAudio();
            }
            DragState.getInstance().beginDrag(this, false);
        }
    }

    public Image getImage()
    {
        return renderedImage;
    }

    public int getDragStatus()
    {
        return 4;
    }

    // Focus is shown only when not locked or while a drag is active.
    public boolean isShowingFocus()
    {
        return hasFocus() && (!locked || DragState.getInstance().isActive());
    }

    /**
     * Determines whether we want to allow focus.
     * @param e MouseEvent
     * @return boolean
     */
    public boolean allowFocusFromEvent(MouseEvent e)
    {
        // Mouse entry never takes focus; other events take it only outside the activity container.
        if(e.getID() == MouseEvent.MOUSE_ENTERED)
            return false;
        else
            return !isOverParentComponent(e);
    }


    /**
     * Returns true if the mouse event is over the parent component.
     * @param e MouseEvent
     * @return boolean
     */
    public boolean isOverParentComponent(MouseEvent e)
    {
        PageAwt parentPage = getParentPage();
        if(parentPage != null
           && (parentPage instanceof DragAndDropAssessmentPage))
        {
            Component container = ((DragAndDropAssessmentPage)parentPage).getActivityContainer();
            Point componentPoint = new Point();

            // Event coordinates are relative to this item, so the item's position is added to
            // compare with the container's bounds.
            componentPoint.setLocation(this.getX() + e.getX(), this.getY() + e.getY());

            return container != null && container.getBounds().contains(componentPoint);
        }
        else
        {
            return false;
        }
    }

    /**
     * Any point counts as inside while a drag is active.
     * @param point Point
     * @return boolean
     */
    public boolean isInside(Point point)
    {
        // During a drag every point is treated as inside so the item keeps receiving events.
        if(DragState.getInstance().isActive())
        {
            return true;
        }
        else
        {
            return super.isInside(point);
        }
    }



    /***************************************************************************
     * Initializes the event listener used for touch events
     **************************************************************************/
    protected void initListeners()
    {
        mouseHandler = new HoverEventListener(this);
        addInteractionListener(mouseHandler);
    }

    // Sets whether the item is pressed.
    public void setPressed(boolean value)
    {
        pressed2 = value;
    }


    // Returns the drop target
    public DragDropItem getDropTargetItem()
    {
        return this.dropTarget;
    }

    public InteractiveItem getDragItem()
    {
        return this;
    }

    public void dropItem(InteractiveItem item)
    {
        // does nothing
    }

    public DragTarget getItemLayout()
    {
        return getDropTargetItem();
    }

    public void setItemLayout(DragTarget target)
    {
        // Only null or status 3 targets are stored; any other target is ignored without error.
        if(target == null || target.getDragStatus() == 3)
            dropTarget = (DragDropItem)target;
    }

    public boolean isDragEnabled()
    {
        return isEnabled();
    }

    /***************************************************************************
     * Sets whether starting a drag stops the current navigation audio.
     **************************************************************************/
    public void setDragOverride(boolean value)
    {
        dragOverride = value;
    }

    public boolean isRandom()
    {
        return true;
    }

    public void addToParent(Container parent, Object constraints)
    {
        // In a null layout the item is placed at its attribute position with its preferred size,
        // at the front of the z-order.
        if(null == parent.getLayout())
        {
            //add tooltip to same parent (at back of z-order) so it's not
            //part of focus cycle
            if(toolTip != null)
            {

                // The tooltip goes at index 0 before the item, so the item then sits in front of
                // it.
                parent.add(toolTip, 0);
                toolTip.setVisible(false);
                toolTip.setBorderWidth(1);
            }

            // Set bounds of container to item as item won't resize it anyway
            setBounds(getAttrX(), getAttrY(), getPreferredSize().width, getPreferredSize().height);
            parent.add(this, 0);
        }
        else
        {
            parent.add(this, constraints);
        }
    }


    /***************************************************************************
     * Release page-scoped resources reference to free up memory.
     **************************************************************************/
    public void freePageResources()
    {
        super.freePageResources();

        dropTarget = null;
        dimComposite = null;
        renderedImage = null;
    }


    /**
     * Initialize item properties.
     */
    public void init(CourseTopic topic)
    {
        super.init(topic);

        if(this.attributes != null)
        {
            String graphicFile = this.attributes.getString("file");
            if(graphicFile != null)
            {
                // graphic path is the topic path plus the media/graphics folder
                String topicPath = getAttributes().getString("topicPath");
                String graphicPath = topicPath + "media/graphics/";
                String absoluteGraphicPath = graphicPath + graphicFile;

                this.graphic = this.loadImage3(absoluteGraphicPath, this.attributes);

                if(this.graphic != null)
                {
                    // without a set size the item takes the graphic's size,
                    // otherwise the graphic is scaled to the item size
                    if(attrWidth == 0 && attrHeight == 0)
                    {
                        this.attrWidth = this.graphic.getWidth();
                        this.attrHeight = this.graphic.getHeight();
                    }
                    else
                    {
                        // A set size of either width or height scales the graphic to both
                        // attribute values; a zero one takes the graphic's own size.
                        if(attrWidth == 0)
                            this.attrWidth = this.graphic.getWidth();
                        if(attrHeight == 0)
                            this.attrHeight = this.graphic.getHeight();
                        graphic.averageScale((int)this.attrWidth, this.attrHeight);
                    }
                }

                this.dimComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                        (float)this.attributes.getInt("optionItem.alpha")/255.0f);
            }

            //set the fade image to null right away so that we don't blit it
            //before the page is ready for display
            this.fadeImage = null;

            //attributes for border
            this.paintBorder = this.attributes.getBoolean("optionItem.border");

            if(paintBorder)
            {
                this.setBorderColorPropName(this.attributes.getString("optionItem.border.color"));
                this.setInnerBorderColorPropName(this.attributes.getString("optionItem.border.innercolor"));
                this.setBorderWidth(this.attributes.getInt("optionItem.border.width"));
            }

            // Render the graphic with its border into a buffered image.
            if(graphic != null)
            {
                // Waits for loading so the image reports real sizes; sizes of 0 or less skip the
                // pre-render.
                graphic.waitForAll();
                Image graphicImage = graphic.getImage();

                if(graphicImage.getWidth(null) > 0
                   && graphicImage.getHeight(null) > 0)
                {
                    BufferedImage bufimg = new BufferedImage(graphicImage.getWidth(null), graphicImage.getHeight(null), BufferedImage.TYPE_INT_ARGB);

                    // Bounds are set before painting the border, which is drawn from the item's
                    // bounds.
                    setBounds(0, 0, (int)attrWidth, attrHeight);

                    Graphics2D gbi = bufimg.createGraphics();
                    gbi.drawImage(graphicImage, 0, 0, null);
                    paintBorder(gbi, 0, 0);
                    gbi.dispose();

                    // This pre-rendered image with border is what getDragImage returns.
                    renderedImage = bufimg;
                }
            }

            if(this.attributes.getBoolean("tooltip"))
            {
                TooltipItem2 tt = new TooltipItem2();
                tt.init(topic);
                tt.setAnchor(this);
                tt.setID("tt_" + this.getID());
                // Paint order 8 for the tooltip.
                tt.setOrder(8); //paint order of the tooltip
                this.setToolTip(tt);

                tt.setText(attributes.getString("tooltipValue"));
            }
        }

        this.addInteractionListener(new ItemFocusListener(this, null));
    }
}
