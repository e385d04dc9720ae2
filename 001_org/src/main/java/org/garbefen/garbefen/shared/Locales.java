package org.garbefen.garbefen.shared;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.garbefen.garbefen.Config;

/** Stuff dealing with locale IDs.
 */
public class Locales {

    /** The default locale */
    public static final String DEFAULT = Config.get("masterLocale");

    private static final HashMap<String, String> localeIdToCanon;
    /**
     * Filled only during static initialization and only read afterward.
     */
    private static HashMap<String, Locale> localeIdToLocale = new HashMap<String, Locale>();

    static {
        HashMap<String, String> localeIdToCanons = new HashMap<String, String>();
        // localeList is space-separated groups, and groups starting with '!' are skipped. IDs in a
        // group are split on '/' or '-', and the first is canonical. For example, "en_US/en" maps
        // en_US, en_us, EN_US, en and EN to en_US.
        for (String group: Config.get("localeList").split(" +")) {
            if (group.charAt(0) != '!') {
                // This is a good locale.  For all the IDs in the set, map to the first.
                String[] langs = group.split("[/-]+");
                String primary = langs[0];
                // The cache is still empty for this ID, so makeLocale builds the Locale and it is
                // then cached under the primary ID only.
                localeIdToLocale.put(primary, makeLocale(primary));
                for (String lang: langs) {
                    localeIdToCanons.put(lang, primary);
                    // Only all-lowercase and all-uppercase variants are added; mixed forms like
                    // "En_us" do not resolve.
                    localeIdToCanons.put(lang.toLowerCase(Locale.US), primary);
                    localeIdToCanons.put(lang.toUpperCase(Locale.US), primary);
                }
            }
        }
        localeIdToCanon = localeIdToCanons;
    }

    private Locales() {}

    /** Map a locale ID over to the canonical ID.
     * @param localeId The ID we are mapping
     * @return The canonical ID of the locale or null if it's not valid
     */
    public static String getCanonLocaleId(String localeId)
    {
        return localeIdToCanon.get(localeId);
    }

    /** Return if the string is a valid locale canonical ID.
     * @param localeId The ID we are checking
     * @return Whether the ID is a canonical locale ID
     */
    public static boolean isCanonId(String localeId)
    {
        // A canonical ID is one that maps to itself.
        return localeId != null && localeId.equals(localeIdToCanon.get(localeId));
    }

    /** Convert a locale ID into a locale, reusing a buffered result if possible
     * @param id The locale ID
     * @return The locale
     */
    public static Locale makeLocale(String id)
    {
        Locale result = localeIdToLocale.get(id);
        if (result != null) {
            return result;
        }
        String[] parts = id.split("_");
        // "pt_BR" becomes Locale("pt", "BR"). Parts after the second underscore are ignored.
        return (parts.length == 1) ? new Locale(parts[0]) : new Locale(parts[0], parts[1]);
    }

    /** Get all of the canonical locale IDs
     * @return The set of canonical locales
     */
    public static Set<String> getCanonIds()
    {
        // A new set is built on every call, so callers may change it.
        return new HashSet<String>(localeIdToCanon.values());
    }
}
