package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ScrollPane;
import com.zenvinor.cca.awt.container.ScrollableContainerAwt;
import com.zenvinor.cca.awt.item.EmbeddedTextItem;
import com.zenvinor.cca.awt.item.HyperlinkItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The job: a text page with styled text and a link shows and scrolls. Page t1/p1 of the test
 * course is built by ItemFactory; its body (bold and italic words, a link, more text than its
 * box holds) is scrollable, so its container wraps it in a scroll container.
 */
@Timeout(60)
class TextPageTest {

    private Frame frame;
    private EmbeddedTextItem body;
    private ScrollableContainerAwt scroller;

    @AfterEach
    void clear() {
        if (frame != null) {
            frame.dispose();
        }
        // Stopped after the frame is disposed, as in the other item tests.
        ItemTestSupport.stop();
    }

    /**
     * Depth first; the first component of the given type, or null.
     */
    private static Component find(Container c, Class type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return k;
            }
            if (k instanceof Container) {
                Component found = find((Container) k, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds page p1 and shows the scroll container its main container wrapped the body in
     * (420x80; the page's own layout is not under test here).
     */
    private void showBody() throws Exception {
        ItemTestSupport.Context context = ItemTestSupport.start("t1p1v01");
        CourseModule data = context.getCourseSession().findPageForItem(context.getCurrentCourseInfo());
        PageAwt page = (PageAwt) ItemFactory.createPageItem(data);
        scroller = (ScrollableContainerAwt) find(page, ScrollableContainerAwt.class);
        assertNotNull(scroller, "the scrollable body is wrapped in a scroll container");
        body = (EmbeddedTextItem) find(scroller, EmbeddedTextItem.class);
        assertNotNull(body, "the body text with a link is an embedded text item");
        // The scroll container is taken out of the page and shown alone in the frame.
        scroller.getParent().remove(scroller);

        frame = new Frame("text page");
        frame.setLayout(null);
        frame.add(scroller);
        scroller.setBounds(10, 40, 420, 80);
        frame.setSize(460, 160);
        // The page shows its containers when it is set up, and the pane takes the container's
        // height (its border layout; ContainerAwt reads the layout from the attributes, where the
        // scroll container does not put it).
        scroller.setVisible(true);
        scroller.getScrollPane().setVisible(true);
        frame.setVisible(true);
        // Run on the event thread and waited for, so the sizes are set before the first shot.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                ScrollPane pane = scroller.getScrollPane();
                // Only the height changes: the pane takes the container's 80 pixels and keeps its
                // own width.
                pane.setBounds(0, 0, pane.getWidth(), scroller.getHeight());
                scroller.initSize(true);
            }
        });
        // the first paint lays the text out and places the link over its words
        shot(body);
    }

    /** Paints the component on the event thread, as AWT does. */
    private static BufferedImage shot(final Component c) throws Exception {
        // A component still zero wide or high makes this constructor throw, so shot only works on
        // components that are laid out.
        final BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                Graphics g = img.getGraphics();
                // A white ground, so that count treats only painted pixels as ink.
                g.setColor(Color.white);
                g.fillRect(0, 0, img.getWidth(), img.getHeight());
                c.paint(g);
                g.dispose();
            }
        });
        return img;
    }

    private static int count(BufferedImage img, Rectangle r, boolean linkColored) {
        int n = 0;
        // The rectangle is clipped to the image, so a link that reaches past the edge counts only
        // its visible part.
        for (int y = Math.max(0, r.y); y < Math.min(img.getHeight(), r.y + r.height); y++) {
            for (int x = Math.max(0, r.x); x < Math.min(img.getWidth(), r.x + r.width); x++) {
                int rgb = img.getRGB(x, y);
                int red = (rgb >> 16) & 0xff, green = (rgb >> 8) & 0xff, blue = rgb & 0xff;
                // Ink is anything darker than a light grey: white sums to 765, and (200,200,200)
                // sums to 600, which is not ink.
                boolean ink = red + green + blue < 600;
                // Coloured means the channels spread by more than 80: black text (0,0,0) spreads
                // 0, while a blue such as (0,0,200) spreads 200.
                boolean colored = Math.max(red, Math.max(green, blue)) - Math.min(red, Math.min(green, blue)) > 80;
                if (ink && colored == linkColored) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    void styledTextAndItsLinkAreShown() throws Exception {
        showBody();
        BufferedImage img = shot(body);

        PageItemAwt[] links = body.getHyperlinkList();
        assertEquals(1, links.length);
        Rectangle link = links[0].getBounds();
        assertTrue(link.width > 10 && link.height > 5, "the link is placed over its words: " + link);
        assertTrue(count(img, link, true) > 20, "the link's words are painted in the link colour");
        // The top 16 pixels are taken as the first line of text.
        Rectangle firstLine = new Rectangle(0, 0, body.getWidth(), 16);
        assertTrue(count(img, firstLine, false) > 200, "the first line is painted in the text colour");
    }

    @Test
    void clickingTheLinkOpensItsPage() throws Exception {
        showBody();
        HyperlinkItem link = (HyperlinkItem) body.getHyperlinkList()[0];
        // a point of the link's words: the first pixel painted in the link colour
        BufferedImage img = shot(body);
        Rectangle r = link.getBounds();
        Point at = null;
        // Stops at the first link-coloured pixel. The point is taken relative to the link, which
        // is what the click expects.
        for (int y = r.y; y < r.y + r.height && at == null; y++) {
            for (int x = r.x; x < r.x + r.width && at == null; x++) {
                if (count(img, new Rectangle(x, y, 1, 1), true) == 1) {
                    at = new Point(x - r.x, y - r.y);
                }
            }
        }
        assertNotNull(at);

        ItemTestSupport.click(link, at.x, at.y);
        ItemTestSupport.awaitCalls(1);

        // The link's target is recorded by the test context instead of being opened.
        assertEquals("[open guide.htm]", ItemTestSupport.calls.toString());
    }

    @Test
    void textLongerThanItsBoxScrolls() throws Exception {
        showBody();
        // The part of the text below the box, e.g. a 200-pixel body in an 80-pixel pane hides 120.
        int hidden = body.getHeight() - scroller.getScrollPane().getHeight();
        assertTrue(hidden > 0, "the text is longer than its box: " + body.getBounds() + " in " + scroller.getScrollPane().getBounds());
        // The scroll bar runs in pixels, so its maximum is exactly the hidden height.
        assertEquals(hidden, scroller.getScrollBar().getMaximum());

        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                // Set on the event thread, where the container moves the body.
                scroller.setScrollbarValue(scroller.getScrollBar().getMaximum());
            }
        });

        // At the maximum the body sits hidden pixels above the pane's top.
        assertEquals(-hidden, body.getY(), "the text moved up by the hidden part");
        BufferedImage img = shot(scroller.getScrollPane());
        // The bottom 16 pixels of the pane must now hold text.
        Rectangle lastLine = new Rectangle(0, img.getHeight() - 16, img.getWidth(), 16);
        assertTrue(count(img, lastLine, false) > 50, "the last line is in view");
    }
}
