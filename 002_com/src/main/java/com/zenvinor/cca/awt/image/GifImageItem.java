package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.event.DragListener;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A type of ImageItem, which also suports an animated Gif image for
 * onmouseover effects.
 */
public class GifImageItem extends ImageItemAwt
{
	private TrackedImage animation = null;
	private MouseListener clickListener;
	private int overrideWidth;
	private int overrideHeight;
	private boolean animatable;
	private boolean autoStart = false;
	private boolean playing = false;
	/**
	 * Registry of playing instances shared by all items; it is created lazily by init or register.
	 */
	static Hashtable activeInstances = null;

	/* (non-Javadoc)
	 * @see com.zenvinor.cca.awt.item.ItemAwt#freeAllResources()
	 */
	public void freeAllResources()
	{
		super.freeAllResources();
		releaseAnimation();
	}

	/* (non-Javadoc)
	 * @see com.zenvinor.cca.awt.item.ItemAwt#freePageResources()
	 */
	public void freePageResources()
	{
		super.freePageResources();
		releaseAnimation();
		clickListener = null;
	}

	private void releaseAnimation()
	{
		if(animation != null)
		{
			animation.dispose();
			animation = null;
		}
	}
	
	/**
	 * Stop all animated GIF animations.
	 */
	public void stopAnimation() 
	{
        // Assumes the registry already exists, which init ensures before any instance can call
        // this.
        synchronized(activeInstances) 
        {
    		if (activeInstances.size() == 0) {
    			return;
    		}
    
    		for (Enumeration e = activeInstances.elements(); e.hasMoreElements(); ) {
    			((GifImageItem) e.nextElement()).stopPlaying();
    		}
    
    		activeInstances.clear();
    
    		try {
    			// The short pause holds the registry lock so that animations stopping in their
    			// image callbacks can settle before new ones register.
    			Thread.sleep(250);
    		}
    		catch (InterruptedException interruptedexception) {
    		}
        }
	}
	
	private void unregister()
	{
		if(activeInstances != null)
			activeInstances.remove(this);
	}
	
	protected void register()
	{
		if(activeInstances == null)
			initRegistry();
		activeInstances.put(this, this);
	}

	public Dimension getPreferredSize()
	{
		if(getSourceImage() == null)
			return new Dimension(0, 0);
		
		// With no override the loaded image size is used; attribute sizes win only when both are
		// positive and differ from the override.
		if(overrideHeight == 0 && overrideWidth == 0)
			return new Dimension(loadedImage.getWidth(), loadedImage.getHeight());
		else if (attrHeight > 0 && attrWidth > 0 && (attrHeight != overrideHeight || attrWidth != overrideWidth))
			return new Dimension((int)attrWidth, attrHeight);
		else
			return new Dimension(overrideWidth, overrideHeight);
	}

	/**
	 * When the animated portion of the image that goes with this item is loaded, 
	 * we need to update the item bounds.
	 */ 
	public boolean imageUpdate(Image img, int infoflag, int x, int y, int w, int h)
	{
		// if we're not playing, we certainly don't need to notify the observers, so return
		if(!playing) 
			return false;
		
		// Returning false tells AWT to stop sending updates for the animation.
		if(CourseSettings.getInstance().isAnimationDisabled())
		{
			playing = false;
			return false;
		}

		// The item grows to fit animation frames larger than its bounds, and remembers that size
		// as the override.
		if(h > getBounds().height || 
		   w > getBounds().width)
		{
			overrideHeight = h;
			overrideWidth = w;
			setBounds(getBounds().x, getBounds().y, w, h);
		}
		
		return super.imageUpdate(img, infoflag, x, y, w, h);
	}

	/**
	 * Stop this animation from playing.
	 */
	protected void stopPlaying()
	{
		playing = false;
		animatable = false;
		if(animation != null)
			animation.flushImage();
	}

	/** 
	 * This method should load the animated Gif and toggle the
	 * animation field to true.
	 */
	protected synchronized void startAnimation()
	{
		// getSourceImage is called first so the static image is loaded before the animated one.
		if(!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION"))
		{
			getSourceImage();
			animation = loadImageFile((String) getAttributes().getObject("anim_gif"), false);
			animation.ensureLoaded();
			animatable = true;
			playing = true;
			register();
			
			// repaint so the animation is shown at once
			clippedPaint();
		}
	}
	
	protected boolean useReplicateScale()
	{
		return true;
	}

	protected boolean isPlaying()
	{
		return playing;
	}

	/**
	 * Restart the animated Gif.
	 */
	public void restartAnimation()
	{
		if(!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION"))
		{
			if (!playing)
				startAnimation();
			else 
			{
				// if it is already playing, flush the old one first
				playing = false;
				if(animation != null) 
					animation.flushImage();
				
				startAnimation();
			}
		}
	}
	
	/**
	 * Paint the item at the given offsets
	 */
	public void paint(Graphics g, int xOffset, int yOffset)
	{
	    Rectangle bounds = getBounds();
		if(loadedImage != null)
		{ 	
			int height = loadedImage.getHeight();
			int width = loadedImage.getWidth();
			if(overrideHeight != 0)
				height = overrideHeight;
			if(overrideWidth != 0)
				width = overrideWidth;
				
			// Animation pauses while a drag overlaps the image, and the static image is drawn in
			// its place.
			if (!DragListener.dragInProgress || !DragListener.getDragBounds().intersects(new Rectangle(bounds.x, bounds.y, width, height)))
			{
				if(animatable && !CourseSettings.isAnimationDisabled())
					playing = true;
			}
			else
			{
				playing = false;
			}
			
			paintBackground(g, xOffset, yOffset);
			paintBorder(g, xOffset, yOffset);
			
			if (!BufferedContainer.suppressPaint &&
			    playing && animation != null)
				animation.drawImage(g, xOffset, yOffset, this);
			else
				loadedImage.drawImage(g, xOffset, yOffset);
		}
	}

	/**
	 * @see com.zenvinor.cca.awt.item.ItemAwt#paintClip(Graphics g, Rectangle clip)
	 */
	public void paintClip(Graphics g, Rectangle clip)
	{
		paint(g, clip.x, clip.y);
	}

	public void paint(Graphics g)
	{
		paint(g, 0, 0);
	}

	public void setVisible(boolean isVisible)
	{
		super.setVisible(isVisible);
		if(!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION"))
		{
			if(isVisible)
			{
				if(autoStart)
					startAnimation();
			}
			else
			{
				// Hiding removes the item from the registry as well, so stopAnimation does not
				// touch it later.
				unregister();
				stopPlaying();
			}
		}
	}

	/**
	 * Allows for this class to add necessary mouse events
	 * @param container
	 * @see com.zenvinor.cca.awt.item.ItemAwt#updateEffects(com.zenvinor.cca.awt.container.ContainerAwt)
	 */
	public void updateEffects(ContainerAwt container)
	{
		super.updateEffects(container);

		// The listener is added only once, since the constructor may already have added it.
		if (!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION") && clickListener == null)
			addClickListener();
	}

	/**
	 * Called when initializing from a CourseTopic for this page.
	 * @param courseTopic the course topic used to initialize this item
	 */
	public void init(CourseTopic courseTopic)
	{
		super.init(courseTopic);

		if(activeInstances == null)
			initRegistry();

		if(!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION"))
		{
			if(getAttributes() != null)
			{
				autoStart = getAttributes().getBoolean("autostart");
			}
		}
	}

	private void addClickListener()
	{
		clickListener = new GifClickListener(this);
		addMouseListener(clickListener);
	}
	
	/**
	 * Creates the shared registry of playing instances.
	 */
	public void initRegistry()
	{
		// The registry maps each instance to itself, so registering twice keeps one entry.
		activeInstances = new Hashtable(13);
	}

	/**
	 * Constructor for GifImageItem.
	 */
	public GifImageItem() throws IOException
	{
		
		playing = false;
		autoStart = false;
		animatable = false;
		overrideHeight = 0;
		overrideWidth = 0;

		clickListener = null;

		if(!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION"))
			addClickListener();
	}
}
