/*
 * Supplies client-specific helpers that move SGF game records and files between the server side
 * and local disk. Both download and save check JnlpIo.isAvailable(). When it is true, the bytes go
 * to JnlpIo.saveAsFile; otherwise the user picks a path through SelectFile and the private helpers
 * downloadFileChosen or saveTree write it. uploadFile works in the other direction: it parses a
 * chosen SGF file into a Tree, checks its handicap and komi, and passes it to the room's
 * KRoomPanel. Failures are reported through Errout dialogs, except in download, which wraps
 * unexpected exceptions in a RuntimeException.
 */
package org.garbefen.cgoban;

import com.fenletro.client.KClient;
import com.fenletro.client.swing.KGuiClientUtil;
import com.fenletro.client.swing.KRoomPanel;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;

import org.garbefen.go.Rules;
import org.garbefen.go.sgf.FileIo;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.go.swing.sgf.LoadWarningWindow;
import org.garbefen.go.swing.sgf.SSgfRes;
import org.garbefen.go.swing.sgf.SelectFile;
import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.client.CRoom;
import org.garbefen.garbefen.shared.GameSummary;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.JnlpIo;
import org.garbefen.util.swing.MsgOut;

public class CGuiClientUtil
extends KGuiClientUtil {

    public CGuiClientUtil(KClient client) {
        super(client);
    }

    @Override
    public void download(AFrame parent, String path, String fileName) {
        try {
            // The path is joined directly to fileName, so any directory in path must carry its own
            // trailing slash. For example, path "games/" and fileName "g.sgf" give "games/g.sgf"
            // after the fileHost value.
            URL url = new URL("http://" + Config.get("fileHost") + '/' +
                path + fileName);

            if (JnlpIo.isAvailable()) {
                // javaws-style download
                JnlpIo.FileAccessResult far = null;
                try {
                    InputStream inStream = url.openStream();
                    far = JnlpIo.saveAsFile(new File(fileName),
                        inStream);
                    inStream.close();
                } catch (IOException excep) {
                    Logger.getLogger("global").log(Level.WARNING,
                        "CGuiClientUtil.download: Error downloading", excep);
                    new Errout(Defs.getString(CGobanRes.COPY_FAILED, new Object[] {((far==null) ? "<unknown>" :
                        far.getFileName()), excep.toString()}));
                }
            } else {
                // normal download (not javaws)
                File toSave = SelectFile.getFile(parent, Defs.getString(SSgfRes.SAVE_SGF_TITLE),
                    fileName, true);
                if (toSave != null) {
                    downloadFileChosen(toSave, url);
                }
            }
        } catch(Exception excep) {
            // Reached by failures outside the inner try, such as a malformed URL. These are
            // rethrown unchecked instead of being shown in a dialog.
            throw new RuntimeException(excep);
        }
    }

    @Override
    public void save(Component parent, GameSummary<?> gameSummary, Object gameData) {
        String defaultName = gameSummary.getFileName();

        if (JnlpIo.isAvailable()) {
            JnlpIo.FileAccessResult far = null;
            // The tree is serialized fully into memory first, because saveAsFile takes an
            // InputStream, which the byte array then supplies.
            ByteArrayOutputStream memOut = new ByteArrayOutputStream();
            try {
                FileIo io = new FileIo((Tree) gameData);
                io.save(memOut);
                far = JnlpIo.saveAsFile(
                    new File(defaultName),
                    new ByteArrayInputStream(memOut.toByteArray()));
            } catch (IOException excep) {
                Logger.getLogger("global").log(Level.WARNING,
                    "CGuiClientUtil.save: Error saving", excep);
                new Errout(Defs.getString(CGobanRes.COPY_FAILED, new Object[] {
                    ((far==null) ? "<unknown>" : far.getFileName()), excep.toString()}));
            }
        } else {
            // Keeps only the part after the last '/', so "a/b/game.sgf" becomes "game.sgf". A name
            // with no '/' gives lastIndexOf -1, so substring(0) keeps it whole.
            defaultName = defaultName.substring(defaultName.lastIndexOf('/')+1);
            File toSave = SelectFile.getFile(parent, Defs.getString(SSgfRes.SAVE_SGF_TITLE),
                defaultName, true);
            // A null result from the chooser skips the write entirely.
            if (toSave != null) {
                saveTree(toSave, (Tree) gameData);
            }
        }
    }

    /**
     * Copies the URL's content to the local file in 4096-byte chunks until read returns -1 at end
     * of stream, then shows a success dialog. Any IOException instead shows the copy-failed
     * message naming the local file.
     */
    private void downloadFileChosen(final File localFile, final URL downloadUrl) {
        try {
            byte[]      tmpBuf = new byte[4096];
            InputStream inStream = downloadUrl.openStream();
            FileOutputStream outStream = new FileOutputStream(localFile);
            int amtRead = inStream.read(tmpBuf);
            while (amtRead >= 0) {
                outStream.write(tmpBuf, 0, amtRead);
                amtRead = inStream.read(tmpBuf);
            }

            inStream.close();
            outStream.close();

            new MsgOut(Defs.getString(CGobanRes.CGOBAN_COPY_DONE), //Dialog Title
                    Defs.getString(CGobanRes.COPY_SUCCESS, localFile), //Msg
                    1);
        } catch (IOException ioExcep) {
            new Errout(Defs.getString(CGobanRes.COPY_FAILED, new Object[] {localFile, ioExcep.toString()}));
        }
    }

    private void saveTree(final File fileOut, final Tree tree) {
        try {
            // A missing tree or root makes the call a silent no-op: no file is created and no
            // error is shown.
            if ((tree == null) || (tree.root == null)) {
                return;
            }

            FileIo io = new FileIo(tree);
            io.save(fileOut);
        } catch (IOException excep) {
            new Errout(
                Defs.getString(SSgfRes.SAVE_FAILED, new Object[] {fileOut, excep.toString()}));
        }
    }

    @Override
    public AFrame createPrefsWindow(AFrame parent) { return new ConfigWindow(parent); }

    @Override
    public void uploadFile(CRoom room, AFrame parent, boolean isPrivate) {
        // A null result is taken as having no JNLP file service, so the plain file chooser is used
        // instead. A non-null result with no file selected leaves both target and in null.
        JnlpIo.FileAccessResult inResult = JnlpIo.openFile(null, new String[] { "sgf" });
        File target = null;
        InputStream in = null;

        if (inResult == null) {
            target = SelectFile.getFile(parent, Defs.getString(CGobanRes.CGOBAN_UPLOAD_FILE),
                    (File) null, false);
        } else if (inResult.isFileSelected()) {
            target = new File(inResult.getFileName());
            in = inResult.getInputStream();
        }

        // Both are null when no file was chosen through either path, so there is nothing to load.
        if ((target == null) && (in == null)) {
            return;
        }

        String error = null;
        try {
            // Under JNLP both a name and an open stream are passed. With the file chooser, in is
            // null and the named file is read.
            FileIo sgfFile = new FileIo(target, in);
            final Rules rules = sgfFile.tree.root.findProp(Prop.RULES).getRules();

            // Handicaps up to 9 and komi from -100 to 100 inclusive pass. Each early return still
            // runs the finally block, which shows the error set just before it. For example, a
            // komi of 150 fails the range check below and displays UPLOAD_BAD_KOMI.
            if (rules.getHandicap() > 9) {
                error = Defs.getString(CGobanRes.UPLOAD_BAD_HANDICAP);
                return;
            }

            if ((rules.getKomi() < -100) || (rules.getKomi() > 100)) {
                error = Defs.getString(CGobanRes.UPLOAD_BAD_KOMI);
                return;
            }

            ((KRoomPanel) client.objects.get(room)).upload(sgfFile.tree,
                    sgfFile.getLoadWarnings(), isPrivate);
        } catch (Exception excep) {
            // Falls back to toString when the exception has no message, so the dialog still has a
            // reason to show.
            error = (excep.getMessage() == null) ? excep.toString() : excep.getMessage();
        } finally {
            // Only a non-null error produces a dialog, so a successful upload passes through
            // without one.
            if (error != null) {
                new Errout(
                        Defs.getString(SSgfRes.LOAD_FAILED, new Object[] {target, error}), parent);
            }
        }
    }

    @Override
    public JMenuItem createUploadPicMenuItem(AFrame clientWin) {
        return new UploadPicWindow.MenuItem(clientWin, client);
    }

    @Override
    public void showLoadWarnings(String warnings, Component source) {
        LoadWarningWindow.create(warnings, source);
    }

    @Override
    public boolean isRecordSupported() { return true; }
}
