/*
 * Routes mouse and key input for items placed in a ContainerAwt, switching behaviour on the shared
 * DragState singleton. With no drag active, enter, exit and move fall back to ButtonMouseListener
 * highlighting under item-state checks, and presses go to the source InteractiveItem. During a
 * drag, a release is hit-tested against the container's visible DragTarget items and handed to the
 * first one that contains it. If none does, the source item is reset, and then the drag state is
 * cleared. setContainer must be called first; with a null container most handling is skipped.
 */
package com.zenvinor.cca.awt.event;

import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.AnswerItem2;
import com.zenvinor.cca.awt.item.DraggableGraphicItem;
import com.zenvinor.cca.awt.item.DragTarget;
import com.zenvinor.cca.awt.item.InteractiveItem;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.shared.awt.item.ItemControl;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ContainerItemListener extends ButtonMouseListener {
	/**
	 * Set only through setContainer and null until then.
	 */
	ContainerAwt container;

	/**
	 * Constructor
	 */
	public ContainerItemListener(ItemControl itemControl) {
		super(itemControl);
	}
	/**
	 * mouseDragged method
	 */
	public void mouseDragged(MouseEvent e) {
		// Drag movement reaches the source item only while a drag is active and the item is
		// enabled.
		if (e.getSource() instanceof InteractiveItem && container != null
			&& item.isEnabled() && DragState.getInstance().isActive())
		{
			((InteractiveItem)e.getSource()).handleMouse(container,e);
		}
	}
	/**
	 * mouseEntered method
	 */
	public void mouseEntered(MouseEvent e) {
		if (!DragState.getInstance().isActive() && container != null ){
			// Without a drag, the item must accept focus from the event and be one of: enabled
			// with inactive content, an AnswerItem2 showing feedback, or an enabled
			// DraggableGraphicItem.
			if (item.allowFocusFromEvent(e) && (!item.isContentActive() && item.isEnabled() ||
				 item instanceof AnswerItem2 && ((AnswerItem2)item).isFeedbackActive() ||
				 item.isEnabled() && item instanceof DraggableGraphicItem) )
			{
				 super.mouseEntered(e);
			}
		}
		else
		if (DragState.getInstance().isActive() && item.isEnabled() ){
			super.mouseEntered(e);
		}
	}
	/**
	 * mouseExited method <br><b>Description:</b><br>
	 * Handles the exiting of the mouse on an item<br><br>
	 * @param e MouseEvent
	 */
	public void mouseExited(MouseEvent e) {
		// During a drag only enabled items run the exit handling; with no drag and no container
		// nothing happens.
		if (DragState.getInstance().isActive() || container == null)
		{		
			if (DragState.getInstance().isActive() && buttonItem.isEnabled() )
			{
				super.mouseExited(e);
			}
		}
		else if (!buttonItem.isContentActive() || 
				 buttonItem instanceof AnswerItem2 && ((AnswerItem2)buttonItem).isFeedbackActive())
		{
			 super.mouseExited(e);
		}
	}
	/**
	 * mouseMoved method
	 */
	public void mouseMoved(MouseEvent me) {		
		if (DragState.getInstance().isActive() || container == null) 
			return;
		
		// Move highlighting applies only to drag-enabled items whose content is inactive.
		if (!item.isContentActive() && item.isDragEnabled()){
			if (item.allowFocusFromEvent(me)){
				super.mouseMoved(me);
			}
		}
	}
	/**
	 * mousePressed method
	 */ 
	public void mousePressed(MouseEvent e) {
			// Presses go straight to the source InteractiveItem and skip the base press handling.
			if (e.getSource() instanceof InteractiveItem && container != null && buttonItem.isEnabled())
			{
				((InteractiveItem)e.getSource()).handleInput(e);
			}
	}
	/**
	 * mouseReleased method
	 */
	public void mouseReleased(MouseEvent e) {
		if (DragState.getInstance().isActive())
		{
			if (container != null){
				// Items are scanned in list order, and the first visible DragTarget holding the
				// drop point takes the release, so overlapping targets resolve to the earliest
				// one.
				Vector items = container.getPageItems();
				boolean handled = false;
				for (int i = 0; i < items.size(); i++){
					PageItem pi = (PageItem)items.elementAt(i);
					if (pi.isVisible() && pi instanceof DragTarget){
						DragTarget item = (DragTarget)pi;
						Point juncLoc = ((Component)item).getLocationOnScreen();
						Point contLoc = container.getLocationOnScreen();
						// Target bounds become container-relative by subtracting screen locations
						// and are sized by the preferred size. For example, a target at screen
						// (300,200) in a container at (100,50) starts at (200,150).
						Rectangle juncBounds = new Rectangle(juncLoc.x - contLoc.x,juncLoc.y -contLoc.y,item.getPreferredSize().width,item.getPreferredSize().height);
						// DragState maps the event position into the same container coordinates
						// before the hit test.
						Point eventLoc = DragState.getInstance().getDragLocation(e.getX(), e.getY(), container);
						if (juncBounds.contains( eventLoc )) {
							item.handleEvent(e);
							handled = true;
							break;
						}
					}
				}
				// Reset the pressed item when it was not released over
				// any of the drag targets
				if (!handled && DragState.getInstance().isActive()){
					Object src = e.getSource();
					if (src != null && src instanceof InteractiveItem){
						((InteractiveItem)src).reset();
					}
				}
			}
			// The drag is ended even when no container is set, so DragState is never left active
			// by a release.
			DragState.getInstance().setActive(false);
		}
	}
	/**
	 * Sets the container attribute of the ContainerItemListener object
	 *
	 * @param container The new container value
	 */
	public void setContainer( ContainerAwt container )
	{
		this.container = container;
	}
	/**
	 * Method keyPressed dispatches Shift+N key presses to interactive items
	 * and Shift+D key presses to drag targets.
	 *
	 * @param e KeyEvent
	 */
	public void keyPressed(KeyEvent e) 
	{
		// Modifiers must equal SHIFT_MASK exactly, so Shift held together with Ctrl or Alt does
		// not match.
		if ( e.getKeyCode() == KeyEvent.VK_N && 
			e.getModifiers() == InputEvent.SHIFT_MASK &&
			e.getSource() instanceof InteractiveItem &&
			container != null && buttonItem.isEnabled() )
		{
			((InteractiveItem)e.getSource()).handleInput(e);
		}
		else
		if ( e.getKeyCode() == KeyEvent.VK_D && 
			e.getModifiers() == InputEvent.SHIFT_MASK &&
			e.getSource() instanceof DragTarget &&
			container != null && buttonItem.isEnabled() )
		{
			((DragTarget)e.getSource()).handleEvent(e);
			// A keyboard drop ends the drag, as a mouse release does.
			DragState.getInstance().setActive( false );
		}
	}
}
