/*
 * Animates an image on an AWT page by stepping through a list of PageCache paths, each of which
 * hands out sprites that carry a position, bounds, clip, alpha, angle and scale. init turns the
 * "stage" and "path" attribute tables into SpriteDefinitions and PageCaches placed by their
 * sequence number, merges them into one path and registers the item with AnimationManager under
 * its parent page id. startAnimatedItem obtains a PendingTask from a ThreadManager shared by all
 * instances and gives it the start delay. While playing is set, updateFrame calls advanceFrame and
 * paint draws the current sprite's image with its transforms. seekFrame, goToEnd and resetState
 * jump to the first or last frame and reset the flags, setItem turns the item into a static
 * wrapper around an image item, and renderSnapshot builds a buffer of the page scene behind the
 * item.
 */
package com.zenvinor.cca.awt.media;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.image.WipeTransition;
import com.zenvinor.cca.awt.item.ItemVisibility;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ThreadManager;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A {@link PageItemAwt} that animates an image along the paths defined in its attributes.
 * The current frame is drawn in the paint method; the animation thread {@link AnimationThread} advances
 * the frames and the item repaints itself through clippedPaint().
 * <p>
 * The item registers itself with the {@link AnimationManager}.
 */
public class AnimationItem extends PageItemAwt implements Animatable {
    /**
     * Set by getBounds the first time it replaces the size with the current frame's bounds, so
     * that replacement happens once; setItem clears it again.
     */
    private boolean boundsAdjusted;
    private boolean showBorder;
    /**
     * Read from the "animationItem.showMe" attribute; while true, mergePaths leaves the paths as
     * separate PageCaches.
     */
    private boolean showMe;
    /**
     * When true, startAnimatedItem uses timeOffset instead of delay as the start delay, and
     * resetState leaves visibility alone.
     */
    private boolean reverse;
    /**
     * Reused by renderSnapshot as long as the requested width and height match; otherwise a new
     * image is created.
     */
    private Image snapshotBuffer;
    private boolean loadedFromCourse;
    /**
     * True from construction and after resetVisibility until play clears it; while it is true
     * resetState does not restore the initial visibility.
     */
    private boolean hidden;
    /**
     * Screen location of the parent page, captured on the first renderSnapshot call and cleared by
     * resetState so it is captured again.
     */
    private Point pageOrigin;
    /**
     * The last snapshot returned by renderSnapshot; it is returned again without redrawing while
     * the offsets are unchanged.
     */
    private Image cachedSnapshot;
    /**
     * Page-sized image holding the page background and the components drawn behind this item,
     * built once by renderSnapshot.
     */
    private Image backgroundBuffer;
    private TrackedImage imageSource;
    /**
     * Set by startAnimatedItem and dropped by freePageResources; goToEnd uses it only when it is
     * set.
     */
    private PendingTask animator;
    /**
     * 0 or 1 as set by setReversed; resetState copies it into frameIndex, so a reset replays from
     * path index 0 or 1.
     */
    private int direction;
    private String parentPageId;
    /**
     * Index into paths of the path being played, not a sprite count; advanceFrame moves it forward
     * when a path finishes.
     */
    protected int frameIndex = 0;
    /**
     * Vector of PageCache; after init and mergePaths it holds one element unless showMe is set or
     * there was only one path.
     */
    protected Vector paths;
    protected Dimension preferredSize;
    protected Point location;
    private boolean started;
    /**
     * Start delay used instead of delay when the item plays in reverse.
     */
    private long timeOffset;
    /**
     * Start delay handed to the task's setInterval; init sets it to the frame rate times the
     * "delay" attribute.
     */
    private long delay;
    private Point lastLocation;
    protected double startTime;
    /**
     * Shared by every AnimationItem and created lazily by the first init call.
     */
    protected static ThreadManager factory;
    /**
     * Offset at which the background buffer was last drawn into the snapshot; a changed offset
     * forces renderSnapshot to redraw.
     */
    protected int offsetY2;
    protected int offsetX2;
    /**
     * Half the container's size, added to every sprite position when placing the item. For a
     * container of 800 by 600 these are 400 and 300, so a sprite at (-50, 20) is placed at (350,
     * 320).
     */
    protected int halfHeight;
    protected int halfWidth;
    /**
     * True while frames should advance; cleared when the last path ends, in static mode, and by
     * resetState.
     */
    protected boolean playing;
    protected boolean atEnd;
    protected Image currentImage;
    protected Image secondaryImage;
    protected Sprite currentFrame;
    protected double scalePercent;
    protected Rectangle baseBounds;
    protected Rectangle frameBounds;
    /**
     * Set by setItem; mergePaths then does nothing and advanceFrame ends the sequence without
     * moving through paths.
     */
    protected boolean staticMode;
    
    /**
     * Returns a flag to suggest whether the 3D border should be drawn around a graphical item.
     */
    public boolean getShowBorder() {
        return showBorder;
    }

    /**
     * Releases all resources associated with the dynamic properties of an
     * animation.
     */
    public void freePageResources() {
        // The superclass releases its resources first; each path's sprites are cleared before the
        // vector is dropped. After this call paths is null, so methods that use paths without a
        // null check, such as addPath, must not run until init or setItem set it again.
        super.freePageResources();
        if (paths != null) {
            Enumeration enumeration = paths.elements();
            while (enumeration.hasMoreElements()) {
                PageCache pageCache = (PageCache) enumeration.nextElement();
                if (pageCache != null) {
                    pageCache.clearSprites();
                }
            }
            paths.removeAllElements();
            paths = null;
        }
        if (currentImage != null) {
            currentImage.flush();
            currentImage = null;
        }
        if (imageSource != null) {
            imageSource.checkLoaded();
            imageSource = null;
        }
        if (backgroundBuffer != null) {
            backgroundBuffer.flush();
            backgroundBuffer = null;
        }
        animator = null;
        preferredSize = null;
        location = null;
        parentPageId = null;
    }

    /**
     * Drops the cached images but keeps the paths, so the item can still animate; renderSnapshot
     * recreates each buffer because it tests them for null. checkLoaded is called only when the
     * image was loaded from a course URL.
     */
    public void flushReference() {
        if (imageSource != null) {
            imageSource.resetImage();
            if (loadedFromCourse) {
                imageSource.checkLoaded();
            }
        }
        if (backgroundBuffer != null) {
            backgroundBuffer.flush();
            backgroundBuffer = null;
        }
        if (cachedSnapshot != null) {
            cachedSnapshot.flush();
            cachedSnapshot = null;
        }
        if (snapshotBuffer != null) {
            snapshotBuffer.flush();
            snapshotBuffer = null;
        }
    }

    /**
     * Folds every later path into the first one: their sprites are appended in order to the first
     * path's sprite vector, each later vector is emptied, and only the first PageCache stays in
     * paths. For example, path 0 with [A, B] and path 1 with [B2, C], where B2 reads the same as
     * B, gives [A, B, C]. Every slot of paths must hold a PageCache here.
     */
    private void mergePaths() {
        if (paths.size() < 2 || staticMode) {
            return;
        }
        if (showMe) {
            return;
        }
        // This vector is changed in place and becomes the merged sprite list.
        Vector vector = ((PageCache) paths.elementAt(0)).getSprites();
        PathSegment pathSegment = (PathSegment) vector.lastElement();
        // At each join, the first sprite of the next path is skipped when it reads the same (position
        // and filters) as the last sprite appended so far. This keeps a shared stage from being drawn twice in a
        // row. Every path after the first must hold at least one sprite, because lastElement()
        // throws on an empty Vector.
        for (int i = 1; i < paths.size(); i++) {
            Vector vector2 = ((PageCache) paths.elementAt(i)).getSprites();
            if (vector2.size() > 0 && !((PathSegment) vector2.firstElement()).toString().equals(pathSegment.toString())) {
                vector.addElement(vector2.elementAt(0));
            }
            for (int j = 1; j < vector2.size(); j++) {
                vector.addElement(vector2.elementAt(j));
            }
            pathSegment = (PathSegment) vector2.lastElement();
            vector2.removeAllElements();
        }
        PageCache pageCache = (PageCache) paths.elementAt(0);
        paths.removeAllElements();
        paths.addElement(pageCache);
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    /**
     * Resets the Animatable resources associated with this animation
     * to their default values and state.
     */
    public void resetState() {
        // Returns the item to its starting state. With animation enabled the frame bounds go back
        // to baseBounds; with animation disabled they are taken from the clip of the last sprite
        // of the last path and also stored as baseBounds.
        pageOrigin = null;
        if (CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION") == false) {
            frameBounds = baseBounds;
        } else {
            if (paths != null) {
                PageCache pageCache = (PageCache) paths.lastElement();
                if (pageCache != null) {
                    Sprite sprite = (Sprite) pageCache.getSprites().lastElement();
                    if (sprite != null) {
                        frameBounds = sprite.getClipBounds();
                        baseBounds = frameBounds;
                    }
                }
            }
        }
        // A reset starts playback at the path chosen by direction, 0 for forward or 1 after
        // setReversed(false).
        frameIndex = direction;
        if (started && playing) {
            started = false;
        }
        // Repaints while the end or playing flag is still set, before the flags are cleared below.
        if (atEnd) {
            clippedPaint();
        } else if (playing) {
            clippedPaint();
        }
        atEnd = false;
        playing = false;
        // Every path is rewound so the next play starts from its first sprite.
        if (paths != null) { // reset all paths
            Enumeration enumeration = paths.elements();
            while (enumeration.hasMoreElements()) {
                PageCache pageCache = (PageCache) enumeration.nextElement();
                if (pageCache != null) {
                    pageCache.rewind();
                }
            }
        }
        // Zero offsets and a dropped snapshot make the next renderSnapshot call capture the scene
        // again.
        offsetX2 = 0;
        offsetY2 = 0;
        if (cachedSnapshot != null) {
            cachedSnapshot.flush();
        }
        cachedSnapshot = null;
        lastLocation = location;
        // Initial visibility is restored only for a forward item that has been played since the
        // last resetVisibility.
        if (!reverse && !hidden) {
            setVisible(isInitiallyVisible());
        }
    }

    public void resetVisibility() {
        super.resetVisibility();
        // Marks the item as not yet played, so resetState stops restoring its initial visibility
        // until play runs.
        hidden = true;
    }

    /**
     * plays the AnimationItem
     */
    public void play() {
        // Sets the flags only; frames move forward on later updateFrame calls while playing is
        // true.
        if (!isVisible()) {
            setVisible(true);
        }
        hidden = false;
        playing = true;
        started = true;
    }

    /**
     * place the item at the last frame/position
     */
    public void goToEnd() {
        // seekFrame(false) picks the end sprite of the last path and moves the item there;
        // syncBounds then takes the frame bounds from that path's last sprite.
        currentImage = seekFrame(false);
        syncBounds();
        // Index 0 means a later play starts again from the first path.
        frameIndex = 0;
        if (animator != null) {
            animator.resume();
        } // make sure it's stopped
        atEnd = true;
        started = true;
        playing = false;
        // Calls the superclass directly so that this class's setVisible, which would seek back to
        // the first frame, is skipped.
        super.setVisible(true);
    }

    /**
     * initializes the {@link PendingTask} for the Animation Item.
     */
    public void startAnimatedItem() {
        // With animation disabled the item is only shown, and no task is started.
        if (!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION")) {
            // When a non-static item is visible at its end, it is hidden, repainted and shown
            // again; showing it selects the first frame through seekFrame, so the final frame is
            // erased before replay.
            if (atEnd && isVisible() && !staticMode) {
                atEnd = false;
                setVisible(false);
                clippedPaint();
                setVisible(true);
            }
            // Each call asks the shared factory for a new task and binds it to this item.
            animator = (PendingTask) factory.startThread("com.zenvinor.cca.awt.media.PendingTask", "AnimationEvent", 5);
            animator.setItem(this);
            long startDelay;
            // A reversed item waits timeOffset; a forward one waits delay.
            if (reverse) {
                startDelay = getTimeOffset();
            } else {
                startDelay = getDelay();
            }
            animator.setInterval(startDelay);
            // Waits until the task sits in its wait, then wakes it (pause marks it busy and
            // notifies); it plays the item after the start delay.
            animator.awaitFinished();
            animator.pause();
        } else {
            if (!isVisible()) {
                setVisible(true);
            } // allow the item to appear but skip animation
        }
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    /**
     * Draws the current frame with its alpha, clip, rotation and scale relative to the
     * item's position on the page.
     */
    public void paint(Graphics graphics) {
        // Nothing is drawn until a frame image exists and the item has been shown, played or sent
        // to its end.
        if (currentImage != null && isStarted()) {
            try {
                Graphics2D graphics2D = (Graphics2D) graphics;
                graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                Composite composite = graphics2D.getComposite();
                AffineTransform transform = graphics2D.getTransform();
                // The sprite's alpha is a percentage, so an alpha of 50 becomes an opacity of 0.5.
                graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                        (float) (currentFrame.getAlpha()) / 100));
                // The sprite's clip is intersected with the clip already in effect, so the frame
                // can only shrink the drawn area.
                if (currentFrame.getClipBounds() != null) {
                    graphics2D.setClip(graphics.getClipBounds().intersection(currentFrame.getClipBounds()));
                }
                if (CourseSettings.getInstance().getBooleanProperty("ANIMATION_DEBUG", false)) {
                    graphics2D.setColor(Color.gray);
                    graphics2D.fillRect(0, 0, getWidth(), getHeight());
                }
                // Transforms are concatenated, so an image point is scaled first, then rotated
                // about the rotation center, then shifted by the negative frame origin. With scale
                // 2, angle 0 and a frame origin of (10, 5), the image point (3, 4) becomes (6, 8)
                // and is drawn at (-4, 3).
                AffineTransform affine = new AffineTransform();
                affine.translate(-currentFrame.getBounds().x, -currentFrame.getBounds().y);
                affine.rotate(currentFrame.getAngle(),
                        currentFrame.getRotationCenter().x,
                        currentFrame.getRotationCenter().y);
                affine.scale(currentFrame.getScale(), currentFrame.getScale());
                graphics2D.drawImage(currentImage, affine, null);
                if (getShowBorder()) {
                    graphics2D.draw3DRect(0, 0, getWidth() - 1, getHeight() - 1, false);
                }
                // Composite and transform are restored so later painting with the same Graphics is
                // not affected.
                graphics2D.setComposite(composite);
                graphics2D.setTransform(transform);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Advances the animation sequence another frame and repaints the item.
     */
    public void updateFrame() {
        // No frame is used up while painting is suppressed or a paint pass is running, so the
        // sequence resumes at the same sprite.
        if (BufferedContainer.suppressPaint || BufferedContainer.inPaintPass) {
            // no drawing while painting is suppressed
        } else if (playing) {
            // The position is saved before advancing; clippedPaint is called only when the new
            // sprite sits at the same coordinates as the previous one.
            lastLocation = location;
            currentImage = advanceFrame();
            if (lastLocation != null) {
                if (lastLocation.x == location.x && lastLocation.y == location.y) {
                    clippedPaint();
                }
            }
        }
    }

    /**
     * The last sprite vector of the last path must not be empty, because lastElement throws on an
     * empty Vector.
     */
    private void syncBounds() {
        /* Use the clipping region of the last frame as the frame bounds. */
        if (paths != null) {
            PageCache pageCache = (PageCache) paths.lastElement();
            if (pageCache != null) {
                Sprite sprite = (Sprite) pageCache.getSprites().lastElement();
                if (sprite != null) {
                    frameBounds = sprite.getClipBounds();
                }
            }
        }
    }

    /**
     * Showing the item selects its first frame (or its last one when animation is disabled).
     */
    public void setVisible(boolean flag) {
        // Showing the item selects the first frame of the first path, or the last frame of the
        // last path when animation is disabled. clippedPaint runs on every call, including hiding.
        if (flag) {
            currentImage = seekFrame(!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION"));
        }
        super.setVisible(flag);
        if (flag) {
            started = true;
        }
        clippedPaint();
    }

    public Dimension getPreferredSize() {
        // The size comes from the current frame's bounds first, then from the image size stored by
        // init or setItem, and falls back to 0 by 0.
        if (currentFrame != null) {
            if (currentFrame.getBounds() != null) {
                return new Dimension(currentFrame.getBounds().width, currentFrame.getBounds().height);
            }
            if (preferredSize != null) {
                return preferredSize;
            }
        } else if (preferredSize != null) {
            return preferredSize;
        }
        return new Dimension(0, 0);
    }

    public boolean isAtEnd() {
        return atEnd;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * With true, unless the item is already visible at its end, it restarts forward from path 0.
     * With false, a single path just hides the item; otherwise it starts in reverse from path 1
     * with the timeOffset delay. When direction is already 1 it returns early, so repeated calls
     * do not start another task.
     */
    public void setReversed(boolean flag) {
        if (flag) {
            if (!isVisible() || !atEnd) {
                direction = 0;
                reverse = false;
                startAnimatedItem();
                clippedPaint();
            }
        } else {
            if (paths.size() < 2) {
                setVisible(flag);
            } else {
                if (direction == 1) {
                    return;
                }
                direction = 1;
                isStarted();
                reverse = true;
                startAnimatedItem();
            }
        }
    }

    public Rectangle getBounds() {
        Rectangle rect = super.getBounds();
        // Only the first call that finds a frame with bounds replaces the size; later calls return
        // the superclass bounds unchanged. A frame of 120 by 80 gives a width of 120 and a height
        // of 80 that one time.
        if (currentFrame != null && !boundsAdjusted) {
            if (currentFrame.getBounds() != null) {
                boundsAdjusted = true; // no need for repeat offense
                rect.height = currentFrame.getBounds().height;
                rect.width = currentFrame.getBounds().width;
            }
        }
        return rect;
    }

    protected Image advanceFrame() {
        PageCache pc;
        Sprite srpt = null;
        // Takes the next sprite of the current path and places the item at its position plus the
        // half offsets. A null sprite keeps the previous frame. currentFrame must already be set,
        // which seekFrame does when the item is shown.
        if (paths != null && frameIndex < paths.size()) {
            pc = (PageCache) paths.elementAt(frameIndex);
            if (pc != null && !pc.isFinished()) {
                srpt = (Sprite) pc.nextSprite();
                if (srpt != null) {
                    currentFrame = srpt;
                    location = currentFrame.getPosition();
                }
                currentImage = currentFrame.getImage();
                if (location != null && currentImage != null) {
                    setBounds(location.x + halfWidth,
                            location.y + halfHeight,
                            currentFrame.getBounds().width,
                            currentFrame.getBounds().height);
                }
            } else {
                // In static mode a finished path stops playback; the item is also hidden and
                // marked at its end when frameIndex is 1.
                if (staticMode) {
                    if (frameIndex == 1) {
                        atEnd = true;
                        setVisible(false);
                    }
                    frameIndex = 0;
                    playing = false;
                } else if (frameIndex < (paths.size() - 1)) {
                    ++frameIndex;
                } else {
                    if (CourseSettings.getInstance().isFlagSet("ANIMATION_DEBUG")) {
                        // Prints the seconds since startTime, which matches only when startTime is
                        // in milliseconds from System.currentTimeMillis.
                        if (startTime > 0) {
                            System.out.println("Elapsed time for animation: " + (System.currentTimeMillis() - startTime) / 1000.0);
                        }
                    }
                    frameIndex = 0;
                    playing = false;
                    atEnd = true;
                }
            }
            return currentImage;
        }
        return currentImage;
    }

    /**
     * Selects the first or the last frame of the animation and moves the item to its position.
     */
    protected Image seekFrame(boolean flag) {
        // With true it selects the first path, clears atEnd and uses its start end; with false it
        // uses the last path's end. The path is rewound before its end sprite and end point are
        // read, and the item moves to that point plus the half offsets.
        PageCache pc;
        if (paths == null || paths.isEmpty()) {
            return null;
        }
        if (flag) {
            atEnd = false;
            pc = (PageCache) paths.elementAt(0);
        } else {
            pc = (PageCache) paths.lastElement();
        }
        if (pc != null) {
            pc.rewind();
            currentFrame = (Sprite) pc.getEndSprite(flag);
            currentImage = currentFrame.getImage();
            location = pc.getEndPoint(flag);
            if (location != null) {
                setLocation(location.x + halfWidth, location.y + halfHeight);
            }
        }
        return currentImage;
    }

    /**
     * Adds a path to the paths that make up the animation.
     */
    public void addPath(PageCache pc) {
        // paths must not be null, so init or setItem has to run first.
        paths.addElement(pc);
    }

    public void applyOffsets(Container cont) {
        // Integer division drops the odd pixel, so a width of 801 gives 400.
        halfWidth = cont.getSize().width / 2;
        halfHeight = cont.getSize().height / 2;
        // An item at its end is moved back by the offsets; at (350, 320) with offsets of 400 and
        // 300 it goes to (-50, 20).
        if (atEnd) {

            Dimension pref = getPreferredSize();
            Point pnt = getLocation();
            setBounds(pnt.x - halfWidth, (pnt.y - halfHeight), pref.width, pref.height);
        }
        if (CourseSettings.getInstance().isFlagSet("ANIMATION_DEBUG")) {
            System.out.println("translated coords offsets: " + halfWidth + ", " + halfHeight);
        }
    }

    /**
     * Offsets the coordinates of the animated item to the course target
     * container.
     */
    public void translateCoordinates() {
        // Uses the item's parent container and falls back to the AWT parent; one of them must be
        // non-null, because applyOffsets reads its size.
        Container parent = getParentContainer();
        if (parent == null) {
            parent = getParent();
        }
        applyOffsets(parent);
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long time) {
        timeOffset = time;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long time) {
        delay = time;
    }

    public void addWithLayout(Container container, Object obj, int index) {
        // With no layout manager the item is placed at its own location, which must be set; with a
        // layout, obj is passed as the constraint.
        if (container.getLayout() == null) { // add it in according to own offsets
            setLocation(location);
            container.add(this, index);
        } else {
            container.add(this, obj, index);
        }
    }

    public void addToParent(Container parent, Object obj) {
        // Index 0 puts the item first in the container's component list.
        addWithLayout(parent, obj, 0);
    }

    /**
     * Capture region represented by the Item from the buffered and rendered page and return as image, where the
     * an internal buffer is temporarily maintained.
     */
    protected Image renderSnapshot(int width, int height) {
        // x and y are relative to the parent. The offset is the page's screen origin minus the
        // parent's screen origin minus x and y. For a page at (100, 50), a parent at (120, 80) and
        // an item at (30, 10), the offset is (-50, -40), which puts the page point (50, 40) at the
        // buffer's top-left corner.
        int x = getBounds().x;
        int y = getBounds().y;
        Point parentLocation = getParent().getLocationOnScreen();
        PageAwt parentPage = CourseUtils.findParentPage((Component) this);

        if (pageOrigin == null) {
            pageOrigin = parentPage.getLocationOnScreen();
        }
        Image cached = cachedSnapshot;
        /*
         * A background buffer will be maintained to hold the full
         * background image of the page the item is drawn on.
         */
        if (offsetX2 != (pageOrigin.x - parentLocation.x - x)
                || offsetY2 != (pageOrigin.y - parentLocation.y - y)
                || cachedSnapshot == null) {
            // The previous snapshot's resources are released before the buffer is drawn over.
            if (cachedSnapshot != null) {
                cachedSnapshot.flush();
            }
            if (snapshotBuffer == null
                    || snapshotBuffer.getWidth(null) != width
                    || snapshotBuffer.getHeight(null) != height) {
                snapshotBuffer = getParent().createImage(width, height);
            }
            snapshotBuffer.flush();
            cached = snapshotBuffer;
            Graphics grphBuffer = cached.getGraphics();
            // The background buffer is built once: the page background, then the visible
            // ItemVisibility components that are not shown on top and have a higher index than
            // this item, which AWT paints before it. The walk stops when it reaches this item.
            if (backgroundBuffer == null) {
                backgroundBuffer = getParent().createImage(parentPage.getBounds().width, parentPage.getBounds().height);
                Graphics reusedBBuffer = backgroundBuffer.getGraphics();
                if (parentPage.getPageBackgroundImageObj() != null) {
                    parentPage.getPageBackgroundImageObj().drawImage(reusedBBuffer, 0, 0);
                }
                // The item is hidden through the superclass during the capture, bypassing this
                // class's frame seek and repaint, and is restored afterward.
                boolean origStatus = isVisible();
                super.setVisible(false);
                for (int i = parentPage.getComponentCount() - 1; i >= 0; i--) {
                    Component component = parentPage.getComponent(i);
                    if (component == this) {
                        break;
                    } else if (component instanceof ItemVisibility) {
                        if (!((ItemVisibility) component).isDisplayedOnTop()) {
                            if (component.isVisible()) { // only allow the visible components
                                // A sub-graphics translated to each component's bounds lets the
                                // component paint in its own coordinates.
                                Graphics reusedGfx = reusedBBuffer.create(component.getBounds().x,
                                        component.getBounds().y,
                                        component.getBounds().width,
                                        component.getBounds().height);
                                component.paint(reusedGfx);
                                reusedGfx.dispose();
                            }
                        }
                    }
                }
                super.setVisible(origStatus);
            } else {
            /*
             * Draw the most recent version of the background image onto the background
             * buffer.
             */
                Graphics grphBuffer1 = backgroundBuffer.getGraphics();
                if (parentPage.getPageBackgroundImageObj() != null) {
                    parentPage.getPageBackgroundImageObj().drawImage(grphBuffer1, 0, 0);
                }
            }
            if (pageOrigin != null) {
            /*
             * Now draw onto the new toplevel buffer the most recent version of the scene
             * the AnimationItem will appear within based on the boundaries of the AnimationItem.
             */
                offsetX2 = (pageOrigin.x - parentLocation.x - x);
                offsetY2 = (pageOrigin.y - parentLocation.y - y);
                grphBuffer.drawImage(backgroundBuffer, offsetX2, offsetY2, null);
            }
            // Kept for reuse until the offsets change or resetState or flushReference drops it.
            cachedSnapshot = cached;
        }

        return cached;
    }

    /**
     * Sets the frame bounds and the bounds restored on reset.
     */
    public void setFrameBounds(Rectangle rect) {
        // baseBounds is what resetState restores when animation is enabled.
        frameBounds = rect;
        baseBounds = frameBounds;
    }

    /**
     * Sets the image that is animated.
     */
    public void setImageSource(TrackedImage is) {
        imageSource = is;
    }

    public Vector getPaths() {
        return paths;
    }

    /**
     * This is where all of the attributes for the Animation element are
     * parsed and processed accordingly for completing initialization.
     */
    public void init(CourseTopic item) {
        // Reads the attributes in any key order: "delay", "filename" or "file", "path" and
        // "stage". The "stage" and "path" tables must both be present, since they are used without
        // a null check.
        super.init(item);
        location = new Point(0, 0);
        lastLocation = new Point(0, 0);
        Hashtable paths = null;
        Hashtable stages = null;
        imageSource = null;
        halfWidth = 0;
        halfHeight = 0;
        if (factory == null) {
            factory = new ThreadManager();
        }
        if (getAttributes() != null) {
            parentPageId = (String) getAttributes().getObject("parentPageId");
            showMe = getAttributes().getBoolean("animationItem.showMe");
        }
        Enumeration attrKeys = getAttributes().getAttributes().keys();
        while (attrKeys.hasMoreElements()) {
            String key = (String) attrKeys.nextElement();
            if (key.equalsIgnoreCase("delay")) {
                // With a frame rate of 40 and a delay attribute of 5, the start delay is 200.
                delay = AnimationManager.getFrameRate() * getAttributes().getInt("delay");
            }
            if (key.equalsIgnoreCase("filename") || key.equalsIgnoreCase("file")) {
            /* set the base image for this item... */
                String source = getAttributes().getString("filename");
                if (source == null || source.equals("")) {
                    source = getAttributes().getString("file");
                }
                String topicPath = (String) getAttributes().getObject("topicPath");
                // Course images are resolved against the player's document base under the topic
                // path's media/graphics folder; assets come from the image cache.
                String graphicPath = topicPath + "media/graphics/";
                if (!getAttributes().getBoolean("isAsset")) {
                    try {
                        imageSource = ImageCache.getImageFromUrl(new URL(PlayerContext.getInstance().getDocBase(),
                                graphicPath + source));
                        loadedFromCourse = true;
                    } catch (Exception exc) {
                        System.out.println("Unable to load image from course for animation: " + source);
                        exc.printStackTrace();
                    }
                } else {
                    imageSource = ImageCache.getImageAsset(source, true);
                }
                imageSource.ensureLoaded();
                // The preferred size is the image's own width and height.
                preferredSize = new Dimension(imageSource.getWidth(), imageSource.getHeight());
            }
            if (key.equalsIgnoreCase("path")) { // set actual paths base on stage offsets
                paths = (Hashtable) getAttributes().getAttributes().get(key);
            }
            if (key.equalsIgnoreCase("stage")) { // set offsets
                stages = (Hashtable) getAttributes().getAttributes().get(key);
            }
        }
        // paths gets one slot per path entry, and each path is stored at the index given by its
        // "sequence" value, which defaults to 0. Three paths with sequences 0, 1 and 2 fill all
        // three slots; a repeated sequence overwrites a slot, and a skipped path leaves its slot
        // null.
        this.paths = new Vector();
        this.paths.setSize(paths.size());
        Hashtable sprites = new Hashtable();
        SpriteDefinition sprt;
        // One SpriteDefinition is built for each stage name, all sharing the same base image;
        // paths then look up their start and end stages by name.
        Enumeration keys = stages.keys();
        while (keys.hasMoreElements()) {
            String name = (String) keys.nextElement();
            sprt = new SpriteDefinition();
            sprt.setBaseImage(imageSource);
            sprt.setFilterWidth(attrHeight);
            sprt.setFilterFactor(attrWidth);
            sprt.parseAttributes((Hashtable) stages.get(name));
            sprites.put(name, sprt);
        }
    /* Now the paths */
        Enumeration pathKeys = paths.keys();
        while (pathKeys.hasMoreElements()) {
            String key = (String) pathKeys.nextElement();
            Hashtable path = (Hashtable) paths.get(key);
            String startStage = (String) path.get("start_stage");
            String endStage = (String) path.get("end_stage");
            // A path without both a start and an end stage is skipped.
            if (startStage != null && !startStage.equals("") && endStage != null && !endStage.equals("")) {
                PageCache pc = new PageCache((SpriteDefinition) sprites.get(startStage),
                        (SpriteDefinition) sprites.get(endStage));
                pc.setGroupName(parentPageId);
                String curve = (String) path.get("curve_point");
                if (curve != null && !curve.equals("")) {
                    // A curve point such as "40,-15" becomes the start offset (40, -15); a value
                    // without a comma is ignored.
                    int index = curve.indexOf(",");
                    if (index > -1) {
                        pc.setStartOffset(new Point(Integer.parseInt(curve.substring(0, index)),
                                Integer.parseInt(curve.substring(index + 1))));
                    }
                }
                String duration = (String) path.get("duration");
                if (duration != null) {
                    pc.setSpacing(Integer.parseInt(duration));
                }
                String easing = (String) path.get("acceleration");
                if (easing != null && !easing.equals("")) {
                    pc.setEasing(Integer.parseInt(easing));
                }
                String seq = (String) path.get("sequence");
                int sequence = 0;
                if (seq != null && !seq.equals("")) {
                    sequence = Integer.parseInt(seq);
                }
                // Only the path at sequence 0 can set the frame bounds, taken from a wipe filter
                // on its start stage.
                if (sequence == 0) {
                    Keyframe filter = ((SpriteDefinition) sprites.get(startStage)).findFilter("wipe");
                    if (filter != null) {
                        setFrameBounds(((WipeTransition) filter).getBounds());
                    }
                }
                pc.start(); // initialize
                this.paths.setElementAt(pc, sequence);
            }
        }
        // Paths are merged before the item is registered with the manager for its parent page.
        mergePaths();
        AnimationManager.getInstance().addSprite(this, parentPageId);
        //we need to clear the image to free up memory
        imageSource.flushImage();
    }

    public void setItem(ImageItemAwt image) {
        // Turns the item into a static image: paths is empty, so seekFrame returns null, and no
        // item registration or path parsing happens here.
        location = new Point(0, 0);
        lastLocation = new Point(0, 0);
        paths = new Vector();
        imageSource = image.getSourceImage();
        imageSource.ensureLoaded();
        preferredSize = new Dimension(imageSource.getWidth(), imageSource.getHeight());
    /*
     * Now mark this Animation object a static graphic item.
     */
        staticMode = true;
        showBorder = image.getAttributes().getBoolean("showBorder");
        boundsAdjusted = false;
    }

    /**
     * The item starts hidden and not started, so paint draws nothing until it is shown, played or
     * sent to its end.
     */
    public AnimationItem() {
        location = null;
        halfWidth = 0;
        halfHeight = 0;
        playing = false;
        atEnd = false;
        currentImage = null;
        currentFrame = null;
        scalePercent = 100;
        baseBounds = null;
        frameBounds = null;
        staticMode = false;
        startTime = 0;
        lastLocation = null;
        delay = 0L;
        timeOffset = 0L;
        started = false;
        preferredSize = null;
        parentPageId = "";
        direction = 0;
        animator = null;
        pageOrigin = null;
        hidden = true;
        loadedFromCourse = false;
        snapshotBuffer = null;
        showMe = false;
        showBorder = false;
    }
}
