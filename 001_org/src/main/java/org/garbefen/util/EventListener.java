package org.garbefen.util;

/**
 * Receives events from an emitter.
 */
public interface EventListener extends java.util.EventListener {
    /**
     * Called on the thread that calls Emitter.emit, with no lock of the emitter held.
     */
    void handleEvent(Event event);
}
