/*
 * Checks that SortedListModel keeps its items ordered by a comparator on a mutable key and refuses
 * an item it already holds. It must re-sort an item after changed() and can be emptied by removing
 * each item while iterating over it.
 */
package org.garbefen.util.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class SortedListModelTest {
    /** A mutable key, as game list entries have. */
    private static class Item {
        int key;

        Item(int key) {
            this.key = key;
        }
    }

    private static List<Integer> keys(SortedListModel<Item> model) {
        List<Integer> out = new ArrayList<Integer>();
        for (int i = 0; i < model.getSize(); i++) {
            out.add(model.getElementAt(i).key);
        }
        return out;
    }

    @Test
    void keepsOrderThroughAddChangeAndRemove() {
        SortedListModel<Item> model =
            new SortedListModel<Item>(Comparator.comparingInt((Item i) -> i.key));
        Item five = new Item(5), one = new Item(1), three = new Item(3);
        assertTrue(model.add(five));
        assertTrue(model.add(one));
        assertTrue(model.add(three));
        // The same item again: add gives false and the size stays three.
        assertFalse(model.add(three));
        assertEquals(List.of(1, 3, 5), keys(model));

        one.key = 9;
        // The key changed in place from 1 to 9, so changed() must move the item from first to
        // last.
        model.changed(one);
        assertEquals(List.of(3, 5, 9), keys(model));

        // Removing while iterating (as GameList.removeNotify does) empties the model.
        Iterator<Item> iter = model.iterator();
        // The iterator must keep working while the model shrinks under it, and all three items end
        // up removed.
        while (iter.hasNext()) {
            model.remove(iter.next());
        }
        assertEquals(0, model.getSize());
    }
}
