/*
 * Finds an image for the applet as a privileged action: it looks the name up as a resource of the
 * JreSecurity class and, when no resource is found or the lookup throws, asks the applet for the
 * image relative to its code base.
 */
package com.zenvinor.shared.player;

import java.net.URL;
import java.security.PrivilegedAction;

class ResourceImageTask implements PrivilegedAction {
    private final JreSecurity security;
    private final String resourceName;

    public Object run() {
        Object ret = null;
        try
        {
            Class origin = Class.forName("com.zenvinor.shared.player.JreSecurity");
            // The leading slash makes the name absolute from the classpath root instead of
            // relative to the class's package.
            URL imgUrl = origin.getResource("/" + resourceName);
            if (imgUrl == null) {
                ret = PlayerContext.getInstance().getApplet().getImage(PlayerContext.getInstance().getCodeBase(), resourceName);
            }
            else
            {
                ret = PlayerContext.getInstance().getApplet().getImage(imgUrl);
            }
        }
        catch (Exception e)
        {
            ret = PlayerContext.getInstance().getApplet().getImage(PlayerContext.getInstance().getCodeBase(), resourceName);        }
        return ret;
    }
    ResourceImageTask(JreSecurity security, String resourceName)
    {
        this.security = security;
        this.resourceName = resourceName;
    }
}
