/*
 * Double-buffered panel that paints its children in two passes, normal items first and on-top
 * items after, over a background of the page colour and left, centre and right border images.
 * paintBuffered and clippedPaint draw into the offscreen buffer and then copy it to the screen.
 * The copy happens only while UiLockTask.trackObject reports 0 for this panel, or, in the
 * full-paint path, while the UI is locked. The static flags and image cache are shared by all
 * instances and are reset together by resetSharedState.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.ClippedPaintable;
import com.zenvinor.cca.awt.item.ItemVisibility;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.PageState;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;
import java.util.Hashtable;

public class LayeredPanel extends BufferedContainer implements ComponentListener, ClippedPaintable {


	/**
	 * Border widths start at zero, so no side border image is painted until a subclass sets a
	 * width. The panel listens to its own resize events so that the back buffer is dropped when
	 * the size changes.
	 */
	public LayeredPanel()
	{
		super();
		this.borderWidth = 0;
		rightBorderWidth = 0;

		pageState = null;
		pageName = null;

		addComponentListener (this);
		//By Default prevents keyboard focus
		SkinUtil.setComponentFocusable(this, false);    
	}

	/**
	 * Creates the skin image for the given resource key, widened to the width of the container if needed.
	 * @param imageString resource key of the image
	 * @return ImageItemAwt
	 */
	protected ImageItemAwt loadSkinImage(String imageString)
	{
		// Returns null unless the session is not ready and local colours are not in use, and also
		// returns null when the resource path is null or empty. For example, a 200-pixel-wide
		// image in a panel with a preferred width of 640 is scaled to 640 while keeping its
		// height.
		ImageItemAwt image = null;

		if (!CourseSettings.isSessionReady () &&
				!PlayerContext.useLocalColors())
		{
			PlayerContext context = PlayerContext.getInstance();

			String path = context.getResource(imageString);

			if (path != null && !path.equals(""))
			{
				image = new ImageItemAwt ();
				image = CourseUtils.createAssetImage (path, true);

				int width = getPreferredSize().width;//Image must have the width of the container
				if (image != null && image.getSourceImage()!=null && image.getSourceImage().getWidth ()  < width)
				{
					image.getSourceImage ().replicateScale (width, image.getSourceImage ().getHeight ());
				}
			}
		}

		return image;
	}

	/**
	 * Returns the page name, or else the title of the nearest enclosing ContainerView.
	 * @return the page name, or null if none is found
	 */
	public String getPageName()
	{
		// An explicitly set name takes precedence; otherwise the title of the nearest
		// ContainerView ancestor is used.
		if (pageName != null)
			return pageName;

		Component parent = getParent();
		while (parent != null)
		{
			if (parent instanceof ContainerView)
			{
				return ( (ContainerView) parent).getTitle ();
			}
			parent = parent.getParent();
		}

		return null;
	}

	public void setPageName (String pageName)
	{
		this.pageName = pageName;
	}

	public static void setRepaintDelay (int ms)
	{
		// Static, so the delay applies to every panel; it defaults to 250.
		repaintDelay = ms;
	}

	/**
	 *  Resets the shared paint flags and re-initializes the image cache.
	 */
	public static void resetSharedState()
	{
		suppressPaint = false;
		inactive = false;
		inPaintPass = false;
		dirty = false;

		imageCache = new Hashtable (5);
	}

	/**
	 *  Paints the back buffer onto the component, clipped to the given rectangle.
	 */
	private void paintBackgroundClip (Rectangle clip)
	{
		// Copies the back buffer to the screen only when trackObject returns 0 for this panel. A
		// non-zero status, which UiLockTask gives graphic label objects during an audio scan,
		// skips the copy.
		if ( UiLockTask.trackObject( (Object)this) == 0 )
		{
			if (backBuffer != null) 
			{
				try 
				{
					Graphics g = getGraphics();
					if (g != null)
					{
						// Drawing through a clone confines the clip to this copy and leaves the
						// component's own graphics unchanged; a null clip copies the whole buffer.
						Graphics graphicsClone = g.create();
						if (clip != null)
						{
							graphicsClone.setClip(clip);
						}
						graphicsClone.drawImage(backBuffer, 0,0,this);
						graphicsClone.dispose();
					}
				} 
				catch (NullPointerException e) 
				{
				}
			}
		}
	}

	private void paintBackgroundFill(Graphics g) 
	{

		// Unlike paintBackgroundClip, this copy also goes ahead while the UI is locked.
		if ( 	UiLockTask.trackObject( (Object)this) == 0  ||
				LockUiTask.isUiLocked() )
		{
			if (backBuffer != null && g!= null) 
			{
				if (g.getClipBounds() != null)
				{
					// Sets the clip to the bounding rectangle of the current clip, so a
					// non-rectangular clip is widened to its bounds.
					g.setClip(g.getClipBounds().x, g.getClipBounds().y, 
							g.getClipBounds().width, g.getClipBounds().height);
				}
				g.drawImage(backBuffer, 0,0,this);
			}
		}
	}

	/**
	 * Only children that are PageAwt and contain p are searched. Among their visible items whose
	 * bounds contain p and that are displayed on top, the last one in enumeration order is
	 * returned; null is returned when none match.
	 */
	public Component componentAt(Point p) {
		Component target = null;
		for (int i = 0; i < getComponentCount();i++) {
			if (getComponent(i).contains(p) && getComponent(i) instanceof  PageAwt) {
				Enumeration en = ((PageAwt)getComponent(i)).getChildComponents().elements();
				while(en.hasMoreElements()) {
					PageItem item = (PageItem)en.nextElement();
					if (!item.isVisible() || item == null)
						continue;
					if (item.getBounds().contains(p) && item.isDisplayedOnTop()) {
						target = (Component) item;
					}
				}
			}
		}
		return target;		
	}

	public void paintLayer(Graphics g, boolean paintOnTop) {


		Rectangle clipRegion = g.getClipBounds();
		// Walks from the highest index down to 0, so lower-index children are painted later and
		// end up above higher-index ones.
		for (int i = getComponentCount()-1; i > -1;i--) {
			Component item = null;
			try {
				item = getComponent(i);
			} 
			catch (Exception e) {
			}
			if (item == null || !item.isVisible())
				continue;
			// Components that do not implement ItemVisibility count as not on top, so they are
			// painted only in the normal pass.
			if ((item instanceof ItemVisibility && ((ItemVisibility)item).isDisplayedOnTop()) == paintOnTop) {

				Rectangle bounds = item.getBounds();
				if (clipRegion == null || bounds.intersects(clipRegion)) {
					// Each child gets graphics translated to its own origin and clipped to its
					// bounds. A child's exception is printed and does not stop the rest of the
					// layer.
					Graphics childGraphics =  g.create( bounds.x, bounds.y, bounds.width, bounds.height);
					try {
						item.paintAll(childGraphics);
						if (CourseSettings.getInstance().isFlagSet("RECT_DEBUG"))
						{
							//If rect_debug is set, show the bounds of the component.
							childGraphics.setColor(Color.black);
							childGraphics.drawRect(0,0,bounds.width-1,bounds.height-1);
						}
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						childGraphics.dispose();
					}
				}
			}
		}
	}



	/**
	 * The two passes let on-top items cover every normal item, whatever their child index.
	 */
	public void paintComponents(Graphics g) {
		//Paint normal components
		paintLayer(g,false);

		//Paint top of stack components
		paintLayer(g,true);
	}



	protected void paintBackground(Graphics g) {
		if (getPageName()!= null){
			g.setColor(PlayerContext.lookupColorOrNull(getPageName()));
			try{
				g.fillRect(0,0,this.getPreferredSize().width, this.getPreferredSize().height);
			}
			catch(Exception e){

			}
		}
		if (leftBorderWidth > 0) {
			// Borders are laid side by side: left at 0, centre at leftBorderWidth, right at
			// leftBorderWidth plus borderWidth. For example, with left width 10 and borderWidth
			// 600, the right image starts at x = 610.
			leftBorderImage.drawImage(g, 0,0);
		}

		if (centerBorderImage != null) {
			centerBorderImage.drawImage(g, leftBorderWidth, 0);
		}

		if (rightBorderWidth > 0) {
			rightBorderImage.drawImage(g,leftBorderWidth + borderWidth, 0 );
		}

	}



	public void paintBuffered (Graphics g) {
		if (g == null)
			return;
		// While the shared dirty flag is set, nothing is painted.
		if (dirty) {
			return;
		}
		Graphics screen = getOffscreenGraphics ();
		if (screen != null) {
			// The offscreen clip follows the bounding box of the screen clip, or covers the whole
			// preferred size when there is no clip.
			Shape clipShape = g.getClip ();
			if(clipShape != null) {
				if ( clipShape.getBounds() != null) {
					screen.setClip (clipShape.getBounds().x, 
							clipShape.getBounds().y, 
							clipShape.getBounds().width, 
							clipShape.getBounds().height);
				}
				else {
					screen.setClip(clipShape);
				}
			}
			else {
				screen.setClip(0,0,this.getPreferredSize().width,this.getPreferredSize().height);
			}
			paintBackground(screen);
			paintComponents(screen);
			// The buffer is drawn to the screen only after both the background and the components
			// are in it.
			paintBackgroundFill( g );			
			screen.dispose();
		}
	}

	public synchronized void paintSynchronized(Graphics g) {
		paintBuffered(g);
	}

	public void paint(Graphics g) {
		// On Mac, paint synchronized while the painting flag is set
		if (BufferedContainer.painting && System.getProperty("os.name").indexOf("Mac") != -1) {

			paintSynchronized(g);
		}
		else {
			paintBuffered(g);
		}
	}

	/**
	 *  Clears and drops the shared image cache.
	 */
	public static void clearCache () {

		// After this the cache is null until resetSharedState creates it again.
		if ( null != imageCache ) {
			imageCache.clear ();
			imageCache = null;
		}
	}

	/**
	 * Repaints the clip into the buffer. Outside a paint pass the buffer is copied at once. During
	 * a pass, it either schedules a repaint when tracking is active, or registers the panel with
	 * LockUiTask.trackObject.
	 */
	public void clippedPaint (Rectangle clip) {
		Graphics g = getOffscreenGraphics ();
		if (g != null) {
			g.setClip (clip);

			paintBackground (g);
			paintComponents (g);
			if (!inPaintPass) {
				paintBackgroundClip (clip);
			}

			else if (CourseSettings.isTrackingActive ()) {
				repaint();
			} 
			else {
				LockUiTask.trackObject (this);
			}
			g.dispose ();
		}
	}

	public void componentMoved(ComponentEvent e) {

	}

	public void componentResized(ComponentEvent e) {

		// Drop the back buffer so it is rebuilt at the new size.
		backBuffer = null;
	}

	public void componentHidden(ComponentEvent e) {

	}

	public void componentShown(ComponentEvent e) {

	}

	protected PageState pageState;

	protected TrackedImage rightBorderImage;
	protected TrackedImage leftBorderImage;
	protected TrackedImage centerBorderImage;

	protected int leftBorderWidth = 0;
	protected int rightBorderWidth;
	protected int borderWidth;

	protected String pageName;

	/**
	 * Shared repaint delay, changed through setRepaintDelay.
	 */
	protected static int repaintDelay = 250;


	 public void clippedPaint() { }

}
