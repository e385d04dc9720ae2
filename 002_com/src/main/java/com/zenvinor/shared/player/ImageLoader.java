/*
 * Loads player images by relative path, choosing between the code base, SecurityManager for the
 * img8x6 folder, and locale-specific copies. The default image is fetched first. It is then
 * replaced by a localized copy when an override property names one. Finally, when the document
 * base uses the file protocol, the image is rebuilt from bytes read off the class path. parentPath
 * and fileName split paths for the language-subfolder lookup.
 */
package com.zenvinor.shared.player;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;

import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

public class ImageLoader implements ImageLoader2
{

    public Image loadImage( URL url )
    {
        return PlayerContext.getInstance().getApplet().getImage(url);
    }

    public Image loadImage( String path )
    {
        String sLocale = CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en");
        String sLanguage = CourseSettings.getInstance().getProperty("LANG_PREFIX", "enus");
        // Class-path name read in the local-file branch; the locale branches below replace it.
        String resPath = "/" + PlayerContext.getInstance().getCodeBase() + path;
        Image image = null;

        // these images are loaded through the SecurityManager
        if (path.startsWith("assets/img8x6"))
        {
            image = SecurityManager.loadImage(path);
        }
        else
        {
            image = PlayerContext.getInstance().getApplet().getImage(PlayerContext.getInstance().getCodeBase(), path);
        }

        //check for language-specific name in PlayerContext override properties
        String pathProp = path.replace('/', '.');
        if (!sLocale.equalsIgnoreCase("en") && PlayerContext.getInstance().hasOverrideProperty(sLocale + "." + pathProp))
        {
           resPath = sLocale + "/" + path;

           if (path.startsWith("assets/img8x6"))
           {
               image = SecurityManager.loadImage(resPath);
           }
           else
           {
               image = PlayerContext.getInstance().getApplet().getImage(PlayerContext.getInstance().buildBaseUrl(sLocale), path);
           }
        }
        else if (sLocale.equalsIgnoreCase("en") && !sLanguage.equalsIgnoreCase("enus"))
        {
            // LANG_PREFIX engb turns assets/img/logo.gif into assets/img/engb/logo.gif, which is
            // looked up as en.assets.img.engb.logo.gif; without that key the default image stays.
            String locPath = parentPath(path) + "/" + sLanguage + "/" + fileName(path);
            String locPathProp = locPath.replace('/', '.');
            if (PlayerContext.getInstance().hasOverrideProperty(sLocale + "." + locPathProp))
            {
                image = PlayerContext.getInstance().getApplet().getImage(PlayerContext.getInstance().buildBaseUrl(sLocale), locPath);
                resPath = "/" + PlayerContext.getInstance().getCodeBase() + sLocale + "/" + locPath;
            }
        }

        // when running from local files, read the image bytes from the class path
        if (PlayerContext.getInstance().getDocBase().getProtocol().equals("file"))
        {
            byte[] imageData;
            try
            {
                Class c = Class.forName("com.zenvinor.shared.player.ImageLoader2");
                InputStream is = c.getResourceAsStream(resPath);
                // A resource absent from the class path is not an error; the image already loaded
                // by URL is kept.
                if (is == null)
                {
                    return image;
                }
                else
                {
                    // The stream is read until it ends, so the whole resource is collected.
                    imageData = SkinUtil.readStreamBytes(is);
                }
            }
            catch (Exception e)
            {
                // Any read failure returns the plain code-base image, dropping a localized choice
                // made above.
                return PlayerContext.getInstance().getApplet().getImage(PlayerContext.getInstance().getCodeBase(), path);
            }
            return Toolkit.getDefaultToolkit().createImage(imageData);
        }

        return image;
    }

    /**
     * Returns the text before the last slash, so a/b/c.gif gives a/b; without a slash, or for
     * null, the input comes back unchanged.
     */
    public static String parentPath(String filePath)
    {
        String parentPath = filePath;
        if (filePath != null)
        {
            int slash = filePath.lastIndexOf('/');
            if (slash != -1)
            {
                parentPath = filePath.substring(0, slash);
            }
        }
        return parentPath;
    }

    /**
     * Returns the text after the last slash, so a/b/c.gif gives c.gif; no slash or null returns
     * the input unchanged.
     */
    public static String fileName(String filePath)
    {
        String fileName = filePath;
        if (filePath != null)
        {
            int slash = filePath.lastIndexOf('/');
            if (slash != -1)
            {
                fileName = filePath.substring(slash+1);
            }
        }
        return fileName;
    }
}
