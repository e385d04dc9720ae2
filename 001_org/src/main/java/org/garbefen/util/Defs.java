package org.garbefen.util;

import org.garbefen.garbefen.shared.IBundle;

/**
 * The strings of the program, looked up by id in the installed bundle (IBundle.get()).
 */
public class Defs {
    /**
     * Only static methods are used; the constructor is protected so the class can still be
     * subclassed.
     */
    protected Defs() {}

    public static String getString(int id) {
        return IBundle.get().str(id);
    }

    /** The text of id formatted with one argument, or with the arguments an Object[] holds. */
    public static String getString(int id, Object arg) {
        // An Object[] given as Object becomes the argument list, not one argument; null becomes a
        // single null argument.
        return IBundle.get().str(id,
                (arg instanceof Object[]) ? (Object[])arg : new Object[] {arg});
    }

    public static String getString(int id, Object[] args) {
        return IBundle.get().str(id, args);
    }
}
