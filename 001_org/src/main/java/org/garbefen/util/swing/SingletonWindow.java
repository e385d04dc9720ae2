package org.garbefen.util.swing;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Holds at most one open window of a kind, so a menu item or button can raise the window it
 * opened before instead of opening another. The window is forgotten when it closes.
 */
public class SingletonWindow {
    /**
     * Null when nothing is held, and again once the held window has closed.
     */
    private JFrame window = null;

    private final WindowAdapter closeWatcher = new WindowAdapter() {
        @Override
        public void windowClosed(WindowEvent event) {
            // Ignores closed events from any window other than the one held now.
            if (event.getWindow() == window) {
                window.removeWindowListener(this);
                window = null;
            }
        }
    };

    public SingletonWindow() {
    }

    /**
     * Start holding <code>newWindow</code> (which may be null). A window held before is not
     * closed; call dispose() first for that.
     */
    public void setWindow(JFrame newWindow) {
        if (window != null) {
            window.removeWindowListener(closeWatcher);
        }
        window = newWindow;
        if (window != null) {
            window.addWindowListener(closeWatcher);
        }
    }

    /** The window held, or null when none is open. */
    public JFrame getWindow() {
        return window;
    }

    public boolean isOpen() {
        // A held window that is no longer displayable counts as closed, even before its closed
        // event arrives.
        return window != null && window.isDisplayable();
    }

    /**
     * Bring the window to the front (restoring it if iconified) when one is open.
     *
     * @return true if a window was open
     */
    public boolean raiseIfOpen() {
        if (!isOpen()) {
            return false;
        }
        if ((window.getExtendedState() & Frame.ICONIFIED) != 0) {
            // Clears only the iconified bit, so a maximized window comes back maximized.
            window.setExtendedState(window.getExtendedState() & ~Frame.ICONIFIED);
        }
        window.toFront();
        return true;
    }

    /** Close the window held, if any. */
    public void dispose() {
        JFrame w = window;
        // The watcher is removed before dispose, so it does not run for this window.
        setWindow(null);
        if (w != null) {
            w.dispose();
        }
    }
}
