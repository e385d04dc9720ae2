package org.garbefen.util.swing;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.prefs.Preferences;

/**
 * The user's preferences, kept in a java.util.prefs node. Listeners added for a key hear of every
 * change of its value: the event's property name is the key, its values the old and new values as
 * stored (strings; the object itself for putObj; a null new value when the key is removed).
 */
public class Prefs {
    /**
     * Null until load or setImpl is called; every get, put or remove before then throws
     * NullPointerException.
     */
    private static Preferences impl;
    private static final PropertyChangeSupport listeners = new PropertyChangeSupport(Prefs.class);

    private Prefs() {}

    /** Keeps the preferences in the user node of the package of c. */
    public static synchronized void load(Class<?> c) {
        impl = Preferences.userNodeForPackage(c);
    }

    /** Keeps the preferences in node. */
    public static synchronized void setImpl(Preferences node) {
        impl = node;
    }

    /** Keeps the preferences in the child node name of the current one. */
    public static synchronized void useSubdirectory(String name) {
        // Goes down from the current node, so calling this twice goes down two levels.
        impl = impl.node(name);
    }

    public static String getString(String key, String def) {
        return impl.get(key, def);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static int getInt(String key, int def) {
        return impl.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        put(key, Integer.toString(value));
    }

    public static long getLong(String key, long def) {
        return impl.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        put(key, Long.toString(value));
    }

    public static boolean getBoolean(String key, boolean def) {
        return impl.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, Boolean.toString(value));
    }

    /**
     * The object stored with putObj, or def if there is none or it cannot be read back.
     */
    public static Object getObj(String key, Object def) {
        // A missing key gives null here, and so def. So does a stored value that is not Base64.
        byte[] data = impl.getByteArray(key, null);
        if (data == null)
            return def;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException excep) {
            // Data that no longer reads back, for example after its class changed, gives def
            // rather than an error.
            return def;
        }
    }

    /** Stores a serializable object. */
    public static void putObj(String key, Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // A value that is not Serializable throws ClassCastException, and a serialization
            // failure becomes IllegalArgumentException. Either way nothing is stored and no
            // listener hears of it.
            out.writeObject((Serializable)value);
        } catch (IOException excep) {
            throw new IllegalArgumentException("Cannot store " + value + ": " + excep, excep);
        }
        impl.putByteArray(key, bytes.toByteArray());
        // The old value is always null, so listeners hear every putObj, even of an equal object.
        listeners.firePropertyChange(key, null, value);
    }

    public static void remove(String key) {
        String old = impl.get(key, null);
        impl.remove(key);
        // Fires even when the key was not there. For a key stored with putObj, the old value is
        // the stored string, not the object.
        listeners.firePropertyChange(key, old, null);
    }

    public static void addListener(String key, PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(key, listener);
    }

    public static void removeListener(String key, PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(key, listener);
    }

    private static void put(String key, String value) {
        String old = impl.get(key, null);
        impl.put(key, value);
        // Storing the same string again fires no event, since old and new are equal.
        listeners.firePropertyChange(key, old, value);
    }
}
