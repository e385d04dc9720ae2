package org.garbefen.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * A string table. Its entries pair a key and an id with the English text; getChildren names the
 * tables whose strings a bundle built from this one also holds. Across a whole tree, every id and
 * every key (aux entries included) names one string only.
 * <p>
 * Translations live in UTF-8 properties files next to the classes: propFilePath() + "_" + language
 * [+ "_" + country] + ".properties", each line "key=translated text". A country file overrides the
 * language file entry by entry; entries no file translates keep the English text.
 */
public abstract class Resource {

    /** The entries of this table. */
    public abstract ResEntry[] getContents();

    /**
     * Base name of the translation files of this table ("a/b/res/Res"), or null if it has none.
     */
    public abstract String propFilePath();

    /** The tables below this one. */
    public Resource[] getChildren() {
        // By default a table has no children.
        return new Resource[0];
    }

    /**
     * Names for ids whose entries are in other tables of the tree: "name id name id ...", or null.
     */
    public String getAuxEntries() {
        // By default a table has no aux names.
        return null;
    }

    /**
     * The name this table's entries are filed under when edited: the package of the class. Two
     * tables of one package that keep separate translation files must differ here.
     */
    public String getKeyPrefix() {
        // Tables of the same package share this value, so they are kept or left out together when
        // edited.
        return getClass().getPackage().getName();
    }

    /** The aux entries as name to id, in their order. */
    public Map<String, Integer> getAuxMap() {
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        String aux = getAuxEntries();
        if (aux != null) {
            // The string is trimmed first so leading whitespace does not produce an empty first
            // word. "a 1  b 2" gives {a=1, b=2}. A blank string splits into one empty word and
            // throws below. A non-numeric id throws NumberFormatException.
            String[] words = aux.trim().split("\\s+");
            if ((words.length % 2) != 0)
                throw new IllegalArgumentException(this + ": aux entries not in pairs: " + aux);
            for (int i = 0; i < words.length; i += 2)
                result.put(words[i], Integer.valueOf(words[i + 1]));
        }
        return result;
    }

    /**
     * The root and every table below it, each class once, parents before children.
     */
    public static List<Resource> getTree(Resource root) {
        List<Resource> result = new ArrayList<Resource>();
        HashSet<Class<?>> seen = new HashSet<Class<?>>();
        addTree(root, result, seen);
        return result;
    }

    private static void addTree(Resource res, List<Resource> result, HashSet<Class<?>> seen) {
        // The check is by class, not instance. A second table of a visited class is skipped along
        // with its children, which also ends any cycle.
        if (!seen.add(res.getClass()))
            return;
        // Added before its children, so the order is depth-first with parents first.
        result.add(res);
        for (Resource child : res.getChildren())
            addTree(child, result, seen);
    }

    /**
     * Every clash in the tree: an id or a key that two entries (or an entry and an aux name) share,
     * and aux names whose id no entry of the tree holds. Empty if the tree is sound.
     */
    public static List<String> findCollisions(Resource root) {
        List<String> result = new ArrayList<String>();
        HashMap<Integer, String> ids = new HashMap<Integer, String>();
        HashMap<String, String> keys = new HashMap<String, String>();
        List<Resource> tree = getTree(root);

        // All entries are recorded before any aux name, so an aux id can refer to an entry in any
        // table of the tree.
        for (Resource res : tree)
            for (ResEntry entry : res.getContents()) {
                String where = res.getClass().getSimpleName() + "." + entry.key;
                // put returns the earlier holder. Both are reported and the later one stays on
                // record.
                String old = ids.put(entry.id, where);
                if (old != null)
                    result.add("id " + entry.id + ": " + old + " and " + where);
                old = keys.put(entry.key, where);
                if (old != null)
                    result.add("key \"" + entry.key + "\": " + old + " and " + where);
            }
        for (Resource res : tree)
            for (Map.Entry<String, Integer> aux : res.getAuxMap().entrySet()) {
                String where = res.getClass().getSimpleName() + " aux " + aux.getKey();
                // Aux names share one key space with entry keys.
                String old = keys.put(aux.getKey(), where);
                if (old != null)
                    result.add("key \"" + aux.getKey() + "\": " + old + " and " + where);
                if (!ids.containsKey(aux.getValue()))
                    result.add(where + ": id " + aux.getValue() + " has no entry");
            }
        return result;
    }

    /**
     * The translations of this table for locale, key to text: the language file, overridden by the
     * language and country file. Empty if there are none.
     */
    public Properties loadTranslations(Locale locale) {
        Properties result = new Properties();
        String base = propFilePath();
        // No files, no locale, or a locale without a language all give an empty result.
        if ((base == null) || (locale == null) || locale.getLanguage().isEmpty())
            return result;
        base = base + "_" + locale.getLanguage();
        // The language file is loaded first so that the country file's entries overwrite those
        // with the same key.
        load(result, base + ".properties");
        if (!locale.getCountry().isEmpty())
            load(result, base + "_" + locale.getCountry() + ".properties");
        return result;
    }

    private void load(Properties into, String path) {
        ClassLoader loader = getClass().getClassLoader();
        // A null class loader stands for the bootstrap loader, so the system loader is asked
        // instead.
        InputStream in = (loader == null)
                ? ClassLoader.getSystemResourceAsStream(path)
                : loader.getResourceAsStream(path);
        // A missing file is not an error. Those texts stay in English.
        if (in == null)
            return;
        try {
            try {
                // An explicit UTF-8 reader is needed, because Properties.load on a stream reads
                // ISO-8859-1.
                into.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException excep) {
            // The exception is rethrown unchecked, with the path in its message.
            throw new RuntimeException(path + ": " + excep, excep);
        }
    }
}
