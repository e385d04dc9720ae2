/*
 * Checks LongHashMap against java.util.HashMap under a seeded mix of puts and removes, comparing
 * every returned value, then compares lookups for every key the loop could have used.
 */
package org.garbefen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Random;

import org.junit.jupiter.api.Test;

class LongHashMapTest {
    @Test
    void removalKeepsTheOtherKeysReachable() {
        LongHashMap<Long> map = new LongHashMap<Long>();
        HashMap<Long, Long> ref = new HashMap<Long, Long>();
        Random rnd = new Random(1);
        for (int i = 0; i < 20000; i++) {
            // Keys are multiples of 64 below 192000, so their low six bits are always zero, which
            // stresses a map that places keys by low bits.
            long key = rnd.nextInt(3000) * 64L;   // many keys share low bits
            if (rnd.nextInt(3) == 0)
                assertEquals(ref.remove(key), map.remove(key));
            else
                assertEquals(ref.put(key, (long)i), map.put(key, (long)i));
        }
        for (long key = 0; key < 3000 * 64L; key += 64)
            assertEquals(ref.get(key), map.get(key));
        // 1 is never a key because every key is a multiple of 64, so the lookup must give null.
        assertNull(map.get(1));
    }
}
