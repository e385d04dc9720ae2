package org.garbefen.util;

/**
 * A map from long keys to values, hashed in one array with open addressing, so no key objects are
 * made.
 */
public class LongHashMap<V> {
    /**
     * The length is always a power of two (16, then doubled), so "& mask" maps any hash onto a
     * slot.
     */
    private long[] keys = new long[16];
    private Object[] values = new Object[16];
    /**
     * A slot is marked taken here rather than by a special key, so every long, 0 included, can be
     * a key.
     */
    private boolean[] used = new boolean[16];
    private int size = 0;

    public boolean isEmpty() {
        return size == 0;
    }

    /** The value of key, or null. */
    @SuppressWarnings("unchecked")
    public V get(long key) {
        int slot = find(key);
        return used[slot] ? (V)values[slot] : null;
    }

    /** Sets the value of key; returns the value it had, or null. */
    @SuppressWarnings("unchecked")
    public V put(long key, V value) {
        int slot = find(key);
        if (used[slot]) {
            V old = (V)values[slot];
            values[slot] = value;
            return old;
        }
        used[slot] = true;
        keys[slot] = key;
        values[slot] = value;
        // The table grows once it is more than three quarters full: with 16 slots, on the 13th key
        // (13 * 4 = 52 > 48). This keeps an empty slot, so find always ends.
        if (++size * 4 > keys.length * 3)
            grow();
        return null;
    }

    /** Removes key; returns the value it had, or null. */
    @SuppressWarnings("unchecked")
    public V remove(long key) {
        int slot = find(key);
        if (!used[slot])
            return null;
        V old = (V)values[slot];
        used[slot] = false;
        values[slot] = null;
        size--;
        // Keys further along the probe run are moved back into the gap, so lookups that passed
        // through this slot still find them.
        int mask = keys.length - 1;
        int gap = slot;
        for (int i = (gap + 1) & mask; used[i]; i = (i + 1) & mask) {
            int home = hash(keys[i]) & mask;
            // An entry moves into the gap only if the gap lies between its home slot and where it
            // sits now. Otherwise it would land before its home, where find never looks.
            if (((i - home) & mask) >= ((i - gap) & mask)) {
                keys[gap] = keys[i];
                values[gap] = values[i];
                used[gap] = true;
                used[i] = false;
                values[i] = null;
                gap = i;
            }
        }
        return old;
    }

    /** The slot holding key, or the empty slot where it would go. */
    private int find(long key) {
        int mask = keys.length - 1;
        int i = hash(key) & mask;
        while (used[i] && (keys[i] != key))
            i = (i + 1) & mask;
        return i;
    }

    private static int hash(long key) {
        // The high half is folded into the low so that the low bits the mask keeps depend on the
        // whole key.
        long h = key * 0x9E3779B97F4A7C15L;
        return (int)(h ^ (h >>> 32));
    }

    private void grow() {
        long[] oldKeys = keys;
        Object[] oldValues = values;
        boolean[] oldUsed = used;
        // The new arrays are in place before the loop, because find reads the fields. The keys are
        // distinct, so find always returns an empty slot here.
        keys = new long[oldKeys.length * 2];
        values = new Object[oldKeys.length * 2];
        used = new boolean[oldKeys.length * 2];
        for (int i = 0; i < oldKeys.length; i++)
            if (oldUsed[i]) {
                int slot = find(oldKeys[i]);
                used[slot] = true;
                keys[slot] = oldKeys[i];
                values[slot] = oldValues[i];
            }
    }
}
