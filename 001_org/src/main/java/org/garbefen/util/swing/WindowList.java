/*
 * Keeps a Swing menu in step with a set of frames, and clicking a frame's item restores and raises
 * that frame. add records the frame in a map and gives it an item. It also registers a close
 * listener and a title listener, and one instance of each is shared by all frames. Those listeners
 * keep the item's text current and call remove once the frame is disposed. add and remove check
 * the map first, so calling either one twice for the same frame does nothing the second time.
 */
package org.garbefen.util.swing;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A menu of open windows: choosing one brings it to the front. A window is listed from add()
 * until it closes, under its current title. The menu is enabled only while it lists a window.
 */
public class WindowList extends JMenu {
    /**
     * Insertion order is kept here, so getWindows returns frames in the same order as their items
     * appear in the menu.
     */
    private final Map<JFrame, JMenuItem> items = new LinkedHashMap<JFrame, JMenuItem>();

    private final WindowAdapter closeWatcher = new WindowAdapter() {
        @Override
        public void windowClosed(WindowEvent event) {
            // windowClosed arrives only after a frame is disposed, so a frame that is merely
            // hidden stays listed.
            remove((JFrame) event.getWindow());
        }
    };

    private final PropertyChangeListener titleWatcher = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent event) {
            // One listener serves every frame, so the item is found through the event's source. A
            // frame that is no longer in the map is ignored.
            JMenuItem item = items.get(event.getSource());
            if (item != null) {
                item.setText(((JFrame) event.getSource()).getTitle());
            }
        }
    };

    public WindowList(String title) {
        super(title);
    }

    public void add(final JFrame window) {
        // Returning early keeps the shared listeners from being registered twice on one frame.
        if (items.containsKey(window)) {
            return;
        }
        JMenuItem item = new JMenuItem(window.getTitle());
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // toFront does not restore a minimized frame, so the ICONIFIED bit is cleared
                // first. Other state bits are kept: ICONIFIED plus MAXIMIZED_BOTH becomes
                // MAXIMIZED_BOTH.
                if ((window.getExtendedState() & Frame.ICONIFIED) != 0) {
                    window.setExtendedState(window.getExtendedState() & ~Frame.ICONIFIED);
                }
                window.toFront();
            }
        });
        items.put(window, item);
        // The argument is a JMenuItem, so this call goes to JMenu's own add and not back into
        // add(JFrame).
        add(item);
        window.addWindowListener(closeWatcher);
        window.addPropertyChangeListener("title", titleWatcher);
        setEnabled(true);
    }

    public void remove(JFrame window) {
        JMenuItem item = items.remove(window);
        if (item == null) {
            return;
        }
        // This resolves to JMenu.remove(JMenuItem), which takes the item out of the menu.
        remove(item);
        window.removeWindowListener(closeWatcher);
        window.removePropertyChangeListener("title", titleWatcher);
        if (items.isEmpty()) {
            setEnabled(false);
        }
    }

    /** The windows listed, in the order they were added. */
    public List<JFrame> getWindows() {
        // The copy lets callers change the result, or remove windows while iterating it, without
        // touching the map.
        return new ArrayList<JFrame>(items.keySet());
    }
}
