/*
 * Tests ScoreRoundingMgr, whose init reads the rounding setting from CourseSettings. Also tests
 * the ResultsUtil helpers that add, scale and round scores and convert LMS values. The settings
 * and the rounding state are static, so each test starts and ends with them reset.
 */
package com.zenvinor.shared.io.coursestats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvinor.shared.util.CourseSettings;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Score rounding and the -1 "no score" rule as the results code applies them.
 */
class ScoreRoundingTest {

    @BeforeEach
    void freshSettings() {
        CourseSettings.resetInstance();
        // Cleared so that init reads ROUND_SCORES until a test names another setting.
        RoundingPolicy.PROPERTY_NAME = null;
        ScoreRoundingMgr.freeResources();
    }

    @AfterEach
    void release() {
        ScoreRoundingMgr.freeResources();
        CourseSettings.resetInstance();
    }

    @Test
    void displayedScoresFollowTheRoundingSetting() {
        // With no setting, rounding is on: 85.456 shows as 85 whatever the decimal count, and 85.5
        // rounds up to 86.
        ScoreRoundingMgr.init();
        assertEquals("85", ScoreRoundingMgr.roundAndFormatScore(85.456, 2));
        assertEquals("86", ScoreRoundingMgr.roundAndFormatScore(85.5, 0));
        CourseSettings.getInstance().put("ROUND_SCORES", "false");
        // init runs again so the changed setting is read. With rounding off, 85.456 keeps two
        // places, and 85.0 shows with no trailing zeros.
        ScoreRoundingMgr.init();
        assertEquals("85.46", ScoreRoundingMgr.roundAndFormatScore(85.456, 2));
        assertEquals("85", ScoreRoundingMgr.roundAndFormatScore(85.0, 3));
        // CCA_ROUND_SCORES is unset, so the ROUND_SCORES=false put above no longer applies and
        // scores are rounded again.
        RoundingPolicy.PROPERTY_NAME = "CCA_ROUND_SCORES";
        ScoreRoundingMgr.init();
        assertEquals("85", ScoreRoundingMgr.roundAndFormatScore(85.456, 2));
        // Compared against a threshold after rounding to 8 places.
        assertTrue(ScoreRoundingMgr.roundScore(84.999999999, 8) >= 85);
    }

    @Test
    void minusOneMeansNoScore() {
        // -1 stands for no score. scaleUp(20, 2) is 40, and adding -1 leaves 40. When both sides
        // are -1 the result stays -1, and scaling -1 down keeps it -1.
        assertEquals(40.0, ResultsUtil.addScores(-1, ResultsUtil.scaleUp(20, 2)));
        assertEquals(-1.0, ResultsUtil.addScores(-1, ResultsUtil.scaleUp(-1, 2)));
        assertEquals(-1.0, ResultsUtil.scaleDown(-1, 3));
        // 40 plus 50 is 90, and scaleDown by 3 gives 30.
        assertEquals(30.0, ResultsUtil.scaleDown(ResultsUtil.addScores(40, 50), 3));
        assertTrue(Double.isNaN(ResultsUtil.maybeRound(0f / 0f)));
        assertEquals(25.0, ResultsUtil.maybeRound(100 * (3f / 12f)));
    }

    @Test
    void lmsValueConversions() {
        // A 2004 mastery score given as a fraction becomes a percentage: 0.8 becomes 80.
        assertEquals("80", ResultsUtil.normalize2004MasteryScore("0.8"));
        assertEquals("Smith, Jo", ResultsUtil.decodeStudentName("Smith%2C+Jo"));
        assertEquals("a\\'b\\\\c\\n", ResultsUtil.escapeSpecialChars("a'b\\c\n"));
        // An address with no scheme gives an empty protocol.
        assertEquals("", ResultsUtil.protocolOf("lms.example/aicc"));
        assertEquals("https", ResultsUtil.protocolOf("https://lms/aicc"));
    }
}
