/*
 * Checks LockOrder, which records which classes' locks may be taken while others are held. Orders
 * chain from Outer through Middle to Inner, and a loop is refused. testAcquire checks an object
 * against the locks the current thread already holds.
 */
package org.garbefen.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class LockOrderTest {
    static class Outer {
        static final LockOrder LOCK_ORDER = new LockOrder(Outer.class);
    }

    static class Middle {
        static final LockOrder LOCK_ORDER = new LockOrder(Middle.class);
    }

    static class Inner {
        static final LockOrder LOCK_ORDER = new LockOrder(Inner.class);
    }

    static class SubInner extends Inner {}

    @Test
    public void locksMustBeTakenFromOuterToInner() {
        // addInnerOrder returns true when the order is accepted.
        assertTrue(Outer.LOCK_ORDER.addInnerOrder(Middle.LOCK_ORDER));
        assertTrue(Middle.LOCK_ORDER.addInnerOrder(Inner.LOCK_ORDER));
        // A loop is refused.
        assertFalse(Inner.LOCK_ORDER.addInnerOrder(Outer.LOCK_ORDER));

        Outer outer = new Outer();
        Inner inner = new SubInner();
        Inner otherInner = new Inner();
        synchronized (outer) {
            // Through Middle, and for a subclass of the registered class.
            assertTrue(LockOrder.testAcquire(inner));
            // Taking outer again while holding it passes.
            assertTrue(LockOrder.testAcquire(outer));
            synchronized (inner) {
                assertTrue(LockOrder.testAcquire(inner));
                // A second Inner instance while one is held fails with an AssertionError, while
                // the same object passes.
                assertThrows(AssertionError.class, () -> LockOrder.testAcquire(otherInner));
            }
        }
        synchronized (inner) {
            // Outer taken while inner is held breaks the order and fails.
            assertThrows(AssertionError.class, () -> LockOrder.testAcquire(outer));
            // Objects of classes without an order are not checked.
            assertTrue(LockOrder.testAcquire(new Object()));
        }
    }
}
