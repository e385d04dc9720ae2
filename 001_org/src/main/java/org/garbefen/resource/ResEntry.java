package org.garbefen.resource;

/**
 * One string of a string table: the key a translation file names it by, the id the code looks it
 * up by, the English text (a java.text.MessageFormat pattern), an optional note for translators,
 * and optional sample argument sets that show how the placeholders fill in.
 */
public class ResEntry {
    public final String key;
    public final int id;
    public final String text;
    public final String note;
    /** Sample argument sets; each row is one set of arguments for the text. Never null. */
    public final Object[][] examples;
    /** Whether the entry goes to the Android client (YES unless the entry says otherwise). */
    public final AndroidRes android;

    public ResEntry(String key, int id, String text) {
        // No note, no sample arguments, and the entry goes to the Android client.
        this(key, id, text, null, new Object[0][], AndroidRes.YES);
    }

    public ResEntry(String key, int id, String text, String note) {
        this(key, id, text, note, new Object[0][], AndroidRes.YES);
    }

    public ResEntry(String key, int id, String text, String note, Object[][] examples) {
        this(key, id, text, note, examples, AndroidRes.YES);
    }

    /** One sample argument set. */
    public ResEntry(String key, int id, String text, String note, Object[] example) {
        // Wraps the single set as a table of one row.
        this(key, id, text, note, new Object[][] {example}, AndroidRes.YES);
    }

    public ResEntry(String key, int id, String text, String note, AndroidRes android) {
        this(key, id, text, note, new Object[0][], android);
    }

    private ResEntry(String key, int id, String text, String note, Object[][] examples,
            AndroidRes android) {
        this.key = key;
        this.id = id;
        this.text = text;
        this.note = note;
        // Null becomes an empty table, so callers can loop over examples without a null check.
        this.examples = (examples == null) ? new Object[0][] : examples;
        this.android = android;
    }

    public String toString() {
        // For example, key "OK" with id 12 gives "OK (12)".
        return key + " (" + id + ")";
    }
}
