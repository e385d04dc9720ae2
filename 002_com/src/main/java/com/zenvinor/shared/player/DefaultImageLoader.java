/*
 * Loads images through the AWT toolkit, either straight from a URL or from a resource path. For a
 * path it first reads the bytes from the classpath and builds the image from them. When that
 * resource is missing it tries a file beside the PlayerContext code base, then the document base.
 * Any exception, including a malformed URL, falls back to asking the toolkit for the path as a
 * file name.
 */
package com.zenvinor.shared.player;

import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DefaultImageLoader implements ImageLoader2 {
    public Image loadImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Image loadImage(String resourcePath) {
        byte[] bytes = null;
        try {
            Class cl = Class.forName("com.zenvinor.shared.player.ImageLoader2");
            // A leading slash is added so the path resolves from the classpath root, for example
            // "img/a.gif" is read as "/img/a.gif".
            InputStream in = cl.getResourceAsStream("/" + resourcePath);
            if (in != null) {
                // Reads until the end of the stream, since a single read is not guaranteed to
                // return every byte for every stream.
                bytes = SkinUtil.readStreamBytes(in);
            } else {
                CourseSettings commSettings = CourseSettings.getInstance();
                if (commSettings.isFlagSet("DEBUG")) {
                    System.err.println(
                        "Can't get archived image, using the non-archived version: "
                        + resourcePath);
                }
                try {
                    URL checkURL = new URL(PlayerContext.getInstance().getCodeBase(),
                            resourcePath);
                    // The code-base candidate is used only when its URL path names an existing
                    // local file; otherwise control goes on to the document base, which is used
                    // without any existence check.
                    File checkFile = new File(checkURL.getPath());
                    if (checkFile.exists()) {
                        return loadImage(checkURL);
                    }
                } catch (MalformedURLException murle) {
                    System.out.println(murle.getMessage());
                    return Toolkit.getDefaultToolkit().
                        getImage(resourcePath);
                }
                try {
                    URL image3URL = new URL(PlayerContext.getInstance().getDocBase(),
                            resourcePath);
                    return loadImage(image3URL);
                } catch (MalformedURLException murle) {
                    System.out.println(murle.getMessage());
                    return Toolkit.getDefaultToolkit().
                        getImage(resourcePath);
                }

            }
        } catch (Exception cnfe) {
            return Toolkit.getDefaultToolkit().getImage(resourcePath);
        }
        // Reached only after the resource bytes were read; the toolkit decodes them into an image.
        return Toolkit.getDefaultToolkit().createImage(bytes);
    }
}
