package com.zenvinor.shared.awt.image;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

/**
 * A strip image cut into FRAME_COUNT side-by-side frames, one for each button state.
 */
public class MultiFrameImage extends TrackedImage {
    
    Image sourceImage;
    
    /** Component used to create the frame images */
    private static java.awt.Component owner;
    protected boolean loaded2 = false;
    
    /** Number of frames in each image */
    static int FRAME_COUNT = 4;
    protected Image[] frames;
    
    /** Indicates which frames are currently loaded */
    protected boolean[] frameReady;
    
    public void drawFrame(Graphics g, int x, int y, int idx) {
        // The frame draws only once loadFrame succeeds. Before splitFrames runs, nothing is drawn.
        if ( loadFrame(idx) && g != null && frames != null) {
            
			g.drawImage(
                frames[idx],
				x 
				, 
				y
				,
                null);
        }
    }
    
    
    /** All Generated Copies of the image are lost */
    public void dispose() {
        super.dispose();
        
        for (int i = 0; i < FRAME_COUNT; i++)
        {
           if (frames != null && frames[i] != null) {
              frames[i].flush();
              frames[i] = null;
              frameReady[i] = false;
           }
        }
        
        if (sourceImage != null) {   sourceImage.flush();    sourceImage = null;   }
        frames = null;
        frameReady = null;
    }

    public void releaseIfReady()
    {
        // If all the pending loads have ran then release ourself
        decrementPending();
        releaseFrames();
    }

    /**
     * Dispose of the loaded frames when no loads are pending
     */
    public void releaseFrames() {
        
        // Frames are kept while any load is pending. A later getFrame then returns null until
        // splitFrames runs again, because loaded2 stays true.
        if (this.getPendingLoads() == 0)
        {
           for (int i = 0; i < FRAME_COUNT; i++)
           {
              if (frames != null && frames[i] != null) {
                 frames[i].flush();
                 frames[i] = null;
                 frameReady[i] = false;
              }
           }
        }
    }
    
   
    /**
     * Waits for the given frame to load and returns whether it is ready.
     */
    public boolean loadFrame(int idx) {
        if ( !loaded2 ) return false;
        if ( tracker != null && idx != -1 ) 
        {
            // frameReady must have at least idx+1 entries. Both constructors that set it give it
            // 4, to match FRAME_COUNT.
            if (! frameReady[idx] ) {
                waitForId(idx);

                // The check reads trackerId, not idx, so a frame error shows only through the base
                // image's id.
                if (tracker.isErrorID(trackerId)) {
                    System.out.println("Error loading image" + this.name);
                    this.setImage(com.zenvinor.shared.io.ImageCache.getEmptyImage().getImage());
                } else {
                    frameReady[idx] = true;
                }
            }
        }
        return frameReady[idx];
    }

    /**
     * splits an image into the number of frames indicated by {@link #FRAME_COUNT}
     */
    public void splitFrames(int height, int frameWidth) {
        // Runs only once per instance: loaded2 blocks a second split, and a null tracker blocks
        // splitting entirely.
        if ( !loaded2 && tracker != null) {
            
            /* Create cropped images, each acting as a frame */
            frames = new Image[FRAME_COUNT];
            int nextTrackerId = 0;
            int position = 0;
            for ( int i = 0; i < FRAME_COUNT; i++) {
                // Each frame is cropped frameWidth pixels to the right of the one before. For
                // example, a 40-wide frame gives x offsets 0, 40, 80 and 120.
                frames[i] = owner.createImage(new FilteredImageSource(
                        this.image.getSource(),
                        new CropImageFilter(
                        position,
                        0,
                        frameWidth,
                        height)));
                position += frameWidth;

                this.tracker.addImage(frames[i], nextTrackerId++);
                frameReady[i] = false;
            }
            loaded2 = true;
            
        } else {
            return;
        }
        
        // Starts loading all tracked images without waiting for them.
        tracker.checkAll(true);
    }
    
    /**
     * Uses ReplicateScaleFilter to create a mirror of our image
     * and scales to new size.
     *
     * @param width Width of resized image
     * @param height Height of resized image
     */
    public void replicateScale(int width, int height) {
        this.image =
            owner.createImage(
            new FilteredImageSource(
            this.image.getSource(),
            new java.awt.image.ReplicateScaleFilter(width, height)));
        
        this.tracker.addImage(this.image, 0);
        waitForAll();
    }

    public Image getFrame(int idx) {
        if ( (0 <= idx && idx < FRAME_COUNT) && frames != null) {
            loadFrame(idx);
            return frames[idx]; // Might be null

        } else {
            return null;
        }
        
    }
    
    public MultiFrameImage(MediaTracker tracker, Image sourceImage, String name, Component owner) {
        super(tracker, sourceImage, 0, name);
        this.owner = owner;
	frameReady = new boolean[4];
    }
    
     public MultiFrameImage(MultiFrameImage aClone) {
        this.tracker = aClone.tracker;
        this.image = aClone.image;
	this.frameReady = new boolean[4];
        loaded2 = false;
    }
    
    public MultiFrameImage() {}
}
