/*
 * Shows a Swing file chooser for opening or saving game record files, filtered to names ending in
 * .sgf or .go, and starts it in a remembered directory. That directory is kept in a static field.
 * It is loaded on first use from preferences, or from the user.dir system property, and written
 * back to preferences after each approved choice. When saving, a missing .sgf suffix is appended,
 * and an existing file brings up a modal yes/no overwrite prompt. Cancelling, declining, or a
 * security exception (reported and logged) returns null.
 */
package org.garbefen.go.swing.sgf;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.AccessControlException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.garbefen.util.Defs;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.Prefs;
import org.garbefen.util.swing.TBlock;

/**
 * Static class which gives the user an interface for asking for output
 * file names. 
 */
public abstract class SelectFile {

	/**
	 * Open and save dialog box functions.  They use the last used directory
	 * for input or output.
	 */
	public static File getFile(Component parent, String title, String defName,
	  						   boolean isSaving) {
		// A null name goes to the File overload, so the chooser opens in the remembered directory
		// with nothing preselected.
		if (defName == null)
			return getFile(parent, title, (File)null, isSaving);
		// The remembered directory must be loaded here because the default file is built from it.
		if (defaultDir == null) {
			String ddn = Prefs.getString(DEFAULT_DIR_PREF, null);
			defaultDir = new File(ddn==null ? System.getProperty("user.dir") : ddn);
		}
		// Example: name "game.sgf" with a remembered directory of /home/x preselects
		// /home/x/game.sgf.
		return getFile(parent, title, new File(defaultDir, defName), isSaving);
	}

	public static File getFile(Component parent, String title, File defaultFile,
	  						   boolean isSaving) {
		try {
			if (defaultDir == null) {
				String ddn = Prefs.getString(DEFAULT_DIR_PREF, null);
				defaultDir = new File(ddn==null ? System.getProperty("user.dir") : ddn);
			}
	
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle(title);
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// A default file that has a parent starts the chooser in that parent; otherwise the
			// remembered directory is used.
			if (defaultFile != null && defaultFile.getParent() != null)
				chooser.setCurrentDirectory(new File(defaultFile.getParent()));
			else
				chooser.setCurrentDirectory(defaultDir);
			if (isSaving) {
				chooser.setDialogType(JFileChooser.SAVE_DIALOG);
				// In save mode a null default file is passed as is, which leaves nothing
				// preselected.
				chooser.setSelectedFile(defaultFile);
			} else {
				chooser.setDialogType(JFileChooser.OPEN_DIALOG);
				if (defaultFile != null)
					chooser.setSelectedFile(defaultFile);
			}
			
			chooser.setFileFilter(new FileFilter() {
				public boolean accept(File file) {
					if (file == null)  return false;
					if (file.isDirectory())  return true;
					String name = file.toString();
					if (name == null)  return false;
					// Matches a case-sensitive suffix of the whole path. Directories always pass
					// so the user can browse through them.
					return name.endsWith(".sgf") || name.endsWith(".go");
				}
				public String getDescription() {
					return Defs.getString(SSgfRes.SGF_FILES);
				}
			});
	
			int returnVal;
			if (isSaving) {
				returnVal = chooser.showSaveDialog(parent);
			} else {
				returnVal = chooser.showOpenDialog(parent);
			}
	
			// A cancel or error returns null and leaves preferences unchanged.
			if (returnVal != JFileChooser.APPROVE_OPTION)
				return null;

			// The new directory is remembered in memory at once, even if the overwrite prompt is
			// declined. It reaches preferences only when a file is returned.
			defaultDir = chooser.getCurrentDirectory();
			File result = chooser.getSelectedFile();

			// Example: "match" becomes "match.sgf" and "match.go" becomes "match.go.sgf". This
			// applies only to saving.
			if (isSaving && !result.getPath().endsWith(".sgf"))
				result = new File(result.getPath() + ".sgf");

			if (isSaving && result.exists()) {
				JOptionPane jop = new JOptionPane(new TBlock(Defs.getString(
						SSgfRes.OVERWRITE, result.toString()), 15),
						JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION);
				JDialog dlog = jop.createDialog(parent, Defs.getString(SSgfRes.FILE_EXISTS_TITLE));
				dlog.setModal(true);
				// On first opening, the dialog is resized to its preferred size on a later
				// event-queue turn. The listener removes itself so this happens once.
				WindowAdapter winList = new WindowAdapter() {
					public void windowOpened(WindowEvent event) {
						dlog.removeWindowListener(this);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								dlog.setSize(dlog.getPreferredSize());
							}
						});
					}
				};
				dlog.addWindowListener(winList);
				dlog.setVisible(true);
				Object dlogValue = jop.getValue();
				// A null value means the dialog was closed without pressing either button.
				if (dlogValue == null)  return null;
				if (!((Integer)dlogValue).equals(new Integer(JOptionPane.YES_OPTION)))
					return null;
			}
	
			Prefs.putString(DEFAULT_DIR_PREF, defaultDir.toString());
			return result;
		} catch (AccessControlException excep) {
			// The user sees an error window and the full exception goes to the global logger.
			new Errout(Defs.getString(SSgfRes.NO_FILE_DIALOG), parent);
			Logger.getLogger("global").log(Level.WARNING, "SeletFile.getFile(): Error opening file dialog", excep);
			return null;
		}
	}

	/**
	 * Sets the default directory in which files go.
	 */
	public static void setDefaultDir(File newDefaultDir) {
		// This also overwrites the user.dir system property. A null argument throws
		// NullPointerException at getPath.
		defaultDir = newDefaultDir;
		System.setProperty("user.dir", defaultDir.getPath());
	}

	public static final String DEFAULT_DIR_PREF = "rTwGpq!q";
	/**
	 * Shared by every call. It is null until first use or until setDefaultDir is called.
	 */
	private static File defaultDir = null;
}
