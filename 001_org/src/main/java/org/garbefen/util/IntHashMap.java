package org.garbefen.util;

/**
 * A map from int keys to values that makes no key objects.
 */
public class IntHashMap<V> {
    private final LongHashMap<V> map = new LongHashMap<V>();

    /** The value of key, or null. */
    public V get(int key) {
        // The int key is widened to a long; distinct ints give distinct longs, so keys never
        // collide.
        return map.get(key);
    }

    /** Sets the value of key; returns the value it had, or null. */
    public V put(int key, V value) {
        return map.put(key, value);
    }

    /** Removes key; returns the value it had, or null. */
    public V remove(int key) {
        return map.remove(key);
    }
}
