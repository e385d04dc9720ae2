/*
 * Provides the Java Web Start version of JnlpIo: it looks up the JNLP services and turns their
 * calls into streams, shown URLs, file dialog results and a preferences tree. The constructor
 * needs the basic service and fails without it, while a missing persistence service only makes the
 * persistence methods return null. File dialog choices come back wrapped in FarImpl, whose null
 * contents mean nothing usable was chosen. Preferences live in memory in JnlpPrefs, loaded once
 * from the "prefs" persistence entry by doGetPreferences and written back as a whole on flush
 * through doWritePersist.
 */
package org.garbefen.util.swing;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.Preferences;

import javax.jnlp.BasicService;
import javax.jnlp.FileContents;
import javax.jnlp.FileOpenService;
import javax.jnlp.FileSaveService;
import javax.jnlp.PersistenceService;
import javax.jnlp.ServiceManager;
import javax.jnlp.SingleInstanceListener;
import javax.jnlp.SingleInstanceService;
import javax.jnlp.UnavailableServiceException;

import org.garbefen.util.Event;
import org.garbefen.util.EventListener;

class JnlpInstantiation extends JnlpIo {
    /**
     * Wraps the FileContents from a file dialog; null contents mean no usable file, and each
     * accessor logs an IOException and returns null instead of throwing.
     */
    public static class FarImpl implements JnlpIo.FileAccessResult {
        public final FileContents fc;

        public FarImpl(FileContents newFc) {
            fc = newFc;
        }

        @Override
        public boolean isFileSelected() {
            return fc != null;
        }

        @Override
        public String getFileName() {
            try {
                return fc.getName();
            } catch (IOException excep) {
                getLogger().log(Level.INFO, "JnlpInstantation.FarImpl.getFileName: Error getting name", excep);
                return null;
            }
        }

        @Override
        public InputStream getInputStream() {
            try {
                return fc.getInputStream();
            } catch (IOException excep) {
                getLogger().log(Level.INFO, "JnlpInstantation.FarImpl.getInputStream: Error getting stream", excep);
                return null;
            }
        }

        @Override
        public OutputStream getOutputStream() {
            try {
                // Passing true asks for a stream that overwrites the file's existing contents.
                return fc.getOutputStream(true);
            } catch (IOException excep) {
                getLogger().log(Level.INFO, "JnlpInstantation.FarImpl.getOututStream: Error getting stream", excep);
                return null;
            }
        }
    }

    public JnlpInstantiation() {
        BasicService tmpBs;
        try {
            tmpBs = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
        } catch (UnavailableServiceException excep) {
            getLogger().warning("JnlpInstantiation: Error getting basic service: " + excep);
            // Without a basic service the program was not started by Web Start (javax.jnlp may
            // still be on the class path); failing here makes JnlpIo use its plain version.
            throw new IllegalStateException("JnlpInstantiation: not running under Web Start", excep);
        }
        bs = tmpBs;

        // The persistence service is optional: when absent, persist stays null and the read, write
        // and preferences paths give null or an empty tree.
        PersistenceService tmpPs;
        try {
            tmpPs = (PersistenceService) ServiceManager.lookup("javax.jnlp.PersistenceService");
        } catch (UnavailableServiceException excep) {
            getLogger().warning("JnlpInstantiation: Error getting persistence service: " + excep);
            tmpPs = null;
        }
        persist = tmpPs;
    }

    @Override
    public InputStream doReadPersist(String persistName) {
        if (persist == null) {
            return null;
        }
        try {
            // Persistence entries are keyed by URL, so the name is resolved against the
            // application's code base URL.
            FileContents fc = persist.get(new URL(bs.getCodeBase(), persistName));
            if (fc == null) {
                getLogger().warning("JnlpInstantation.doReadPersist: Null file contents for " + persistName);
                return null;
            }
            return fc.getInputStream();
        } catch (MalformedURLException excep) {
            getLogger().log(Level.WARNING, "JnlpInstantation.doReadPersist: Error getting input stream", excep);
            return null;
        } catch (IOException excep) {
            getLogger().log(Level.WARNING, "JnlpInstantation.doReadPersist: Error getting input stream", excep);
            return null;
        }
    }

    @Override
    public OutputStream doWritePersist(String persistName, long size) throws IOException {
        if (persist == null) {
            return null;
        }
        try {
            // Built the same way as in doReadPersist, so a name written here can be read back
            // there.
            URL url = new URL(bs.getCodeBase(), persistName);
            IOException createExcep = null;
            // A failed create is kept rather than thrown, because get may still return an existing
            // entry to write to; the error is logged only if no entry comes back.
            try {
                persist.create(url, size);
            } catch (IOException excep) {
                createExcep = excep;
            }
            FileContents fc = persist.get(url);
            if (fc == null) {
                if (createExcep == null) {
                    getLogger().warning("JnlpInstantiation.doWritePersist: Null persist file, no create error.");
                    return null;
                } else {
                    getLogger().log(
                            Level.WARNING,
                            "JnlpInstantiation.doWritePersist: Null persist file. Creation error attached",
                            createExcep);
                    return null;
                }
            }
            // true overwrites the entry's earlier contents, so each write replaces the whole
            // entry.
            return fc.getOutputStream(true);
        } catch (MalformedURLException excep) {
            return null;
        }
    }

    @Override
    public boolean doShowUrl(URL url) {
        return bs == null ? false : bs.showDocument(url);
    }

    @Override
    public boolean doInstallStartupListener(final EventListener listener) {
        try {
            SingleInstanceService sis = (SingleInstanceService) ServiceManager
                    .lookup("javax.jnlp.SingleInstanceService");
            // Each later launch of the application is forwarded as an event with
            // NEW_ACTIVATION_EVENT and the launch arguments as its argument; the event's source is
            // this anonymous listener.
            sis.addSingleInstanceListener(new SingleInstanceListener() {
                @Override
                public void newActivation(String[] params) {
                    listener.handleEvent(new Event(this, NEW_ACTIVATION_EVENT, params));
                }
            });
            return true;
        } catch (UnavailableServiceException excep) {
            getLogger().log(Level.INFO, "JnlpInstantation.doInstallStartupListener: No SingleInstanceService: " + excep);
            return false;
        }
    }

    @Override
    JnlpIo.FileAccessResult doOpenFile(String defaultPath, String[] extensions) {
        final FileOpenService fos;
        try {
            fos = (FileOpenService) ServiceManager.lookup("javax.jnlp.FileOpenService");
        } catch (UnavailableServiceException e) {
            getLogger().log(Level.INFO, "JnlpInstantation.doOpenFile: No FileOpenService: " + e);
            // A null result means the dialog could not be offered at all, unlike a FarImpl with
            // null contents, which means no readable file was chosen.
            return null;
        }
        if (fos == null) {
            return null;
        }
        try {
            FileContents fc = fos.openFileDialog(defaultPath, extensions);
            // An unreadable choice is treated like a cancel, so callers see isFileSelected()
            // return false.
            if (fc != null && !fc.canRead()) {
                fc = null;
            }
            return new FarImpl(fc);
        } catch (IOException excep) {
            return null;
        }
    }

    @Override
    JnlpIo.FileAccessResult doSaveAsFile(File defaultFile, InputStream data) {
        FileSaveService fss;
        try {
            fss = (FileSaveService) ServiceManager.lookup("javax.jnlp.FileSaveService");
        } catch (UnavailableServiceException e) {
            getLogger().log(Level.INFO, "JnlpInstantation.doSaveAsFile: No FileSaveService: " + e);
            return null;
        }
        if (fss == null) {
            getLogger().log(Level.INFO, "JnlpInstantation.doSaveAsFile: Got null FileSaveService");
            return null;
        }
        try {
            // The service writes data itself; the dialog is limited to the sgf extension and
            // starts from the default file's path and name when one is given.
            FileContents fc = fss.saveFileDialog(
                    defaultFile == null ? null : defaultFile.getPath(),
                    new String[] {"sgf"},
                    data,
                    defaultFile == null ? null : defaultFile.getName());
            // A file that cannot be written is reported as not selected, as in doOpenFile.
            if (fc != null && !fc.canWrite()) {
                fc = null;
            }
            return new FarImpl(fc);
        } catch (IOException excep) {
            getLogger().log(Level.WARNING, "JnlpInstantation.doSaveAsFile: Error in save as", excep);
            return null;
        }
    }

    @Override
    Preferences doGetPreferences() {
        // in may be null when there is no persistence service or entry; JnlpPrefs then logs and
        // starts empty.
        InputStream in = doReadPersist("prefs");
        try {
            return new JnlpPrefs(in);
        } catch (IOException excep) {
            getLogger().log(Level.WARNING, "JnlpInstantiation.doGetPreferences: Error reading prefs", excep);
            return new JnlpPrefs();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Set once by the constructor; bs is never left null because the constructor throws when the
     * basic service is missing.
     */
    private final BasicService bs;
    private final PersistenceService persist;

    /**
     * Keeps the whole preferences tree in memory: each node holds its key/value pairs and its
     * child nodes in maps, and the tree is loaded and saved as one binary stream.
     */
    private class JnlpPrefs extends AbstractPreferences {
        private final HashMap<String, String> vals = new HashMap<String, String>();
        private final HashMap<String, JnlpPrefs> children = new HashMap<String, JnlpPrefs>();

        public JnlpPrefs() {
            super(null, "");
        }

        private JnlpPrefs(JnlpPrefs parent, String name) {
            super(parent, name);
        }

        public JnlpPrefs(InputStream rawIn) throws IOException {
            this(null, "", rawIn);
        }

        /**
         * Reads one node: an int count of UTF key/value pairs, then an int count of children, each
         * a UTF name followed by that child's node in the same format. Only the outer call wraps
         * the raw stream and checks the leading version byte, which must be 0; children get the
         * already wrapped DataInputStream and read no version byte. E.g. version 0, count 1, UTF
         * "a", UTF "b", count 0 loads a=b with no children.
         */
        private JnlpPrefs(JnlpPrefs parent, String name, InputStream rawIn) throws IOException {
            super(parent, name);
            if (rawIn == null) {
                getLogger().warning("JnlpInstantion.JnlpPrefs.new: null input stream");
                return;
            }
            DataInputStream in;
            if (rawIn instanceof DataInputStream) {
                in = (DataInputStream) rawIn;
            } else {
                in = new DataInputStream(new BufferedInputStream(rawIn));
                int vers = in.readByte();
                if (vers != 0) {
                    // On an unknown version the node is left empty and the rest of the stream is
                    // not read.
                    getLogger().warning("JnlpInstantiation.JnlpPRefs.new: Unknown store version " + vers);
                    return;
                }
            }
            int numEntries = in.readInt();
            while (--numEntries >= 0) {
                String key = in.readUTF();
                vals.put(key, in.readUTF());
            }
            int numChildren = in.readInt();
            while (--numChildren >= 0) {
                String childName = in.readUTF();
                // The child is read recursively before the next child's name, so each child's data
                // must directly follow its name.
                children.put(childName, new JnlpPrefs(this, childName, in));
            }
        }

        @Override
        protected void putSpi(String key, String value) {
            vals.put(key, value);
        }

        @Override
        protected String getSpi(String key) {
            return vals.get(key);
        }

        @Override
        protected void removeSpi(String key) {
            vals.remove(key);
        }

        /**
         * Drops this node from its parent's map, since this class keeps children only in that
         * map.
         */
        @Override
        protected void removeNodeSpi() {
            ((JnlpPrefs) parent()).children.remove(name());
        }

        @Override
        protected String[] keysSpi() {
            return flatten(vals);
        }

        @Override
        protected String[] childrenNamesSpi() {
            return flatten(children);
        }

        private String[] flatten(HashMap<String, ?> in) {
            return in.keySet().toArray(new String[in.size()]);
        }

        /**
         * Returns the existing child or creates and registers an empty one, so later
         * childrenNamesSpi calls list it.
         */
        @Override
        protected AbstractPreferences childSpi(String nodeName) {
            JnlpPrefs np = children.get(nodeName);
            if (np == null) {
                np = new JnlpPrefs(this, nodeName);
                children.put(nodeName, np);
            }
            return np;
        }

        /**
         * Both syncSpi and flushSpi only log: the tree is read once at load and written only by
         * the flush override below.
         */
        @Override
        public void syncSpi() {
            getLogger().info("JnlpPrefs.syncSpi()");
        }

        @Override
        public void flushSpi() {
            getLogger().info("JnlpPrefs.flushSpi()");
        }

        /**
         * Replaces the Preferences flush: writes this node and everything below it to the "prefs"
         * entry in one go, asking for 10 KiB of persistent space, after a version byte 0 so the
         * loading constructor accepts it. Errors are logged, not thrown.
         */
        @Override
        public void flush() {
            getLogger().info("JnlpPrefs.flush()");
            DataOutputStream out = null;
            try {
                OutputStream rawOut = doWritePersist("prefs", 10 * 1024);
                if (rawOut == null) {
                    getLogger().warning("JnlpInstantiation.JnlpPrefs.flush: null output stream");
                    return;
                }
                out = new DataOutputStream(new BufferedOutputStream(rawOut));
                out.writeByte(0);
                writeTo(out);
            } catch (IOException excep) {
                getLogger().log(Level.WARNING, "JnlpInstantiation.JnlpPrefs.flush: Error writing", excep);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        /**
         * Mirrors the loading constructor: entry count and UTF pairs, then child count and each
         * child's name followed by its own subtree.
         */
        private void writeTo(DataOutputStream out) throws IOException {
            out.writeInt(vals.size());
            for (Map.Entry<String, String> entry : vals.entrySet()) {
                out.writeUTF(entry.getKey());
                out.writeUTF(entry.getValue());
            }
            out.writeInt(children.size());
            for (Map.Entry<String, JnlpPrefs> entry : children.entrySet()) {
                out.writeUTF(entry.getKey());
                entry.getValue().writeTo(out);
            }
        }
    }
}
