package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The job: a page of the sample course with text and a picture (t2/p2, template expos_standard)
 * is read as the player reads it, built by ItemFactory from the element registry, laid out and
 * painted.
 */
@Timeout(60)
class ItemFactoryPageTest {

    /** The player context without an applet: launch parameters come from a table. */
    static class Context extends CcaPlayerContext {
        final Properties params = new Properties();

        Context(String searchString) {
            params.setProperty("searchString", searchString);
            instance = this;
        }

        public String getParameter(String name) {
            return params.getProperty(name);
        }

        void launch(URL page, String searchString) {
            loadPage(page, searchString);
        }
    }

    private Frame frame;

    @AfterEach
    void clear() {
        if (frame != null) {
            frame.dispose();
        }
        HighlighterAwt.getInstance().reset();
        CourseSettings.resetInstance();
        PlayerContext.getInstance().reset();
    }

    @Test
    void samplePageWithTextAndImageIsBuiltLaidOutAndPainted() throws Exception {
        String search = "cbtlaunch=sample01_t2p2v01";
        Context context = new Context(search);
        // the launch page sits two folders above the sample course's folder
        URL launchPage = new URL(getClass().getResource("/samples/Content/cca/sample01/output/sample01.xml"),
                "../../../../player/cca/index.htm");
        context.launch(launchPage, search);
        CourseModule data = context.getCourseSession().findPageForItem(context.getCurrentCourseInfo());
        assertEquals("expos_standard", data.getTypeName());

        PageAwt page = (PageAwt) ItemFactory.createPageItem(data);
        TextItem2 title = null;
        ImageItemAwt picture = null;
        Vector items = page.getPageItems();
        for (int i = 0; i < items.size(); i++) {
            Object item = items.elementAt(i);
            if (item instanceof TextItem2 && "Pages of a topic".equals(((TextItem2) item).getText())) {
                title = (TextItem2) item;
            } else if (item instanceof ImageItemAwt) {
                picture = (ImageItemAwt) item;
            }
        }
        assertNotNull(title, "title text item");
        assertNotNull(picture, "graphic item");
        assertEquals("topic_pages.png", picture.getFileName());

        frame = new Frame("page");
        frame.setLayout(null);
        frame.add(page);
        page.setBounds(0, 0, 800, 600);
        frame.setSize(800, 600);
        page.setupPage(true);
        frame.setVisible(true);
        page.validate();
        assertTrue(title.isShowing() && title.getWidth() > 0 && title.getHeight() > 0, "title laid out: " + title.getBounds());
        assertEquals(240, picture.getWidth());
        assertEquals(140, picture.getHeight());

        BufferedImage shot = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics g = shot.getGraphics();
        page.paint(g);
        g.dispose();
        // the picture's blue block is painted where the graphic item was placed
        Component at = picture;
        int x = 0, y = 0;
        while (at != page) {
            x += at.getX();
            y += at.getY();
            at = at.getParent();
        }
        assertEquals(0x2f6db5, shot.getRGB(x + 60, y + 70) & 0xffffff);
    }
}
