package com.zenvinor.shared.awt.image;

import com.zenvinor.shared.player.PlayerContext;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;

/**
 * Wraps an image registered with a MediaTracker and loads it lazily on first use. pendingLoads
 * counts users, and releaseIfReady disposes once none remain.
 */
public class TrackedImage {
    /**
     * Have the images been loaded
     */
    protected boolean loaded = false;

    private boolean initialized = true;

    /**
     * Returns whether this image may be drawn.
     */
    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Sets whether this image may be drawn.
     * @param value Whether it may be drawn.
     */
    public void setInitialized(boolean value) {
        this.initialized = value;
    }

    /**
     * -1 means the image is untracked. ensureLoaded then never waits and returns the loaded flag
     * as it was set.
     */
    public int trackerId = -1;
    
    /**
     * Tracks our loading progress
     */
    protected MediaTracker tracker;

    /**
     * Number of pending users of this image
     */
    private int pendingLoads;


    /**
     * The name of the file from which the images were loaded.
     */

    public String  name;

    /*
     * The image as first given, restored by resetImage()
     */
    protected Image originalImage;
    
    /**
     * Indicates our current image from getImage() and setImage(Image)
     */
    protected Image image;


    public void dispose() {

        this.flushImage();

        if (tracker != null)
            tracker.removeImage(image);
        
        tracker = null;
        name = null;
        image = null;
        originalImage = null;
    }

    /**
     * Reduces the use of our memory by the image.
     */
    public void flushImage() {
        if (image != null)
            image.flush();
        loaded = false;
    }

    /**
     * Returns the number of pending loads of the image.
     */
    protected int getPendingLoads() {
        return pendingLoads;
    }

    /**
     * Decrements the pending loads and disposes this image once none remain.
     */
	public void releaseIfReady()
    {
	    // Decrements first, so each user must call this once. The count never goes below 0.
	    checkLoaded();
		
        if (this.pendingLoads == 0)
            this.dispose();
    }

    /**
     * Decrements the pending loads and releases this image from the cache
     * once none remain.
     */
    public void checkLoaded() {
        decrementPending();
        
        // Releases from the cache at zero. With no pending users, calling this again releases
        // again.
        if (pendingLoads < 1)
	{
	    com.zenvinor.shared.io.ImageCache.releaseImage(this);
        }

    }

    /*
     * ================================================================
     *                   IMAGE METHODS
     * ================================================================
     */

    public int getWidth() {
        ensureLoaded();
        // Null observer: if loading failed or the size is unknown, the width can be -1.
        return image.getWidth(null);
    }

    public int getHeight() {
        ensureLoaded();
        return image.getHeight(null);
    }

    public void drawImage(Graphics g, int x, int y, ImageObserver observer) {
        if (ensureLoaded() && isInitialized() && g != null)
            g.drawImage(disabled ? getDisabledImage() : image, x, y, observer);
    }

    /**
     * While disabled the image is drawn grayed out, as the borders of a disabled player frame.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * The grayed copy of the current image, made again when the image was replaced.
     */
    protected Image getDisabledImage() {
        if (disabledSource != image) {
            disabledImage = java.awt.Toolkit.getDefaultToolkit().createImage(
                    new FilteredImageSource(image.getSource(), new javax.swing.GrayFilter(true, 50)));
            disabledSource = image;
        }
        return disabledImage;
    }

    protected boolean disabled = false;
    private Image disabledImage;
    private Image disabledSource;

    public void drawImage(Graphics g, int x, int y) {
        drawImage(g, x, y, null);
    }
    
    public void drawImage(Graphics g, java.awt.Rectangle bounds, ImageObserver observer) {
        drawImage(g,
                  bounds.x,
                  bounds.y,
                  observer);
    }

    public void drawImage(Graphics g, java.awt.Rectangle bounds) {
        drawImage(g,
                  bounds.x,
                  bounds.y);
    }
    
    /**
     * Replaces the current image.
     * @param image
     */
    public void setImage(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    public boolean isPng() {
        // Throws if name is null, which it is after dispose().
        return this.name.toLowerCase().endsWith(".png");
    }

    /**
     * Waits for the tracked image to load and returns whether it is loaded.
     */
    public boolean ensureLoaded() {
        // Loads only once. A load error still sets loaded, with the empty image put in place so
        // later draws do not fail.
        if (!loaded && tracker != null && trackerId != -1) {
            waitForId(trackerId);

            if (tracker.isErrorID(trackerId)) {
                System.out.println("Error loading image "
                    + name + " " + tracker.statusID(trackerId, false));

                this.image = com.zenvinor.shared.io.ImageCache.getEmptyImage().getImage();
            }

            loaded = true;
        }
        return loaded;
    }

    /**
     * Wait for a specific media tracker id to load.
     *
     * @param trackerId
     */
    public void waitForId(int trackerId) {
        try {
            this.tracker.waitForID(trackerId);
        } catch (InterruptedException e) {
            // The interrupt is swallowed, so the caller continues and the image may be incomplete.
            System.out.println("Interrupt in isReady routine");
        }
    }

    /**
     * Wait for all of our tracked images
     */
    public void waitForAll() {
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
            System.out.println("Interrupt in isReady routine");
        }
    }

    public void decrementPending() {
        if (pendingLoads > 0)
            pendingLoads--;
    }

    public void incrementPending() {
        pendingLoads++;
    }

    /*
     * ================================================================
     *               MANIPULATION METHODS
     * ================================================================
     */

    public void resetImage() {
        this.image = originalImage;
    }

    public void averageScale(int width, int height) {
        this.image =
            PlayerContext.getInstance().getContainer().createImage(
            new FilteredImageSource(
            this.image.getSource(),
            new java.awt.image.AreaAveragingScaleFilter(
            width,
            height)));
        // Reuses tracker id 0 and waits for every tracked image. A null tracker throws here.
        this.tracker.addImage(this.image, 0);
        waitForAll();
    }
    
    public void replicateScale(int width, int height) {
        this.image =
            PlayerContext.getInstance().getContainer().createImage(
            new FilteredImageSource(
            this.image.getSource(),
            new java.awt.image.ReplicateScaleFilter(width, height)));
        this.tracker.addImage(this.image, 0);
        waitForAll();
    }

    /*
     * ================================================================
     *                  INITIALIZATION METHODS
     * ================================================================
     */
    
    public TrackedImage(Image image, String name) {
        // An untracked image that is ready to draw at once.
        this(null, image, -1, name);
        loaded = true;
    }
    public TrackedImage(MediaTracker tracker, Image image, int trackerId, String name) {
        loaded = false;
        initialized = true;
        this.tracker = tracker;
        this.image = image;
        this.originalImage = image;
        this.trackerId = trackerId;
        this.name = name;
        this.pendingLoads = 0;
    }

    
    public TrackedImage() {
        loaded = false;
        initialized = true;
    }
}
