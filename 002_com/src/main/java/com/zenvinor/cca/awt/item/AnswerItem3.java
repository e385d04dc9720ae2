/*
 * Manages an answer slot that holds up to three draggable items, keyed 0, 1, 2 in itemsByIndex,
 * and paints them in a row on a button image. Mouse or keyboard input starts a drag through the
 * shared DragState singleton. When an item is dropped here, handleEvent adds it with
 * setDroppedItem or sends it back. init parses the correct item ids, which setCheckedState,
 * getAttemptCount and paint compare against the placed items' ids. paint records each item's x
 * position in itemPositions, and indexAt's mouse hit test reads those positions, so hits depend on
 * a prior paint.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.TrackedImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class AnswerItem3 extends MatchingOptionItem
{
	/**
	 * Set in paint to the width of the last drawn item image; used to center check marks under
	 * items.
	 */
	private int itemHeight;
	/**
	 * Horizontal gap in pixels before the first item and between neighbouring items.
	 */
	private static final int PADDING = 2;
	/**
	 * Index picked by the last handleInput; -1 when a mouse press hit no item.
	 */
	private int selectedIndex;
	/**
	 * Maps an item index to the left x where paint last drew it; indexAt and the check marks read
	 * it.
	 */
	private Hashtable itemPositions;
	/**
	 * Placed items keyed by Integer 0..size-1 in drop order; onDropped re-keys them so the keys
	 * stay contiguous.
	 */
	private Hashtable itemsByIndex = new Hashtable();
	
	/**
	 * Number of correct ids, updated as a side effect of getAttemptCount.
	 */
	protected int answerCount;
	
	/**
	 * Package-level static accessor that returns the live item table itself, not a copy.
	 */
	static Hashtable itemsOf(AnswerItem3 answerItem3){
		return answerItem3.itemsByIndex;
	}
	
	static int indexAtPoint(AnswerItem3 answerItem3, Point pt){
		return answerItem3.indexAt(pt);
	}
	
	static void clearFocusFor(AnswerItem3 answerItem3){
		answerItem3.clearFocusIndex();
	}
	
	protected DraggableItem currentItem;
	/**
	 * One correctness flag per slot, sized for the three-item limit of setDroppedItem;
	 * setCheckedState fills it and clearChecked resets it.
	 */
	private boolean[] itemChecked;
	/**
	 * Ids that count as correct, parsed from the isCorrect attribute in init.
	 */
	private Vector correctIds;
	/**
	 * Set by setCheckedState; while true, paint draws the correct answers and omits the focus
	 * rectangle.
	 */
	private boolean answerShown;
	/**
	 * Correct items kept in place by resetTryAgain; isSelectable refuses a drag while currentItem
	 * is among them.
	 */
	private Vector matchedItems;
	
	/** 
	 * -1 when no item in this set has the focus, otherwise the index of the focused item.
	 */
	protected int focusIndex;
	/**
	 * Starts empty, with no focus and all three check flags cleared.
	 */
	public AnswerItem3()
	{
		itemPositions = new Hashtable();
		selectedIndex = 0;
		itemHeight = 0;
		correctIds = new Vector();
		itemChecked = new boolean[] {false, false, false};
		answerShown = false;
		matchedItems = new Vector();
		focusIndex = -1;
		answerCount = 0;
	}

	// Handles a drop of the dragged item onto this item.
	public void handleEvent(InputEvent event)
	{
		// Reacts only while a drag is active and the answer is not yet checked, and only to a
		// dragged item whose status is 1.
		if (DragState.getInstance().isActive() && !answerChecked)
		{
			InteractiveItem dragItem = DragState.getInstance().getDragItem();
			if (dragItem.getDragStatus() == 1)
			{
				DraggableItem soi = (DraggableItem)dragItem;
				// On a successful drop the item moves its layout here; if the drag was pinned to a
				// different slot, that slot gives up the item and repaints instead of this one.
				if (setDroppedItem(soi))
				{
					soi.setItemLayout(this);
					AnswerItem3 target = (AnswerItem3)DragState.getInstance().getTargetFrame();
					if (DragState.getInstance().isPinned() && target != null && target != this)
					{
						target.onDropped(soi);
						target.clippedPaint();
					}
					else
					{
						clippedPaint();
					}
				}
				else
				{
					// A rejected drop (three items already, or the item is already here) sends an
					// unpinned item back to its start.
					if (!DragState.getInstance().isPinned())
						soi.resetVisibility();
					clippedPaint();
				}
			}
		}
		// The page repaints after every event, including ignored ones.
		getParentPage().repaint();
	}
	public void handleMouse(ContainerAwt tla, MouseEvent event)
	{
		// Drag feedback runs only for an item already picked by handleInput.
		if( currentItem!=null && isDragEnabled() )
			DragState.getInstance().dragOverTarget( tla, currentItem, this, event );
	}
	/**
	 * Process keyboard and mouse events
	 */
	public void handleInput(InputEvent event)
	{
		if (itemsByIndex.size() > 0 && isDragEnabled())
		{
			Hashtable itemsByIndex = getItems();
			
			// Mouse input picks the item under the pointer and keyboard input the focused item; a
			// miss gives -1, the lookup returns null, and nothing happens.
			if (event instanceof MouseEvent)
				selectedIndex = indexAt(((MouseEvent) event).getPoint());
			else
				selectedIndex = focusIndex;
			currentItem = (DraggableItem) itemsByIndex.get(new Integer(selectedIndex));
			if (currentItem != null)
			{
				//are we allowed to move this item?
				if( isSelectable(currentItem) )
				{
					//if we can move this item, tell the drag manager
					DragState.getInstance().beginDrag(currentItem, true, this);
				}
				else
				{
					// An item that may not be moved ends any drag in progress.
					DragState.getInstance().endDrag();
				}
			}
		}
	}

	/**
	 * Only x is tested, against 0..preferred width inclusive, so any y counts as inside.
	 */
	public boolean isInside(Point outer)
	{
		int width = this.getPreferredSize().width;
		int left = 0;
		
		if(!(outer.x >= left && outer.x <= width))
		return false;
		else
		 return true;
	}

	/**
	 * Searches forward for a selectable item and focuses it, starting at index 0 when nothing is
	 * focused. If the end is reached without a hit, focusIndex keeps its old value, while
	 * currentItem keeps the last item tried. With no items, focus is cleared.
	 */
	protected void focusNext()
	{
		int index = focusIndex;
		if (itemsByIndex.size() > 0)
		{
			boolean ok = false;
			while (!ok && index < itemsByIndex.size())
			{
				if (index < 0)
					index = 0;
				else
					index++;
				currentItem = (DraggableItem) itemsByIndex.get(new Integer(index));
				if( currentItem!=null && isSelectable(currentItem) )
				{
					ok = true;
					focusIndex = index;
				}
				else
					index++; //keep trying
			}
		}
		else
			focusIndex = -1;
	}

	/**
	 * Steps back once without searching further: from -1 it tries the last item, from 0 it stays
	 * at 0. focusIndex changes only if that item is selectable.
	 */
	protected void focusPrevious()
	{
		Hashtable itemsByIndex = getItems();
		int index = focusIndex;
		if (itemsByIndex.size() > 0)
		{
			if (focusIndex < 0)
				index = itemsByIndex.size() - 1;
			else if (focusIndex > 0)
				index = focusIndex - 1;
			currentItem = (DraggableItem) itemsByIndex.get(new Integer(index));
			if (currentItem != null && isSelectable(currentItem))
				focusIndex = index;
		}
		else
			focusIndex = -1;
	}

	private void clearFocusIndex()
	{
		focusIndex = -1;
	}
	
	/**
	 * True once at least one item has been placed.
	 */
	public boolean isReviewed()
	{
		return (itemsByIndex != null && itemsByIndex.size() > 0);
	}
	
	/**
	 * Get the larger of the number of placed items and the number of correct items
	 */
	public int getIndex()
	{
		int items1;
		int items2;

		items1 = 0;
		items2 = 0;

		// Both collections are null only after freePageResources, so 1 is returned only then;
		// otherwise, e.g., 2 placed and 3 correct give 3.
		if(itemsByIndex == null && correctIds == null)
			return 1;
		else
		{
			if(itemsByIndex != null)
			{
				items1 = itemsByIndex.size();
			}
			if(correctIds != null)
			{
				items2 = correctIds.size();
			}

			return Math.max(items1, items2);
		}
	}

	/**
	*Gets the correct number of items placed.
	*/
	public int getAttemptCount()
	{
		int result;
		int count;

		result = 0;

		// Counts each pair of a correct id and a placed item with that id; correct A,B and placed
		// B,C,A give 2. answerCount is set only when correctIds is non-empty.
		for(count = 0; count < correctIds.size(); count++)
		{
			answerCount = correctIds.size();

			if(itemsByIndex.size() > 0)
			{
				for(int x = 0; x < itemsByIndex.size(); x++)
				{
					if( ((String)correctIds.elementAt(count)).equals( ((DraggableItem)itemsByIndex.get(new Integer(x))).getID() ) )
					{
						result++;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Prepares a retry. Placed items whose id is correct stay and go into matchedItems so they
	 * can't be dragged again. Every other item returns to its start and is removed, the check
	 * flags are cleared, and the flying items are shown again.
	 */
	public void resetTryAgain()
	{
		int index;

		boolean next;
		Vector remove;

		index = 0;

		matchedItems.removeAllElements();

		if(itemsByIndex.size() > 0)
		{
			remove = new Vector();

			for(int x = 0; x < itemsByIndex.size(); x++)
			{
				next = false;
				DraggableItem item = (DraggableItem) itemsByIndex.get(new Integer(x));

				for(int y = 0; y < correctIds.size(); y++)
				{
					if(item != null && ((String)correctIds.elementAt(y)).equals( item.getID() ))
					{
						next = true;
						matchedItems.addElement(item);
					}
				}

				if(next == false && item != null)
				{
					item.resetVisibility();
					remove.addElement(item);
				}
			}
			// Removal waits until after the scan because onDropped re-keys itemsByIndex, which
			// would shift the indices still being read by the loop.
			if(remove.size() > 0)
			{
				for(int x = 0; x < remove.size(); x++)
				{
					onDropped( (DraggableItem)remove.elementAt(x) );
				}
				remove.removeAllElements();
			}
		}
		setFlyingItemsVisible(true);
		clearChecked();
	}

	/**
	 * Uses item 0's size for every item. The vertical band follows paint's centering of items on
	 * the button image, and the x ranges come from itemPositions, so paint must have run since the
	 * items were placed. If PADDING_Y were 2, with textHeight 20, spacing 4, a 40px button and
	 * 30px items, the band is y 33..63.
	 */
	private int indexAt(Point pt){
		int itemWidth = 0;
		int itemHeight = 0;
		int itemsCount = itemsByIndex.size();
		if (itemsCount>0)
		{
			OptionItem item = (DraggableItem)itemsByIndex.get(new Integer(0));
			itemWidth = item.getGraphic().getWidth();
			itemHeight = item.getGraphic().getHeight();
		}
		int startY = PADDING_Y + super.textHeight + PADDING_Y + super.spacing + (super.buttonImage.getHeight() - itemHeight)/2;
		int endY = startY + itemHeight;
		for (int i = 0; i < itemsByIndex.size(); ++i){
			int startX = ((Integer)itemPositions.get(new Integer(i))).intValue();
			int endX = startX + itemWidth;
			if (pt.x >= startX && pt.x <= endX && pt.y >= startY && pt.y <= endY){
				return i;	
			}
		}
		return -1;
	}
	
	public int getSelectedIndex()
	{
		return selectedIndex;
	}
	
	/**
	 * Refuses the drag when currentItem is one of the matched items that resetTryAgain kept.
	 */
	protected boolean isSelectable(DraggableItem item){
		
		if (matchedItems != null && (matchedItems == null || matchedItems.contains(currentItem)))
			return false;
		else
			return true;
	}

	/**
	 * Sets the correct or incorrect state of the items in the set.
	 */
	public void setCheckedState(boolean hasFocus, boolean showCheckedFlags)
	{
		// Fills itemChecked per placed item and applies the requested focus. An item counts as
		// selected when any placed item is correct. answerShown stays true only if focus was
		// requested and the answer is neither fully correct nor an empty answer in feedback mode.
		showChecked = showCheckedFlags;
		
		if (itemsByIndex.size() > 0) {
			for (int i = 0; i < itemsByIndex.size(); i++) {
					itemChecked[i] = isCorrectItem((DraggableItem) itemsByIndex.get(new Integer(i)));
			}
		}
		applyFocus(hasFocus);
		if(getAttemptCount() > 0){
			setSelectedFlag(true); //answered correctly
			if (getAttemptCount() == correctIds.size())
				hasFocus = false;
		}
		else if (feedbackMode && (itemsByIndex == null || itemsByIndex.size() == 0))
		{
			//display answer but nothing selected - this means a wrong answer
			setSelectedFlag(true);
			hasFocus = false;
		}
		//ensure the flying items go away
		setFlyingItemsVisible(false);
		answerShown = hasFocus;
	}
	
	protected void updatePreferredHeight()
	{
		// Recomputed only when needsLayout is set and a content width exists. The result is the
		// largest of the text, label and button-row heights, each plus padding and room for the
		// check image below.
		if(needsLayout && getContentWidth() > 0)
		{
			if (textItem != null)
			{
				preferredHeight = computeWrappedHeight() + PADDING_Y * 2 + spacing + checkImage.getHeight();
			}
			if (labelImage != null)
			{
				preferredHeight = Math.max(preferredHeight, labelImage.getHeight() + PADDING_Y * 2 + spacing  + checkImage.getHeight());
							 
			}
			if (super.buttonImage != null) {
				preferredHeight = Math.max(preferredHeight, computeWrappedHeight() + PADDING_Y * 2 + spacing + super.buttonImage.getHeight() + spacing + checkImage.getHeight());
			}
			needsLayout=false;
		}
	}
	
	/**
	 * Wraps the text to the allowed width and returns its height; 0 without text or content width.
	 */
	private int computeWrappedHeight()
	{
		int textHeight = 0;
		if (textItem != null && getContentWidth() > 0)
		{
			textItem.setAttrWidth(computeMaxWidth());
			textHeight = textItem.getTextHeight();
		}	
		return textHeight;
	}

	private int computeMaxWidth()
	{
		// Text width is capped by the content width minus both horizontal margins.
		return Math.min(getContentWidth() - 2*horizontalMargin, textItem.getItemWidth());
	}
	
	/**
	 * True only while this component has focus and the item is the exact object stored at
	 * focusIndex.
	 */
	private boolean isFocusedItem(DraggableItem item)
	{
		if (!hasFocus())
		{
			return false;
		}
		else if (itemsByIndex.size() > 0 && focusIndex >= 0 && focusIndex < itemsByIndex.size() && itemsByIndex.get(new Integer(focusIndex)) == item)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Linear search by id, so a correct item counts as correct in any slot.
	 */
	private boolean isCorrectItem(DraggableItem item) {
		for (int i = 0; i < correctIds.size(); i++) {
			if ( ((String) correctIds.elementAt(i)).equals( item.getID() )) {
				return true;
			}
		}
		return false;
	}
	
	public void paint(Graphics g, int origin_x, int origin_y) {
		boolean isCorrect = false;
		
		if(isVisible())
		{
			if( answerChecked )
				setButtonState(3);
			
			int button_x = origin_x;
			int button_y = origin_y;
			// where to draw the display button
			if (super.textHeight==0) {
				super.textHeight = computeWrappedHeight();
			}
					
			int stem_x = origin_x;
			int stem_y = origin_y + super.textHeight + PADDING_Y + super.spacing;
						
			//draw the button
			if (super.buttonImage != null)
				drawButton(g, stem_x, stem_y, super.buttonImage);

			//draw feedback
			if (showFeedback && checkImage != null && showChecked)
			{
				int stem_height = getStemImage().getHeight();
				// Puts one mark under each correct item unless feedback mode shows a wrong answer;
				// then a single mark goes at the left, centred on the feedback icon's width.
				if (!feedbackMode || !isIncorrect())
				{
					for (int i = 0; i < itemPositions.size(); ++i)
					{
						if (itemChecked[i])
						{
							// Uses positions stored by the previous paint. The mark is centred
							// when the item is wider: a 30px item and a 16px mark shift it by 7.
							int x = (Integer) itemPositions.get(new Integer(i));
							int fb_offset = itemHeight - checkImage.getWidth();
							if (fb_offset > 0)
								x += fb_offset/2;
							int y = stem_y + stem_height + spacing;
							g.drawImage(checkImage.getImage(), x, y, null, this);
						}							
					}
				}
				else
				{
					int x = origin_x + 1 + PADDING;
					int max_fb_height = feedbackIcon!=null ? feedbackIcon.getWidth() : 0;
					int fb_offset = max_fb_height - checkImage.getWidth();
					if (fb_offset > 0)
						x += fb_offset/2;
					int y = stem_y + stem_height + spacing;
					g.drawImage(checkImage.getImage(), x, y, null, this);
				}
			}

			if(itemsByIndex.size() > 0)
			{
				for(int x = 0; x < itemsByIndex.size(); x++)
				{
					DraggableItem item = (DraggableItem) itemsByIndex.get(new Integer(x));

					//to check for correctness with formative feedback, we need to see if any of the correct items match this item.
					isCorrect = isCorrectItem(item);
					
					TrackedImage img = getItemImage(item, isCorrect);
					// An item without an image for its state is skipped but keeps its slot in the
					// x layout.
					if( img==null )
					{
						continue;
					}
					itemHeight = img.getWidth();
					int itemY = stem_y + (super.buttonImage.getHeight()  - img.getHeight())/2;
					
					// Item x starts at origin + 1 + x image widths + (x+1) paddings; with 30px
					// images, item 2 starts at origin + 1 + 60 + 6 = origin + 67.
					int itemX = origin_x + 1 + x*img.getWidth() + (x+1)*PADDING;
					// Stored for indexAt hit tests and for the check marks on the next paint.
					itemPositions.put(new Integer(x), new Integer(itemX));
					g.drawImage(img.getImage(), itemX, itemY, null, this); 
					//the focused item gets a highlight rectangle
					if (isFocusedItem(item) && !answerShown)
					{
						int padd = focusPadding;
						drawFocusRect(g, itemX-padd , itemY- padd, 
								Color.black, item.getGraphic().getWidth() + 2*padd, item.getGraphic().getHeight() + 2*padd);
					}
				}

			}

			//show answerItems when checked and formative feedback mode
			if ( answerChecked && answerShown && showChecked )
			{
				//draw each correct answer
				if (!feedbackMode || feedbackIcon == null)
				{
					for(int x = 0; x < correctIds.size(); x++)
					{
						String correctId = (String) correctIds.elementAt(x);
						// Correct answers are looked up on the page by id and drawn shifted right
						// by one button frame, a quarter of the four-frame strip.
						OptionItem item = (DraggableItem) getParentPage().getPageItemById(correctId);  
						int xpos = origin_x;
						int ypos = 0;
						ypos = 0+stem_y+(super.buttonImage.getHeight()  - item.getGraphic().getHeight() )/2; 
						xpos = (x*item.getGraphic().getWidth())+origin_x+((x+1)*PADDING)+(super.buttonImage.getWidth()/4+1);

						g.drawImage(item.getGraphic().getImage(), xpos, ypos, null, this); 
					}
						
				}
				else if (isIncorrect()) // incorrect answer in feedback mode: draw the feedback icon
				{
					// A wrong answer in feedback mode draws only the feedback icon, at the same
					// frame offset.
					int ypos = stem_y+(super.buttonImage.getHeight() - feedbackIcon.getHeight())/2;
					int xpos = 2+origin_x+(super.buttonImage.getWidth()/4+1); 
					g.drawImage(feedbackIcon.getImage(), xpos, ypos, null, this); 
				}
			}


			// A label image takes precedence over text; for text, the stem is drawn first and the
			// text on top.
			if (labelImage != null) {
				//just paint the label image
					g.drawImage(labelImage.getImage(), button_x, button_y, null, this);
			}
			 else if (textItem != null) {
			 	int stem_width = computeMaxWidth();
				drawStem(g, button_x, button_y, stem_width);
				textItem.paint(g, button_x, button_y);
			}
		}
	}
	public int getContentWidth()
	{
		// The text width plus margins is capped by the parent's inner width, but the result never
		// drops below two button frames plus extraWidth.
		int width = 0;
		if (textItem != null)
		{
			width = textItem.getItemWidth() + 2*horizontalMargin;
			if (getParent() != null)
				width = Math.min(width, getParentWidth() - getParent().getInsets().left - getParent().getInsets().right); 
		}
		return Math.max(width, 2*super.buttonWidth + extraWidth);
	}

	/**
	 * Removes the given item from this set and renumbers the remaining items.
	 */
	public void onDropped(DraggableItem item)
	{
		// Scans only as many slots as have recorded positions. After removal, the remaining items
		// among keys 0..2 are re-keyed from 0 in their old order: removing index 1 of A,B,C leaves
		// A at 0 and C at 1.
		int visibleSize = itemPositions.size();
		for (int i = 0; i < visibleSize; ++i)
		{
			DraggableItem loopItem = (DraggableItem) itemsByIndex.get(new Integer(i));
			if(loopItem != null && loopItem.equals(item))
			{
				//remove the item from the inherited item list
				super.itemList.removeElement(item);

				//delete said item
				itemsByIndex.remove(new Integer(i));

				//recalculate the itemsByIndex to reflect the changes made to the layout
				Hashtable newItems = new Hashtable();
				int newKey = 0;

				for(int x = 0; x < 3; x++)
				{
					DraggableItem item2 = (DraggableItem) itemsByIndex.get(new Integer(x));
					if(item2 != null)
					{
						newItems.put(new Integer(newKey), item2);
						newKey++;
					}
				}

				itemsByIndex = newItems;

				itemPositions.remove(new Integer( itemPositions.size() ) );
			}//end if
		}//end for
	}

	/**
	 * Reset/clear the checked flag for all items.
	 */
	private void clearChecked()
	{
		// Tolerates itemChecked being null after freePageResources.
		if(itemChecked != null)
		{
			for(int x = 0; x < itemChecked.length; x++)
			{
				itemChecked[x] = false;
			}
		}
	}

	/**
	 * Empties the slot completely, unlike resetTryAgain, which keeps correct items.
	 */
	public void resetVisibility()
	{
		super.resetVisibility();

		focusIndex = -1;

		itemsByIndex.clear();

		itemPositions.clear();

		clearChecked();

		matchedItems.removeAllElements();
	}
	public boolean setDroppedItem(DraggableItem item)
	{
		// Accepts an item only while fewer than three are placed and it is not already here; it
		// takes the next key, keeping keys 0..2 in drop order.
		int numItems = itemsByIndex.size();

		if(numItems < 3 && !itemsByIndex.contains(item))
		{
			itemsByIndex.put(new Integer(numItems), item);
			attachItem(item);
			return true;
		}
		return false;
	}
	
	public Hashtable getItems()
	{
		return itemsByIndex;
	}
	
	protected void onLayoutChanged()
	{
	}

	protected void loadButtonImage()
	{
		String imageFile = attributes.getString("answerItem.reusable.buttonImagefile");
		if (imageFile != null)
			super.buttonImage = loadImage3(imageFile, attributes);
		// The button image is a strip of four equal frames side by side; buttonWidth is one frame,
		// and splitFrames cuts the strip to that size.
		if (super.buttonImage != null)
		{
			super.buttonWidth = super.buttonImage.getWidth()/4;
			super.buttonImage.splitFrames(super.buttonImage.getHeight(), super.buttonWidth);
		}
	}

	/**
	 * Initializes the item and reads the ids of the correct answers.
	 */
	public void init(CourseTopic ot)
	{
		super.init(ot);

		String correctIndex = attributes.getString( "isCorrect" );

		// init requires the isCorrect attribute, a comma-separated id list; the literal token null
		// is skipped, so A,null,B yields A and B.
		StringTokenizer tok = new StringTokenizer( correctIndex, "," );

		while( tok.hasMoreTokens() )
		{
			String nextIndex = tok.nextToken();

			if( nextIndex != null && !nextIndex.equals( "null" ) )
			{
				correctIds.addElement( nextIndex );
			}
		}
		
		addInteractionListener(new ItemNavigationListener(this, null));
		setEnabled(true);
	}
	
	public void freePageResources(){
		// Nulls every collection, so getIndex afterwards returns 1.
		super.freePageResources();
		itemChecked = null;
		currentItem = null;

		if(correctIds != null)
		{
			correctIds.removeAllElements();
			correctIds = null;
		}
		if(itemPositions != null)
		{
			itemPositions.clear();
			itemPositions = null;
		}
		if(itemsByIndex != null)
		{
			itemsByIndex.clear();
			itemsByIndex = null;
		}
		if(matchedItems != null)
		{
			matchedItems.removeAllElements();
			matchedItems = null;
		}
	}
}
