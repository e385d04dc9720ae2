package org.garbefen.util;

/**
 * Chains event listeners into one, in the manner of AWT's multicaster: add/remove return the
 * listener to keep (null when there is none). A Multicaster itself is never changed, so a chain may
 * be called while another thread swaps the field that holds it.
 */
public class Multicaster implements EventListener {
    private final EventListener a, b;

    private Multicaster(EventListener a, EventListener b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void handleEvent(Event event) {
        // a is always called before b.
        a.handleEvent(event);
        b.handleEvent(event);
    }

    public static EventListener add(EventListener a, EventListener b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        return new Multicaster(a, b);
    }

    public static EventListener remove(EventListener l, EventListener victim) {
        // Listeners are compared by identity, not by equals.
        if (l == victim || l == null)
            return null;
        if (l instanceof Multicaster) {
            Multicaster m = (Multicaster) l;
            if (victim == m.a)
                return m.b;
            if (victim == m.b)
                return m.a;
            EventListener a2 = remove(m.a, victim);
            EventListener b2 = remove(m.b, victim);
            // When nothing was removed the same chain comes back and no new Multicaster is made.
            if (a2 == m.a && b2 == m.b)
                return m;
            // add drops a side that became null, so a branch that lost its last listener
            // collapses.
            return add(a2, b2);
        }
        return l;
    }
}
