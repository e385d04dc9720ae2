/*
 * Wraps another ImageLoader2 and loads images from a skin folder under the code base for file
 * names that the player context reports as skin overrides. The request goes to the wrapped loader
 * instead when a locale override property applies, when no skin override exists, or when loading
 * fails. The wrapped loader also serves every URL request. basePath can be swapped with
 * setBasePath and is prefixed directly to each relative path.
 */
package com.zenvinor.shared.player;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import com.zenvinor.shared.util.CourseSettings;

public class SkinImageLoader implements ImageLoader2
{
    private String      basePath;
    private ImageLoader2 fallback;
    
    public SkinImageLoader(String basePath, ImageLoader2 fallback) 
    {
        this.basePath = basePath;
        this.fallback = fallback;
    }
    
    public Image loadImage(URL url) 
    {
        return fallback.loadImage(url);
    }
    
    public void setBasePath(String base){
        this.basePath = base;
    }
   
    protected Image loadFromUrl(String skinPath)
    {        
        try {
            URL url = new URL(PlayerContext.getInstance().getCodeBase(), skinPath);
            URLConnection con = url.openConnection();
            if (con != null)
                return PlayerContext.readImage(con);
        } catch (IOException e) {
        }

        return null;
    }
    
    public Image loadImage(String path) 
    {
        Image image = null;
        String sLocale = CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en");
        String sLang = CourseSettings.getInstance().getProperty("LANG_PREFIX", "enus");
        boolean bUseLocale = false;  
        
        // a locale-specific override takes precedence over the skin image
        String pathProp = path.replace('/', '.');
        try {
             String fileName = fileNameOf(path);                
             if (!sLocale.equalsIgnoreCase("en") && 
                  PlayerContext.getInstance().hasOverrideProperty(sLocale + "." + pathProp)) {
               bUseLocale = true;  
             } else if (sLocale.equalsIgnoreCase("en") && !sLang.equalsIgnoreCase("enus")) {
               String locPath = directoryOf(path) + "/" + sLang + "/" + fileNameOf(path);
               String locPathProp = locPath.replace('/', '.');  
               if (PlayerContext.getInstance().hasOverrideProperty(sLocale + "." + locPathProp))
                   bUseLocale = true;
            }
            
            // The skin lookup is keyed by the file name alone, without its folder.
            if (PlayerContext.getInstance().hasSkinOverride(fileName)) {
                if (!bUseLocale)
                  image = loadFromUrl(basePath + path);  
            }
        } catch (Exception e) {
            image = null;
        }
        if (image == null)
            image = fallback.loadImage(path);
        else  {
            if (CourseSettings.getInstance().isFlagSet("DEBUG"))
                System.out.println("SkinImageLoader loaded " + basePath + path);    
        }    
        return image;    
    }
    
    /**
     * Same splitting rules as ImageLoader.parentPath and ImageLoader.fileName, including returning
     * the input unchanged when it has no slash.
     */
    public static String directoryOf(String filePath)
    {
        String str = filePath;
        if (filePath != null)
        {
            int nLoc = filePath.lastIndexOf('/');
            if (nLoc != -1)
            {
                str = filePath.substring(0, nLoc);
            }
        }
        return str;
    }

    public static String fileNameOf(String filePath)
    {
        String str = filePath;
        if (filePath != null)
        {
            int nLoc = filePath.lastIndexOf('/');
            if (nLoc != -1)
            {
                str = filePath.substring(nLoc+1);
            }
        }
        return str;
    }
    
    
    
}
