package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.Scrollbar;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.RecordingNavigation;
import com.zenvinor.shared.player.DefaultImageLoader;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PropertyStore;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * What the item tests share: a player context without an applet that loads a course from the test
 * resources, a navigation manager that records what the buttons ask of it, and the mouse clicks.
 */
final class ItemTestSupport {

    /** The calls the buttons made, in order ("next", "back", "captions true", "exit", ...). */
    static final List<String> calls = new ArrayList<String>();

    /** The player context; launch parameters come from the search string. */
    static class Context extends CcaPlayerContext {
        private final String search;

        Context(String search) {
            this.search = search;
            instance = this;
            // images come from the class path (the applet's init sets the same loader)
            imageSource = new DefaultImageLoader();
            // an applet without a browser: the image observer and the dialogs' parent
            applet = new Applet();
        }

        public String getParameter(String name) {
            // Only the search string is known; every other applet parameter reads as absent.
            return "searchString".equals(name) ? search : null;
        }

        /** The launch page; the applet would sit in its folder. */
        private URL launchPage;

        public URL getCodeBase() {
            try {
                // Resolves to the launch page's folder: .../player/cca/index.htm gives
                // .../player/cca/. Before launch the page is null and this throws
                // IllegalStateException.
                return new URL(launchPage, ".");
            } catch (java.net.MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }

        void launch(URL page) {
            // Set before loadPage, so getCodeBase works while the page loads.
            launchPage = page;
            loadPage(page, search);
        }

        /**
         * Records the exit request: whether the player asks first, and the dialog's title. (The
         * dialog itself, with the completion panel of container.ab, and the shutdown after it are
         * CcaPlayerContext's.)
         */
        public void exit(boolean displayDialog, boolean fromMap, String msg, Object title, Object callBack,
                         boolean setup) {
            calls.add("exit " + (displayDialog ? "asks " : "") + msg);
        }

        public void showHelp() {
            calls.add("help");
        }

        /** Links open the page in a browser frame; the test records the page the link names. */
        public void loadInFrame(URL url, String frame) {
            String page = getCurrentPageUrl();
            // Records only the file name after the last slash, as .../pages/a.htm gives "open
            // a.htm"; without a current page the full URL.
            calls.add("open " + (page == null ? url.toString() : page.substring(page.lastIndexOf('/') + 1)));
        }
    }

    private ItemTestSupport() {
    }

    /**
     * Starts the context on the given locator of the test course "itemdemo" and gives it the
     * recording navigation manager.
     */
    static Context start(String locator) throws Exception {
        // The list is static and shared by every test, so each start begins it empty.
        calls.clear();
        // the shared back-buffer cache, as CCAPlayer.init sets it up
        LayeredPanel.resetSharedState();
        // SCP_MAIN_DIR=scp: the course is not an SCP package, so it is looked for two folders above
        // the launch page, in samples/Content/cca/itemdemo.
        String search = "cbtlaunch=itemdemo_" + locator + "&SCP_MAIN_DIR=scp";
        Context context = new Context(search);
        URL course = ItemTestSupport.class.getResource("/samples/Content/cca/itemdemo/output/itemdemo.xml");
        // Four levels up from .../itemdemo/output/ is samples/, so the launch page is
        // samples/player/cca/index.htm.
        context.launch(new URL(course, "../../../../player/cca/index.htm"));
        // the player reads its strings and values at start (loadStrings); the test loads them
        // itself, then the test skin's additions
        PlayerContext.strings = new PropertyStore();
        // Loaded into the same store in this order, the skin file last.
        for (String name : new String[] {"/PlayerStrings.properties", "/ccaPlayerValues.properties",
                "/itemdemo/skin.properties"}) {
            InputStream in = ItemTestSupport.class.getResourceAsStream(name);
            try {
                PlayerContext.strings.load(in);
            } finally {
                // Closed even when load throws.
                in.close();
            }
        }
        // the scroll bar's images, as PlayerStartup loads them
        Scrollbar.initIcons();
        // From here on the buttons' calls land in the shared calls list.
        context.setCourseState(new RecordingNavigation(calls));
        return context;
    }

    static void stop() {
        HighlighterAwt.getInstance().reset();
        CourseSettings.resetInstance();
    }

    /** Press and release of the left button in the middle of the component, as AWT delivers them. */
    static void click(Component c) throws Exception {
        click(c, c.getWidth() / 2, c.getHeight() / 2);
    }

    /** Press and release of the left button at the given point of the component. */
    static void click(Component c, int x, int y) throws Exception {
        // The four events in the order AWT delivers a click, entered first; press carries the
        // button-down mask, release and click do not.
        post(new MouseEvent(c, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, x, y, 0, false));
        post(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        post(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
        post(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /** Waits (up to ten seconds) until the buttons have made n calls; some run on the lock thread. */
    static void awaitCalls(int n) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Returns after ten seconds without failing, so the caller must check the size itself.
        while (calls.size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    static void post(AWTEvent e) throws Exception {
        // Final copies, so the anonymous Runnable can use them.
        final Component target = (Component) e.getSource();
        final AWTEvent event = e;
        // Dispatches on the event thread and blocks until it is handled; invokeAndWait throws an
        // Error if called on the event thread itself.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                target.dispatchEvent(event);
            }
        });
    }
}
