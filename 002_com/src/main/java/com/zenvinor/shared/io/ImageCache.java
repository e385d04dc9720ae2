/*
 * Caches images in one static Hashtable keyed by name string, which every loader here shares, so a
 * repeated request returns the same TrackedImage or MultiFrameImage object. Images come from
 * PlayerContext.loadImage and are registered on an AWT MediaTracker bound to the player container.
 * Most paths start loading at once with checkID or checkAll(true), which begin loading without
 * blocking; loadImageTracked only registers the image. A null load or a failure falls back to a
 * placeholder from getEmptyImage, named by the M_EmptyImage resource. Most entry points create the
 * table lazily; clearCache disposes the entries and drops the table, and reset installs an empty
 * table and restarts both id counters.
 */
package com.zenvinor.shared.io;

import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

public class ImageCache
{

    /**
     * Next id for images registered on caller-supplied trackers in loadImageTracked; it advances
     * only after such an image is cached.
     */
    static int trackerId = 1;

    /**
     * Next MediaTracker id used by loadImage; it advances after every cache miss, including misses
     * that end with the empty image.
     */
    static int imageId = 1;

    /**
     * Name-to-image table. It is null until first created and again after clearCache; values may
     * be TrackedImage or MultiFrameImage, and each getter casts to the type it returns.
     */
    static Hashtable cache;

    /**
     * On a miss, loads the image, registers it under the current imageId and starts loading; a
     * null image or any exception gives the empty image instead. The result is stored only when
     * the cache flag is set, so an uncached name is loaded again on the next call.
     */
    private synchronized static TrackedImage loadImage(String s, boolean cache)
    {

        Image image = null;
        TrackedImage result = null;


        result = (TrackedImage) ImageCache.cache.get(s);

        if (result == null)
        {
            try
            {
                MediaTracker mediaTracker = new MediaTracker(PlayerContext
                        .getInstance().getContainer());

                image = PlayerContext.getInstance().loadImage(s);
                if (image == null)
                {
                    result = getEmptyImage();
                }
                else
                {
                    mediaTracker.addImage(image, imageId);


                    // With true, checkID starts loading this id without waiting; the returned
                    // status is not used.
                    mediaTracker.checkID(imageId, true);

                    result = new TrackedImage(mediaTracker, image, imageId, s);

                }
                if (cache)
                    ImageCache.cache.put(s, result);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = getEmptyImage();
            }

            // The id moves on even after a failure, so within one run no two misses share an id
            // until reset.
            imageId++;

        }


        return result;
    }

    /**
     * Asset names get the assets/img8x6/ folder prefix; for example asset true with "a.gif" looks
     * up "assets/img8x6/a.gif". A failure prints the path and returns null instead of throwing.
     */
    public static TrackedImage getImage(String fileName, boolean asset)
    {
        TrackedImage img = null;
        String result = null;
        if (asset)
            result = "assets/img8x6/" + fileName;
        else
            result = fileName;

        try
        {
            img = getImage(result);
        }
        catch (Exception e)
        {
            System.out.println("error loading asset image " + result);
        }
        return img;
    }

    /**
     * Same prefixing as getImage, but resolves to a MultiFrameImage through getCachedAsset.
     */
    public static MultiFrameImage getImageAsset(String fileName, boolean asset)
    {
        MultiFrameImage img = null;
        String result = null;
        if (asset)
            result = "assets/img8x6/" + fileName;
        else
            result = fileName;

        try
        {
            img = getCachedAsset(result);
        }
        catch (Exception e)
        {
            System.out.println("error loading asset image " + result);
        }
        return img;
    }

    /**
     * Works like getCachedAsset, but also calls ensureLoaded on the result, whether it came from
     * the table or was just built.
     */
    public static MultiFrameImage loadImageAsset(String s, boolean cache)
            throws IOException
    {
        Image image = null;
        MultiFrameImage result = null;

        if (ImageCache.cache == null)
        {
            ImageCache.cache = new Hashtable(301, .85f);
        }

        result = (MultiFrameImage) ImageCache.cache.get(s);

        if (result == null)
        {

            MediaTracker mediaTracker = new MediaTracker(PlayerContext
                    .getInstance().getContainer());

            image = PlayerContext.getInstance().loadImage(s);
            int index = 0;

            // A null load gives a fresh MultiFrameImage that wraps the empty image's picture,
            // because the table entry must be castable to MultiFrameImage.
            if (image == null)
            {
                result = new MultiFrameImage();
                result.setImage(getEmptyImage().getImage());
            }
            else
            {

                // Index 0 is used for every asset; each call makes its own tracker, so the ids do
                // not clash.
                mediaTracker.addImage(image, index);

                mediaTracker.checkAll(true);

                result = new MultiFrameImage(mediaTracker, image, s,
                        PlayerContext.getInstance().getContainer());
            }

            ImageCache.cache.put(s, result);

        }

        result.ensureLoaded();
        return result;

    }

    /**
     * Returns the cached MultiFrameImage for s, or builds and stores one; unlike loadImageAsset it
     * does not call ensureLoaded.
     */
    public static MultiFrameImage getCachedAsset(String s) throws IOException
    {
        if (ImageCache.cache == null)
        {
            ImageCache.cache = new Hashtable(301, .85f);
        }
        MultiFrameImage result = (MultiFrameImage) cache.get(s);

        if (result == null)
        {

            MediaTracker mediaTracker = new MediaTracker(PlayerContext
                    .getInstance().getContainer());

            Image image = PlayerContext.getInstance().loadImage(s);
            int index = 0;

            if (image == null)
            {
                result = new MultiFrameImage();
                result.setImage(getEmptyImage().getImage());
            }
            else
            {

                mediaTracker.addImage(image, index);

                mediaTracker.checkAll(true);

                result = new MultiFrameImage(mediaTracker, image, s,
                        PlayerContext.getInstance().getContainer());
            }

            cache.put(s, result);


        }

        return result;
    }

    /**
     * Removes the entry by the image's own name, then flushes the image. A null argument does
     * nothing, and when no table exists the image is still flushed.
     */
    public static void releaseImage(TrackedImage result)
    {
        if (cache != null && result != null && result.name != null)
            cache.remove(result.name);
        if (result != null)
            result.flushImage();
    }

    /**
     * Calls dispose on every cached value; the table must be non-null, which clearCache checks
     * before calling this.
     */
    public static void disposeAll()
    {
        Enumeration e = cache.elements();
        while (e.hasMoreElements())
        {
            ((TrackedImage) e.nextElement()).dispose();
        }
    }

    /**
     * Entries are disposed before the clear while they can still be reached; the table then
     * returns to null and the next lookup recreates it.
     */
    public static void clearCache()
    {
        if (cache != null)
        {
            disposeAll();
            cache.clear();
            cache = null;
        }
    }

    /**
     * checkAll(true) starts loading every image registered on the tracker.
     */
    public static void waitForImages(MediaTracker tracker) throws IOException
    {
        tracker.checkAll(true);
    }

    /**
     * On a miss, registers the image on the caller's tracker under trackerId and caches it without
     * starting the load; the load begins later, for example through waitForImages.
     */
    public static TrackedImage loadImageTracked(String filename,
            MediaTracker tracker) throws IOException
    {
        TrackedImage img = null;
        if (cache == null)
        {
            cache = new Hashtable(301, .85f);
        }
        img = (TrackedImage) cache.get(filename);
        if (img == null)
        {

            Image image = PlayerContext.getInstance().loadImage(filename);

            // A null image from the loader is replaced by the shared empty image.
            if (image == null)
            {
                // This early return skips the cache and leaves trackerId unchanged, so the next
                // call for the same name tries the load again.
                return getEmptyImage();
            }
            tracker.addImage(image, trackerId);

            img = new TrackedImage(tracker, image, trackerId, filename);
            cache.put(filename, img);
            trackerId++;
        }
        return img;
    }

    public static MediaTracker newTracker()
    {
        MediaTracker result = new MediaTracker(PlayerContext.getInstance()
                .getContainer());
        return result;
    }

    /**
     * Uses the URL's file part (path plus any query) as the key, and loads through loadImage on a
     * miss. Every call, hit or miss, increments the image's pending count.
     */
    public static TrackedImage getImageFromUrl(URL imageUrl, boolean saveInCache)
            throws IOException
    {
        if (cache == null)
        {
            cache = new Hashtable(301, .85f);
        }
        TrackedImage result;
        result = (TrackedImage) cache.get(imageUrl.getFile());


        if (result == null)
        {
            result = loadImage(imageUrl.getFile(), saveInCache);
        }

        result.incrementPending();

        return (result);
    }

    public static TrackedImage getImageFromUrl(URL imageUrl) throws IOException
    {
        return getImageFromUrl(imageUrl, true);
    }

    /** True while getEmptyImage loads the empty image. */
    private static boolean loadingEmptyImage = false;

    public static synchronized TrackedImage getEmptyImage()
    {

        TrackedImage result = null;
        // The empty image stands in for images that fail to load; when it fails itself there is
        // nothing to stand in for it (loading it again would never end).
        if (loadingEmptyImage)
        {
            return null;
        }
        try
        {
            loadingEmptyImage = true;
            // The empty image goes through the normal cached lookup, so after the first success
            // later calls are table hits.
            String emptyImageName = "assets/img8x6/"
                    + PlayerContext.getInstance().getResource("M_EmptyImage");
            result = getImage(emptyImageName);
        }
        catch (Exception e)
        {
          System.out.println("Unable to load empty image");
        }
        finally
        {
            loadingEmptyImage = false;
        }
        return result;
    }

    /**
     * Creates the table if needed, then returns a hit or defers to loadImage with the given cache
     * flag.
     */
    public static TrackedImage getCachedImage(String s, boolean cache)
            throws IOException
    {
        if (ImageCache.cache == null)
        {
            ImageCache.cache = new Hashtable(301, .85f);
        }
        TrackedImage result;
        result = (TrackedImage) ImageCache.cache.get(s);
        if (result == null)
        {
            result = loadImage(s, cache);
        }
        return result;
    }

    public static TrackedImage getImage(String s) throws IOException
    {
        return getCachedImage(s, true);
    }

    /**
     * Installs a fresh table with initial capacity 400, without disposing the old entries, and
     * restarts both id counters at 1.
     */
    public static void reset()
    {
        cache = new Hashtable(400, .85f);
        imageId = 1;
        trackerId = 1;
    }

}
