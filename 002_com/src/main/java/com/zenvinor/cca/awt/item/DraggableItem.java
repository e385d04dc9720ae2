package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.event.ContainerItemListener;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Represents functionality for an item that can be manipulated by the user such
 * that it can be paired with another part of the interface to create a meaning
 * construct. Used mainly for drag-n-drop functionality.
 * 
 */
public class DraggableItem extends OptionItem implements DragTarget,
		InteractiveItem {
	/**
	 * Holds only null or a target that reports drag status 0, because setItemLayout ignores
	 * anything else.
	 */
	private MatchingOptionItem currentTarget;
	private boolean locked2 = false;
	private boolean dragEnabled = false;

	/**
	 * @see com.zenvinor.cca.awt.item.InteractiveItem#freePageResources
	 */
	public void freePageResources() {
		super.freePageResources();
		currentTarget = null;
	}

	/**
	 * @see com.zenvinor.cca.awt.item.InteractiveItem#isHighlighted
	 */
	public boolean isHighlighted() {
		// Reflects locked2, which this class changes only through setLocked2.
		return locked2;
	}

	/**
	 * Resets the visibility and clears the drag state and target.
	 */
	public void resetVisibility() {
		super.resetVisibility();
		setDragEnabled(false);
		setLocked(false);
		currentTarget = null;
	}

	/**
	 * @see com.zenvinor.cca.awt.item.InteractiveItem#isContentActive
	 */
	public boolean isContentActive() {
		return dragEnabled;
	}

	/**
	 * @see com.zenvinor.cca.awt.item.InteractiveItem#setDragEnabled(boolean)
	 */
	public void setDragEnabled(boolean flag) {
		dragEnabled = flag;
	}

	public void deselect() {
		setPaintSuppressed(false);
		if (getCurrentTarget() != null) {
			// The cast picks the DragTarget overload, and passing null clears currentTarget.
			setItemLayout((DragTarget) null);
		}
		setLocked(false);
		setDragEnabled(false);
		clippedPaint();
	}

	/**
	 * Starts dragging the option toward the target.
	 */
	public void beginDrag(DragTarget task) {
		// A highlighted item keeps its drag flags as they are, but the target is still reassigned.
		if (!locked2) {
			setPaintSuppressed(false);
			setLocked(true);
			setDragEnabled(true);
			clippedPaint();
		}
		setItemLayout(task);

	}

	public void select(MatchingOptionItem slot) {
		if (!isHighlighted()) {
			// Only when the item isn't highlighted, the previous target gets onDropped(this)
			// before the new slot replaces it.
			if (currentTarget != null) {
				currentTarget.onDropped(this);
			}
			setPaintSuppressed(false);
			setLocked(true);
			setDragEnabled(true);
		}
		clippedPaint();
		setItemLayout((DragTarget) slot);
	}

	/**
	 * @see com.zenvinor.cca.awt.item.InteractiveItem#handleEvent(InputEvent)
	 */
	public void handleEvent(InputEvent e) {
		if (DragState.getInstance().isActive()) {
			InteractiveItem source = DragState.getInstance().getDragItem();
			// make sure the drop does not occur on a different item
			if (source.getDragStatus() == 1) {
				DraggableItem drag = (DraggableItem) source;
				if (DragState.getInstance().isPinned()) {
					// Only the item that was being dragged performs the drop.
					if (drag != null && drag == this) {

						DragTarget dropTarget = DragState.getInstance()
								.getTargetFrame();
						// The drop lands only on a frame that reports status 0, a target.
						if (dropTarget.getDragStatus() == 0) {
							handleDrop((MatchingOptionItem) dropTarget, drag);
							// Clears the drag flags and currentTarget after the target has taken
							// the drop.
							resetVisibility();
							clippedPaint();
						}
					}
				} else {
					// If not dropped, we should clean it up
					if (drag != null)
						drag.resetVisibility();
				}
			}
			if (this.getParentPage() != null)
				this.getParentPage().repaint();
		}
		// Runs on every event, so the shared drag state is never left active after this handler.
		DragState.getInstance().setActive(false);
	}

	protected void handleDrop(MatchingOptionItem target, DraggableItem drag) {
		if (target != null) {
			target.onDropped(drag);
		}
	}

	/**
	 * Returns true if the current item has a target.
	 * 
	 */
	public boolean hasTarget() {
		if (getCurrentTarget() != null)
			return true;
		else
			return false;
	}

	/**
	 * Resets the states for the Draggable Item.
	 */
	public void reset() {
		setDragEnabled(false);
		setLocked(false);
		DragState.getInstance().endDrag();
		if (this.getParentPage() != null)
			this.getParentPage().repaint();
	}

	/**
	 * @see com.zenvinor.cca.awt.item.InteractiveItem#handleMouse(ContainerAwt,
	 *      MouseEvent)
	 */
	public void handleMouse(ContainerAwt container, MouseEvent e) {
		if (isContentActive() == false) {
			if (isHighlighted() == false)
				this.setLocked(true);
			// Mouse drags are tracked only while drag isn't already enabled.
			DragState.getInstance().dragOverItem(container, this, e);
		}

	}

	/**
	 * @see com.zenvinor.cca.awt.item.InteractiveItem#handleInput(InputEvent)
	 */
	public void handleInput(InputEvent event) {
		if (isContentActive() == false) {
			if (isHighlighted() == false)
				this.setPaintSuppressed(false);
			DragState.getInstance().beginDrag(this, false);
		}
	}

	/**
	 * @see com.zenvinor.cca.awt.item.InteractiveItem#getImage()
	 */
	public Image getImage() {
		return getGraphic().getImage();
	}

	/**
	 * @see com.zenvinor.cca.awt.item.DragTarget#getDragStatus()
	 */
	public int getDragStatus() {
		// 1 marks a drag source. Targets report 0, which setItemLayout and handleEvent test for.
		return 1;
	}

	public boolean isShowingFocus() {
		// Focus shows while the item is unlocked, or regardless of the lock during an active drag.
		if (this.hasFocus()
				&& (this.locked == false || DragState.getInstance().isActive()))
			return true;
		else
			return false;
	}

	public boolean isInside(Point p) {
		// While a drag is active, any point counts as inside.
		if (DragState.getInstance().isActive())
			return true;
		else
			return super.isInside(p);
	}

	protected void initListeners() {
		mouseHandler = new ContainerItemListener(this);
		addInteractionListener(mouseHandler);
	}

	/**
	 * @param locked
	 */
	public void setLocked2(boolean locked) {
		locked2 = locked;
	}

	/**
	 * @return {@see com.zenvinor.cca.awt.item.MatchingOptionItem}
	 */
	public MatchingOptionItem getCurrentTarget() {
		return currentTarget;
	}

	/**
	 * @see com.zenvinor.cca.awt.item.InteractiveItem#getDragItem()
	 */
	public InteractiveItem getDragItem() {
		return this;
	}

	/**
	 * @see com.zenvinor.cca.awt.item.InteractiveItem#setDragItem(InteractiveItem)
	 */
	public void setDragItem(InteractiveItem source) {

		// Nothing to store; this item is its own drag item.
	}

	// /////////////////////////////////////////////////////////////////
	//
	// Internal method used to poll this object's status.
	// /////////////////////////////////////////////////////////////////
	/**
	 * @return {@see com.zenvinor.cca.awt.item.DragTarget}
	 */
	public DragTarget getItemLayout() {
		return getCurrentTarget();
	}

	/**
	 * Assigns item layout
	 * 
	 * @param target {@see com.zenvinor.cca.awt.item.DragTarget}
	 */
	public void setItemLayout(DragTarget target) {
		// Null clears the target. A non-null target with a status other than 0 is ignored and the
		// old target stays.
		if (target == null
				|| (target != null && target.getDragStatus() == 0))
			currentTarget = (MatchingOptionItem) target;
	}

	/**
	 * An option is not a target: nothing is dropped on it.
	 */
	public void dropItem(InteractiveItem item) {
	}

	public boolean isDragEnabled() {
		// Returns the component's enabled state. The dragEnabled flag is read through
		// isContentActive instead.
		return isEnabled();
	}
}
