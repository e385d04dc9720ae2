/*
 * Starts the desktop Go client and handles later launch requests. The constructor picks the locale
 * and message bundle, loads preferences, and parses the command line into the editFile list and
 * connect flag. It then installs the look and feel and queues run on the Swing event thread. run
 * builds the main window, opens each listed file and, if asked, presses the client button. Launch
 * requests passed to handleEvent are also handled on the event thread.
 */
package org.garbefen.cgoban;

import com.fenletro.client.KCBundle;
import com.fenletro.client.swing.KgsPlaf;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.garbefen.go.swing.GamePanel;
import org.garbefen.go.swing.sgf.YoshikawaEstimator;
import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.client.swing.GuiClient;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.MemoryMonitor;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.JnlpIo;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.Prefs;

public class CGoban implements Runnable, EventListener, Thread.UncaughtExceptionHandler {
    /**
     * Filled by the constructor, read once by run, then set to null.
     */
    private ArrayList<String> editFile = new ArrayList<String>();
    private boolean connect = false;
    /**
     * Captured when the class loads, before any setLocale call, so that a null locale can restore
     * it.
     */
    private static Locale origLocale = Locale.getDefault();
    private MainWindow mainWindow;

    /**
     * The constructor runs fully, including queuing run, before the default handler is installed.
     * Startup continues if installing the handler is denied.
     */
    public static void main(String[] args) {
        CGoban cgoban = new CGoban(args);

        try {
            Thread.setDefaultUncaughtExceptionHandler(cgoban);
        } catch(AccessControlException exc) {}
    }

    public void uncaughtException(Thread t, Throwable e) {
        GuiClient.internalError(e);
    }

    private CGoban(String[] args) {
        String localeWanted = null;

        // The first pass looks only for -locale, so the bundle is set before any usage message is
        // built. The value is the following argument.
        for (int i=0; i<args.length; i++)
            if (args[i].equals("-locale")) {
                localeWanted = args[i + 1];
                this.setLocale(localeWanted);
            }

        // Without -locale the bundle follows the JVM default locale, which a saved language
        // preference may still replace below.
        if (localeWanted == null)
            Defs.setBundle(new KCBundle("org.garbefen.cgoban.res.Res", Locale.getDefault(), false));

        // Preferences come from JnlpIo when it returns some; otherwise Prefs loads its own store
        // for this class.
        Preferences tmpPrefs = JnlpIo.getPreferences();

        if (tmpPrefs == null)
            Prefs.load(this.getClass());
        else
            Prefs.setImpl(tmpPrefs);

        if (Config.get("prefsSubdir") != null)
            Prefs.useSubdirectory(Config.get("prefsSubdir"));

        // A stored host equal to the web host is replaced by the default host.
        if (Prefs.getString("n0&FI uj", "").equals(Config.get("webHost")))
            Prefs.putString("n0&FI uj", Config.get("defaultHost"));

        // A later change to the stored language rebuilds the bundle. A null value falls back to
        // the original locale.
        Prefs.addListener("w49,rOM\"", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                setLocale((String)event.getNewValue());
            }
        });

        if (localeWanted == null) {
            localeWanted = Prefs.getString("w49,rOM\"", null);

            if (localeWanted != null)
                this.setLocale(localeWanted);
        }

        // In the second pass, -edit and -open take the next argument as a file, -locale stores its
        // value for later runs, -config skips its value, and a bare argument is a file. For
        // example, "-connect a.sgf" sets connect and lists a.sgf.
        for (int i=0; i<args.length; i++)
            if (args[i].equals("-edit") || args[i].equals("-open"))
                this.editFile.add(args[++i]);
            else if (args[i].equals("-connect"))
                this.connect = true;
            else if (args[i].equals("-locale")) {
                i++;
                Prefs.putString("w49,rOM\"", args[i]);
            } else if (args[i].equals("-config")) {
                i++;
            } else if (args[i].equals("-memcheck")) {
                new MemoryMonitor(10000);
            } else if (args[i].charAt(0) == '-') {
                try {
                    UIManager.setLookAndFeel(new KgsPlaf());
                } catch(UnsupportedLookAndFeelException excep) {
                    throw new RuntimeException(excep.toString());
                }

                UIManager.getLookAndFeelDefaults().put(
                        "ClassLoader", this.getClass().getClassLoader());
                new MsgOut(
                        Defs.getString(CGobanRes.CGOBAN_USAGE_TITLE),
                        Defs.getString(CGobanRes.CGOBAN_USAGE),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            } else
                this.editFile.add(args[i]);

        try {
            UIManager.setLookAndFeel(new KgsPlaf());
        } catch(UnsupportedLookAndFeelException excep) {
            throw new RuntimeException(excep.toString());
        }

        // Sound is on when no preference is stored.
        Defs.setSoundEnabled(Prefs.getBoolean("?x,`>/$bI_", true));
        UIManager.getLookAndFeelDefaults().put("ClassLoader", this.getClass().getClassLoader());

        // handleEvent receives later launches only when JNLP services are present.
        if (JnlpIo.isAvailable())
            JnlpIo.installStartupListener(this);

        SwingUtilities.invokeLater(this);
    }

    public void run() {
        GamePanel.estimator = new YoshikawaEstimator();
        this.mainWindow = new MainWindow();

        // Relative names resolve against user.dir; for example, game.sgf started in /work becomes
        // /work/game.sgf.
        for (String fileName : this.editFile) {
            File file = new File(fileName);

            if (!file.isAbsolute())
                file = new File((String)System.getProperties().get("user.dir"), file.toString());

            MainWindow.makeSgfGameWindow(file, null, null);
        }

        // Because the list is nulled here, run expects to be called only once.
        this.editFile = null;

        if (this.connect)
            this.mainWindow.clientButtonPressed();
    }

    /**
     * Splits at the first underscore: en_US gives language en and country US, while fr gives
     * language fr alone.
     */
    private void setLocale(String localeName) {
        if (localeName == null)
            this.setLocale((Locale)null);
        else {
            int barLoc = localeName.indexOf("_");
            this.setLocale((barLoc >= 0)
                    ? new Locale(localeName.substring(0, barLoc), localeName.substring(barLoc + 1))
                    : new Locale(localeName));
        }
    }

    /**
     * The bundle is rebuilt even when the default locale is already equal.
     */
    private void setLocale(Locale locale) {
        if (locale == null)
            locale = origLocale;

        if (!Locale.getDefault().equals(locale))
            Locale.setDefault(locale);

        Defs.setBundle(new KCBundle("org.garbefen.cgoban.res.Res", locale, false));
    }

    /** Handle an instance of cgoban started by jnlp. */
    public void handleEvent(Event event) {
        // The arguments are cast to String[] and processed on the event thread.
        final String[] args = (String[])event.arg;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                newInstantiation(args);
            }
        });
    }

    private void newInstantiation(String[] args) {
        // Exactly "-open name" opens that file as given, without the user.dir resolution that run
        // applies. Anything else raises the main window, rebuilding it first if it is hidden.
        if ((args.length == 2) && (args[0].equals("-open")))
            MainWindow.makeSgfGameWindow(new File(args[1]), null, null);
        else {
            if (!mainWindow.isVisible())
                this.mainWindow = new MainWindow();

            mainWindow.toFront();
        }
    }
}
