package com.zenvinor.cca.awt.item;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A matching target holds the option dropped on it: a second option takes the place of the
 * first, the same option dropped again leaves it, and the target is right only while it holds
 * the option its isCorrect attribute names.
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
        target.correctItemId = "q2_opt1";
        DraggableItem lesson = option("q2_opt1");
        DraggableItem topic = option("q2_opt2");

        assertFalse(target.isReviewed());
        target.onDropped(topic);
        assertTrue(target.isReviewed());
        assertEquals(0, target.getAttemptCount());

        target.onDropped(lesson);
        assertSame(lesson, target.getDragItem());
        assertEquals(1, target.getAttemptCount());
        assertSame(target, lesson.getCurrentTarget());

        target.onDropped(lesson);
        assertNull(target.getDragItem());
        assertEquals(0, target.getAttemptCount());

        // once the answer is checked, drops are refused
        target.onDropped(topic);
        target.setOptions(true, true);
        target.onDropped(lesson);
        assertSame(topic, target.getDragItem());
    }
}
