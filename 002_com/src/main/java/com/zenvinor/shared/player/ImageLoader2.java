package com.zenvinor.shared.player;

import java.awt.Image;
import java.net.URL;

/**
 * Loads images from a URL or from a path.
 */
public interface ImageLoader2
{
    /**
     * Loads the image at an absolute URL.
     */
    public Image loadImage (URL url);

    /**
     * Loads the image at the given path.
     */
    public Image loadImage (String path);
}
