/*
 * Keeps the registered listeners as one listener value built by Multicaster, and hands each
 * emitted event to it. Registration changes lock the emitter, but emit reads without locking.
 */
package org.garbefen.util;

/**
 * Something that sends events to any number of listeners.
 */
public class Emitter {
    private volatile EventListener listener;

    public synchronized void addListener(EventListener l) {
        // Synchronized so that two concurrent registrations cannot both read the old value and
        // lose one of the updates.
        listener = Multicaster.add(listener, l);
    }

    public synchronized void removeListener(EventListener l) {
        listener = Multicaster.remove(listener, l);
    }

    public void emit(Event event) {
        // The volatile field is read once, so a removal between the null test and the call cannot
        // make the call hit null.
        EventListener l = listener;
        if (l != null)
            l.handleEvent(event);
    }

    protected void emit(int type) {
        emit(new Event(this, type, null));
    }

    protected void emit(int type, Object arg) {
        emit(new Event(this, type, arg));
    }
}
