/*
 * Holds dropped DraggableGraphicItems in the slots table under Integer keys 0..n-1 with no gaps,
 * and paints them row-major in cells of slotWidth by slotHeight. layoutSlots sizes the grid and
 * slotStates. init reads the correct ids, the mark images and the colours. While a drag is active,
 * handleEvent calls tryDrop to accept or reject the dragged item. setOptions grades each slot into
 * slotStates, which paint draws once the state is locked. Two static feedback clips are shared by
 * all instances: init counts instances up and freePageResources counts them down.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.templatePage.AssessmentPage;
import com.zenvinor.cca.awt.container.templatePage.DragAndDropAssessmentPage;
import com.zenvinor.cca.awt.event.HoverEventListener;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.util.GraphicsHelper;
import com.zenvinor.shared.awt.NavigationAudioController;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.ImageGraphics;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** Drop target made of a grid of slots that hold dragged graphic items. */
public class DragDropItem extends AnswerItem2 implements InteractiveItem, DragTarget {

	/** Mouse-enter events never give focus, nor do events over the page's activity container. */
    public boolean allowFocusFromEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_ENTERED) {
            return false;
        }
        return !isEventOverTarget(e);
    }

    public boolean isEventOverTarget(MouseEvent e) {
        // Event coordinates are relative to this item, so the item's own x and y are added first.
        // For example, an item at (100,50) clicked at (10,5) tests (110,55) against the activity
        // container's bounds. Only a DragAndDropAssessmentPage parent can yield true.
        boolean thisEventOverTarget = false;
        PageAwt parentPage = getParentPage();
        if (parentPage != null && parentPage instanceof DragAndDropAssessmentPage) {
            Component activityContainer = ((DragAndDropAssessmentPage) parentPage).getActivityContainer();
            Point targetPoint = new Point();
            targetPoint.setLocation(getX() + e.getX(), getY() + e.getY());
            if (activityContainer != null) {
                thisEventOverTarget = activityContainer.getBounds().contains(targetPoint);
            }
        }
        return thisEventOverTarget;
    }
    public void paintTextBorder(Graphics g, int x, int y, String borderColor, String innerBorderColor) {
        // Nothing is drawn unless paintBorder was read as true in init. Rounded borders use
        // arcWidth and arcHeight; otherwise a bevel border is drawn. Colour names are resolved
        // through getColorWithFallback.
        if (paintBorder) {
            if (makeRound) {
                GraphicsHelper.drawRoundRect(g, PlayerContext.getInstance().getColorWithFallback(borderColor), x, y, getBounds().width-1, getBounds().height-1, arcWidth, arcHeight);
            } else {
                ImageGraphics.getInstance().drawBevelBorder(g, x, y,
                                                       PlayerContext.getInstance().getColorWithFallback(borderColor),
                                                       PlayerContext.getInstance().getColorWithFallback(innerBorderColor),
                                                       borderHilight,
                                                       PlayerContext.getInstance().getColorWithFallback(getBorderColorHilightPropName()),
                                                       cornerRadius, borderWidth,
                                                       getBounds().width,getBounds().height,
                                                       dropShadowWidth);
            }
        }
    }
    public void paint(Graphics g, int x0, int y0) {
        if (isVisible()) {
            // The translucent fill appears only while this item has focus during an active drag.
            // It is painted before the slot images, so it lies beneath them.
            if (hasFocus() && DragState.getInstance().isActive()) {
                if (focusMode == 1) {
                        Graphics2D g2d = (Graphics2D)g;
                        Composite save = g2d.getComposite();
                        Dimension d = getPreferredSize();
                        g2d.setComposite(fillComposite);
                        g2d.setColor(PlayerContext.getInstance().getColorWithFallback(fillColor));
                        g2d.fillRect(x0, y0, d.width,d.height);
                        g2d.setComposite(save);
                }
            }
            int count;
            count = 0;
            for (; count < slots.size(); count++) {
                DraggableGraphicItem dgi = (DraggableGraphicItem)slots.get(new Integer(count));
                TrackedImage ti = dgi.getGraphic();
                // Cells are row-major. With 3 columns, index 5 is row 1, column 2, drawn at
                // x0+2*slotWidth, y0+slotHeight. This lookup relies on the keys running 0..size-1
                // without gaps.
                int row = count / columns;
                int col = count % columns;
                int dx = x0 + col * slotWidth;
                int dy = y0 + row * slotHeight;
                g.drawImage(ti.getImage(), dx, dy, null, this);
                if (isFocusedSlot(dgi)) {
                    dgi.paintBorder(g, dx, dy);
                }
                // Marks are drawn over the item image, and only once the superclass has locked the
                // state.
                if (super.stateLocked) {
                    if ((slotStates[count] == STATE_CORRECT)
                        && (super.checkImage != null)) {
                        g.drawImage(super.checkImage.getImage(),
                                    dx, dy, null, this);
                    } else if ((slotStates[count] == STATE_INCORRECT)
                        && (incorrectImage != null)) {
                        g.drawImage(incorrectImage.getImage(),
                                    dx, dy, null, this);
                    }
                }
            }
            // empty slots still show their correct/incorrect marks
            if (super.stateLocked) {
                // count continues from the number of filled slots up to slotCount, the length
                // layoutSlots gave slotStates.
                for (; count < slotCount; count++) {
                    int row = count / columns;
                    int col = count % columns;
                    int dx = x0 + col * slotWidth;
                    int dy = y0 + row * slotHeight;
                    if ((slotStates[count] == STATE_CORRECT)
                        && (super.checkImage != null)) {
                        g.drawImage(super.checkImage.getImage(),
                                    dx, dy, null, this);
                    } else if ((slotStates[count] == STATE_INCORRECT)
                        && (incorrectImage != null)) {
                        g.drawImage(incorrectImage.getImage(),
                                    dx, dy, null, this);
                    }
                }
            }
            // In CSF mode the return skips the focus border below.
            if (isCsfMode()) {
                paintTextBorder(g, x0, y0, csfBorderColor, csfInnerBorderColor);
				return;
            }
            if (hasFocus()) {
                if (focusMode == 1) {
                    paintBorder(g, x0, y0);
                }
            }
        }
    }
	public boolean shouldPaintFocus() {
		return isCsfMode() || hasFocus();
	}
	/** CSF mode: the template gives the target its own CSF border, drawn in place of the focus border. */
	protected boolean isCsfMode() {
		return csfBorderColor != null;
	}
	public DragTarget getItemLayout() { return null; }
	public void setItemLayout(DragTarget layout) { }
	public Image getImage() {
		return null;
	}
	public void reset() {
		DragState.getInstance().endDrag();
		if (getParentPage()!=null) getParentPage().repaint();
	}
	public void handleMouse(ContainerAwt panel, MouseEvent e) {
		// Forwards to DragState only when this item started the drag, that is, when handleInput or
		// slot navigation set draggedItem, and dragging is still enabled.
		if (draggedItem != null) {
			if (this.isDragEnabled()) {
				DragState.getInstance().dragOverTarget(panel, draggedItem, this, e);
			}
		}
	}
	/** Handles both mouse down and key down events on the focused item. */
	public void handleInput(InputEvent e) {
		// Multi-select targets never start a drag from their own slots. A mouse press picks the
		// filled slot under the pointer. A key press uses focusedIndex when there is more than one
		// slot, otherwise slot 0. An index of -1 starts nothing.
		if (slots.size() > 0 && this.isDragEnabled() && !multiSelect) {
			Hashtable l = getSlots();
			int startIndex = -1;
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent)e;
				Point p = me.getPoint();
				startIndex = slotIndexAt(p);
			}
			else if (slotCount > 1) {
				startIndex = focusedIndex;
			}
			else if (slots.size() > 0){
				startIndex = 0;
			}
			if (startIndex >= 0) {
				this.draggedItem = (DraggableGraphicItem)l.get(new Integer(startIndex));
				if (this.draggedItem != null) {
					DragState.getInstance().beginDrag(this.draggedItem, true, this);
				}
			}
		}
	}
	public InteractiveItem getDragItem() {
		return null;
	}
	public void dropItem(InteractiveItem dragged) {
	}
	public int getDragStatus() {
		// This target reports status 3, so handleEvent, which accepts only status 4, never takes
		// another DragDropItem as a drop.
		return 3;
	}
	public void handleEvent(InputEvent e) {
		// On a successful drop in a pinned drag from another DragDropItem, that source removes the
		// item and repaints itself. refreshParent may then auto-submit the page. A rejected,
		// unpinned item has its state reset. The final repaint needs a parent page.
		if (DragState.getInstance().isActive() && !super.active) {
			InteractiveItem dragging = DragState.getInstance().getDragItem();
			if (dragging.getDragStatus() == 4) {
				DraggableGraphicItem dragItem = (DraggableGraphicItem)dragging;
				if (tryDrop(dragItem)) {
					dragItem.beginDrag(this);
					DragDropItem target = (DragDropItem)DragState.getInstance().getTargetFrame();
					//remove the dragged item from the other drag target in a Pinned Drag
					if (DragState.getInstance().isPinned() && target != null && target != this) {
						target.removeItem(dragItem);
						target.clippedPaint();
					} else {
						clippedPaint();
					}
					refreshParent();
				} else {
					if (!DragState.getInstance().isPinned())
						dragItem.resetState3();
					clippedPaint();
				}
			}
		}
		getParentPage().repaint();
	}
	public boolean isDragEnabled() {
		return dragEnabled;
	}
	public void setDragEnabled(boolean state) { dragEnabled = state; }
	public Cursor getDragCursor() {
		// A hand cursor shows when buttonState is 1, or when the item is inactive and holds at
		// least one dropped item.
		if (buttonState == 1) {
			return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		} else if (!super.active && slots.size() > 0) {
			return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		} else {
			return Cursor.getDefaultCursor();
		}
	}
	public void setOptions(boolean showIdeal, boolean showReview) {
		// Grading happens only if the page has any answer. Dragging is always disabled before the
		// superclass applies the options.
		if (((AssessmentPage)getParentPage()).hasAnyAnswer()) {
			int i;
			for (i = 0; i < slots.size(); i++) {
				DraggableGraphicItem droppedItem = (DraggableGraphicItem)slots.get(new Integer(i));
				if (isCorrectItem(droppedItem)) {
					slotStates[i] = STATE_CORRECT;
				} else {
					slotStates[i] = STATE_INCORRECT;
				}
			}
			// correct answers that were never dropped mark the following slots incorrect
			int missing = correctIds.size() - slots.size();
			// Example: 2 dropped and 3 correct ids gives missing 1, so cell 2 is marked incorrect.
			// The length check stops at the last cell when more answers are missing than there are
			// cells.
			for (int n = 0; n < missing && i < slotStates.length; n++, i++) {
				slotStates[i] = STATE_INCORRECT;
			}
			// With nothing dropped and no correct ids, i stays 0 and cell 0 is marked correct.
			if (i == 0) {
				slotStates[i] = STATE_CORRECT;
			}
		}
		setDragEnabled(false);
		super.setOptions(showIdeal,showReview);
	}

	/**
	 * Only filled slots are scanned, so a point over an empty cell returns -1. Both edges are
	 * inclusive, so with slotWidth 40 and x=40 the point matches slot 0 before slot 1. The local
	 * slotCount hides the field.
	 */
	int slotIndexAt(Point p) {
		int index = -1;
		int slotCount = slots.size();
		for (int i = 0; i < slotCount; i++) {
			int row = i/columns;
			int col = i%columns;
			int left = col * slotWidth;
			int top = row * slotHeight;
			if (left <= p.x && p.x <= left + slotWidth && top <= p.y && p.y <= top + slotHeight) {
				index = i;
				break;
			}
		}
		return index;
	}

	private boolean isFocusedSlot(DraggableGraphicItem item) {
		// True only with focus, an in-range focusedIndex, and that slot holding this exact item by
		// reference.
		boolean focused = hasFocus();
		focused = focused && focusedIndex >= 0;
		focused = focused && focusedIndex < slots.size();
		focused = focused && slots.get(new Integer(focusedIndex)) == item;
		return focused;
	}

	protected boolean isCorrectItem(DraggableGraphicItem item) {
		boolean correct = false;
		String id = item.getID();
		// equals is called on the stored id, so an item with a null id is never correct.
		for (int i = 0; i < correctIds.size(); i++) {
            if (correctIds.elementAt(i).equals(id)) {
				correct = true;
				break;
			}
		}
		return correct;
	}
	
	/**
	 * Later entries are shifted down one key so the keys stay gap-free. For example, {0:A,1:B,2:C}
	 * minus B gives {0:A,1:C}. An item not found leaves slots unchanged. The table is replaced, so
	 * a reference taken earlier from getSlots no longer sees later changes.
	 */
	public void removeItem(DraggableGraphicItem item) {
		int i, size = slots.size();
		for (i = 0; i < size; i++) {
			DraggableGraphicItem droppedItem =
				(DraggableGraphicItem)slots.get(new Integer(i));
			if (droppedItem != null && droppedItem.equals(item)) {
				break;
			}
		}
		if (i < size) { //found it
			Hashtable slotsCpy = new Hashtable();
			for (int t = 0; t < i; t++) {
				slotsCpy.put(new Integer(t), slots.get(new Integer(t)));
			}
			for (int t = i+1; t < slots.size(); t++) {
				slotsCpy.put(new Integer(t-1), slots.get(new Integer(t)));
			}
			slots = slotsCpy;
		}
	}
	
	public boolean isContentActive() { return slots.size() == 0; }
	/**
	 * Empties the slots, clears focus and sets every cell state back to STATE_NONE.
	 */
	public void resetVisibility() {
		super.resetVisibility();
		focusedIndex = -1;
		slots.clear();
		if (slotStates != null) {
			for (int i = 0; i < slotCount; i++) {
				slotStates[i] = 0;
			}
		}
	}
	
	protected void refreshParent() {
		PageAwt page = getParentPage();
		if (page != null && page instanceof DragAndDropAssessmentPage) {
			((DragAndDropAssessmentPage)page).autoSubmitIfComplete();
		}
	}

	/**
	 * A single slot without multi-select always returns true, replacing any earlier item after
	 * undimming it and detaching its layout. With room left, multi-select accepts only correct
	 * items and sounds the matching clip when audio is enabled; otherwise any item is appended at
	 * key size. A full target rejects the item, sounding the incorrect clip in multi-select mode.
	 * dropItem is an empty hook here.
	 */
	public boolean tryDrop(DraggableGraphicItem item) {
		int size = slots.size();
		// Hashtable.contains tests values, so this asks whether the item already sits in any slot.
		boolean alreadyThere = slots.contains(item);
		if (slotCount == 1 && !multiSelect) {
			if (!alreadyThere) {
				// a single slot replaces whatever it held before
				for (int i = 0; i < size; i++) {
					DraggableGraphicItem aItem =
						(DraggableGraphicItem)slots.get(new Integer(i));
					aItem.setDimmed2(false);
					aItem.setItemLayout((DragTarget)null);
				}
				slots.clear();
				slots.put(new Integer(0), item);
				dropItem(item);
			}
			return true;
		} else if (size < slotCount) {
			if (multiSelect) {
				if (isCorrectItem(item)) {
					if (!alreadyThere) {
						slots.put(new Integer(size), item);
						dropItem(item);
					}
					if (NavigationAudioController.isAudioEnabled() && correctFeedback != null) {
						correctFeedback.highlight();
					}
					return true;
				} else {
					if (NavigationAudioController.isAudioEnabled() && incorrectFeedback != null) {
						incorrectFeedback.highlight();
					}
					return false;
				}
			} else {
				if (!alreadyThere) {
					slots.put(new Integer(size), item);
					dropItem(item);
				}
				return true;
			}
		} else {
			if (multiSelect && NavigationAudioController.isAudioEnabled() && incorrectFeedback != null) {
				incorrectFeedback.highlight();
			}
			return false;
		}
	}
	
	public Hashtable getSlots() { return slots; }
	
	/**
	 * Moves forward and wraps. With 3 filled slots, -1 goes to 0, 0 to 1, and 2 to 0. Setting
	 * draggedItem lets a later handleMouse drag the newly focused item.
	 */
	protected void selectNextSlot() {
		int newIndex = -1;
		if (slots.size() > 0) {
			newIndex = 0;
			if (focusedIndex >= 0 && focusedIndex != slots.size()-1) {
				newIndex = focusedIndex + 1;
			}
			draggedItem = (DraggableGraphicItem)slots.get(new Integer(newIndex));
			if (draggedItem != null) {
				focusedIndex = newIndex;
			}
		} else {
			focusedIndex = -1;
		}
	}
	
	/**
	 * Moves backward and wraps. With 3 filled slots, 0 or -1 goes to 2, and 2 goes to 1.
	 */
	protected void selectPreviousSlot() {
		int newIndex = focusedIndex;
		if (slots.size() > 0) {
			if (focusedIndex <= 0) {
				newIndex = slots.size() - 1;
			} else if (focusedIndex > 0) {
				newIndex = focusedIndex - 1;
			}
			draggedItem = (DraggableGraphicItem)slots.get(new Integer(newIndex));
			if (draggedItem != null) {
				focusedIndex = newIndex;
			}
		} else {
			focusedIndex = -1;
		}
	}
	
	void clearFocus() {
		focusedIndex = -1;
	}
	
	/**
	 * Counts dropped items whose id is correct, not the number of drops.
	 */
	public int getAttemptCount() {
		int attempts = 0;
		if (slots != null) {
			for (int i = 0; i < slots.size(); i++) {
				DraggableGraphicItem dropped =
					(DraggableGraphicItem)slots.get(new Integer(i));
				if (isCorrectItem(dropped)) {
					attempts++;
				}
			}
		}
		return attempts;
	}
	
	public boolean isReviewed() {
		return slots != null && slots.size() > 0;
	}

	/**
	 * Returns the larger of filled slots and correct ids: 2 dropped with 3 correct gives 3.
	 */
	public int getIndex() {
		int size = 0;
		int correctSize = 0;
		if (slots != null) {
			size = slots.size();
		}
		if (correctIds != null) {
			correctSize = correctIds.size();
		}
		return Math.max(size, correctSize);
	}
	
	/**
	 * Returns the number of filled slots, not the capacity held in the slotCount field.
	 */
	public int getSlotCount() { return slots.size(); }
	public int getCorrectCount() { return correctIds.size(); }
	
	public void setMultiSelect(boolean multi) { multiSelect = multi; }
	
	/**
	 * The child width must be non-zero, since it divides attrWidth. Example: attrWidth 300,
	 * attrHeight 100 and a 100x50 child give 3 columns, 2 rows and 6 slots. Without fixedSlotCount
	 * the capacity is forced to 1, which makes tryDrop replace instead of append.
	 */
	public void layoutSlots(Dimension desiredSizeOfChild, boolean fixedSlotCount) {
		columns = (int)attrWidth / desiredSizeOfChild.width;
		if (columns == 0) {
			columns = 1;
		}
        int rows = attrHeight / (desiredSizeOfChild.height == 0 ? 1 : desiredSizeOfChild.height);
		slotCount = columns*rows;
		if (!fixedSlotCount) {
			slotCount = 1;
		}
        this.slotWidth = desiredSizeOfChild.width;
        this.slotHeight = desiredSizeOfChild.height;
		slotStates = new int[slotCount];
		for (int i = 0; i < slotCount; i++) {
			slotStates[i] = STATE_NONE;
		}
		addInteractionListener(new TabInputListener(this, null));
	}
	
	protected void initListeners() {
		mouseHandler = new HoverEventListener(this);
		addInteractionListener(mouseHandler);
	}

	public boolean isRandom() { return false; }
	
  public Dimension getPreferredSize() {
		// Size comes from the attributes alone, whatever the slots hold.
		Dimension newDim = new Dimension(getContentWidth(), attrHeight);
		return newDim;
	}
	public int getContentWidth() { return (int)attrWidth; }
	public void addToParent(Container parent, Object layoutMatter) {
		// With no layout manager the item is placed at its attribute position. It is added at
		// index 0 after the tooltip, which moves the tooltip to index 1.
		if (parent.getLayout() == null) {
			if (toolTip!=null) {
				parent.add(toolTip, 0);
				toolTip.setVisible(false);
				toolTip.setBorderWidth(1);
			}
			setBounds(getAttrX(), getAttrY(), getPreferredSize().width, getPreferredSize().height);
			parent.add(this, 0);
		} else {
			parent.add(this, layoutMatter);
		}
	}
	public void freePageResources() {
			// Per-instance data is released first. The shared clips are freed only when the count
			// reaches zero under the class lock.
			super.freePageResources();
			csfBorderColor = null;
			csfInnerBorderColor = null;
			fillComposite = null;
			fillColor = null;
			draggedItem = null;
			incorrectImage = null;
			slotStates = null;
			if (slots != null) {
				slots.clear();
				slots = null;
			}
			if (correctIds != null) {
				correctIds.removeAllElements();
				correctIds = null;
			}
			// the feedback clips are shared; the last instance frees them
			synchronized(DragDropItem.class) {
				instanceCount--;
				if (instanceCount == 0) {
					if (correctFeedback != null) {
						correctFeedback.freePageResources();
						correctFeedback = null;
					}
					if (incorrectFeedback != null) {
						incorrectFeedback.freePageResources();
						incorrectFeedback = null;
					}
				}
			}
		}
	
	public void init(CourseTopic t) {
		super.init(t);

		if (attributes != null) {
			String awi = attributes.getString("isCorrect");
			// Ids are comma separated, and literal "null" tokens are skipped, so "a,null,c" yields
			// a and c.
			StringTokenizer toks = new StringTokenizer(awi, ",");
			while (toks.hasMoreTokens()) {
				String s = toks.nextToken();
				if (s != null && !s.equals("null")) {
					correctIds.addElement(s);
				}
			}
			this.setEnabled(true);

			String incFile = attributes.getStyleString("answerItem.dragAndDrop.incorrectImagefile");
			if (incFile != null) {
				this.incorrectImage = loadImage3(incFile, attributes);
			}
			String corFile = attributes.getStyleString("answerItem.dragAndDrop.correctImagefile");
			if (corFile != null) {
				this.checkImage = loadImage3(corFile, attributes);
			}

			setBorderWidth(attributes.getInt("answerItem.border.width"));

			// The attribute alpha is on a 0..255 scale: 128 becomes about 0.502. AlphaComposite
			// rejects values outside 0..1, so the attribute must stay within 0..255.
			fillComposite =
				AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER,
					(float)attributes.getInt("answerItem.fill.alpha")
						/ 255.0f);
			fillColor = attributes.getStdColorRef("answerItem.fillColor");
			paintBorder = attributes.getBoolean("answerItem.border");
			// CSF colours are read only when a border is painted, so without one isCsfMode stays
			// false.
			if (paintBorder) {
				setBorderColorPropName(attributes.getStdColorRef("answerItem.border.color"));
				setInnerBorderColorPropName(attributes.getStdColorRef("answerItem.border.innercolor"));
				setBorderWidth(attributes.getInt("answerItem.border.width"));
				csfBorderColor = attributes.getStdColorRef("answerItem.csf.border.color");
				csfInnerBorderColor = attributes.getStdColorRef("answerItem.csf.border.innercolor");
				csfBorderWidth = attributes.getInt("answerItem.csf.border.width");
			}
			if ((attributes.getObject("tooltip") != null)) {
				TooltipItem2 tip = new TooltipItem2();
				tip.init(t);
				tip.setAnchor(this);
				tip.setID("tt_" + getID());
				tip.setOrder(8);
				setToolTip(tip);
				setLabelText(attributes.getString("tooltipValue"));
			}
		}
		// The first instance creates both clips under the class lock. Every init made while audio
		// is allowed adds one to the count.
		if (NavigationAudioController.isAudioAllowed()) {
			synchronized(DragDropItem.class) {
				if (correctFeedback == null) {
					correctFeedback = new AudioClipItem();
					correctFeedback.initAsset("correct.spx");
					incorrectFeedback = new AudioClipItem();
					incorrectFeedback.initAsset("incorrect.spx");
				}
				instanceCount++;
			}
		}
	}
	
	public DragDropItem() {
			// Cells stay 1x1 with capacity 1, and slotStates stays null, until layoutSlots runs.
			slotWidth = 1;
			slotHeight = 1;
			slotCount = 1;
		correctIds = new Vector();
		slots = new Hashtable();
		focusedIndex = -1;
		draggedItem = null;
		this.dragEnabled = true;

		slotStates = null;
		incorrectImage = null;
		multiSelect = false;
		fillColor = null;
		fillComposite = null;

		csfBorderColor = null;
		csfInnerBorderColor = null;
		csfBorderWidth = 0;
	}
	
	/** 1: focus is shown by the hover fill and the focus border. */
	protected int focusMode = 1;
	protected String csfBorderColor;
	protected String csfInnerBorderColor;
	protected int csfBorderWidth;

	protected int slotWidth;
	protected int slotHeight;
	protected int columns = 1;
	/**
	 * Capacity of the grid, distinct from slots.size().
	 */
	protected int slotCount;

	protected Vector correctIds;
	/**
	 * Integer keys 0..size-1 with no gaps; paint, navigation and removeItem all rely on this.
	 */
	protected Hashtable slots;
	/**
	 * -1 means no slot is focused.
	 */
	protected int focusedIndex;
	protected DraggableGraphicItem draggedItem;
	protected boolean dragEnabled;
	protected boolean multiSelect;
	/**
	 * One STATE_* value per cell, sized by layoutSlots.
	 */
	protected int[] slotStates;
	protected TrackedImage incorrectImage;
	protected AlphaComposite fillComposite;
	protected String fillColor;
	
	private static AudioClipItem correctFeedback = null;
    private static AudioClipItem incorrectFeedback = null;

	private static final int STATE_INCORRECT = 2;
	private static final int STATE_CORRECT = 1;
	private static final int STATE_NONE = 0;

	private static int instanceCount = 0; // number of initialized items sharing the feedback clips
}
