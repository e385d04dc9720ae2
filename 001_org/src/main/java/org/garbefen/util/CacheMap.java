package org.garbefen.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A map whose values the garbage collector may take back when memory runs short; a value that was
 * taken back reads as null again, as if it had never been put.
 */
public class CacheMap<K, V> {
    private final HashMap<K, Ref<K, V>> map = new HashMap<K, Ref<K, V>>();
    private final ReferenceQueue<V> cleared = new ReferenceQueue<V>();

    private static class Ref<K, V> extends SoftReference<V> {
        /**
         * The key is kept so that expunge can find the entry once the value is gone.
         */
        final K key;

        Ref(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }

    /** The value of key, or null if there is none or it was taken back. */
    public synchronized V get(K key) {
        expunge();
        Ref<K, V> ref = map.get(key);
        return (ref == null) ? null : ref.get();
    }

    public synchronized void put(K key, V value) {
        expunge();
        map.put(key, new Ref<K, V>(key, value, cleared));
    }

    /** Drops the entries whose values were taken back. */
    @SuppressWarnings("unchecked")
    private void expunge() {
        Ref<K, V> ref;
        // An entry is removed only if it still holds this reference; a later put for the same key
        // replaces it, and that newer value must stay.
        while ((ref = (Ref<K, V>)cleared.poll()) != null)
            if (map.get(ref.key) == ref)
                map.remove(ref.key);
    }
}
