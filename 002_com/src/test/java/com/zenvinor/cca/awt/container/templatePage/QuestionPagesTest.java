package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.item.AnswerItem;
import com.zenvinor.cca.awt.item.InputTextItem;
import com.zenvinor.cca.awt.item.ItemControl;
import com.zenvinor.cca.awt.item.RadioButtonItem;
import com.zenvinor.cca.awt.item.VisibleDataItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.*;

/**
 * How the question pages judge an answer, right and wrong: a multiple choice by the choices made
 * (a wrong choice beside the right one scores in part), a short answer by the text typed (a wrong
 * answer the page knows is matched for its own feedback). These are the results the page's
 * feedback and the test's score are taken from.
 */
@Timeout(20)
class QuestionPagesTest {

    private static RadioButtonItem choice(boolean right) {
        RadioButtonItem item = new RadioButtonItem();
        item.setCaptionRequired(right);
        return item;
    }

    /** what submitAnswers does with the score */
    private static void submit(AssessmentPage page) {
        page.score2 = page.calculateScorePercent();
        page.answeredCorrectly = page.score2 == 100.0;
    }

    @Test
    void multipleChoiceIsRightOnlyWithTheRightChoiceAlone() {
        MultiChoicePage page = new MultiChoicePage();
        RadioButtonItem right = choice(true);
        RadioButtonItem wrong = choice(false);
        RadioButtonItem other = choice(false);
        page.interactiveItems = new ItemControl[] { right, wrong, other };
        page.setSingleResponse(true);

        submit(page);
        assertEquals(0.0, page.score2, 0.0, "no choice made");
        assertTrue(page.isAnsweredIncorrectly());

        right.buttonClicked();
        submit(page);
        assertTrue(page.isAnsweredCorrectly());
        assertFalse(page.isAnsweredIncorrectly());

        right.buttonClicked();
        wrong.buttonClicked();
        submit(page);
        assertEquals(100.0 / 3, page.score2, 0.001);
        assertTrue(page.isAnsweredIncorrectly());
    }

    private static VisibleDataItem answer(String label, boolean right) {
        // (named label: AnswerItem has a field "text", which would hide a captured "text")
        AnswerItem item = new AnswerItem() {
            public String getLabel() {
                return label;
            }
        };
        item.correct = right;
        return item;
    }

    @Test
    void shortAnswerMatchesTheTypedTextWithTheAnswers() {
        ShortAnswerPage page = new ShortAnswerPage();
        String[] typed = { "page" };
        page.entryItem = new InputTextItem() {
            public String getText2() {
                return typed[0];
            }
        };
        page.answerItems = new VisibleDataItem[] { answer("page", true) };
        page.secondaryItems = new VisibleDataItem[] { answer("topic", false) };

        assertTrue(page.isAnsweredCorrectly());
        assertEquals(100.0, page.calculateScorePercent(), 0.0);

        typed[0] = "topic";
        assertFalse(page.isAnsweredCorrectly());
        assertEquals(0, page.matchIndex, "the wrong answer matched, for its own feedback");

        typed[0] = "something else";
        assertFalse(page.isAnsweredCorrectly());
        assertEquals(-1, page.matchIndex);
    }

    @Test
    void wideFillInPutsABarOfTheChosenLabelInItsBlankOnceWithASpaceOnEachSide() {
        EmbeddedTextTemplatePage page = new EmbeddedTextTemplatePage();
        assertEquals("either | or", page.spaceAroundChar("either|or", '|'));
        assertEquals("a | b | c", page.spaceAroundChar("a|b|c", '|'));
    }
}
