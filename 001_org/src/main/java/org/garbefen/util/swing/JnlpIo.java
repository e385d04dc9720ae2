/*
 * Gives the program one static entry point for Web Start services: persistent data, showing URLs,
 * file dialogs, single-instance launches and preferences. Each public static method forwards to a
 * do method on the single instance chosen at class load, a JnlpInstantiation when one can be
 * built, otherwise a plain JnlpIo whose do methods return null or false. Callers must therefore
 * handle null and false results.
 */
package org.garbefen.util.swing;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.garbefen.util.EventListener;

public class JnlpIo {
    public static final int NEW_ACTIVATION_EVENT = 0;

    private static JnlpIo instantiation;

    static {
        int tries = 0;
        try {
            Class<?> klass =
                JnlpInstantiation.class;
            instantiation = (JnlpIo) klass.newInstance();
        } catch (Throwable excep) {
            getLogger().log(Level.FINE, "JnlpIo: JNLP unavailable", excep);
            instantiation = new JnlpIo();
        }
    }

    public static boolean isAvailable() {
        // True only when the JNLP subclass was built.
        return instantiation != null && instantiation.getClass() != JnlpIo.class;
    }

    public static InputStream readPersist(String persistName) throws IOException {
        return instantiation.doReadPersist(persistName);
    }

    InputStream doReadPersist(String persistName) throws IOException {
        return null;
    }

    public static OutputStream writePersist(String persistName, long size) throws IOException {
        return instantiation.doWritePersist(persistName, size);
    }

    OutputStream doWritePersist(String persistName, long size) throws IOException {
        return null;
    }

    public static boolean showUrl(URL url) {
        return instantiation.doShowUrl(url);
    }

    boolean doShowUrl(URL url) {
        return false;
    }

    public static boolean installStartupListener(EventListener listener) {
        return instantiation.doInstallStartupListener(listener);
    }

    boolean doInstallStartupListener(EventListener listener) {
        return false;
    }

    public static FileAccessResult openFile(String defaultPath, String[] extensions) {
        return instantiation.doOpenFile(defaultPath, extensions);
    }

    FileAccessResult doOpenFile(String defaultPath, String[] extensions) {
        return null;
    }

    public static FileAccessResult saveAsFile(File defaultPath, InputStream data) {
        return instantiation.doSaveAsFile(defaultPath, data);
    }

    FileAccessResult doSaveAsFile(File defaultPath, InputStream data) {
        return null;
    }

    static Logger getLogger() {
        return Logger.getLogger("global");
    }

    public static Preferences getPreferences() {
        return instantiation.doGetPreferences();
    }

    /**
     * Returns null in the plain version, so getPreferences gives null outside Web Start.
     */
    Preferences doGetPreferences() {
        return null;
    }

    public interface FileAccessResult {
        boolean isFileSelected();

        String getFileName();

        InputStream getInputStream();

        OutputStream getOutputStream();
    }
}
