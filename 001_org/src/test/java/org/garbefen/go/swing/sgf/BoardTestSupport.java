package org.garbefen.go.swing.sgf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.Prefs;

import com.fenletro.client.KCBundle;
import com.fenletro.client.swing.KgsPlaf;

/** What the board window tests share: CGoban's strings, private preferences, the event thread. */
final class BoardTestSupport {
    private BoardTestSupport() {
    }

    /** Install the bundle and look and feel CGoban installs, and preferences of the test's own. */
    static Preferences setUp(String name) throws Exception {
        Preferences node = Preferences.userRoot().node("org/garbefen/go/swing/test/" + name);
        Prefs.setImpl(node);
        Defs.setBundle(new KCBundle("org.garbefen.cgoban.res.Res", Locale.ENGLISH, false));
        UIManager.setLookAndFeel(new KgsPlaf());
        return node;
    }

    /** Run on the event thread and return the result. */
    static <T> T onEdt(Callable<T> task) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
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

    static void onEdt(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    /** @return the components of a type inside a container, in order. */
    static <T> List<T> find(Container cont, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component comp : cont.getComponents()) {
            if (type.isInstance(comp))
                found.add(type.cast(comp));
            if (comp instanceof Container)
                found.addAll(find((Container) comp, type));
        }
        return found;
    }

    /** @return the showing window with this title, or null. */
    static Frame window(String title) {
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && title.equals(f.getTitle()))
                return f;
        }
        return null;
    }

    /** Close every window the test opened. */
    static void closeAll() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames())
                f.dispose();
        });
    }
}
