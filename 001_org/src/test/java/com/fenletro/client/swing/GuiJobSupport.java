package com.fenletro.client.swing;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.fenletro.client.KCBundle;
import com.fenletro.client.KClient;

import org.garbefen.cgoban.CGuiClientUtil;
import org.garbefen.garbefen.client.SocketConnector;
import org.garbefen.garbefen.client.swing.ClientWindow;
import org.garbefen.garbefen.client.swing.GuiClientUtil;
import org.garbefen.garbefen.server.standin.GameServer;
import org.garbefen.garbefen.shared.ClientType;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.Prefs;

/**
 * What the online window tests share: CGoban's strings and look, preferences of the test's own,
 * a stand-in game server, clients logged in the way the main window logs them in, and ways to
 * find and use the windows' components on the event thread.
 */
public final class GuiJobSupport {
    private GuiJobSupport() {
    }

    /** Install the bundle and look and feel CGoban installs, and preferences of the test's own. */
    public static Preferences setUp(String name) throws Exception {
        // A node of the test's own keeps the user's real preferences untouched. The caller removes
        // it.
        Preferences node = Preferences.userRoot().node("org/garbefen/client/swing/test/" + name);
        Prefs.setImpl(node);
        Defs.setBundle(new KCBundle("org.garbefen.cgoban.res.Res", Locale.ENGLISH, false));
        UIManager.setLookAndFeel(new KgsPlaf());
        return node;
    }

    /** A stand-in server on a free port with the accounts and rooms the tests use. */
    public static GameServer startServer() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("account.alpha", "alpha1 4k");
        settings.setProperty("account.bravo", "bravo1 2d");
        settings.setProperty("account.charlie", "charlie1 15k subscribed");
        settings.setProperty("account.admin", "admin1 - auth=4");
        settings.setProperty("account.dave", "dave1 10k");
        settings.setProperty("room.0", "Lobby");
        settings.setProperty("room.1", "Quiet Corner");
        settings.setProperty("room.1.mode", "MODERATED");
        GameServer server = new GameServer(settings);
        // Port 0 lets the system pick a free port. getPort() reports the one chosen.
        server.start(0);
        return server;
    }

    /**
     * Log in as MainWindow does (a KGuiClient with CGoban's util), password null for a guest.
     * @return the client window, once it shows the first room
     */
    public static KGuiClient login(GameServer server, String name, String password)
            throws Exception {
        // An array holder, because the lambda can only capture effectively final locals.
        KGuiClient[] kgc = new KGuiClient[1];
        onEdt(() -> {
            kgc[0] = new KGuiClient(name, password, ClientType.STANDALONE,
                new SocketConnector("localhost", server.getPort())) {
                @Override
                protected GuiClientUtil buildGuiClientUtil() {
                    return new CGuiClientUtil((KClient) getClient());
                }
            };
            kgc[0].go();
        });
        // The window can show before any room is in it. Waiting for a room panel means the login
        // has finished.
        waitFor("the client window of " + name, () -> kgc[0].getClientWindow() != null
            && kgc[0].getClientWindow().isShowing()
            && !find(kgc[0].getClientWindow(), KRoomPanel.class).isEmpty());
        return kgc[0];
    }

    /** Log out and wait until the client window is gone. */
    public static void logout(KGuiClient kgc) throws Exception {
        // The window is captured before closing, so the wait watches that very object.
        ClientWindow win = onEdt(kgc::getClientWindow);
        onEdt(() -> kgc.getClient().close());
        waitFor("logout", () -> !win.isDisplayable());
    }

    /** Run on the event thread and return the result. */
    public static <T> T onEdt(Callable<T> task) throws Exception {
        // invokeAndWait throws if called on the event thread itself, so the task runs directly
        // there.
        if (SwingUtilities.isEventDispatchThread())
            return task.call();
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        // Exceptions are carried back and rethrown on the calling thread. Errors such as failed
        // assertions are not caught here, and invokeAndWait reports them wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception excep) {
                failure[0] = excep;
            }
        });
        if (failure[0] != null)
            throw failure[0];
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    /** Work for the event thread that may throw. */
    public interface Task {
        void run() throws Exception;
    }

    /**
     * Lambdas with no value pick this overload; lambdas that return one pick the Callable version.
     */
    public static void onEdt(Task task) throws Exception {
        onEdt(() -> {
            task.run();
            return null;
        });
    }

    /** A condition, checked on the event thread. */
    public interface Check {
        boolean test() throws Exception;
    }

    /** Wait (at most 10 s) until the condition holds. */
    public static void waitFor(String what, Check check) throws Exception {
        waitFor(what, 10000, check);
    }

    /** Wait at most ms milliseconds until the condition holds. */
    public static void waitFor(String what, long ms, Check check) throws Exception {
        // The condition is checked at least once even with ms of 0. Polling every 50 ms, a 10 s
        // wait checks about 200 times.
        long end = System.currentTimeMillis() + ms;
        // The check runs on the event thread, so it reads Swing state without racing it.
        while (!onEdt(check::test)) {
            if (System.currentTimeMillis() > end)
                fail("Timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** @return the components of a type inside a container, in order. */
    public static <T> List<T> find(Container cont, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Depth first, each parent before its children. Matches nested inside a match are found
        // too.
        for (Component comp : cont.getComponents()) {
            if (type.isInstance(comp))
                found.add(type.cast(comp));
            if (comp instanceof Container)
                found.addAll(find((Container) comp, type));
        }
        return found;
    }

    /** @return the button (or menu item) with this text inside a container. */
    public static AbstractButton button(Container cont, String text) {
        // The first match in tree order is returned.
        for (AbstractButton b : find(cont, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        fail("No button " + text);
        // Never reached, because fail() throws; it is here only for the compiler.
        return null;
    }

    /** @return the menu item with this text in a window's menu bar. */
    public static javax.swing.JMenuItem menuItem(javax.swing.JFrame win, String text) {
        // The window must have a menu bar.
        for (int i = 0; i < win.getJMenuBar().getMenuCount(); ++i) {
            javax.swing.JMenuItem item = menuItem(win.getJMenuBar().getMenu(i), text);
            if (item != null)
                return item;
        }
        fail("No menu item " + text);
        return null;
    }

    private static javax.swing.JMenuItem menuItem(javax.swing.JMenu menu, String text) {
        // Menu items live in the menu's popup, so getMenuComponents is searched, not
        // getComponents. A submenu is searched inside, never matched by its own text.
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof javax.swing.JMenu) {
                javax.swing.JMenuItem item = menuItem((javax.swing.JMenu) c, text);
                if (item != null)
                    return item;
            } else if (c instanceof javax.swing.JMenuItem
                    && text.equals(((javax.swing.JMenuItem) c).getText()))
                return (javax.swing.JMenuItem) c;
        }
        return null;
    }

    /** @return the one showing window of a type that passes the test, waiting for it. */
    public static <T extends Frame> T window(Class<T> type, Predicate<T> p) throws Exception {
        Object[] found = new Object[1];
        waitFor("a window " + type.getSimpleName(), () -> {
            // getFrames() also returns disposed frames, which isShowing() filters out. If several
            // match, the first in getFrames() order is taken.
            for (Frame f : Frame.getFrames())
                if (type.isInstance(f) && f.isShowing() && p.test(type.cast(f))) {
                    found[0] = f;
                    return true;
                }
            return false;
        });
        return type.cast(found[0]);
    }

    /** @return the showing window with this title, waiting for it. */
    public static Frame window(String title) throws Exception {
        return window(Frame.class, f -> title.equals(f.getTitle()));
    }

    /** Double-click the entry of a list with a mouse, as a user does. */
    public static <E> void doubleClick(JList<E> list, E entry) throws Exception {
        onEdt(() -> {
            // Matched by identity, and the last match wins. The entry must be in the model, or
            // index stays -1 and getCellBounds gives null.
            int index = -1;
            for (int i = 0; i < list.getModel().getSize(); ++i)
                if (list.getModel().getElementAt(i) == entry)
                    index = i;
            Rectangle r = list.getCellBounds(index, index);
            // 2 px in from the left, halfway down the cell.
            Point p = new Point(r.x + 2, r.y + r.height / 2);
            // A single MOUSE_CLICKED with a click count of 2, with no press or release, so only
            // click listeners see it.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, p.x, p.y, 2, false, MouseEvent.BUTTON1));
        });
    }

    /** Close every window. */
    public static void closeAll() throws Exception {
        onEdt(() -> {
            // dispose() rather than hiding, so windowClosed fires and listeners can drop the
            // windows.
            for (Frame f : Frame.getFrames())
                f.dispose();
        });
    }
}
