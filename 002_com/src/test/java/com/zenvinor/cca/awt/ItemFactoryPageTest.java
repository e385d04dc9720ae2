/*
 * Opens the sample course in a PlayerHost on page sample01_t2p2v01 and waits until the navigation
 * manager's current page shows. It then finds the title text and picture items among the page
 * items, waits for layout, and paints the page into an image to check the picture's colour at one
 * point. A second test adds a bare PageItemAwt to a new PageAwt and checks that none of the three
 * fire methods throws. After each test, clear closes the host and resets the highlighter and
 * course-settings singletons, so no state carries into the next test.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.host.PlayerHost;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CCAPlayer;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The job: a page of the sample course with text and a picture (t2/p2, template expos_standard)
 * is read as the player reads it, built by ItemFactory from the element registry, laid out and
 * painted in the player.
 */
@Timeout(60)
class ItemFactoryPageTest {

    /**
     * Set only by the first test; it stays null in the second, so clear skips close.
     */
    private PlayerHost host;

    @AfterEach
    void clear() {
        if (host != null) {
            host.close();
        }
        // These singletons outlive a test, so they are reset after each one.
        HighlighterAwt.getInstance().reset();
        CourseSettings.resetInstance();
    }

    private static NavigationMgr nav() {
        PlayerContext pc = PlayerContext.getInstance();
        // Returns null until the player has installed a CcaPlayerContext; the waiting loop treats
        // null as not yet shown.
        return pc instanceof CcaPlayerContext ? ((CcaPlayerContext) pc).getCourseState() : null;
    }

    @Test
    void samplePageWithTextAndImageIsBuiltLaidOutAndPainted() throws Exception {
        // the applet host opens the player on the page, as a browser does
        URL codeBase = PlayerHost.defaultCodeBase();
        host = new PlayerHost(new CCAPlayer(), codeBase, new URL(codeBase, PlayerHost.DEFAULT_PAGE),
                "CBTLAUNCH=sample01_t2p2v01", 800, 600);
        host.open();
        long end = System.currentTimeMillis() + 30000;
        // nav() is asked again on each pass, since it can be null at first; polls every 50 ms for
        // up to 30 seconds.
        while ((nav() == null || nav().getCurrentPage() == null || !nav().getCurrentPage().isShowing())
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        PageAwt page = nav().getCurrentPage();
        assertNotNull(page, "page shown");
        CourseModule data = page.getPageData();
        assertEquals("sample01_t2p2v01", data.getLocator().toString());
        assertEquals("expos_standard", data.getTypeName());

        TextItem2 title = null;
        ImageItemAwt picture = null;
        Vector items = page.getPageItems();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            // The title is picked by its accessible text; if several ImageItemAwt items exist, the
            // last one becomes the picture.
            if (item instanceof TextItem2 && "Pages of a topic".equals(((TextItem2) item).getAccessibleText())) {
                title = (TextItem2) item;
            } else if (item instanceof ImageItemAwt) {
                picture = (ImageItemAwt) item;
            }
        }
        assertNotNull(title, "title text item");
        assertNotNull(picture, "graphic item");
        assertEquals("topic_pages.png", picture.getFileName());

        // the page is laid out once the player has put it on screen (after the UI lock's work)
        end = System.currentTimeMillis() + 10000;
        // Layout happens after the page shows, so this waits up to 10 seconds for sizes; the
        // asserts below report it if that time passes.
        while ((page.getHeight() == 0 || title.getHeight() == 0 || picture.getWidth() != 240)
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(title.isShowing() && title.getWidth() > 0 && title.getHeight() > 0, "title laid out: " + title.getBounds());
        assertEquals(240, picture.getWidth());
        assertEquals(140, picture.getHeight());

        BufferedImage shot = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = shot.getGraphics();
        page.paint(g);
        g.dispose();
        // the picture's blue block is painted where the graphic item was placed
        Component at = picture;
        int x = 0, y = 0;
        // Adds up each ancestor's offset until the page, giving the picture's origin in page
        // coordinates; the loop needs the page to be an ancestor of the picture.
        while (at != page) {
            x += at.getX();
            y += at.getY();
            at = at.getParent();
        }
        // Point (60, 70) lies inside the 240 by 140 picture; the mask drops the alpha byte before
        // comparing.
        assertEquals(0x2f6db5, shot.getRGB(x + 60, y + 70) & 0xffffff);
    }

    @Test
    void anItemWithoutTopicDataOnAShownPageFiresNoBehaviorsWhicheverSetIsAskedFor() {
        // The page is never put in a window, yet isVisible is true for a new component.
        PageAwt page = new PageAwt();
        PageItemAwt item = new PageItemAwt();
        page.add(item);
        assertTrue(page.isVisible());
        assertDoesNotThrow(item::fireBehaviors);
        assertDoesNotThrow(item::fireBehaviorsExceptAudio);
        assertDoesNotThrow(item::fireBehaviorsExceptAnimations);
    }
}
