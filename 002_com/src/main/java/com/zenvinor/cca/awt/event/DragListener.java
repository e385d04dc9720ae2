/*
 * Lets a page item be dragged within its parent by moving a painted snapshot. A press captures the
 * component into an offscreen image and remembers its bounds. Each drag step clamps the new
 * position to the parent, repaints strips of the parent, and draws the image there. A release
 * moves the real component to the last bounds and shows it again. A press may instead be handed to
 * another item's DragListener found under the pointer, which then receives the drag and release.
 * The static dragInProgress flag and dragBounds are shared by every instance, and the flag also
 * toggles ButtonMouseListener suppression.
 */
package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.LayeredPanel;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.ClippedPaintable;
import com.zenvinor.cca.awt.item.EmbeddedTextItem;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.event.InteractionListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class DragListener extends InteractionListener
{
    /**
     * Set on a press when another item's listener lies under the pointer; drags and the release go
     * to it, and the release clears it.
     */
    DragListener delegateListener = null;
    Image dragImage;
    /**
     * Static, so one set of drag bounds is shared across listeners; it starts as the component's
     * bounds on press and is replaced at each repaint step.
     */
    static Rectangle dragBounds = new java.awt.Rectangle(0,0,0,0);
    long lastEventTime;
    int startY;
    /**
     * startX/startY hold the last pointer position in component coordinates; offsetX/offsetY hold
     * the step between the last two events.
     */
    int startX;
    int offsetY;
    int offsetX;
    int moveCount;
    boolean dragging;
    /**
     * True from the first real movement of a drag until release; while set, hover cursor updates
     * are skipped.
     */
    public static boolean dragInProgress;
    Component component;
    public void mouseMoved(MouseEvent me) {
        if (!component.isVisible() || !component.isEnabled() || dragInProgress)
            return;
        updateCursor(true,(Component)me.getSource()); 
    }
    public void updateCursor(boolean active, Component c) {
        if (active) {
            // While the container is inactive the hand cursor is not set; the component must
            // implement ParentPageProvider, or the cast throws.
            if (!BufferedContainer.inactive)
                ((ParentPageProvider)c).getParentPage().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else if (!dragInProgress)
            ((ParentPageProvider)c).getParentPage().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    /**
     * Walks every ancestor, not c itself, and returns the outermost Frame, or null if there is
     * none.
     */
    public static Frame findFrame(Component c) {
        Frame f = null;
        while ((c = c.getParent()) != null)
            if (c instanceof Frame)
                f = (Frame)c;
        return f;
    }
    public void mouseReleased(MouseEvent e) {
    	if (delegateListener != null) {
            try {
                // A StackOverflowError thrown during delegation is caught and the event consumed
                // instead of the error propagating.
                delegateListener.mouseReleased(e);
            } catch (StackOverflowError se) {
                e.consume();
            }
            delegateListener = null;
            return;
        }
        // Only an enabled component with a drag in progress is placed, so a press and release
        // without movement leaves it where it is.
        if (!component.isEnabled() || !dragInProgress)
            return;
        component.setBounds(dragBounds.x,dragBounds.y,dragBounds.width,dragBounds.height);
        component.setVisible(true);
        ((ContainerAwt)component).getParent().repaint();
        setDragActive(false);
        dragging = false;
    }
    /**
     * Hides the real component and records the new bounds. Then repaints four parent strips
     * through ClippedPaintable.clippedPaint, widened by the last step's offset, and draws the
     * snapshot at the new bounds.
     */
    private void repaintDragArea(int x, int y) {
        Component parent = component.getParent();
        if (component.isVisible())
            component.setVisible(false);
        dragBounds = new Rectangle(x,y,
                                   component.getBounds().width,component.getBounds().height);
        if (parent != null) {
            // The strips are shifted by the parent's own position, while the image is drawn at the
            // parent-relative dragBounds.
            x += parent.getBounds().x;
            y += parent.getBounds().y;
        }
        int x2 = x - Math.abs(offsetX);
        int y2 = y - Math.abs(offsetY);
        // For a 100x40 component moved to (50,30) in a parent at (10,10) after a step of (+5,-3):
        // x=60, y=40, x2=55, y2=37, w2=105, h2=46, dx=7, dy=5.
        int w2 = component.getBounds().width + Math.abs(x2 - x);
        int h2 = component.getBounds().height + Math.abs(y2 - y)*2;
        int dx = Math.abs(x2 - x) + 2;
        int dy = Math.abs(y2 - y) + 2;
        // Top
        Rectangle r = new Rectangle(x2,y2,w2,dy);
        ((ClippedPaintable)parent).clippedPaint(r);
        // Left
        r = new Rectangle(x2,y2,dx,h2);
        ((ClippedPaintable)parent).clippedPaint(r);
        // Right
        r = new Rectangle(x2 + component.getBounds().width,y2,dx*2,h2);
        ((ClippedPaintable)parent).clippedPaint(r);
        // Bottom
        r = new Rectangle(x2,y2 + component.getBounds().height,w2,dy*2);
        ((ClippedPaintable)parent).clippedPaint(r);
        //Redraw the image
        if (dragImage != null) {
            // The snapshot is painted straight onto the parent's graphics, outside the normal
            // paint cycle.
            parent.getGraphics().drawImage(dragImage,dragBounds.x, dragBounds.y, null);
        }
    }
    public void mouseDragged(MouseEvent e) {
        if (BufferedContainer.inactive)
            return;
        if (delegateListener != null) {
            try {
                delegateListener.mouseDragged(e);
            } catch (StackOverflowError se) {
                e.consume();
            }
            return;
        }
        if (dragging) {
            // A drag event at the same spot as the previous one does nothing.
            if (e.getX() == startX && e.getY() == startY)
                return;
            // The first real movement marks the drag in progress and suppresses button hover
            // handling.
            if (!dragInProgress)
                setDragActive(true);
            moveCount++;
            // The offset is the step since the previous event, because startX/startY are refreshed
            // at the end of each call. For example, moving from (10,10) to (14,8) with
            // dragBounds.x=50 gives newX 54 before clamping to the parent.
            offsetX = e.getX() - startX;
            offsetY = e.getY() - startY;
            int newX = CourseUtils.clampToParentWidth(dragBounds.x + offsetX, component, true); 
            int newY = CourseUtils.clampToParentHeight(dragBounds.y + offsetY, component, true);
            // If the pointer leaves the parent page, the drag ends as if released, at the last
            // bounds.
            if (((ParentPageProvider)(component)).getParentPage().contains(component.getLocation().x + e.getX(),component.getLocation().y + e.getY())) {
                repaintDragArea(newX, newY);
                moveCount++;
            } else
                mouseReleased(e);
        }
        // Remember the last pointer position
        startX = e.getX();
        startY = e.getY();
    }
    public void mouseExited(MouseEvent e) {
        if (delegateListener != null)
            return;
        updateCursor(false,e.getComponent()); 
    }
    public void mouseEntered(MouseEvent e) {
        if (delegateListener != null)
            return;

		updateCursor(true,e.getComponent());
		// For an embedded text item, the dragged component becomes its ancestor whose parent is
		// the PageAwt, or the topmost ancestor if there is none. The field is replaced, so later
		// events use that ancestor.
		if (component instanceof EmbeddedTextItem && component.getParent() != null) {
			// Use the ancestor directly below the PageAwt instead of the
			// embedded text item itself.
			component = component.getParent();
			Container min = component.getParent();
			while (min != null & !(min instanceof PageAwt)) {
				component = component.getParent();	
				min = component.getParent();	
			}
		}
    }
    /**
     * Returns the listener of a different PageItem under the pointer when it has its own listener;
     * otherwise null, and this listener handles the press.
     */
    private DragListener findDragListener( MouseEvent e ){
    	Component component2 = findComponentAt(component,e.getPoint());
        if (component2 != null && !component2.equals(component))
        {
            DragListener dListener = ((PageItem)component2).getDragListener();
            if (dListener != null && !dListener.equals(this))
            {
                return dListener;
            }
        }
        return null;
    }
    
    /**
     * Adds the component's position to p, changing the caller's point, then asks the nearest
     * LayeredPanel ancestor for the component there; returns null if no ancestor is a
     * LayeredPanel.
     */
    private Component findComponentAt( Component component, Point p ){
    	Component mComponent = null;
    	
    	p.x += component.getBounds().x;
    	p.y += component.getBounds().y;
    	
    	Component parent = component.getParent();
    	while (parent != null)
        {
            if (parent instanceof LayeredPanel)
            {
            	mComponent = ((LayeredPanel)parent).componentAt(p);
                break;
            }
            parent = parent.getParent();
        }
    	
    	return mComponent;
    }
    public void mousePressed(MouseEvent e) {
    	// Presses are ignored while painting is suppressed.
    	if ( BufferedContainer.suppressPaint )
    		return;
    	
        if (delegateListener == null) {
            // If another item's listener is found under the pointer, it takes this press and the
            // drag that follows.
            delegateListener = findDragListener( e );
            if (delegateListener != null) {
                delegateListener.mousePressed(e);
                return;
            }
        }
        if (component.isEnabled()) {
            Rectangle r = component.getBounds();
            // The snapshot is an offscreen image the size of the component, filled by the
            // component's own paint.
            dragImage = component.getParent().createImage(r.width,r.height);
            Graphics g = dragImage.getGraphics();
            if (g != null)
                component.paint(g);
            dragging = true;
            moveCount = 0;
            dragBounds = component.getBounds();
            startX = e.getX();
            startY = e.getY();
            g.dispose();
        }
    }
    public static Rectangle getDragBounds() {
        return dragBounds;
    }
    /**
     * Keeps the shared flag and ButtonMouseListener suppression in step.
     */
    private void setDragActive(boolean active) {
    	dragInProgress = active;
        ButtonMouseListener.setSuppressed(active);
    }
    public DragListener(PageItem component) {
		super();
		this.component = ((Component)component);
        // Because both values are static, constructing a listener clears any drag flag and
        // suppression set by another one.
        setDragActive(false);
    }
}
