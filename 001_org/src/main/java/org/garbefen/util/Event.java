package org.garbefen.util;

/**
 * One event: who sent it, what kind it is (an int type that each sender defines), and an optional
 * argument whose meaning depends on the type.
 */
public class Event {
    /**
     * All fields are final, so one listener cannot change an event before the next sees it.
     */
    public final Object source;
    public final int type;
    public final Object arg;

    public Event(Object source, int type) {
        // For types that need no argument.
        this(source, type, null);
    }

    public Event(Object source, int type, Object arg) {
        this.source = source;
        this.type = type;
        this.arg = arg;
    }

    @Override
    public String toString() {
        return "Event[type=" + type + ", source=" + source + ", arg=" + arg + "]";
    }
}
