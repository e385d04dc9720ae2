package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.VmInfo;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

/**
 * Item for vertical scroll bar.  It is drawn from a track image, arrow images
 * and a thumb image.
 */
public class Scrollbar
  extends PageItemAwt
  implements Adjustable, KeyListener, FocusListener, MouseMotionListener,
              MouseListener{

	int arrowWidth, arrowHeight, reserved, dragOffset;
	// true if down arrow (in mouse) OR down arrow key (in java < 1.3) focused
	protected boolean downFocused;
	// true if up arrow (in mouse)  OR up arrow key (in java < 1.3) focused
	protected boolean upFocused;

	private boolean dragging;
	private int trackLength;
	private int thumbMaxY;
	
	protected transient AdjustmentListener adjustmentListener;

	int blockIncrement, unitIncrement, visibleAmount;
	protected int minimum, maximum, value;

	// variables used to paint scrollbar
	private Rectangle trackBounds, thumbBounds, downArrowBounds, upArrowBounds;
	private int thumbHeight, viewHeight;

	protected boolean initialized = false;
	// small thumbs are used when the track is not taller than the thumb
	protected boolean useSmallThumb = false;
	
	// Images for the scrollbar
	private static TrackedImage smallThumbImage, thumbImage, downArrowImage, downArrowPressedImage;
	private static TrackedImage upArrowImage, upArrowPressedImage, trackImage;

	public void transferFocus(){
        // called on key traversal
	}

	public void focusNeither(){
		upFocused = false;
		downFocused = false;
	}

	/**
	 * With the Java 1.3 fallback both arrows are flagged together, so keyboard focus cannot single
	 * out one arrow.
	 */
	public void focusDown(){
		// down arrow used instead of one arrow changing as in java 1.3
		if (VmInfo.java13Fallback) {
			upFocused = true;
			downFocused = true;
		} else {
			upFocused = false;
			downFocused = true;
		}
	}

	public void focusUp(){
		if (VmInfo.java13Fallback) {
			upFocused = true;
			downFocused = true;
		} else {
			upFocused = true;
			downFocused = false;
		}
	}

	// implementation of KeyListener
	public void keyReleased(KeyEvent e){
	}

	/**
	 * Tab cycles up arrow, down arrow, then leaves the scrollbar; Shift+Tab goes the other way.
	 * The event is consumed so default traversal does not also move focus.
	 */
	public void keyTyped(KeyEvent e){
		if (e.getKeyChar() == KeyEvent.VK_TAB) {
			if (e.isShiftDown()) { //move backwards & UP
				if (upFocused) {
					focusNeither();
					SkinUtil.transferFocusBack(this);
				}
				else if (downFocused)
					focusUp();
				else
					focusDown();
			}
			else { // move forward & DOWN
				if (upFocused)
					focusDown();
				else if (downFocused) {
					focusNeither();
					super.transferFocus();
				}
				else
					focusUp();
			}
			e.consume();
			repaint();
	 	}
	}

	public void keyPressed(KeyEvent e){
		switch (e.getKeyCode()) {
		case KeyEvent.VK_ENTER:
		case KeyEvent.VK_SPACE:
			// Under the Java 1.3 fallback this returns early and also skips the repaint below.
			if(VmInfo.java13Fallback)
				return; // do nothing -> must click on arrow in java < 1.3
			else if(upFocused)
				scrollUp();
			else if(downFocused)
				scrollDown();
			break;

		case KeyEvent.VK_DOWN:
			scrollDown();
			break;
		case KeyEvent.VK_UP:
			scrollUp();
			break;
		case KeyEvent.VK_PAGE_DOWN:
			scrollDownPage();
			break;
		case KeyEvent.VK_PAGE_UP:
			scrollUpPage();
			break;
		}
		repaint();
	}

	public void focusLost(FocusEvent e){
		focusNeither();
		repaint();
	}

	public void focusGained(FocusEvent e){
		// Don't let the scrollbar take focus if it is disabled.
		if (getMaximum()>0){
			SkinUtil.disableFocusTraversalKeys(this);
			if (!VmInfo.java13Fallback) {
				focusUp();
				repaint();
			}
		}
	}

	public final void scrollDownPage() {
		scrollBy(blockIncrement);
	}
	public final void scrollUpPage() {
		scrollBy(-blockIncrement);
	}
	public final void scrollDown() {
		scrollBy(unitIncrement);
	}
	public final void scrollUp() {
		scrollBy(-unitIncrement);
	}

	// implementation of MouseMotionListener
	public void mouseMoved(MouseEvent e){
	}

	public void mousePressed(MouseEvent e){
		if (!isEnabled() || thumbBounds == null)
			return;
        int y  = e.getY();
        int x  = e.getX();

        // mousePressed needs init to have built the bounds; before the first paint they are null.
        if (thumbBounds.contains(x, y)) {
       		// The offset keeps the thumb under the point where it was grabbed while dragging.
       		dragOffset = y - thumbBounds.y;
       		dragging = true;
       		return;
        }
		else if (upArrowBounds.contains(x, y)) {
			upFocused = true;
			repaint();
		}
		else if (downArrowBounds.contains(x, y)) {
			downFocused = true;
			repaint();
		}
	}

	public void mouseEntered(MouseEvent e){
	}

	public void mouseExited(MouseEvent e){
		if (!isEnabled())
			return;
        clearFocusOutside(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e){
		int y = e.getY();
		clearFocusOutside(e.getX(), y);

		if (dragging) {
			int newY = y - dragOffset;

			if (newY < trackBounds.y)
				newY = trackBounds.y;
			if (newY > thumbMaxY)
				newY = thumbMaxY;

			// Maps the thumb top to a value; with a 20 pixel arrow, a trackLength of 200, a thumb
			// at 120 and a maximum of 1000, the value is 500.
			double direction = (newY - upArrowBounds.height)/(double)trackLength;
			thumbBounds.y = newY;
			// The thumb is already placed, so pageChanged is false to keep updateThumbPosition
			// from moving it again.
			setValues((int)(direction * maximum), visibleAmount, minimum,
				 maximum, false);
			repaint();
		}
	}

    private void clearFocusOutside(int x, int y){
		if (upFocused && !upArrowBounds.contains(x,y)){
			upFocused = false;
			repaint();
		}
		if (downFocused && !downArrowBounds.contains(x,y)){
			downFocused = false;
			repaint();
		}
	}


	public void mouseReleased(MouseEvent e){
	    dragging = false;
		repaint();
	}

	public void mouseClicked(MouseEvent e){
		if (!isEnabled() || thumbBounds == null)
			return;
		upFocused = false;
		downFocused = false;
		// The click that ends a drag does not also scroll.
		if (dragging) {
			dragging = false;

		}
		else {
            int y  = e.getY();
            int x  = e.getX();

            if (upArrowBounds.contains(x, y)){
				scrollUp();
			}
			else if (downArrowBounds.contains(x, y)){
				scrollDown();
			}
			else if (thumbBounds.contains(x, y)) {
				; // don't do anything else. When guy grabs thumb, don't need to scroll 1st
			}
			else if (trackBounds.contains(x, y)) {
				// A click on the track above the thumb pages up, and below pages down.
				if(y < thumbBounds.y)
					scrollUpPage();
				else
					scrollDownPage();
			}
			repaint();
		}
	}

	protected void fireAdjustment(AdjustmentEvent e) {
		if (adjustmentListener != null)
			adjustmentListener.adjustmentValueChanged(e);
	}

	public void removeAdjustmentListener(AdjustmentListener l){
	}

	/**
	 * Only one listener is kept; a second call replaces the first.
	 */
	public void addAdjustmentListener(AdjustmentListener l){
		//just save the given listener
		adjustmentListener = l;
	}

	private void scrollBy(int increment) {
		int newValue = value + increment;
		setValue(newValue);
	}

	public void setVisibleAmount(int amount){

	}

	public int getBlockIncrement() {
		return blockIncrement;
	}

	public void setBlockIncrement(int incr){
	}

	public int getUnitIncrement(){
		return 1;
	}

	public void setUnitIncrement(int incr){
	}

	private void updateThumbPosition() {
		if (thumbBounds != null && upArrowBounds != null)
			thumbBounds.y = upArrowBounds.height + (int)( ((float)value/maximum)*trackLength );
	}

	// given something to be scrolled to, determine if it will be visible
	// or not if the thumb was directly moved to that value. The coordinates
	// are relative to maximum scrollbar value, not current value.
	// NOTE: this method requires that the scrollbar have its upArrowBounds
	//       and thumbBounds set, which requires an init() and paint().
	public boolean isVisibleY(int minY, int maxY, int visibleAmt){
		// Before init the bounds are null and every range is reported visible.
		if (thumbBounds != null && upArrowBounds != null) {
			int thumbMinY = upArrowBounds.height +
				 (int)( ((float)minY/maximum)*trackLength );
			int thumbMaxY = upArrowBounds.height +
				 (int)( ((float)maxY/maximum)*trackLength );
        	int visHeight = upArrowBounds.height +
				 (int)( ((float)visibleAmt/maximum)*trackLength );
			if (thumbMinY < thumbBounds.y ||
				 thumbMaxY > (thumbBounds.y-upArrowBounds.height+visHeight))
				return false;
		}
		return true;
	}

	public void setValues(int newValue,int increment,int minval,int maxval, boolean pageChanged){
		int oldValue;
		synchronized(this){
			// A maximum below the minimum is raised to it, and the value is clamped into the
			// range.
			if (maxval<=minval)
				maxval=minval;
			if(newValue < minval)
			    newValue = minval;
			if(newValue > maxval)
			    newValue = maxval;

			oldValue = value;
			value = newValue;
			minimum = minval;
			maximum = maxval;
		}
		if(oldValue != newValue){
			if (pageChanged)
				updateThumbPosition();
			// The listener is notified only when one has been set.
			fireAdjustment(new AdjustmentEvent(this,AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,AdjustmentEvent.TRACK,value));
		}
		
		// Focus follows the maximum, so a scrollbar with nothing to scroll is skipped in focus
		// traversal.
		if (maxval <= 0) {
			// disable focus if scroll bar is disabled
			this.setFocusTraversable(false);
			disableEvents(AWTEvent.FOCUS_EVENT_MASK);
		} else {
			// enable focus if scroll bar is enabled
			this.setFocusTraversable(true);
			enableEvents(AWTEvent.FOCUS_EVENT_MASK);
		}

	}

	// wrapper for function required to override inherited function
	public void setValues(int newValue,int increment,int minval,int maxval){
		setValues(newValue,increment,minval,maxval,true);
	}

	public int getVisibleAmount(){
		return visibleAmount;
	}

	public void setMaximum(int maxval){
		setValues(value,visibleAmount,minimum,maxval);
	}

	public int getMaximum(){
		return maximum;
	}

	public void setMinimum(int minval){
		setValues(value,visibleAmount,minval,maximum);
	}

	public int getMinimum(){
		return minimum;
	}

	public void setValue(int newValue){
		setValues(newValue,visibleAmount,minimum,maximum);
	}

	public int getValue(){
		return value;
	}

	public int getOrientation(){
		return Adjustable.VERTICAL;
	}

	public int getHeight(){
		return viewHeight;
	}

    /** width of scrollbar images (need not be image width) */
    public int getScrollbarWidth() {
        if (trackImage != null)
            return trackImage.getWidth();
        else
            return 0;
    }

	public Dimension getPreferredSize(){
		return new Dimension(getScrollbarWidth(), 0);
	}

	public void paint(Graphics g){
		// don't paint scr_bar if it has no bounds
		if (getBounds().width==0){
			return;
		}

		// don't paint scrollbar if there is no content to scroll through
		if (maximum <= 0) {
            return;
        }

		if(!initialized)
			init();

		// The track image is tiled down the full view height.
		int iconHeight = trackImage.getHeight();
		// paint track
		for (int i=0; i < viewHeight; i += iconHeight)
			trackImage.drawImage(g, 0, i);

		// paint arrows
		upArrowImage.drawImage(g, 0, 0);

		downArrowImage.drawImage(g, 0, viewHeight - downArrowImage.getHeight() );

		if (upFocused)
			upArrowPressedImage.drawImage(g,0,0);
		if (downFocused)
			downArrowPressedImage.drawImage(g,0,downArrowBounds.y);


		// paint thumb
		if(useSmallThumb)
			smallThumbImage.drawImage(g, thumbBounds.x, thumbBounds.y);
		else
			thumbImage.drawImage(g, thumbBounds.x, thumbBounds.y);
	}

	public void freeAllResources(){
		adjustmentListener = null;
		downArrowBounds = null;
		trackBounds = null;
		upArrowBounds = null;
	}

	public boolean allowContentFocus(){
		return false;
	}

	/**
	 * Requires initIcons to have loaded the static images first; layout is taken from the pressed
	 * up arrow's size.
	 */
	public void init(){
		int h = 0;

		h = viewHeight;
		// The height comes from the parent, less the parent container insets, when those exist.
		if (getParent()!=null)
            h = getParent().getBounds().height;
        if (getParentContainer()!=null){
			h -= getParentContainer().getInsets().top;
			h -= getParentContainer().getInsets().bottom;
        }

		if (viewHeight != h)
			repaint();

		viewHeight = h;

		arrowWidth = upArrowPressedImage.getWidth();
		arrowHeight = upArrowPressedImage.getHeight();
		upArrowBounds = new Rectangle(0, 0, arrowWidth, arrowHeight);

		downArrowBounds = new Rectangle(0,
					viewHeight - arrowHeight, arrowWidth, arrowHeight);
		trackBounds = new Rectangle(0, arrowHeight, arrowWidth,
							downArrowBounds.y - arrowHeight);

		thumbHeight = thumbImage.getHeight();

		// in case track is not taller than the thumb
		if ((viewHeight - (2*arrowHeight)) <= thumbHeight) {
			useSmallThumb = true;
			thumbHeight = smallThumbImage.getHeight();
		}
		else
			useSmallThumb = false;

        trackLength = trackBounds.height - thumbHeight;
		// The thumb's top can travel from the top of the track to thumbMaxY, where its bottom
		// meets the down arrow.
		thumbMaxY = trackBounds.y +  trackLength;
		thumbBounds = new Rectangle(0, upArrowBounds.height, arrowWidth, thumbHeight);
		// use up-date method b/c otherwise value & thumb positions will NOT match
		if (value != 0)
			updateThumbPosition();
		dragging = false;
		upFocused = false;
		downFocused = false;

		// A height of zero leaves init to run again on the next paint.
		if (viewHeight>0)
			initialized = true;
	}


	public void init(CourseTopic item){
		super.init(item);
	}

	public void setHeight(int h){
		viewHeight = h;
		// in case track is not taller than the thumb
		if ((viewHeight - (2*arrowHeight)) <= thumbHeight) {
			useSmallThumb = true;
			thumbHeight = smallThumbImage.getHeight();
		}
		else {
			useSmallThumb = false;
			thumbHeight = thumbImage.getHeight();
		}
	}

	public Scrollbar() {
        // initialize constants
        initialized = false;
		viewHeight = 0;
		thumbHeight = 0;
		visibleAmount=1;
		unitIncrement = 15;
		// A page moves 8 units, which is 120.
		blockIncrement = 8 * unitIncrement;

		// catch object events to implement standard behaviors
		setFocusTraversable(false);
		disableEvents(AWTEvent.FOCUS_EVENT_MASK);

		addMouseListener(this);
		addMouseMotionListener(this);
		addFocusListener(this);
		addKeyListener(this);

	}

	/**
	 * Unload icons.  Static method
	 */
	public static void freeResources(){
		trackImage = null;
		downArrowImage = null;
		downArrowPressedImage = null;
		upArrowImage = null;
		upArrowPressedImage = null;
		thumbImage = null;
		smallThumbImage = null;
	}

	/**
	 * Load icons.  Only static.
	 */
	public static void initIcons(){
		String trackIcon = PlayerContext.getResource("M_CCAScrollBar_IMAGE_SCROLL_BAR_BACKGROUND"),
			   thumbIcon = PlayerContext.getResource("M_CCAScrollBar_IMAGE_SLIDER"),
			   thumbSmallIcon = PlayerContext.getResource("M_CCAScrollBar_IMAGE_SLIDERSM"),
			   arrowUpIcon = PlayerContext.getResource("M_CCAScrollBar_IMAGE_SCROLL_UP_CLICKON"),
			   arrowUpNormalIcon = PlayerContext.getResource("M_CCAScrollBar_IMAGE_SCROLL_UP_NORMAL"),
			   arrowDownIcon = PlayerContext.getResource("M_CCAScrollBar_IMAGE_SCROLL_DOWN_CLICKON"),
			   arrowDownNormalIcon = PlayerContext.getResource("M_CCAScrollBar_IMAGE_SCROLL_DOWN_NORMAL");

		try{

			java.awt.MediaTracker tr = com.zenvinor.shared.io.ImageCache.newTracker();

			trackImage = com.zenvinor.shared.io.ImageCache.loadImageTracked(trackIcon, tr);
			upArrowPressedImage = com.zenvinor.shared.io.ImageCache.loadImageTracked(arrowUpIcon, tr);
			upArrowImage = com.zenvinor.shared.io.ImageCache.loadImageTracked(arrowUpNormalIcon, tr);
			downArrowPressedImage = com.zenvinor.shared.io.ImageCache.loadImageTracked(arrowDownIcon, tr);
			downArrowImage = com.zenvinor.shared.io.ImageCache.loadImageTracked(arrowDownNormalIcon, tr);
			thumbImage = com.zenvinor.shared.io.ImageCache.loadImageTracked(thumbIcon, tr);
			smallThumbImage = com.zenvinor.shared.io.ImageCache.loadImageTracked(thumbSmallIcon, tr);

			// Blocks until all the scrollbar images have loaded, so their sizes are known when
			// init runs.
			com.zenvinor.shared.io.ImageCache.waitForImages(tr);
		}
		catch(IOException ioe){
			System.out.println("Error loading scrollbar icons");
			ioe.printStackTrace();
		}

	}

}
