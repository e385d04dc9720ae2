/*
 * Checks that Emitter calls each listener still registered once per event, in the order they were
 * added, and that removing both listeners from a Multicaster leaves null.
 */
package org.garbefen.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EmitterTest {
    @Test
    void removedListenersAreNoLongerCalledAndTheRestAreCalledOnce() {
        StringBuilder calls = new StringBuilder();
        EventListener a = e -> calls.append('a');
        EventListener b = e -> calls.append('b');
        EventListener c = e -> calls.append('c');
        Emitter emitter = new Emitter();
        emitter.addListener(a);
        emitter.addListener(b);
        emitter.addListener(c);
        emitter.removeListener(b);
        // b was removed, so only a and c run, once each, giving "ac".
        emitter.emit(new Event(this, 1));
        assertEquals("ac", calls.toString());
        assertEquals(null, Multicaster.remove(Multicaster.remove(Multicaster.add(a, c), c), a));
    }
}
