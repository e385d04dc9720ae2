package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.DragDropItem;
import com.zenvinor.cca.awt.item.DraggableGraphicItem;
import com.zenvinor.cca.awt.item.ItemControl;
import com.zenvinor.cca.awt.item.LikertItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.*;

/**
 * How a rating question and a drag-and-drop question are judged: the score the page takes from
 * its items when the answer is submitted (AssessmentPage.submitAnswers), right and wrong.
 */
@Timeout(20)
class RatingAndDragDropTest {

    /** what submitAnswers does with the score */
    private static void submit(AssessmentPage page) {
        // The same scoring step as in the question pages test. Only exactly 100 counts as answered
        // correctly.
        page.score2 = page.calculateScorePercent();
        page.answeredCorrectly = page.score2 == 100.0;
    }

    /** A rating row on the page; a click on its scale registers it with the page. */
    static class Row extends LikertItem {
        final RatingPage page;

        Row(RatingPage page) {
            this.page = page;
        }

        public PageAwt getParentPage() {
            return page;
        }

        void rate() {
            // Stands in for a click on the scale: the row registers with its page directly.
            registerWithPage();
        }
    }

    @Test
    void ratingIsAnsweredOnceRatedAndClearedByTheReset() {
        RatingPage page = new RatingPage();
        Row first = new Row(page);
        Row second = new Row(page);
        page.interactiveItems = new ItemControl[] { first, second };
        // the Done button's bookkeeping of the rated rows needs init; it is not judged here
        page.awaitingSubmit = false;

        submit(page);
        assertFalse(page.answeredCorrectly, "nothing rated");

        first.rate();
        second.rate();
        submit(page);
        assertTrue(page.answeredCorrectly, "a rating has no wrong answer");

        // Resetting a row's buttons clears its rating, so the page judges the question unanswered
        // again.
        first.resetRadioButtons();
        second.resetRadioButtons();
        submit(page);
        assertFalse(page.answeredCorrectly, "the ratings were cleared");
    }

    static DraggableGraphicItem option(String id) {
        DraggableGraphicItem item = new DraggableGraphicItem();
        item.setID(id);
        return item;
    }

    /** A target of one slot whose right option is "g1" (its isCorrect attribute). */
    static DragDropItem target() {
        return new DragDropItem() {
            {
                correctIds.addElement("g1");
            }
        };
    }

    @Test
    void dragAndDropIsRightOnlyWithTheRightOptionOnTheTarget() {
        DragAndDropAssessmentPage page = new DragAndDropAssessmentPage();
        DragDropItem target = target();
        page.interactiveItems = new ItemControl[] { target };

        submit(page);
        assertFalse(page.answeredCorrectly, "nothing dropped");

        // tryDrop returns true when the target takes the option, even a wrong one.
        assertTrue(target.tryDrop(option("g2")));
        submit(page);
        assertFalse(page.answeredCorrectly, "the wrong option on the target");

        assertTrue(target.tryDrop(option("g1")), "a target of one slot takes the new option in place of the old");
        // Replacing the option does not add a slot; the target still has exactly one.
        assertEquals(1, target.getSlotCount());
        submit(page);
        assertTrue(page.answeredCorrectly);
    }

    @Test
    void reviewMarksATargetOfOneSlotWithTwoRightOptions() {
        DragAndDropAssessmentPage page = new DragAndDropAssessmentPage();
        DragDropItem target = new DragDropItem() {
            {
                correctIds.addElement("g1");
                correctIds.addElement("g2");
                // the slot states init makes for one slot
                slotStates = new int[1];
            }

            // The anonymous target reports the page declared above as its parent, which the review
            // marking reads.
            public PageAwt getParentPage() {
                return page;
            }
        };
        page.interactiveItems = new ItemControl[] { target };
        assertTrue(target.tryDrop(option("g1")));

        // the review marks the dropped option and the right option that was not dropped
        assertDoesNotThrow(() -> target.setOptions(true, true));
    }
}
