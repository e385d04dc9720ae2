/*
 * Loads PagePlayer.properties into a freshly reset CourseSettings before each test. The tests then
 * check how flags, integers and enumerated values are read from it. They check how
 * skin.properties, laid over it with SkinUtil.overrideProperties, changes values and reports the
 * ones it replaced. They also check that a settings file goes into a store of its own. Static
 * getters such as getMinDurationSeconds follow changes made through the instance.
 */
package com.zenvinor.shared.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The launch settings as the player reads them: PagePlayer.properties loaded into CourseSettings,
 * skin properties laid over it with SkinUtil.overrideProperties, and a separate settings file.
 */
class CourseSettingsTest {

    private CourseSettings settings;

    @BeforeEach
    void loadPlayerProperties() throws Exception {
        // Reset first so getInstance returns a new instance and nothing put by an earlier test is
        // left.
        CourseSettings.resetInstance();
        settings = CourseSettings.getInstance();
        try (InputStream in = getClass().getResourceAsStream("PagePlayer.properties")) {
            settings.load(in);
        }
    }

    private static Properties skin() throws Exception {
        Properties p = new Properties();
        try (InputStream in = CourseSettingsTest.class.getResourceAsStream("skin.properties")) {
            p.load(in);
        }
        return p;
    }

    @Test
    void flagsAreTrueOnlyForTrimmedTrueAndDefaultOnlyWhenAbsent() {
        assertTrue(settings.isCcaLaunch());                                  // " True " in the file
        assertFalse(settings.isFlagSet("SECTION_508_MODE"));                 // "yes"
        assertFalse(settings.getBooleanProperty("SECTION_508_MODE", true));  // present: default ignored
        // An absent key takes the given default. With true here, isEnabledProperty gives true for
        // a missing key while isFlagSet gives false.
        assertTrue(settings.getBooleanProperty("NOT_SET", true));
        assertTrue(settings.isEnabledProperty("NOT_SET"));
        assertFalse(settings.isFlagSet("NOT_SET"));
        assertFalse(CourseSettings.isAccessibilityMode());
        assertTrue(CourseSettings.isMapNavigationEnabled());                 // CCA_ENFORCE_NAVIGATION=false
        assertTrue(settings.isTrackingEnabled());
        // Disabling results turns tracking off.
        settings.setResultsDisabled(true);
        assertFalse(settings.isTrackingEnabled());
        // Flag values are read without regard to case, so TRUE turns audio off.
        settings.put("HIDE_AUDIO", "TRUE");
        assertTrue(settings.isAudioDisabled());
    }

    @Test
    void typedPropertiesAndTheirDefaults() {
        assertEquals(1, settings.getIntPropertyWithDefault("RETRY_COUNT", 1)); // empty value
        // An absent key reads as 0 when no default is given.
        assertEquals(0, settings.getIntProperty("NOT_SET"));
        assertEquals("or", settings.getContentVisitation());
        // A value outside the known set is not kept: SOMETIMES reads back as ONLY.
        settings.put("CCA_CONTENT_VISITATION", "SOMETIMES");
        assertEquals("ONLY", settings.getContentVisitation());
        assertEquals("LESSON", settings.getScoringModel());
        assertEquals("3.4", settings.getLmsAiccVersion());
        assertTrue(settings.isAiccVersion3or4());
        // setLmsAiccVersion does not store its argument as given: 3.4 and an empty string both
        // read back as 3.5, and 1 reads back as 2.2.
        settings.setLmsAiccVersion("3.4");
        assertEquals("3.5", settings.getLmsAiccVersion());
        settings.setLmsAiccVersion("");
        assertEquals("3.5", settings.getLmsAiccVersion());
        settings.setLmsAiccVersion("1");
        assertEquals("2.2", settings.getLmsAiccVersion());
        assertTrue(settings.isLmsDebugEnabled());
        assertTrue(settings.isLmsDebugLevel2());
        assertTrue(settings.isRoundScores());
        assertEquals(90L, CourseSettings.getMinDurationSeconds());         // "90.9" truncated
        assertFalse(settings.isMinDurationFromLms());
    }

    @Test
    void skinPropertiesOverrideTheLaunchSettings() throws Exception {
        Properties previous = SkinUtil.overrideProperties(settings, skin(), false, null);

        // The returned table holds the values the skin replaced. LMS_DEBUG was 2, and the new
        // value still enables debugging but not level 2.
        assertEquals("2", previous.getProperty("LMS_DEBUG"));
        // A key absent before the override is recorded with this marker instead of a value.
        assertEquals("old_value_was_null", previous.getProperty("CCA_MIN_DURATION_LMS"));
        assertEquals(3, settings.getIntPropertyWithDefault("RETRY_COUNT", 1));
        assertTrue(settings.isLmsDebugEnabled());
        assertFalse(settings.isLmsDebugLevel2());
        // The assessment-only launch from the skin is exempt from the minimum duration.
        assertTrue(settings.isTestOnlyLaunch());
        assertEquals(0L, CourseSettings.getMinDurationSeconds());
        settings.put("IS_CCA_ASSESSMENT_ONLY", "false");
        assertFalse(settings.isTestOnlyLaunch());
        // With assessment-only off, the minimum is 45 seconds. It counts as coming from the LMS
        // once the skin has added CCA_MIN_DURATION_LMS.
        assertEquals(45L, CourseSettings.getMinDurationSeconds());
        assertTrue(settings.isMinDurationFromLms());
    }

    @Test
    void settingsFileIsASeparateStore() throws Exception {
        URL url = getClass().getResource("settings.properties");
        // HAS_GOAL from the settings file is seen by hasGoal but not by isFlagSet. isPropertyTrue
        // gives false for IS_CCA_LAUNCH even though the launch file sets it.
        assertTrue(settings.loadSettingsFrom(url));
        assertTrue(settings.hasGoal());
        assertFalse(settings.isGoTrain());                                  // "1" is not "true"
        assertFalse(settings.isFlagSet("HAS_GOAL"));
        assertFalse(settings.isPropertyTrue("IS_CCA_LAUNCH"));
        // A file that cannot be read gives false rather than an exception.
        assertFalse(settings.loadSettingsFrom(new URL(url, "missing.properties")));
    }

    @Test
    void lastSegmentOfATextWithoutBarIsTheWholeText() {
        // Only the text after the last bar is returned, with the leading space dropped. Text with
        // no bar comes back whole.
        assertEquals("Case study", SkinUtil.getLastSegment("Case study"));
        assertEquals("Case study", SkinUtil.getLastSegment("Lesson 1| Case study"));
    }
}
