package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.util.GraphicsHelper;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.PlaylistThread;
import com.zenvinor.shared.awt.StateHolder;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PausableTask;

import java.awt.Graphics;
import java.util.Enumeration;

/**
 *
 *	Encapsulates the behavior of a fading image. This class handles a separate
 *	source image to lend to the awt <code>ImageItem</code>. This class
 *	implements FadeableImage.
 *
 */

public class FadeImageItem
    extends ImageItemAwt implements FadeableImage, StateHolder {
    protected boolean fadeComplete = false, fading, paused;
    private float[] fromAlpha;
    private float[] toAlpha;
    protected int frameIndex;
    protected int frameCount;
    protected TrackedImage sourceImage; // Image faded out beneath the loaded image.
    protected PlaylistThread fadeTask;
    protected int frameDelay = 50;
    public boolean fadeDisabled = false;
    /**
     * One manager thread is shared by every fade item, so all fades step on the same queue and the
     * same interval.
     */
    protected static PlaylistThread fadeTaskManager = null;
    protected static Thread fadeThread = null;
    private static int defaultFrameCount = 12;

    /**
     * Creates the shared manager only once; the frame delay of whichever item starts it first
     * becomes the initial interval.
     */
    public void startFadeTask() {
        if (fadeTaskManager == null) {
            fadeTaskManager =
                new PlaylistThread();
            fadeThread = PlaylistThread.start(this.frameDelay, "__FADE_IMAGE_TASK",
            5,
            fadeTaskManager);
        }
    }

    /**
     * Stops and drops the shared manager as well as this item's own handle, so every other fading
     * item loses its task until startFadeTask runs again.
     */
    public void releaseTasks() {
        if (fadeTaskManager != null) {
            fadeTaskManager.stop();
            fadeTaskManager.resetQueue();
            fadeTaskManager = null;
            fadeThread = null;
        }

        if (fadeTask != null) {
            fadeTask.stop();
            fadeTask.resetQueue();
            fadeTask = null;
        }
    }

	/**
	 * Stop all FadeImage animations.
	 */
	public void stopAnimation() {
		// Every clip on the shared queue is cast to FadeImageItem, so only fade items may be added
		// to it.
		if (fadeTaskManager != null) {
			Enumeration fadeImageObjects = fadeTaskManager.getClips().elements();

			while (fadeImageObjects.hasMoreElements()) {
				StateHolder stateHolder = (StateHolder) fadeImageObjects.nextElement();
				if (stateHolder != null) {
					stateHolder.setFading(false);
					stateHolder.setFadeComplete(false);
					((FadeImageItem)stateHolder).resetFrame();
				}
			}

			// The queue is emptied after each item is reset, so no item is stepped again with a
			// stale frame index.
			fadeTaskManager.clearClips();
			PausableTask.awaitStart(fadeTaskManager);
		}
	}


    /**
     *	Stops the fading images animation thread entirely.
     */
    public void pauseAnimation() {
        if (fadeTaskManager != null) {
            fadeTaskManager.stopAll();
        }
    }

    /**
     * 	This hook is called after every step of the fade.
     */
    public void onFadeStep() {
    }

    /**
     *	Overrides the setVisible method to ensure that the fade animation thread
     *  knows that the item is invisible and moves on.
     */
    public void setVisible (boolean b) {
        // Clearing both flags makes the next paint start the fade over from the first frame
        // instead of resuming it.
        if (!b) { // This ensures that a hidden object doesn't get painted.
            fading = false;
            fadeComplete = false;
            resetFrame();
        }
        super.setVisible(b);
    }

    /**
     *	Sets the fade animation to the beginning for a fade-in.
     */
    public void resetFrame() {
        frameIndex = 0;
    }

    /**
     *	Steps the fade through a "frame" or one step. If the fade runs off
     *  then fadeComplete is set to true.
     */
    public boolean stepFade() {
        // The return value tells the manager whether to keep this clip; false is returned only on
        // the step after the last frame.
        boolean reClip = true;

		// While painting is suppressed the frame index does not advance, so the fade waits instead
		// of skipping frames.
		if (!BufferedContainer.suppressPaint) {
	        if (frameIndex < frameCount) {
	            clippedPaint();
	            frameIndex++;
	        }
		}

        // Reaching frameCount bumps the index once more, so completion takes one extra step: with
        // 12 frames, fadeComplete is set on the 14th call.
        if (frameIndex == frameCount) {
            frameIndex++;
        }
        else if (frameIndex > frameCount) {
            fading = false;
            setFadeComplete(true);
            reClip = false;

			// One final paint draws the loaded image alone now that fadeComplete is true.
			clippedPaint();
        }

        return reClip;
    }

    /**
     *	Starts a fade if one isn't already in progress.
     */
    public void startFade() {
        // The fading flag stops a second paint from queueing the same item twice.
        if (!fading) {
            if (fadeTaskManager == null) startFadeTask();
            fading = true;
            fadeTask = fadeTaskManager;
            if (fadeTask != null) {
                fadeTask.addClip(this);

                // The interval is reset and the manager resumed only when it had run dry, so a
                // fade joining a running queue keeps the current pace.
                if (!fadeComplete) {
                    if (fadeTask.isComplete()) {
                        fadeTask.setInterval(frameDelay);
                        fadeTask.pause();
                    }
                }
            }
        }
    }

    /**
     * In addition to the obvious, also resets the index for fading.
     */
    public void resetVisibility() {
        // In addition to the obvious, this resets the fade index.
        super.resetVisibility();
        resetFrame();
        fading = false;
        paused = false;
        fadeComplete = false;

        // Dropping the cached image makes the next display rebuild it rather than reuse the faded
        // frame.
        if (loadedImage != null) loadedImage.resetImage();
        if (image != null) image.flush();
        image = null;
    }

    protected void paintFade(Graphics g) {
        if (isAnimationEnabled()) {
			if (BufferedContainer.suppressPaint) {
				super.paint(g);
			}
			else {
	            // The first paint draws frame zero and starts the fade; later paints draw frames
	            // until the index reaches frameCount, then paint normally.
	            if (!fadeComplete && !fading) {
	                paintFrame(g);
	                startFade();
	            } else if (fading && (!fadeComplete && frameIndex < frameCount)) {
	                paintFrame(g);
	            } else {
	                super.paint(g);
	            }
			}
        }
    }

    /**
     * frameIndex must be below frameCount here, or the alpha arrays are indexed out of range.
     */
    private void paintFrame(Graphics g) {
        Graphics g2 = g.create();

        // Draw the source image.
		g2 = GraphicsHelper.applyAntialiasAlpha(g2, fromAlpha[frameIndex]);
        g2.drawImage(sourceImage.getImage(), 0, 0, null);

        // Draw that one on top with alpha of whatever it is.
		g2 = GraphicsHelper.applyAntialiasAlpha(g2, toAlpha[frameIndex]);
        g2.drawImage(loadedImage.getImage(), 0, 0, null);
    }

	/**
	 * Cross-fades when a source image is set and animations are enabled,
	 * otherwise paints normally.
	 */
    public void paint(Graphics g) {
        if (sourceImage == null || fadeDisabled) {
            super.paint(g);
        }
        else if (isAnimationEnabled()) {
			paintFade(g);
        }
		else {
			super.paint(g);
		}
    }

	private boolean isAnimationEnabled() {
		//	Are animations enabled?
		return !CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION");
	}

    public void setFadeComplete(boolean b) {
        fadeComplete = b;
        // Completion rewinds the index, so a later fade starts from frame zero.
        if (fadeComplete) resetFrame();
    }

    public void setFading(boolean b) {
        fading = b;
    }

    public boolean isFading() {
        return fading;
    }

    public void freeAllResources() {
        super.freeAllResources();
        resetFrame();
        releaseTasks();
    }

    public void freePageResources() {
        super.freePageResources();
        resetFrame();

        if (sourceImage != null) sourceImage.flushImage();
        sourceImage = null;
        fadeTask = null;
    }

    public void setSourceImage(TrackedImage i) {
        sourceImage = i;
    }

    public boolean isFadeImage() {
        return true;
    }

    /**
     * Builds per-frame alpha levels from 0 to 100. With 12 frames the step is 100 / 12 = 8 by
     * integer division, so the incoming levels are 0, 8, 16 ... 80, and the last frame is forced
     * to 100.
     */
    public void init(com.zenvinor.cca.io.courseinterface.CourseTopic topic) {
        super.init(topic);
        frameCount = defaultFrameCount;

        int startTo = 100;
        int startFrom = 0;

        // Alpha levels per frame for the outgoing and incoming images
        fromAlpha = new float[frameCount];
        toAlpha = new float[frameCount];

        // The last frame is set explicitly after the loop.
        for (int i = 0; i < frameCount-1; i++) {
            fromAlpha[i] = startTo;
            toAlpha[i] = startFrom;
            startTo = 100 - ((100 / frameCount) * (i+1));
            startFrom = (100 / frameCount) * (i+1);
        }
        fromAlpha[frameCount-1] = 0.0f;
        toAlpha[frameCount-1] = 100.0f;
    }

    public boolean isFadeComplete() {
        return fadeComplete;
    }

    public void flushReference() {
        super.flushReference();
        if (sourceImage != null) {
            sourceImage.flushImage();
            sourceImage = null;
        }
    }
}
