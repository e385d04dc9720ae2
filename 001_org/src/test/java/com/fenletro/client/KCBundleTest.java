/*
 * Checks the string bundle that CGoban installs against the client's own sources and against a
 * translation. The first test walks every .java file in the main source tree and collects string
 * ids in three ways: long int literals, literal arguments to Defs.getString, and constants of Res
 * tables read by reflection. It adds the ids the code builds from a base, then requires each id to
 * resolve in the US bundle. The second test installs German bundles globally and checks lookups
 * through the country, language and English levels.
 */
package com.fenletro.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import org.garbefen.cgoban.CGobanRes;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.garbefen.shared.GameContainers;
import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.SURes;

class KCBundleTest {
    /** The bundle base name CGoban installs. */
    private static final String BASE = "org.garbefen.cgoban.res.Res";

    /** Int literals in client code: string ids, the only numbers of that size it names. */
    private static final Pattern BIG_ID = Pattern.compile("(?<![\\w.])-?\\s?\\d{8,10}\\b");
    /**
     * Captures the literal id passed as the first argument of Defs.getString, whether or not more
     * arguments follow, so ids shorter than BIG_ID's eight digits are found too.
     */
    private static final Pattern GET_STRING = Pattern.compile("Defs\\.getString\\(\\s*(-?\\d+)\\s*[,)]");
    /** A string table's named id, such as SCRes.BAD_NAME. */
    private static final Pattern NAMED_ID = Pattern.compile("\\b(\\w+Res)\\.([A-Z][A-Z0-9_]*)\\b");

    /**
     * Tries the path relative to the repository root, then relative to the module, so the test
     * runs from either working directory.
     */
    private static Path sources() {
        Path p = Paths.get("001_org/src/main/java");
        return Files.isDirectory(p) ? p : Paths.get("src/main/java");
    }

    @Test
    void everyIdTheClientUsesHasText() throws Exception {
        TreeSet<Integer> ids = new TreeSet<Integer>();
        List<Path> files = new ArrayList<Path>();
        try (Stream<Path> walk = Files.walk(sources())) {
            walk.filter(f -> f.toString().endsWith(".java")).forEach(files::add);
        }
        Map<String, Class<?>> tables = new HashMap<String, Class<?>>();
        for (Path f : files)
            if (f.getFileName().toString().endsWith("Res.java")) {
                String table = sources().relativize(f).toString().replace(".java", "").replace('/', '.');
                tables.put(f.getFileName().toString().replace(".java", ""), Class.forName(table));
            }
        for (Path f : files) {
            String name = f.getFileName().toString();
            String src = new String(Files.readAllBytes(f), "UTF-8");
            // String tables define ids; the web pages look theirs up in their own bundle.
            if (name.endsWith("Res.java") || f.toString().contains("/jsp/")
                    || !src.contains("Defs"))
                continue;
            // The whitespace inside a match is removed before parsing, so "- 12345678" counts as
            // -12345678.
            Matcher m = BIG_ID.matcher(src);
            while (m.find())
                ids.add(Integer.valueOf(m.group().replaceAll("\\s", "")));
            m = GET_STRING.matcher(src);
            while (m.find())
                ids.add(Integer.valueOf(m.group(1)));
            // Only prefixes that are real Res tables are resolved. getInt(null) reads the static
            // field's value, and a constant the table lacks makes getField throw, which fails the
            // test.
            m = NAMED_ID.matcher(src);
            while (m.find())
                if (tables.containsKey(m.group(1)))
                    ids.add(tables.get(m.group(1)).getField(m.group(2)).getInt(null));
        }
        // Ids the code computes from a base (FriendListWindow, GlobalGamePanel).
        for (int group = 0; group < 4; group++)
            ids.add(SCRes.FRIENDS_GROUP_BASE + group);
        // One id for each GameContainers constant, offset from the base by its ordinal.
        for (GameContainers gc : GameContainers.values())
            ids.add(SCRes.CONTAINER_BASE + gc.ordinal());

        IBundle bundle = new KCBundle(BASE, Locale.US, false);
        List<Integer> missing = new ArrayList<Integer>();
        // Every id is looked up. A RuntimeException from str marks the id as missing, and the loop
        // goes on so all missing ids are reported together.
        for (int id : ids)
            try {
                bundle.str(id);
            } catch (RuntimeException excep) {
                missing.add(id);
            }
        // Comparing with an empty list makes a failure print the missing ids.
        assertEquals(new ArrayList<Integer>(), missing);
        // A scan that finds almost nothing would pass the check above on its own, so a minimum
        // count is required too.
        assertEquals(true, ids.size() > 200, "ids found: " + ids.size());
    }

    @Test
    void aLocaleWithATranslationPicksIt() {
        // The assertions below read through Defs.getString, so they see the bundle installed here.
        IBundle.set(new KCBundle(BASE, Locale.GERMANY, false));
        assertEquals("Beenden", Defs.getString(CGobanRes.QUIT));
        // A child table's own file; the country file overrides the language file.
        assertEquals("Abbrechen", Defs.getString(SURes.CANCEL));
        assertEquals("Ja!", Defs.getString(SURes.YES));
        assertEquals("Hilfe", Defs.getString(SURes.HELP));
        // Untranslated entries keep the English text; arguments fill translated patterns too.
        assertEquals("Close", Defs.getString(SURes.CLOSE));
        // The arguments are filled into the German pattern, which gives the same text as English
        // here.
        assertEquals("Version 1.2.3", Defs.getString(CGobanRes.V_X_X_X, new Object[] {1, 2, 3}));

        IBundle.set(new KCBundle(BASE, Locale.FRENCH, false));
        // With French, the same id gives back the English text.
        assertEquals("Quit", Defs.getString(CGobanRes.QUIT));
    }
}
