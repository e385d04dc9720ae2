package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.PlayerRun;
import com.zenvinor.cca.host.PlayerHost;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * A matching target holds the option dropped on it: a second option takes the place of the
 * first, the same option dropped again leaves it, and the target is right only while it holds
 * the option its isCorrect attribute names; in the player, a letter dragged onto a target with
 * the mouse is painted in the target's drop box.
 */
@Timeout(20)
class MatchingTargetTest {

    private static DraggableItem option(String id) {
        DraggableItem option = new DraggableItem();
        option.setID(id);
        return option;
    }

    @Test
    void holdsOneOptionAndIsRightWithTheNamedOne() {
        MatchingOptionItem target = new MatchingOptionItem();
        // This id plays the part of the target's isCorrect attribute.
        target.correctItemId = "q2_opt1";
        DraggableItem lesson = option("q2_opt1");
        DraggableItem topic = option("q2_opt2");

        assertFalse(target.isReviewed());
        // A drop marks the target reviewed. The attempt count stays 0 while a wrong option is
        // held.
        target.onDropped(topic);
        assertTrue(target.isReviewed());
        assertEquals(0, target.getAttemptCount());

        // The right option replaces the wrong one, and both sides know the link: the target holds
        // the option and the option names the target.
        target.onDropped(lesson);
        assertSame(lesson, target.getDragItem());
        assertEquals(1, target.getAttemptCount());
        assertSame(target, lesson.getCurrentTarget());

        // Dropping the option already held empties the target and takes the count back to 0.
        target.onDropped(lesson);
        assertNull(target.getDragItem());
        assertEquals(0, target.getAttemptCount());

        // once the answer is checked, drops are refused
        target.onDropped(topic);
        // After setOptions(true, true) the target keeps topic even though lesson, the right
        // option, is dropped on it.
        target.setOptions(true, true);
        target.onDropped(lesson);
        assertSame(topic, target.getDragItem());
    }

    @Test
    @Timeout(120)
    void aLetterDroppedOnATargetIsPaintedThere() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (DISPLAY)");
        // This test starts its own player run, apart from any other test class, and closes it in
        // finally.
        PlayerRun run = new PlayerRun(PlayerHost.DEFAULT_SEARCH);
        try {
            run.waitForFirstPage();
            PlayerRun.open("sample01_t4p3v01");
            DraggableItem letter = (DraggableItem) PlayerRun.page().getPageItemById("q2_opt1");
            MatchingOptionItem target = (MatchingOptionItem) PlayerRun.page().getPageItemById("q2_target1");

            // the mouse takes the letter and lets it go over the middle of the target
            PlayerRun.drag("q2_opt1", "q2_target1");
            assertSame(letter, target.getDragItem());

            // the letter's picture is painted inside the target
            BufferedImage picture = new BufferedImage(letter.getGraphic().getWidth(), letter.getGraphic().getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            BufferedImage shot = new BufferedImage(target.getWidth(), target.getHeight(), BufferedImage.TYPE_INT_RGB);
            EventQueue.invokeAndWait(() -> {
                Graphics g = picture.getGraphics();
                g.drawImage(letter.getGraphic().getImage(), 0, 0, null);
                g.dispose();
                g = shot.getGraphics();
                target.paint(g);
                g.dispose();
            });
            // The colour looked for is the letter picture's pixel at x 2, half way down.
            int colour = picture.getRGB(2, picture.getHeight() / 2);
            int found = 0;
            for (int x = 0; x < shot.getWidth(); x++) {
                for (int y = 0; y < shot.getHeight(); y++) {
                    if (shot.getRGB(x, y) == colour) {
                        found++;
                    }
                }
            }
            // More than a quarter of the letter picture's pixels must be found in the target. For
            // example, a 40 by 40 letter needs over 400.
            assertTrue(found > picture.getWidth() * picture.getHeight() / 4, found + " pixels of the letter in the target");
        } finally {
            run.close();
        }
    }
}
