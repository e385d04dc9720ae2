package com.fenletro.client;

import java.util.Calendar;
import java.util.Locale;
import java.util.ServiceLoader;

import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.resource.Resource;

/**
 * The bundle of the clients. Its string table is found by the base name of its translation
 * files ("org.garbefen.cgoban.res.Res" names the table whose propFilePath() is
 * "org/garbefen/cgoban/res/Res"), searched in the trees of the tables listed in
 * META-INF/services/org.garbefen.resource.Resource.
 */
public class KCBundle extends IBundle {
    private boolean aprilFools;

    public KCBundle(String baseName, Locale locale, boolean aprilFools) {
        super(findResource(baseName), locale);
        this.aprilFools = aprilFools;
    }

    /**
     * The table whose translation files have the base name baseName (dots or slashes).
     *
     * @throws IllegalArgumentException if no listed tree holds it
     */
    public static Resource findResource(String baseName) {
        // Dots become slashes and slashes stay, so "org.garbefen.cgoban.res.Res" and
        // "org/garbefen/cgoban/res/Res" find the same table.
        String path = baseName.replace('.', '/');
        // Tables are loaded with this class's loader, and the first match in service order wins.
        for (Resource root : ServiceLoader.load(Resource.class, KCBundle.class.getClassLoader()))
            for (Resource res : Resource.getTree(root))
                if (path.equals(res.propFilePath()))
                    return res;
        throw new IllegalArgumentException("No string table for " + baseName);
    }

    /** Whether today is April 1 where the user is. */
    public boolean isApril1() {
        // The locale picks the calendar; the day is that of the default time zone.
        Calendar now = Calendar.getInstance(locale);
        return (now.get(Calendar.MONTH) == Calendar.APRIL) && (now.get(Calendar.DAY_OF_MONTH) == 1);
    }

    public boolean getAprilFools() {
        return aprilFools;
    }

    public void setAprilFools(boolean aprilFools) {
        this.aprilFools = aprilFools;
    }
}
