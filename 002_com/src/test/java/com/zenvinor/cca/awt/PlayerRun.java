package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.cmap.CourseMapItemRow;
import com.zenvinor.cca.awt.item.AssessmentFeedbackItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.awt.item.ToggleItem2;
import com.zenvinor.cca.awt.item.jc;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.cca.player.CCAPlayer;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

/**
 * The sample course opened in the player's host as the browser opens it (the page on its own
 * thread, since init may stop at a modal dialog), and driven as the learner drives it: a page is
 * opened the way the course map opens it, an item is clicked with the mouse.
 */
public class PlayerRun {

    private static PlayerRun shared;

    public final CCAPlayer player = new CCAPlayer();
    public final PlayerHost host;

    /** Applet parameters after the search string: name, value, name, value... */
    public PlayerRun(String search, String... parameters) throws Exception {
        URL codeBase = PlayerHost.defaultCodeBase();
        host = new PlayerHost(player, codeBase, new URL(codeBase, PlayerHost.DEFAULT_PAGE), search, 800, 630);
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            host.setParameter(parameters[i], parameters[i + 1]);
        }
        Thread opener = new Thread(() -> host.open(), "browser");
        opener.setDaemon(true);
        opener.start();
    }

    public static NavigationMgr nav() {
        PlayerContext pc = PlayerContext.getInstance();
        return pc instanceof CcaPlayerContext ? ((CcaPlayerContext) pc).getCourseState() : null;
    }

    public static PageAwt page() {
        NavigationMgr nav = nav();
        return nav == null ? null : nav.getCurrentPage();
    }

    /** The page shown, as "t3p1" (the locator between the course name and the version). */
    public static String shown() {
        PageAwt page = page();
        if (page == null || page.getLocID() == null) {
            return null;
        }
        String id = page.getLocID().toString();
        return id.substring(id.indexOf('_') + 1, id.lastIndexOf('v'));
    }

    /**
     * The sample course opened on its default launch and left open, one player for the test
     * classes of a run that look at the player's own pages and panels.
     */
    public static synchronized PlayerRun shared() throws Exception {
        if (shared == null) {
            PlayerRun run = new PlayerRun(PlayerHost.DEFAULT_SEARCH);
            run.waitForFirstPage();
            shared = run;
        }
        return shared;
    }

    public void waitForFirstPage() throws InterruptedException {
        waitFor(() -> player.isReady() && page() != null, "the first page");
    }

    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (shown: " + shown() + ")");
            }
            Thread.sleep(50);
        }
    }

    /** Waits until the UI lock thread has finished what the last step started. */
    public static void settle() throws InterruptedException {
        Thread.sleep(300);
        waitFor(() -> !LockUiTask.running, "the UI lock thread");
    }

    /** Runs the step on the UI lock thread, as the player's buttons run it, and waits until it is done. */
    public static void step(Runnable step) throws InterruptedException {
        UiLockTask.lock(step, false).waitUntilReady();
        settle();
    }

    /** Opens the page at the locator (e.g. sample01_t3p1v01) as the course map opens it. */
    public static void open(String locator) throws InterruptedException {
        step(() -> nav().dispatchItem(LocatorIdFactory.parseLocatorId(locator)));
    }

    /** A mouse click on the item of the page shown, near its left edge. */
    public static void click(String itemId) throws Exception {
        PageItemAwt item = page().getPageItemById(itemId);
        if (item == null) {
            throw new AssertionError("no item " + itemId + " on " + shown());
        }
        EventQueue.invokeAndWait(() -> {
            int x = Math.min(4, item.getWidth() / 2);
            int y = item.getHeight() / 2;
            long now = System.currentTimeMillis();
            item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK,
                    x, y, 1, false, MouseEvent.BUTTON1));
            item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false,
                    MouseEvent.BUTTON1));
        });
        settle();
    }

    /** A left click at (x, y) on the component, as the mouse gives it: enter, press, release, click. */
    public static void clickAt(Component item, int x, int y) throws Exception {
        EventQueue.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            for (int id : new int[] {MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED,
                    MouseEvent.MOUSE_CLICKED}) {
                item.dispatchEvent(new MouseEvent(item, id, now, id == MouseEvent.MOUSE_PRESSED
                        ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** A mouse click in the middle of a control the learner can see in the player's window. */
    public void press(Component c) throws Exception {
        press(c, host.getFrame());
    }

    /** A mouse click in the middle of a control the learner can see, enabled, in the window. */
    public static void press(Component c, Frame window) throws Exception {
        EventQueue.invokeAndWait(() -> {
            if (!c.isEnabled()) {
                throw new AssertionError("disabled: " + c);
            }
        });
        assertOnScreen(c, window);
        clickAt(c, c.getWidth() / 2, c.getHeight() / 2);
        settle();
    }

    /** A mouse click at (x, y) in the component, its middle for -1. */
    public static void click(Component c, int x, int y) throws Exception {
        int px = x < 0 ? c.getWidth() / 2 : x;
        int py = y < 0 ? c.getHeight() / 2 : y;
        EventQueue.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, px, py, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, 0, px, py, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, 0, px, py, 1, false, MouseEvent.BUTTON1));
        });
        settle();
    }

    /**
     * A topic's test opened as the learner opens it from the course map shown: Take Test of the
     * topic's row is on once the topic is started, so the row's title opens the topic, Next its
     * first page and Map the map again; then Take Test in the row and on the test's start page.
     */
    public static void takeTestFromTheMap(String topicTitle, Frame window) throws Exception {
        Container row = mapRow(topicTitle);
        Component title = find(row, c -> c instanceof jc);
        assertOnScreen(title, window);
        clickAt(title, 60, title.getHeight() / 2);
        waitFor(() -> shown() != null && shown().endsWith("s06"), "the topic's introduction");
        settle();
        press((Component) NavBarController.getInstance().getNavigationContainer().getNextButton(), window);
        waitFor(() -> shown().endsWith("p1"), "the topic's first page");
        press((Component) NavBarController.getInstance().getNavBarWindow().getCoursemapButton(), window);
        waitFor(() -> "cs07".equals(shown()), "the course map");
        press(takeTestButton(topicTitle), window);
        waitFor(() -> shown() != null && shown().endsWith("s03"), "the test's start page");
        assertOnScreen(button("Take Test"), window);
        click(button("Take Test"), -1, -1);
    }

    /** The Take Test button in the course map's row of the topic. */
    public static Component takeTestButton(String topicTitle) {
        return find(mapRow(topicTitle), c -> c instanceof ToggleItem2 && "Take Test".equals(((zb) c).getText().trim()));
    }

    private static Container mapRow(String topicTitle) {
        return (Container) find(page(), c -> c instanceof CourseMapItemRow
                && ((CourseMapItemRow) c).getCourseItem() != null
                && topicTitle.equals(((CourseMapItemRow) c).getCourseItem().getTitle()));
    }

    /**
     * Answers the four questions of the sample's topic test (t4) in the order the session shows
     * them, all rightly or all wrongly, with the mouse and the keyboard (a choice, letters dragged
     * onto their descriptions, a click on the picture, a typed answer) and Done, and moves on
     * after each feedback with Next of the navigation bar, to the results page. Returns the
     * feedback shown after each answer.
     */
    public static List<String> answerTheTopicTest(boolean right, Frame window) throws Exception {
        List<String> feedback = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            answer(right);
            for (Component c : all(page(), c -> c instanceof AssessmentFeedbackItem && c.isShowing())) {
                String text = String.valueOf(((TextItem2) c).getText2()).trim();
                if (text.length() > 0) {
                    feedback.add(text);
                }
            }
            press((Component) NavBarController.getInstance().getNavigationContainer().getNextButton(), window);
        }
        waitFor(() -> shown() != null && !shown().startsWith("t4p"), "the results page");
        settle();
        return feedback;
    }

    /** Answers the question of the t4 test shown, rightly or wrongly, and submits it (Done). */
    public static void answer(boolean right) throws Exception {
        String q = shown();
        if (q.equals("t4p2")) {
            choose(right ? "q1_a1" : "q1_a2");
            click(item("q1_done"), -1, -1);
        } else if (q.equals("t4p3")) {
            drag("q2_opt1", right ? "q2_target1" : "q2_target2");
            drag("q2_opt2", right ? "q2_target2" : "q2_target1");
            click(item("q2_done"), -1, -1);
        } else if (q.equals("t4p4")) {
            // the lesson is the hotspot; the topic lies at the picture's lower right
            Component picture = item("clickin_gi");
            click(right ? item("q3_hs1") : picture, right ? -1 : picture.getWidth() - 60, picture.getHeight() - 60);
        } else if (q.equals("t4p5")) {
            type("q4_entry", right ? "page" : "topic");
            click(item("q4_done"), -1, -1);
        } else {
            throw new AssertionError("not a question: " + q);
        }
    }

    /** The visible button of the page shown with the label. */
    public static Component button(String label) {
        return find(page(), c -> c instanceof zb && c.isVisible() && label.equals(String.valueOf(((zb) c).getText()).trim()));
    }

    private static Component item(String id) {
        Component c = page().getPageItemById(id);
        if (c == null) {
            throw new AssertionError("no item " + id + " on " + shown());
        }
        return c;
    }

    /** A click on a choice's button or text (the part of the row that takes clicks). */
    private static void choose(String id) throws Exception {
        PageItemAwt choice = (PageItemAwt) item(id);
        int x = 0;
        while (!choice.isInside(new Point(x, 0))) {
            x++;
        }
        click(choice, x + 2, -1);
    }

    /** Drags one item with the mouse and lets it go over the middle of the other. */
    public static void drag(String from, String to) throws Exception {
        Component a = item(from);
        Component b = item(to);
        EventQueue.invokeAndWait(() -> {
            long now = System.currentTimeMillis();
            Point pa = a.getLocationOnScreen();
            Point pb = b.getLocationOnScreen();
            int x = pb.x - pa.x + b.getWidth() / 2;
            int y = pb.y - pa.y + b.getHeight() / 2;
            a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 4, 4, 1, false, MouseEvent.BUTTON1));
            a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 0, false, 0));
            a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
        });
        settle();
    }

    /** The component painted over a plain ground of the colour. */
    public static BufferedImage paintOver(Component c, Color ground) {
        BufferedImage shot = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = shot.getGraphics();
        g.setColor(ground);
        g.fillRect(0, 0, shot.getWidth(), shot.getHeight());
        c.paint(g);
        g.dispose();
        return shot;
    }

    /** A click into the field, then the keys of the text. */
    private static void type(String id, String text) throws Exception {
        Component field = item(id);
        // the empty field shows a box to click in: painted over a plain ground, it leaves a mark
        EventQueue.invokeAndWait(() -> {
            BufferedImage shot = paintOver(field, Color.MAGENTA);
            if (shot.getRGB(0, shot.getHeight() / 2) == Color.MAGENTA.getRGB()
                    && shot.getRGB(shot.getWidth() / 2, shot.getHeight() / 2) == Color.MAGENTA.getRGB()) {
                throw new AssertionError("no box drawn for " + id);
            }
        });
        click(field, -1, -1);
        EventQueue.invokeAndWait(() -> {
            for (char ch : text.toCharArray()) {
                long now = System.currentTimeMillis();
                int code = KeyEvent.getExtendedKeyCodeForChar(ch);
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, now, 0, code, ch));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ch));
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, now, 0, code, ch));
            }
        });
        settle();
        if (!text.equals(((TextItem2) field).getText2())) {
            throw new AssertionError("typed " + text + ", shown " + ((TextItem2) field).getText2());
        }
    }

    /** The first component under the container that matches. */
    public static Component find(Container in, Predicate<Component> which) {
        List<Component> found = all(in, which);
        if (found.isEmpty()) {
            throw new AssertionError("not found on " + shown());
        }
        return found.get(0);
    }

    public static List<Component> all(Container in, Predicate<Component> which) {
        List<Component> found = new ArrayList<Component>();
        for (Component c : in.getComponents()) {
            if (which.test(c)) {
                found.add(c);
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, which));
            }
        }
        return found;
    }

    /** The component as the learner sees it: showing, not empty, its middle inside the window. */
    public static void assertOnScreen(Component c, Frame window) throws Exception {
        EventQueue.invokeAndWait(() -> {
            Point at = SwingUtilities.convertPoint(c, c.getWidth() / 2, c.getHeight() / 2, window);
            if (!(c.isShowing() && c.getWidth() > 0 && c.getHeight() > 0
                    && new Rectangle(window.getSize()).contains(at))) {
                throw new AssertionError(c.getBounds() + " at " + at + " in " + window.getBounds());
            }
        });
    }

    /** The host's window with the title (of a page that opens a window of its own), or null. */
    public static Dialog window(String title) {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                return (Dialog) w;
            }
        }
        return null;
    }

    /** The text that the host's window with the title shows, once it shows. */
    public static String windowText(String title) throws Exception {
        waitFor(() -> window(title) != null, "the window " + title);
        JEditorPane text = (JEditorPane) find(window(title), c -> c instanceof JEditorPane);
        waitFor(() -> text.getDocument().getLength() > 0, "the text of the window " + title);
        return text.getDocument().getText(0, text.getDocument().getLength());
    }

    public void close() {
        host.close();
    }
}
