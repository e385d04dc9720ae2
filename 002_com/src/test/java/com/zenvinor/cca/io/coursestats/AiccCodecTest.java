/*
 * Checks how an AICC reply from an LMS is parsed into AiccData fields, how AiccCodec restores
 * those fields into a ResultsBucket, and how it writes the bucket back as a stats file. The tests
 * share the REPLY text and the CourseSettings singleton. Restoring writes the mastery score into
 * CourseSettings, so later assertions read settings that restoreBucket changed. Each test first
 * starts the player and creates a new test context, and only then builds AiccData and the bucket.
 */
package com.zenvinor.cca.io.coursestats;

import static com.zenvinor.cca.io.coursestats.LmsTestSupport.loc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvinor.shared.util.CourseSettings;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The AICC codec's rules: reading an LMS reply, restoring the stored results (the SD element in
 * [Core_Lesson], with its flag encoding of scores), and writing them back.
 */
@Timeout(20)
class AiccCodecTest {

    /**
     * A CRLF-separated key=value reply whose aicc_data block holds the [Core], [Core_Lesson] and
     * [Student_Data] sections. Student_Name is URL-encoded, and Score uses the list form "85,
     * 100", which is only accepted when AiccData is built in AICC 3 mode.
     */
    static final String REPLY =
        "error=0\r\nerror_text=Successful\r\nversion=3.5\r\n"
        + "aicc_data=[Core]\r\n"
        + "Student_ID=u1\r\nStudent_Name=Smith%2C+Jo\r\nLesson_Location=course_t1p2\r\nCredit=C\r\n"
        + "Lesson_Status=incomplete\r\nScore=85, 100\r\nTime=01:02:03.5\r\n"
        + "[Core_Lesson]\r\n"
        + "<sd ac=\"\" pc=\"50.0\" at=\"1000\" ct=\"\" fl=\"500\" aa=\"2\" >"
        + "<t id=\"t1\" sc=\"-81.0;90.0;-61.0\" st=\"C\"/><t id=\"t2\" sc=\"\" st=\"I\"/></sd>\r\n"
        + "[Student_Data]\r\nMastery_Score=70\r\n";

    @BeforeEach
    void start() throws Exception {
        // Runs before every test, so each case gets a started player and a new context rather than
        // state left by an earlier case.
        LmsTestSupport.startPlayer();
        new LmsTestSupport.TestContext("");
    }

    @Test
    void readsTheReplyOfAnAicc3Lms() throws Exception {
        AiccData data = new AiccData(REPLY, true);
        assertEquals("0", data.error);
        assertEquals("3.5", data.getVersion());
        assertEquals("Smith, Jo", data.studentName);
        // Lesson_Location "course_t1p2" carries no version, yet the bookmark still equals the
        // locator for t1p2, and it prints with v01 added.
        assertEquals(loc("t1p2"), data.bookmark);
        assertEquals("course_t1p2v01", data.bookmark.toString());
        assertEquals(85.0, data.score);
        // 01:02:03.5 becomes 1*3600 + 2*60 + 3 = 3723 seconds; the fraction is dropped.
        assertEquals(3723L, data.duration);
        assertTrue(data.coreLesson.startsWith("<sd "));
        assertEquals("70", data.masteryScore);
    }

    @Test
    void aValueKeepsEveryEqualsSignAfterItsKey() throws Exception {
        // A line is split only at its first '=', so "Student_ID=dTE=" keeps "dTE=" and the URL
        // keeps its query string.
        AiccData data = new AiccData("error=0\r\nerror_text=Successful\r\naicc_data=[Core]\r\n"
            + "Student_ID=dTE=\r\nOutput_File=http://lms.example/aicc?sid=S1&part=2\r\n", true);
        assertEquals("dTE=", data.studentId);
        assertEquals("http://lms.example/aicc?sid=S1&part=2", data.outputFile);
    }

    @Test
    void timesInBothForms() {
        assertEquals(3723L, AiccFileParser.parseTimeToSeconds("PT1H2M3S"));
        assertEquals(3723L, AiccFileParser.parseTimeToSeconds("01:02:03.5"));
        // With two fields the time is read as minutes:seconds, so "1:30" is 90 seconds; the empty
        // string gives 0.
        assertEquals(90L, AiccFileParser.parseTimeToSeconds("1:30"));
        assertEquals(0L, AiccFileParser.parseTimeToSeconds(""));
    }

    @Test
    void restoresScoresFlagsAndStatusesAndWritesThemBack() throws Exception {
        ResultsBucket bucket = new ResultsBucket();
        AiccCodec.restoreBucket(bucket, new AiccData(REPLY, true));

        ActivityStats t1 = bucket.getTopicSummary(loc("t1"));
        // These values come from the signed list in sc="-81.0;90.0;-61.0" for t1, whose flag
        // encoding restoreBucket applies; st="C" and st="I" become status bits 4 and 2.
        assertEquals(60.0, t1.getPreScore());
        assertTrue(t1.locked);
        assertEquals(90.0, t1.getBestScore());
        assertEquals(80.0, t1.getLastScore());
        assertTrue(t1.updated);
        assertEquals(4, t1.getStatusBits());
        ActivityStats t2 = bucket.getTopicSummary(loc("t2"));
        assertFalse(t2.hasScore());
        assertEquals(2, t2.getStatusBits());
        // aa="2" becomes the attempt count, and fl="500" becomes the first-access time in
        // milliseconds.
        assertEquals(2, bucket.getAssessmentAttempts());
        assertEquals(500L, bucket.getFirstAccessTime().getTime());
        assertEquals(3723L, bucket.getDuration());
        // Mastery_Score=70 from [Student_Data] ends up as the course completion threshold.
        assertEquals("70", CourseSettings.getInstance().getCcaCompletionThreshold());

        // Writing back must reproduce the sd element and both t entries exactly as they were read,
        // so the flag-encoded scores survive a full round trip.
        String file = AiccCodec.buildStatsFile(bucket);
        assertTrue(file.startsWith("[CORE]\r\nLesson_Status="), file);
        assertTrue(file.contains("Lesson_Location=course_t1p2v01\r\n"), file);
        assertTrue(file.contains("time=00:00:00\r\n"), file);
        assertTrue(file.contains("[Core_Lesson]\r\n<sd ac=\"\" pc="), file);
        assertTrue(file.contains(" fl=\"500\" aa=\"2\" >"), file);
        assertTrue(file.contains("<t id=\"t1\" sc=\"-81.0;90.0;-61.0\" st=\"C\"/>"), file);
        assertTrue(file.contains("<t id=\"t2\" sc=\"\" st=\"I\"/>"), file);
        assertTrue(file.contains("[Objectives_status]\r\nj_id.1=course_l1\r\n"), file);
    }

    @Test
    void anEmptyRecordIsAFirstLaunch() throws Exception {
        // Built in non-AICC-3 mode; an empty Lesson_Location leaves the bookmark null.
        AiccData data = new AiccData("error=0\r\nerror_text=Successful\r\naicc_data=[Core]\r\nLesson_Location=\r\n", false);
        assertNull(data.bookmark);
        ResultsBucket bucket = new ResultsBucket();
        // Taken before restoring: with no fl value, the first-access time must be set at restore
        // time or later.
        long before = System.currentTimeMillis();
        AiccCodec.restoreBucket(bucket, data);
        assertNull(bucket.getBookmark());
        assertNotNull(bucket.getFirstAccessTime());
        assertTrue(bucket.getFirstAccessTime().getTime() >= before);
    }

    @Test
    void aBookmarkOfAnUnknownVersionIsStillKeptAndANegativeMasteryScoreIgnored() throws Exception {
        // Sets a threshold first, so the test can show that a negative Mastery_Score leaves it
        // unchanged.
        CourseSettings.getInstance().put("CCA_COMPLETION_THRESHOLD", "80");
        // v07 is not the default version, yet the bookmark keeps it as written.
        AiccData data = new AiccData("aicc_data=[Core]\r\nLesson_Location=course_t1p2v07\r\n[Student_Data]\r\nMastery_Score=-1\r\n", false);
        ResultsBucket bucket = new ResultsBucket();
        AiccCodec.restoreBucket(bucket, data);
        assertEquals("course_t1p2v07", bucket.getBookmark().toString());
        assertEquals("80", CourseSettings.getInstance().getCcaCompletionThreshold());
    }

    @Test
    void aListOfScoresIsReadOnlyInAicc3Mode() throws Exception {
        assertEquals(85.0, new AiccData("aicc_data=[Core]\r\nScore=85, 100\r\n", true).score);
        // In non-AICC-3 mode the Score value is parsed as one number, so "85, 100" fails with
        // NumberFormatException.
        assertThrows(NumberFormatException.class, () -> new AiccData("aicc_data=[Core]\r\nScore=85, 100\r\n", false));
    }
}
