/*
 * Checks the text resource trees as a whole. No id or key repeats within a tree, and no id names
 * two strings across all trees. Every text formats with each of its examples, and Plural gives the
 * expected categories for English, Polish and Russian.
 */
package org.garbefen.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.fenletro.client.android.AndRes;
import com.fenletro.client.swing.KSRes;
import com.fenletro.jsp.KJspRes;
import com.fenletro.server.KRes;

import org.garbefen.cgoban.CGobanRes;
import org.garbefen.goTutor.TutorRes;

class ResourceTreeTest {
    /** The trees the Translator edits (its client tab gathers CGoban, KS and K) and CGoban's. */
    private static final Resource[] ROOTS = {
        new CGobanRes(), new KSRes(), new KRes(), new KJspRes(), new TutorRes(), new AndRes()
    };

    @Test
    void idsAndKeysAreUniqueInEveryTree() {
        List<String> clashes = new ArrayList<String>();
        for (Resource root : ROOTS)
            clashes.addAll(Resource.findCollisions(root));
        assertEquals(new ArrayList<String>(), clashes);
    }

    @Test
    void noIdNamesTwoStringsAnywhere() {
        Set<Resource> all = new LinkedHashSet<Resource>();
        HashMap<Class<?>, Resource> byClass = new HashMap<Class<?>, Resource>();
        for (Resource root : ROOTS)
            for (Resource res : Resource.getTree(root))
                byClass.putIfAbsent(res.getClass(), res);
        all.addAll(byClass.values());
        HashMap<Integer, String> ids = new HashMap<Integer, String>();
        List<String> clashes = new ArrayList<String>();
        for (Resource res : all)
            for (ResEntry entry : res.getContents()) {
                // put returns the entry already filed under this id, and that earlier owner goes
                // into the message beside the new one.
                String old = ids.put(entry.id, res + ": " + entry.key);
                if (old != null)
                    clashes.add(entry.id + ": " + old + " / " + res + ": " + entry.key);
            }
        assertEquals(new ArrayList<String>(), clashes);
    }

    @Test
    void everyTextFormatsWithItsExamples() {
        for (Resource root : ROOTS)
            for (Resource res : Resource.getTree(root))
                for (ResEntry entry : res.getContents())
                    for (Object[] args : entry.examples) {
                        // Locale.US keeps the formatting of numbers the same whatever the
                        // machine's locale is.
                        String out = new MessageFormat(entry.text, Locale.US).format(args);
                        assertTrue(!out.isEmpty(), res + ": " + entry.key);
                    }
    }

    @Test
    void pluralCodesFollowTheLanguage() {
        int[] en = new int[6], pl = new int[6], ru = new int[6];
        // 0, 1, 2, 5, 22 and 111 cover the singular, the plural for 2 and 22, and the other forms,
        // including 111, whose last digit is 1.
        int[] counts = {0, 1, 2, 5, 22, 111};
        for (int i = 0; i < counts.length; i++) {
            en[i] = Plural.getCategory(counts[i], Locale.ENGLISH);
            pl[i] = Plural.getCategory(counts[i], new Locale("pl"));
            ru[i] = Plural.getCategory(counts[i], new Locale("ru"));
        }
        // English puts only 1 in category 0, and every other count in category 1.
        assertEquals("[1, 0, 1, 1, 1, 1]", java.util.Arrays.toString(en));
        // Polish and Russian put 1 in category 0, 2 and 22 in category 1, and 0, 5 and 111 in
        // category 2.
        assertEquals("[2, 0, 1, 2, 1, 2]", java.util.Arrays.toString(pl));
        assertEquals("[2, 0, 1, 2, 1, 2]", java.util.Arrays.toString(ru));
    }
}
