package org.garbefen.garbefen.shared.jsp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.garbefen.shared.Locales;
import org.garbefen.resource.Resource;

/**
 * The strings of the web pages in one locale. The web application keeps one for each locale in a
 * map, under BUNDLE_MAP_KEY in application scope, keyed by canonical locale id ("en_US", "de"...).
 */
public class JspBundle {
    public static final String BUNDLE_MAP_KEY = JspBundle.class.getName() + ":map";

    public final IBundle bundle;

    public JspBundle(Resource root, Locale locale) {
        bundle = new IBundle(root, locale);
    }

    /**
     * Make the bundles of every locale that Locales knows.
     * @param root The string table the pages use, with all tables below it
     * @return The bundles, keyed by canonical locale id
     */
    public static Map<Object, JspBundle> makeBundleMap(Resource root) {
        HashMap<Object, JspBundle> result = new HashMap<Object, JspBundle>();
        for (String localeId : Locales.getCanonIds())
            result.put(localeId, new JspBundle(root, Locales.makeLocale(localeId)));
        return result;
    }
}
