package org.garbefen.resource;

import java.util.Locale;

/**
 * The plural code of a count: which plural form a language uses for it. Texts get it as an extra
 * argument so that a translation can pick its form with a choice format, for example
 * "{1,choice,0#plik|1#pliki|2#plik\u00f3w}" in Polish. Codes are numbered from 0 in the order
 * "one", "few", "many"/"other" as far as the language has them.
 */
public class Plural extends Number {
    /**
     * The code is computed when the value is read, using the default locale at that time.
     */
    private final double count;

    public Plural(double count) {
        this.count = count;
    }

    /** The plural code of value in locale. */
    public static int getCategory(int value, Locale locale) {
        return category(value, locale);
    }

    private static int category(double n, Locale locale) {
        // A null locale is ruled as English.
        String lang = (locale == null) ? "en" : locale.getLanguage();
        boolean whole = (n == Math.floor(n));
        // The integer part of the absolute value, so -3 is ruled as 3. For 2.5, i is 2 but whole
        // is false.
        long i = (long)Math.abs(n);

        switch (lang) {
        case "ja": case "ko": case "zh": case "vi": case "th": case "id": case "ms":
            // These languages have one form, so the code is always 0.
            return 0;
        case "fr": case "pt":
            // 0 and 1 both give code 0, and so does 1.5 (i is 1).
            return (i <= 1) ? 0 : 1;
        case "ru": case "uk": case "be": case "sr": case "hr": case "bs":
            if (!whole)
                return 2;
            // Examples: 21 gives 0, 11 gives 2, 22 gives 1, 12 gives 2, 25 gives 2. Fractions give
            // 2.
            if ((i % 10 == 1) && (i % 100 != 11))
                return 0;
            if ((i % 10 >= 2) && (i % 10 <= 4) && ((i % 100 < 12) || (i % 100 > 14)))
                return 1;
            return 2;
        case "pl":
            if (!whole)
                return 2;
            // Only exactly 1 gives 0. 21 gives 2, 22 gives 1, 12 gives 2.
            if (i == 1)
                return 0;
            if ((i % 10 >= 2) && (i % 10 <= 4) && ((i % 100 < 12) || (i % 100 > 14)))
                return 1;
            return 2;
        case "cs": case "sk":
            if (!whole)
                return 2;
            // 2 to 4 give 1 and 22 gives 2, since no modulo is taken.
            return (i == 1) ? 0 : ((i >= 2) && (i <= 4)) ? 1 : 2;
        default:
            // Examples: 1 and 1.0 give 0, while 0, 2 and 1.5 give 1.
            return (whole && (i == 1)) ? 0 : 1;
        }
    }

    /** The plural code of the count in the default locale. */
    public int intValue() { return category(count, Locale.getDefault()); }
    /**
     * Every Number view returns the code, never the count, so a choice format reads the code
     * whichever view it uses.
     */
    public long longValue() { return intValue(); }
    public float floatValue() { return intValue(); }
    public double doubleValue() { return intValue(); }

    public String toString() { return Integer.toString(intValue()); }
}
