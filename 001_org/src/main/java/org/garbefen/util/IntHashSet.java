package org.garbefen.util;

/**
 * A set of ints that makes no objects for its members.
 */
public class IntHashSet {
    private final LongHashMap<Boolean> map = new LongHashMap<Boolean>();

    /** Adds value; returns false if it was in the set already. */
    public boolean add(int value) {
        // Any value but null works; put returns null only when value was not in the set.
        return map.put(value, Boolean.TRUE) == null;
    }

    /** Removes value; returns false if it was not in the set. */
    public boolean remove(int value) {
        return map.remove(value) != null;
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }
}
