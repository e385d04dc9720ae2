/*
 * Starts CGoban through its main method in this JVM and checks the windows it opens. It covers the
 * usage box for an unknown switch, the configuration window storing language, host and port in
 * preferences, logging in to a GameServer with an account and as a guest, and the message of the
 * day from a FileHost. The cgoban helper points Prefs back at the test's node right after main
 * returns. After each test the windows are closed and the default uncaught exception handler and
 * the preferences are put back.
 */
package org.garbefen.cgoban;

import static com.fenletro.client.swing.GuiJobSupport.button;
import static com.fenletro.client.swing.GuiJobSupport.find;
import static com.fenletro.client.swing.GuiJobSupport.onEdt;
import static com.fenletro.client.swing.GuiJobSupport.waitFor;
import static com.fenletro.client.swing.GuiJobSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.fenletro.client.swing.GuiJobSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import org.garbefen.garbefen.client.swing.ClientWindow;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.garbefen.server.standin.FileHost;
import org.garbefen.garbefen.server.standin.GameServer;
import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.Prefs;

/**
 * CGoban from its main method: the main window, the usage box, the configuration window, and
 * logging in to the stand-in server with an account and as a guest.
 */
@Timeout(60)
class CGobanStartTest {
    private static GameServer server;
    private static Preferences prefs;
    /**
     * The default uncaught exception handler from before any test, restored after each one.
     */
    private static Thread.UncaughtExceptionHandler handler;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        prefs = GuiJobSupport.setUp("cgoban");
        server = GuiJobSupport.startServer();
        handler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @AfterEach
    void closeWindows() throws Exception {
        GuiJobSupport.closeAll();
        // Restoring the handler and the preferences node undoes whatever the last CGoban start
        // set, before the next test starts it again.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        Prefs.setImpl(prefs);
    }

    @AfterAll
    static void stop() throws Exception {
        if (server != null)
            server.stop();
        if (prefs != null) {
            Prefs.setImpl(Preferences.userRoot().node("org/garbefen/client/swing/test/after"));
            prefs.removeNode();
        }
        // setUp runs once more under another name, so preferences end on a node other than the one
        // just removed.
        GuiJobSupport.setUp("after");
    }

    /** Start CGoban; its preferences are then the test's own again. */
    private static void cgoban(String... args) throws Exception {
        // Prefs is reset right after main returns, so the asserts that follow read and write the
        // test's own node.
        CGoban.main(args);
        Prefs.setImpl(prefs);
    }

    @Test
    void anUnknownSwitchShowsTheUsage() throws Exception {
        cgoban("-bogus");
        MsgOut usage = window(MsgOut.class,
            m -> m.getTitle().equals(Defs.getString(CGobanRes.CGOBAN_USAGE_TITLE)));
        // The usage box holds no text field, and no MainWindow is showing, so an unknown switch
        // stops the start.
        assertTrue(onEdt(() -> find(usage, JTextField.class).isEmpty()));
        for (Frame f : Frame.getFrames())
            assertFalse(f instanceof MainWindow && f.isShowing());
    }

    @Test
    void configureKeepsLanguageHostAndPort() throws Exception {
        cgoban();
        MainWindow main = window(MainWindow.class, w -> true);
        onEdt(() -> button(main, Defs.getString(CGobanRes.CONFIGURE)).doClick());
        ConfigWindow config = window(ConfigWindow.class, w -> true);
        onEdt(() -> {
            // German is chosen by its display name as listed in the box; host and port go into the
            // first and second text fields.
            language(config).setSelectedItem(Locale.GERMANY.getDisplayName());
            find(config, JTextField.class).get(0).setText("127.0.0.1");
            find(config, JTextField.class).get(1).setText(Integer.toString(server.getPort()));
            // The button labeled by resource 1436228518 saves the settings and closes the window.
            button(config, Defs.getString(1436228518)).doClick();
        });
        waitFor("the window to close", () -> !config.isDisplayable());
        // The locale is stored as its string form de_DE and applied to IBundle at once.
        assertEquals("de_DE", Prefs.getString(ConfigWindow.LOCALE_PREF, null));
        assertEquals(Locale.GERMANY, IBundle.get().locale);
        assertEquals("127.0.0.1", Prefs.getString(ConfigWindow.HOST_PREF, null));
        assertEquals(server.getPort(), Prefs.getInt(ConfigWindow.PORT_PREF, 0));

        // Opened again, it shows them; a bad port is refused and not kept.
        onEdt(() -> button(main, Defs.getString(CGobanRes.CONFIGURE)).doClick());
        ConfigWindow again = window(ConfigWindow.class, w -> w != config);
        onEdt(() -> {
            assertEquals(Locale.GERMANY.getDisplayName(), language(again).getSelectedItem());
            assertEquals(Integer.toString(server.getPort()),
                find(again, JTextField.class).get(1).getText());
            // 70000 is above 65535, the largest TCP port, so the save is refused with an error
            // window.
            find(again, JTextField.class).get(1).setText("70000");
            // Index 0 is the system-default entry that language() uses to find the box.
            language(again).setSelectedIndex(0);
            button(again, Defs.getString(1436228518)).doClick();
        });
        window(org.garbefen.util.swing.Errout.class, e -> true);
        assertEquals(server.getPort(), Prefs.getInt(ConfigWindow.PORT_PREF, 0));
        // The port keeps its old value, but the locale preference is now empty, matching the
        // system-default choice made in the same save.
        assertEquals(null, Prefs.getString(ConfigWindow.LOCALE_PREF, null));
    }

    private static JComboBox<?> language(ConfigWindow config) {
        // The language chooser is told apart from other combo boxes by its first item, the
        // system-default string.
        for (JComboBox<?> box : find(config, JComboBox.class))
            if (Defs.getString(CGobanRes.SYSTEM_DEFAULT).equals(box.getItemAt(0)))
                return box;
        throw new AssertionError("no language chooser");
    }

    @Test
    void logInWithAnAccountAndAsAGuest() throws Exception {
        // Host and port are stored before main, so the login goes to this test's server.
        Prefs.putString(ConfigWindow.HOST_PREF, "localhost");
        Prefs.putInt(ConfigWindow.PORT_PREF, server.getPort());
        cgoban();
        MainWindow main = window(MainWindow.class, w -> true);
        logIn(main, "alpha", "alpha1", Defs.getString(1436228518));
        // The client window is matched by its title, formatted from the name and the text "4k".
        ClientWindow alpha = window(ClientWindow.class,
            w -> w.getTitle().equals(Defs.getString(SCRes.CLIENT_TITLE, "alpha [4k]")));
        // While a client runs the button stays off; logging out turns it on again.
        assertFalse(onEdt(() -> button(main, Defs.getString(CGobanRes.GARBEFEN_CLIENT)).isEnabled()));
        onEdt(() -> GuiJobSupport.menuItem(alpha, Defs.getString(SCRes.LOG_OUT)).doClick());
        waitFor("the client to end", () -> !alpha.isDisplayable()
            && button(main, Defs.getString(CGobanRes.GARBEFEN_CLIENT)).isEnabled());

        // Guest login with an empty password, through the guest button.
        logIn(main, "visitor", "", Defs.getString(SCRes.GUEST));
        ClientWindow guest = window(ClientWindow.class,
            w -> w.getTitle().equals(Defs.getString(SCRes.CLIENT_TITLE, "visitor")));
        onEdt(() -> GuiJobSupport.menuItem(guest, Defs.getString(SCRes.LOG_OUT)).doClick());
        waitFor("the guest to leave", () -> !guest.isDisplayable());
    }

    /** The login window shows the message of the day from the file host (Config fileHost). */
    @Test
    void theLoginWindowShowsTheMessageOfTheDay() throws Exception {
        // The text after the colon in the fileHost setting is parsed as the port, so the FileHost
        // listens where that setting points.
        String host = org.garbefen.garbefen.Config.get("fileHost");
        FileHost files = new FileHost(server, new java.io.File(
            "stubs/org/garbefen/garbefen/server/standin"));
        try {
            files.start(Integer.parseInt(host.substring(host.indexOf(':') + 1)));
        } catch (java.io.IOException excep) {
            // If the port is already in use, the test is skipped instead of failed.
            assumeTrue(false, "the port of " + host + " is taken");
        }
        try {
            cgoban();
            MainWindow main = window(MainWindow.class, w -> true);
            onEdt(() -> button(main, Defs.getString(CGobanRes.GARBEFEN_CLIENT)).doClick());
            LoginWindow login = window(LoginWindow.class, w -> true);
            // The test passes once any text component of the login window holds the welcome text.
            waitFor("the message of the day", () -> find(login,
                javax.swing.text.JTextComponent.class).stream()
                .anyMatch(t -> t.getText().contains("Welcome to the stand-in game server")));
        } finally {
            // Stopped in finally, so the port is released even when the wait fails.
            files.stop();
        }
    }

    private static void logIn(MainWindow main, String name, String password, String how)
            throws Exception {
        onEdt(() -> button(main, Defs.getString(CGobanRes.GARBEFEN_CLIENT)).doClick());
        LoginWindow login = window(LoginWindow.class, w -> true);
        onEdt(() -> {
            // Every text field gets the name except the password field, which gets the password;
            // how is the label of the button pressed, choosing account or guest login.
            for (JTextField field : find(login, JTextField.class))
                field.setText(field instanceof JPasswordField ? password : name);
            button(login, how).doClick();
        });
    }
}
