package org.garbefen.util.swing;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Static helpers for the Swing windows: images and help pages from the class path, and text cut
 * to fit a width.
 */
public class GuiUtil {
    /** Help pages are class path resources under this folder. */
    private static final String HELP_ROOT = "help/";

    /** The help window; one is shared by all help requests. */
    private static final SingletonWindow helpWindow = new SingletonWindow();

    /**
     * Only static helpers, so no instances are made.
     */
    private GuiUtil() {
    }

    /**
     * Load an image from the class path, for example "org/garbefen/cgoban/images/greeting.png".
     * The image may still be loading when it is returned. Null if there is no such resource.
     */
    public static Image loadImage(String path) {
        URL url = GuiUtil.class.getClassLoader().getResource(path);
        if (url == null) {
            Logger.getLogger("global").warning("GuiUtil.loadImage: No image " + path);
            return null;
        }
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    /**
     * Show a help page in the help window. <code>path</code> is relative to the help folder and
     * may end in an anchor, as in "app/editor.html#goban". Links in the pages are followed in
     * the same window.
     */
    public static void loadHelp(String path) {
        String file = path;
        String anchor = "";
        // Only the first '#' splits the path, and the anchor keeps its '#'. For
        // "app/editor.html#goban", "help/app/editor.html" is looked up and "#goban" is added back
        // to the URL found.
        int hash = path.indexOf('#');
        if (hash >= 0) {
            file = path.substring(0, hash);
            anchor = path.substring(hash);
        }
        URL url = GuiUtil.class.getClassLoader().getResource(HELP_ROOT + file);
        if (url == null) {
            Logger.getLogger("global").warning("GuiUtil.loadHelp: No help page " + path);
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        try {
            // The editor pane scrolls to the anchor of the URL itself.
            url = new URL(url.toString() + anchor);
        } catch (MalformedURLException excep) {
            // The URL found before is kept, so the page is still shown, only from its top.
            Logger.getLogger("global").log(Level.WARNING, "GuiUtil.loadHelp: Bad anchor in " + path, excep);
        }
        // A window that was closed is forgotten by the holder, so a new one is made then.
        // Otherwise the open one is raised and reused.
        if (!helpWindow.raiseIfOpen()) {
            helpWindow.setWindow(new HelpWindow());
        }
        ((HelpWindow) helpWindow.getWindow()).show(url);
    }

    /**
     * Shorten <code>text</code> until it fits in <code>width</code> pixels with the font of
     * <code>g</code>, marking the cut with an ellipsis.
     */
    public static String makeStringFit(String text, Graphics g, int width) {
        FontMetrics fm = g.getFontMetrics();
        if (fm.stringWidth(text) <= width) {
            return text;
        }
        // Tries the longest prefix first, each with the ellipsis. With "Hello" and room for "He…"
        // it measures "Hell…", "Hel…", then returns "He…".
        for (int len = text.length() - 1; len > 0; len--) {
            String cut = text.substring(0, len) + '\u2026';
            if (fm.stringWidth(cut) <= width) {
                return cut;
            }
        }
        // Even one character and the ellipsis are too wide.
        return "";
    }

    /**
     * The window help pages are shown in.
     */
    private static class HelpWindow extends AFrame implements HyperlinkListener {
        private final JEditorPane page = new JEditorPane();

        HelpWindow() {
            // The title stays empty until the first page is in.
            super("");
            page.setEditable(false);
            page.addHyperlinkListener(this);
            // Pages load on another thread; the title is taken once the page is in.
            page.addPropertyChangeListener("page", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent event) {
                    Object title = page.getDocument().getProperty("title");
                    setTitle(title == null ? "" : title.toString());
                }
            });
            JScrollPane scroll = new JScrollPane(page);
            int fontH = fontH();
            scroll.setPreferredSize(new Dimension(fontH * 40, fontH * 30));
            getContentPane().add(scroll);
            pack();
            // The window shows itself as soon as it is built.
            setVisible(true);
        }

        void show(URL url) {
            try {
                page.setPage(url);
            } catch (IOException excep) {
                // The window keeps showing the page it had.
                Logger.getLogger("global").log(Level.WARNING, "GuiUtil.HelpWindow: Error loading " + url, excep);
            }
        }

        public void hyperlinkUpdate(HyperlinkEvent event) {
            // Only clicks follow a link; moving the mouse over or off a link is ignored. A link
            // that gives no URL is ignored too.
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED && event.getURL() != null) {
                show(event.getURL());
            }
        }
    }
}
