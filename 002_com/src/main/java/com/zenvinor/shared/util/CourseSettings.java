/*
 * Holds one process-wide table of course and launch settings, keyed by upper-case string names,
 * and answers the player's feature and mode questions by reading those keys with fixed defaults.
 * Callers reach the single object through getInstance, which creates it empty on first use;
 * resetInstance drops it, so the next call starts from an empty table. Most answers go through
 * getBooleanProperty or getIntPropertyWithDefault on the inherited table, and several combine
 * launch-type checks with per-launch keys. A second, separate table is filled by loadSettingsFrom
 * and read only by isPropertyTrue. A few values, such as suspension, tracking, session readiness
 * and keyboard or screen-reader mode, live in plain fields rather than in either table.
 * getMinDurationSeconds must run before isMinDurationFromLms returns a meaningful value.
 */
package com.zenvinor.shared.util;

import com.zenvinor.shared.player.PlayerContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.Policy;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Extends Properties, so every getProperty and put here works on the shared key/value table that
 * the accessors below read.
 */
public class CourseSettings extends Properties {

	/**
	 * Static, so the list is built at most once per class load and survives resetInstance; it is
	 * filled on the first containsImageAsset call.
	 */
	private static Vector imageAssets;

	/**
	 * Set only through setScreenReader, which also writes SCREEN_READER; isScreenReader reads this
	 * field, not the property.
	 */
	private boolean screenReader = false;

    /**
     * Run-time state kept outside the property table, so put or load calls never change it; a
     * fresh instance after resetInstance starts with false.
     */
    private boolean suspended;

    private boolean trackingActive;

    private boolean sessionReady;

    /**
     * The keyboard access enabled flag.
     */
    private boolean keyboardAccessMode = false;

    /**
     * True when the minimum duration was taken from CCA_MIN_DURATION_LMS.
     */
    private boolean minDurationFromLms = false;

    /**
     * Second table, filled only by loadSettingsFrom and read only by isPropertyTrue; the inherited
     * table used by getBooleanProperty is a different one, so a key loaded here is invisible to
     * isFlagSet.
     */
    private Properties settings = new Properties();

    private boolean legacyFlag = false;

    private boolean spareFlag = false;

    /**
     * The single shared object, created lazily by getInstance and cleared by resetInstance.
     */
    protected static CourseSettings instance = null;

    public static boolean isTestAccessEnabled() {
        CourseSettings hc = getInstance();
		// Defaults to true, so access stays on unless the key is present and reads something other
		// than "true".
		boolean isTestAccessEnabled = hc.getBooleanProperty("CCA_TEST_ACCESS_ENABLED", true);
		return isTestAccessEnabled;
	}

    public boolean isAudioNavigationEnabled() {
        // Audio navigation needs the key set and is vetoed by Section 508 mode, either business
        // scenario flag, and assessment-only or test prep launches.
        return getInstance().getBooleanProperty("CCA_AUDIO_NAVIGATION", false) &&
            !getInstance().isFlagSet("SECTION_508_MODE") && // Accessibility
            !isCcaBusChall() && !isCcaBusImpact() && !isAssessmentOrTestPrep();
    }

    public static long getMinDurationSeconds() {
		// Only CCA launches that are not assessment-only, test prep or business
		// scenarios have a minimum duration.
		CourseSettings hc = getInstance();
		// This early return skips the flag update below, so isMinDurationFromLms keeps whatever an
		// earlier call set.
		if ((!hc.isCcaLaunch()) || hc.isCcaAssessmentOnly() || hc.isCcaTestPrep() ||
			hc.isCcaBusImpact() || hc.isCcaBusChall())
			return 0L;

		// "-1" is a sentinel meaning the LMS value is absent; only then does CCA_MIN_DURATION
		// apply, and the flag records which key won.
		String tmpMinDuration = hc.getProperty("CCA_MIN_DURATION_LMS", "-1");

		if (tmpMinDuration.equalsIgnoreCase("-1")) {
			hc.setMinDurationFromLms(false);
			tmpMinDuration = hc.getProperty("CCA_MIN_DURATION", "0");
		} else {
			hc.setMinDurationFromLms(true);
		}

		// An empty value, from either key, means no minimum.
		if (tmpMinDuration.equalsIgnoreCase(""))
			return 0;
		// Any fractional part is cut off rather than rounded: "90.7" becomes "90" and returns 90.
		// A value that still is not a whole number, or is outside the int range, makes parseInt
		// throw NumberFormatException.
		int secondsPos = tmpMinDuration.indexOf(".");
		if (secondsPos >= 0)
			tmpMinDuration = tmpMinDuration.substring(0, secondsPos);
		return Integer.parseInt(tmpMinDuration);
	}

	protected static void loadImageAssets() {

		// The list of known named image assets.

		imageAssets = new Vector();
		// Paths are compared by exact, case-sensitive equality in containsImageAsset, so these
		// must match the caller's string character for character.
		imageAssets.addElement("assets/img8x6/named/bld1-box.gif");
		imageAssets.addElement("assets/img8x6/named/bld2-box.gif");
		imageAssets.addElement("assets/img8x6/named/bld3-box.gif");
		imageAssets.addElement("assets/img8x6/named/bld4-box.gif");
		imageAssets.addElement("assets/img8x6/named/case-exp2-box.gif");
		imageAssets.addElement("assets/img8x6/named/exp1-box.gif");
		imageAssets.addElement("assets/img8x6/named/exp2-box.gif");
	}

	public static boolean containsImageAsset(String name) {
		// Lazy load on first lookup; the list is never rebuilt afterwards.
		if (imageAssets == null) {
			loadImageAssets();
		}
		return imageAssets.contains(name);
	}

	public static void setHighContrastMode(boolean highContrastModeConfigParam) {
		Boolean highContrastMode = new Boolean(highContrastModeConfigParam);
		// Stored as the text "true" or "false", which is exactly what getBooleanProperty in
		// isHighContrastMode accepts.
		getInstance().put("HIGH_CONTRAST_MODE", highContrastMode.toString());
	}

	public static boolean isAnimationDisabled() {
		return getInstance().getBooleanProperty("DISABLE_ANIMATION", false);
	}

	public static boolean isHighContrastMode() {
		return getInstance().getBooleanProperty("HIGH_CONTRAST_MODE", false);
	}

	public static boolean isSignedApplet() {
		// Check the searchString parameter for SIGNED_APPLET=FALSE.
		String searchString = PlayerContext.getInstance().getParameter("searchString");
		if (searchString == null || searchString.equals("")) {
			searchString = PlayerContext.getInstance().getSearchParam("searchString");
		}

		// The text is URL-decoded and upper-cased before the search, so "signed_applet%3Dfalse"
		// also matches.
		if ((searchString != null) && (SkinUtil.urlDecode(searchString).toUpperCase().indexOf("SIGNED_APPLET=FALSE") != -1))
			return true;
		
		// Reading the policy and system properties throws when running in the sandbox.
		
		try {
			// Vendor types 2 and 3 return as soon as a Policy object exists; for any vendor type
			// the user.dir read below is the final probe.
			if (VmInfo.getVendorType() == 2) {
				if (Policy.getPolicy() != null)
					return true;
			} else if (VmInfo.getVendorType() == 3) {
				if (Policy.getPolicy() != null)
					return true;
			}
			
	        // The value is discarded; the read matters only for whether it throws, which sends
	        // control to the catch and a false result.
	        System.getProperty("user.dir");
	        return true;
		} 
		catch (Exception e) {
			// Any exception from the probes above ends here; the message is printed only when the
			// DEBUG flag is set.
			if (getInstance().isFlagSet("DEBUG"))
				System.out.println("Security Manager Signed Applet Rejected Exception:  " + e.getMessage());
			return false;
		}
	}

	public void setAutoAdvance(boolean ct) {
		// Written as "true"/"false" text under AUTO_ADVANCE, the key isDialogueAutoAdvance checks.
		getInstance().put("AUTO_ADVANCE", String.valueOf(ct));
	}

	/**
	 * Whether ALL_SET_MASTERY_SCORE_FROM_FILE is set.
	 */
	public boolean isAllSetMasteryScoreFromFile() {
		return getBooleanProperty("ALL_SET_MASTERY_SCORE_FROM_FILE", false);
	}

	/**
	 * Whether BS_SET_MASTERY_SCORE_FROM_FILE is set.
	 */
	public boolean isBsSetMasteryScoreFromFile() {
		return getBooleanProperty("BS_SET_MASTERY_SCORE_FROM_FILE", false);
	}

	/**
	 * Whether E3_SET_MASTERY_SCORE_FROM_FILE is set.
	 */
	public boolean isE3SetMasteryScoreFromFile() {
		return getBooleanProperty("E3_SET_MASTERY_SCORE_FROM_FILE", false);
	}

	/**
	 * Whether CCA_SET_MASTERY_SCORE_FROM_FILE is set.
	 */
	public boolean isCcaSetMasteryScoreFromFile() {
		return getBooleanProperty("CCA_SET_MASTERY_SCORE_FROM_FILE", false);
	}


	//------------------------------------------------------------------------

	public static boolean isDisplayStudentName() {
		return getInstance().getBooleanProperty("DISPLAY_STUDENT_NAME", true);
    }

    public static boolean isUserVideoEnabled() {
        return getInstance().getBooleanProperty("USER_VIDEO_ENABLED", true);
    }

	//------------------------------------------------------------------------

	public static boolean isVideoEnabled() {
		return getInstance().getBooleanProperty("VIDEO_ENABLED", false);
	}

    //------------------------------------------------------------------------

    public static boolean isStandardLaunch() {
        // A launch is standard only when it is neither a dialogue launch (either dialogue key) nor
        // custom content.
        return !getInstance().isDialogueLaunch() && !getInstance().isCustomContent();
    }

    //------------------------------------------------------------------------

    public static boolean isForceStandards() {
		// Forced standards are cancelled by a SIM_LAUNCH key or by an ELO launch, which
		// isEloLaunch only reports for E3 launches.
		return getInstance().getBooleanProperty("FORCE_STANDARDS", false) &&
			!getInstance().getBooleanProperty("SIM_LAUNCH", false) && !isEloLaunch();
	}

	//------------------------------------------------------------------------

	public static boolean isCcaTopicGrObjLaunch() {
		return getInstance().getBooleanProperty("CCA_TOPIC_GR_OBJ_LAUNCH", false);
	}

	//------------------------------------------------------------------------

	public static boolean isCcaTopicScoLaunch() {
		return getInstance().getBooleanProperty("CCA_TOPIC_SCO_LAUNCH", false);
	}

	//------------------------------------------------------------------------

	public static void setE3LsDeterminedByMs(String value) {
		getInstance().put("E3_LS_DETERMINED_BY_MS", value);
	}

	//------------------------------------------------------------------------

	public static boolean isCcaCompletionModelForLegacy() {
		return getInstance().getBooleanProperty("USE_CCA_COMPLETION_MODEL_FOR_LEGACY", false);
	}

	//------------------------------------------------------------------------

	/** ONLY , OR , AND , NO */
	public String getContentVisitation() {
		// Unset defaults to "ONLY"; the value is trimmed before validation.
		String contentVisitation = getProperty("CCA_CONTENT_VISITATION", "ONLY");
		contentVisitation = contentVisitation.trim();
		// Any value outside the four accepted words falls back to "ONLY". An accepted value keeps
		// its own casing, so " or " returns "or", not "OR".
		if (!contentVisitation.equalsIgnoreCase("ONLY") &&
			!contentVisitation.equalsIgnoreCase("NO") &&
			!contentVisitation.equalsIgnoreCase("OR") &&
			!contentVisitation.equalsIgnoreCase("AND")) {
			contentVisitation = "ONLY";
		}
		return contentVisitation;
	}

	//------------------------------------------------------------------------

	/** Are all assessments required for course completion? */
	public static boolean isRequireAllAssessments() {
		boolean requireAllAssessments = getInstance().getBooleanProperty("CCA_REQUIRE_ALL_ASSESSMENTS", false);
		return requireAllAssessments;
	}

	//------------------------------------------------------------------------

	/** Lesson , Course , Overall */
	public String getScoringModel() {
		String scoringModel = "";
		// Null maps to OVERALL. After trimming, only "Lesson" in any case yields LESSON; "Course",
		// "Overall" and every other value all yield OVERALL.
		String ccaScoringModel = getProperty("CCA_SCORING_MODEL");
		if (ccaScoringModel == null) {
			scoringModel = "OVERALL";
		} else {
			ccaScoringModel = ccaScoringModel.trim();
			if (ccaScoringModel.equalsIgnoreCase("Lesson"))
				scoringModel = "LESSON";
			else if (ccaScoringModel.equalsIgnoreCase("Overall") ||
					 ccaScoringModel.equalsIgnoreCase("Course"))
				scoringModel = "OVERALL";
			else
				scoringModel = "OVERALL";
		}
		return scoringModel;
	}

	//------------------------------------------------------------------------

	/** Set whether the table of contents is displayed. */
	public static void setDisplayTableOfContents(boolean displayTableOfContents)
	{
		CourseSettings hc = getInstance();
		// Stored as text so isDisplayTableOfContents reads it back through getBooleanProperty.
		hc.put("CCA_DISPLAY_TABLE_OF_CONTENTS", String.valueOf(displayTableOfContents));		
	}
	
	/** Should we display the table of contents feature. */
	public boolean isDisplayTableOfContents() {
		boolean isDisplay = true;
		isDisplay = getBooleanProperty("CCA_DISPLAY_TABLE_OF_CONTENTS", true);
		return isDisplay;
	}

	//------------------------------------------------------------------------

	public static void setLmsCompletionThreshold(int threshold) {
		getInstance().put("LMS_COMPLETION_THRESHOLD", String.valueOf(threshold));
	}

	public static void setCcaCompletionThreshold(int threshold) {
		getInstance().put("CCA_COMPLETION_THRESHOLD", String.valueOf(threshold));
	}

	/**
	 * The LMS completion threshold, "70" by default.
	 */
	public String getLmsCompletionThreshold() {
		// Returned as raw text; callers parse it, and a non-numeric value is passed through
		// unchanged.
		String isThresh = getProperty("LMS_COMPLETION_THRESHOLD", "70");
		return isThresh;
	}

	public String getE3LmsCompletionThreshold() {
		String isThresh = getProperty("E3_LMS_COMPLETION_THRESHOLD", "70");
		return isThresh;
	}

	public String getCcaCompletionThreshold() {
		// Default "0" differs from the "70" defaults of the two LMS thresholds above.
		return getProperty("CCA_COMPLETION_THRESHOLD", "0");
	}

	//------------------------------------------------------------------------

	public static boolean isLmsSupportsPreassessments() {
		boolean isSupportsPreAssesments =
			getInstance().getBooleanProperty("CCA_LMS_SUPPORTS_PREASSESSMENTS", true);
		return isSupportsPreAssesments;
	}

	//------------------------------------------------------------------------

	public static void setSuspended(boolean suspended) {
		// Static setters and getters all target the shared instance, so any caller sees the same
		// value.
		getInstance().suspended = suspended;
	}

	public static boolean isSuspended() {
		return getInstance().suspended;
	}

	//------------------------------------------------------------------------

	public static boolean isTrackingActive() {
		return getInstance().trackingActive;
	}

	public static void setTrackingActive(boolean trackingActive) {
		getInstance().trackingActive = trackingActive;
	}

	//------------------------------------------------------------------------

	public static void setSessionReady(boolean sessionReady) {
		getInstance().sessionReady = sessionReady;
	}

	public static boolean isSessionReady() {
		return getInstance().sessionReady;
	}

	//------------------------------------------------------------------------

	public static boolean isUserCompletionNotification() {
		boolean ret = false;
		// Custom content never notifies. CCA launches notify if either key is set; other launches
		// need the notification key and the CCA completion model for legacy.
		if (!getInstance().isCustomContent()) {
			if (getInstance().isCcaLaunch())
				ret = getInstance().getBooleanProperty("USER_COMPLETION_NOTIFICATION", false) ||
					getInstance().getBooleanProperty("CCA_USER_COMPLETION_NOTIFICATION_ON_TEST_SUMMARY", false);
			else
				ret = (getInstance().getBooleanProperty("USER_COMPLETION_NOTIFICATION", false) &&
					   getInstance().isCcaCompletionModelForLegacy());
		}
		return ret;
	}

	//------------------------------------------------------------------------

	public void setAiccCoreVendorForDate(boolean ct) {
		getInstance().put("AICC_CORE_VENDOR_FOR_DATE", String.valueOf(ct));
	}

	public static boolean isAiccCoreVendorForDate() {
		boolean isAiccCoreVendorForDate =
			getInstance().getBooleanProperty("AICC_CORE_VENDOR_FOR_DATE", true);

		return isAiccCoreVendorForDate;
	}

	//------------------------------------------------------------------------

	public boolean isTopicUaeLaunch() {
		boolean isTopicUaeLaunch =
			getBooleanProperty("IS_TOPICUAE_LAUNCH", false);
		return isTopicUaeLaunch;
	}

	//------------------------------------------------------------------------

	/**
	 * Whether custom popup windows are enabled.
	 */
	public static boolean isCustomPopupWindowsEnabled() {
		boolean ret = getInstance().getBooleanProperty("ENABLE_CUSTOM_POPUP_WINDOWS", true);
		return ret;
	}

	//------------------------------------------------------------------------

	/**
	 * Whether the best topic scores are taken per lesson attempt.
	 */
	public static boolean isBestTopicScoresByLessonAttempt() {
		boolean ret =
			getInstance().getBooleanProperty("BEST_TOPIC_SCORES_BY_LESSON_ATTEMPT", true);
		return ret;
	}

	//------------------------------------------------------------------------

	public static boolean isLmsSuppressCourseScore() {
		return getInstance().getBooleanProperty("LMS_SUPPRESS_COURSE_SCORE", false);
	}

	//------------------------------------------------------------------------

	public static boolean isPostBestScoreToLms() {
		return getInstance().getBooleanProperty("POST_BEST_SCORE_TO_LMS", false);
	}

	//------------------------------------------------------------------------

	public static boolean isIncrementalCourseScore() {
		return getInstance().getBooleanProperty("INCREMENTAL_COURSE_SCORE", true);
	}

	//------------------------------------------------------------------------

	public static boolean isCourseScoreByLessonAvg() {
		return getInstance().getBooleanProperty("COURSE_SCORE_BY_LESSON_AVG", true);
	}

	//------------------------------------------------------------------------

	/**
	 * Whether any one level of testing (course, lesson, or topic) is allowed.
	 */
	public static boolean isAnyTestingAllowed() {
		// Branch order gives E3 precedence over CCA, so an E3 launch with CCA testing keys still
		// answers from the E3 keys only. Unlike isTopicTestingAllowed and isLessonTestingAllowed,
		// the CCA branch here does not require getMaxTestAttempts() to be 0.
		if (getInstance().isE3Launch()) {
			return (getInstance().getBooleanProperty("ALLOW_E3_COURSE_TESTING", false) ||
					getInstance().getBooleanProperty("ALLOW_E3_TOPIC_TESTING", false));
		} else if (getInstance().isCcaLaunch()) {
			return (getInstance().getBooleanProperty("CCA_ALLOW_COURSE_TESTING", false) ||
					getInstance().getBooleanProperty("CCA_ALLOW_LESSON_TESTING", false) ||
					getInstance().getBooleanProperty("CCA_ALLOW_TOPIC_TESTING", false));
		} else {
			return (getInstance().getBooleanProperty("ALLOW_LESSON_TESTING", false) ||
					getInstance().getBooleanProperty("ALLOW_COURSE_TESTING", false));
		}
	}

	//------------------------------------------------------------------------

	/**
	 * Whether the current launch is an ELO launch. This just checks for "elo.xml" or
	 * "elo1.xml" in the name of the XML file.
	 */
	public static boolean isEloLaunch() {
		boolean ret = false;
		// Non-E3 launches are never ELO, whatever the XML name.
		if (getInstance().isE3Launch()) {
			String xmlUrl = getInstance().getE3XmlUrl();
			if (xmlUrl != null) {
				// Lower-casing makes the file-name match case-insensitive, and indexOf accepts the
				// name anywhere in the URL, for example "…/Course_ELO.xml?x=1".
				xmlUrl = xmlUrl.toLowerCase();
				if (xmlUrl.indexOf("elo.xml") != -1 || xmlUrl.indexOf("elo1.xml") != -1)
					ret = true;
			}
		}
		return ret;
	}

	//------------------------------------------------------------------------

	/**
	 * When a user fails a summary topic, retest is allowed.
	 */
	public static boolean isSummaryTopicRetestAllowed() {
		if (getInstance().isE3Launch()) {
			// E3 launches allow retest by default, while the CCA and other branches default to no
			// retest.
			return getInstance().getBooleanProperty("ALLOW_E3_SUMMARY_TOPIC_RETEST_FAILED", true);
		} else {
			if (getInstance().isCcaLaunch())
				return ((getMaxTestAttempts() == 0) &&
						getInstance().getBooleanProperty("CCA_ALLOW_SUMMARY_TOPIC_RETEST", false));
			else
				return getInstance().getBooleanProperty("ALLOW_SUMMARY_TOPIC_RETEST", false);
		}
	}

	//------------------------------------------------------------------------

	/**
	 * Whether test questions are randomized at each test level.
	 */
	public static boolean isRandomTestQuestions() {
		// Random questions default to on for CCA launches and are always off for any other launch.
		if (getInstance().isCcaLaunch())
			return getInstance().getBooleanProperty("CCA_ALLOW_RANDOM_TEST_QUESTIONS", true);
		else
			return false;
	}

	//------------------------------------------------------------------------

	/**
	 * Whether answers are randomized at each test level.
	 */
	public static boolean isRandomTestAnswers() {
		if (getInstance().isCcaLaunch())
			return getInstance().getBooleanProperty("CCA_ALLOW_RANDOM_TEST_ANSWERS", true);
		else
			return false;
	}

	//------------------------------------------------------------------------

	public static boolean isTopicTestingAllowed() {
		// E3 reads its own key; non-E3, non-CCA launches have no topic testing at all.
		if (getInstance().isE3Launch()) {
			return getInstance().getBooleanProperty("ALLOW_E3_TOPIC_TESTING", false);
		} else {
			if (getInstance().isCcaLaunch())
				return ((getMaxTestAttempts() == 0) &&  getInstance().getBooleanProperty("CCA_ALLOW_TOPIC_TESTING", false));
			else
				return false;
		}
	}

	//------------------------------------------------------------------------

	public static boolean isLessonTestingAllowed() {
		// Lesson testing is never offered in E3 launches; CCA also needs the attempt limit to be
		// 0.
		if (getInstance().isE3Launch()) {
			return false;
		} else {
			if (getInstance().isCcaLaunch())
				return ((getMaxTestAttempts() == 0) && getInstance().getBooleanProperty("CCA_ALLOW_LESSON_TESTING", false));
			else
				return getInstance().getBooleanProperty("ALLOW_LESSON_TESTING", false);
		}
	}

	//------------------------------------------------------------------------

	public static boolean isCourseTestingAllowed() {
		// Course testing, unlike topic and lesson testing, is not tied to the attempt limit.
		if (getInstance().isE3Launch()) {
			return getInstance().getBooleanProperty("ALLOW_E3_COURSE_TESTING", false);
		} else {
			if (getInstance().isCcaLaunch())
				return getInstance().getBooleanProperty("CCA_ALLOW_COURSE_TESTING", false);
			else
				return getInstance().getBooleanProperty("ALLOW_COURSE_TESTING", false);
		}
	}

	//------------------------------------------------------------------------

	/**
	 * The maximum number of test attempts.
	 */
	public static int getMaxTestAttempts() {
		// Unset or empty means 0, which the testing checks above treat as the condition for topic
		// and lesson testing; non-numeric text throws NumberFormatException.
		return getInstance().getIntPropertyWithDefault("CCA_MAX_TEST_ATTEMPTS", 0);
	}

	//------------------------------------------------------------------------

	/**
	 * True if the player is launched neither via E3 nor Practice Lab.
	 */
	public boolean isStandaloneLaunch() {
		// Reads the shared instance, not this, so on a reference kept from before resetInstance it
		// reports on the new instance.
		return (!getInstance().isE3Launch() && !getInstance().isPracticeLabLaunch());
	}

	//------------------------------------------------------------------------

	/**
	 * Whether to allow access to the pre-test.
	 */
	public boolean isPreTestAllowed() {
		if (getInstance().isE3Launch()) {
			return false;
		} else {
			// CCA launches read their own key; for the rest, a true GOTRAIN value in the loaded
			// settings table blocks the pre-test.
			if (getInstance().isCcaLaunch())
				return getInstance().getBooleanProperty("CCA_ALLOW_PRE_TEST", false);
			else
				return getBooleanProperty("ALLOW_PRE_TEST", false) && !isGoTrain();
		}
	}

	//------------------------------------------------------------------------

	public Vector getExtraUrlParams() {
		Vector ret = null;
		// Returns null, not an empty Vector, when the key is unset or only whitespace.
		String extraUrlParams = getProperty("LMS_EXTRA_URL_PARAMS");
		if (extraUrlParams != null && !extraUrlParams.trim().equals("")) {
			ret = new Vector();
			// Commas split the list and each token is trimmed; StringTokenizer skips empty pieces,
			// so "a, b,,c" gives [a, b, c] and " , " gives an empty Vector.
			StringTokenizer st = new StringTokenizer(extraUrlParams, ",");
			while (st.hasMoreTokens())
				ret.addElement(st.nextToken().trim());
		}
		return ret;
	}

	//------------------------------------------------------------------------

	public void setResultsDisabled(boolean resultsDisabled) {
		// The inverse view is isTrackingEnabled, which reads this same key.
		getInstance().put("RESULTS_DISABLED", String.valueOf(resultsDisabled));
	}

	//------------------------------------------------------------------------

	public boolean isScorm12() {
		// Unset counts as 1.2; any other stored version text, such as "2004", reads as not 1.2.
		return (getInstance().getProperty("SCORM_VERSION", "1.2").equalsIgnoreCase("1.2"));
	}

	public void setScormVersion(String ver) {
		// Null is normalised to "1.2" because Properties rejects null values.
		if (ver == null)
			ver = "1.2";
		getInstance().put("SCORM_VERSION",ver);
	}

	//------------------------------------------------------------------------

	public void setUseScormApi(boolean ct) {
		getInstance().put("USE_SCORM_API", String.valueOf(ct));
	}

	//------------------------------------------------------------------------

	public void setScormCmiSuspendDataForResults(boolean isSuspend) {
		getInstance().put("SCORM_CMI_SUSPEND_DATA_FOR_RESULTS", String.valueOf(isSuspend));
	}

	//------------------------------------------------------------------------

	public boolean isScormCmiSuspendDataForResults() {
		return getInstance().getBooleanProperty("SCORM_CMI_SUSPEND_DATA_FOR_RESULTS", false);
	}

	//------------------------------------------------------------------------

	public boolean isWriteScormCmiObjectives() {
		return getInstance().getBooleanProperty("CCA_WRITE_SCORM_CMI_OBJECTIVES", false);
	}

	//------------------------------------------------------------------------

	public boolean isScorm12CmiCoreExit() {
		return getInstance().getBooleanProperty("ENABLE_SCORM_1_2_CMI_CORE_EXIT", false);
	}

	//------------------------------------------------------------------------

	public void setAiccCoreLessonForResults(boolean ct) {
		getInstance().put("AICC_CORE_LESSON_FOR_RESULTS", String.valueOf(ct));
	}

	//------------------------------------------------------------------------

	public boolean isAiccCoreLessonForResults() {
		return getInstance().getBooleanProperty("AICC_CORE_LESSON_FOR_RESULTS", false);
	}

	//------------------------------------------------------------------------

	public boolean isDisabledFeature() {
		// Always false, whatever the settings hold.
		return false;
	}

	//------------------------------------------------------------------------

	public String getE3XmlUrl() {
		return getProperty("E3_XML_URL");
	}

	//------------------------------------------------------------------------

	public boolean isCcaBusImpact()	{
		return isFlagSet("IS_CCA_BUS_IMPACT");
	}

	//------------------------------------------------------------------------

	public boolean isCcaBusChall()	{
		return isFlagSet("IS_CCA_BUS_CHALL");
	}

	//------------------------------------------------------------------------

	public boolean isCcaDialogueLaunch() {
		return getBooleanProperty("IS_CCA_DIALOGUE_LAUNCH", false);
	}

	//------------------------------------------------------------------------

	public boolean isDialogueLaunch() {
		// Either the general dialogue key or the CCA dialogue key makes this true.
		return getBooleanProperty("IS_DIALOGUE_LAUNCH", false) || isCcaDialogueLaunch();
	}

	//------------------------------------------------------------------------

    public boolean isCustomContent() {
        return getBooleanProperty("IS_CUSTOM_CONTENT", false);
    }

    //------------------------------------------------------------------------

	public String getE3TestPrepUrl() {
		return getProperty("E3_TEST_PREP_URL");
	}

	//------------------------------------------------------------------------

	public boolean isTestPrepLaunch() {
		return getBooleanProperty("IS_TESTPREP_LAUNCH", false);
	}

	//------------------------------------------------------------------------

	public boolean isE3MixAndMatchLaunch() {
		return (getBooleanProperty("IS_E3_MIXANDMATCH_LAUNCH", false));
	}

	//------------------------------------------------------------------------

	public boolean isE3Launch() {
		return (getBooleanProperty("IS_E3_LAUNCH", false));
	}

	//------------------------------------------------------------------------

	public boolean isPracticeLabLaunch() {
		return (getBooleanProperty("IS_PRACTICELAB_LAUNCH", false));
	}

	//------------------------------------------------------------------------

	public boolean isAssessmentOrTestPrep() {
		// Used to veto audio navigation, and by isTestOnlyLaunch.
		return (isCcaAssessmentOnly() || isCcaTestPrep());
	}

	//------------------------------------------------------------------------

	public boolean isCcaTestPrep() {
		return (getBooleanProperty("IS_CCA_TESTPREP", false));
	}

	//------------------------------------------------------------------------

	public boolean isCcaAssessmentOnly() {
		return (getBooleanProperty("IS_CCA_ASSESSMENT_ONLY", false));
	}

	//------------------------------------------------------------------------

	public boolean isCcaLaunch() {
		return (getBooleanProperty("IS_CCA_LAUNCH", false));
	}

	//------------------------------------------------------------------------

	/**
	 * When this is set to true, then the course has a goal.
	 */
	public boolean hasGoal() {
		// Reads the loaded settings table through isPropertyTrue, so this depends on
		// loadSettingsFrom having loaded a file with HAS_GOAL.
		boolean ret = isPropertyTrue("HAS_GOAL");
		return ret;
	}

	//------------------------------------------------------------------------

	/**
	 * Whether the GOTRAIN setting is true.
	 */
	public boolean isGoTrain() {
		boolean ret = isPropertyTrue("GOTRAIN");
		return (ret);
	}

	//------------------------------------------------------------------------

	public boolean isNasba() {
		// NASBA is checked in both tables: isNasbaLaunch reads the main table, isPropertyTrue
		// reads the loaded one, and both must say true.
		return (isNasbaLaunch() && isPropertyTrue("NASBA"));
	}

	//------------------------------------------------------------------------

	public boolean isAutoAdvanceEnabled() {
		// The two modes cannot both be on: CCA auto-advance requires a non-CCA-dialogue launch and
		// dialogue auto-advance requires a CCA dialogue launch.
		return isDialogueAutoAdvance() || isCcaAutoAdvance();
	}

	//------------------------------------------------------------------------

	public boolean isBsAutoAdvance() {
		// Section 508 mode cancels every auto-advance variant, here and in the two methods below.
		return getInstance().isFlagSet("BS_AUTO_ADVANCE") &&
			!getInstance().isFlagSet("SECTION_508_MODE"); // Accessibility
	}

	//------------------------------------------------------------------------

	public boolean isCcaAutoAdvance() {
		return getInstance().isFlagSet("CCA_AUTO_ADVANCE") &&
			!getInstance().isFlagSet("SECTION_508_MODE") && // Accessibility
			!getInstance().isCcaDialogueLaunch();
	}

	//------------------------------------------------------------------------

	public boolean isDialogueAutoAdvance() {
		return getInstance().isCcaDialogueLaunch() && getInstance().isFlagSet("AUTO_ADVANCE") &&
			!getInstance().isFlagSet("SECTION_508_MODE"); // Accessibility
	}

	//------------------------------------------------------------------------

	public int getDialogueFlashDelay() {
		// Default 400 when unset or empty; non-numeric text throws NumberFormatException.
		return getIntPropertyWithDefault( "CCA_DIALOGUE_DISPLAY_FLASH_DELAY", 400);
	}


	//------------------------------------------------------------------------

	/**
	 * Indicates we're performing a NASBA launch outside of E3.
	 */
	public boolean isNasbaLaunch() {
		// The NASBA flag counts only outside E3 launches.
		return (getInstance().isFlagSet("NASBA") && !getInstance().isE3Launch());
	}

	//------------------------------------------------------------------------

	public boolean isPropertyTrue(String property) {
		// Missing keys are false; a value counts as true only when it trims to "true", case
		// ignored.
		String value = settings.getProperty(property);
		if (value == null)
			return false;

		if (value.trim().equalsIgnoreCase("true"))
			return true;

		return false;
	}

	//------------------------------------------------------------------------

	public boolean loadSettingsFrom(URL url) {
		boolean result = false;

		try {
		    // The stream comes from the connection through the player's SecurityManager helper; a
		    // null stream leaves the result false with nothing loaded.
		    InputStream inStream = com.zenvinor.shared.player.SecurityManager.openDataInputStream( url.openConnection() ) ;
			if (inStream != null) {
				// Keys loaded here are added to, or replace, keys already in the settings table,
				// so repeated loads accumulate.
				settings.load(inStream);
				inStream.close();
				result = true;
			}
		} catch (IOException ioex) {
			// Not there, so return false
			result = false;
		}
		return result;
	}

	//------------------------------------------------------------------------

	public static void resetInstance() {
		// The next getInstance creates an empty object; references already held keep the old data,
		// and the static image list is kept.
		instance = null;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the property as an int parsed from the CourseSettings
	 * that has the given default value.
	 */
	public int getIntPropertyWithDefault(String name, int def) {
		// The default is turned into text so one parse path handles both the stored and default
		// cases.
		String defstr = ""+def;
		String str = getProperty(name, defstr);
		// An empty stored value falls back to the default. Whitespace is not trimmed, so " 5"
		// throws NumberFormatException, as does any value beyond the int range.
		if (str.equals(""))
			str = defstr;
		int num = Integer.parseInt(str);
		return num;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the property as an int parsed from the CourseSettings.
	 */
	public int getIntProperty(String name) {
		// Same as getIntPropertyWithDefault with a fixed default of 0.
		String s = getProperty(name, "0");
		if (s.equalsIgnoreCase(""))
			s = "0";
		int num = Integer.parseInt(s);
		return num;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the property as a boolean parsed from the CourseSettings, or the
	 * given default if the property is not set.
	 */
	public boolean getBooleanProperty(String name, boolean def) {
		// Only a missing key yields the default; a present value such as "yes" or "1" gives false,
		// not the default.
		String s = getProperty(name);
		if (s == null)
			return def;

		// Surrounding whitespace and case are ignored: " TRUE " is true.
		if (s.trim().equalsIgnoreCase("true"))
			return true;

		return false;
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the property as a boolean parsed from the CourseSettings where the
	 * return value defaults to true.
	 */
	public boolean isEnabledProperty(String name) {
		return getBooleanProperty(name, true);
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the property as a boolean parsed from the CourseSettings where the
	 * return value defaults to false (as though the property was a Flag
	 * property).
	 */
	public boolean isFlagSet(String name) {
		return getBooleanProperty(name, false);
	}

	//------------------------------------------------------------------------

	public boolean isOsMatch(String os) {
		// The running OS name must appear as a substring of the named property's value, so a list
		// like "Linux,SunOS" matches either.
		String myOs = System.getProperty("os.name");
		return containsProperty(myOs, os);
	}

	//------------------------------------------------------------------------

	public boolean containsProperty(String s, String name) {
		// Missing property means no match.
		String t = getProperty(name);
		if (t == null)
			return false;
		if (t.indexOf(s) < 0)
			return false;
		return true;
	}

	//------------------------------------------------------------------------

	public boolean isDisplayAllAssessments() {
		boolean isDisplayAllAssessments =
			getBooleanProperty("CCA_DISPLAY_ALL_ASSESSMENTS", false);
		return isDisplayAllAssessments;
	}

    /**
     * Indicates if 10x7 mode is allowed outside of dialogue launches.
     */
    public boolean is10x7Mode() {
        boolean is10x7Flag = getBooleanProperty("CCA_ALLOW_10X7_MODE", false);
        // Dialogue launches never get 10x7 mode, whatever the key says.
        return is10x7Flag  && !getInstance().isDialogueLaunch();
    }

    public boolean isAudioEnabled() {
        // Without a system audio device, audio is off regardless of every setting below.
        if ( !com.zenvinor.shared.audio.DummyAudioInputStream.isSystemAudioAvailable() ) {
            return false;
        }

        // Dialogue launches keep audio on and skip the flag checks that follow.
        if (isDialogueLaunch()) return true;

        // CCA_AUDIO_NAVIGATION overrides DISABLE_AUDIO, but a matching NON_AUDIO_OS entry, a test
        // prep launch or HIDE_AUDIO still turn audio off.
        return (!getInstance().isFlagSet("DISABLE_AUDIO") || getInstance().isFlagSet("CCA_AUDIO_NAVIGATION")) &&
                !getInstance().isOsMatch("NON_AUDIO_OS") &&
                !getInstance().isTestPrepLaunch() &&
                !getInstance().isFlagSet("HIDE_AUDIO");
    }

	/**
	 * Set whether we are in keyboard access mode.
	 */
    public void setKeyboardAccessMode(boolean enabled) {
        // The field and the property are written together; isKeyboardAccessMode reads only the
        // field, so a direct put of KEYBOARD_ACCESS_MODE does not change it.
        this.keyboardAccessMode = enabled;
        put("KEYBOARD_ACCESS_MODE", String.valueOf(enabled));
    }
    /**
     * Return whether the minimum duration was taken from CCA_MIN_DURATION_LMS.
     */
    public boolean isMinDurationFromLms() {
		// Meaningful only after getMinDurationSeconds has run past its early return; before that
		// it is false.
		return minDurationFromLms;
	}

	/**
	 * Sets whether the minimum duration was taken from CCA_MIN_DURATION_LMS.
	 *
	 * @param minDurationFromLms The value to set.
     */

	public void setMinDurationFromLms(boolean minDurationFromLms) {
		this.minDurationFromLms = minDurationFromLms;
	}


	/**
	 * Set whether we are using a screen reader.
	 */
	public void setScreenReader(boolean screenReader) {
		this.screenReader = screenReader;
		// The property copy lets property-based readers see the mode; isScreenReader reads the
		// field.
		put("SCREEN_READER", String.valueOf(screenReader));
	}
    /**
     * Return whether the SkillBrief button is shown; never for E3 launches.
     */
    public static boolean isSkillBriefButton() {
		// E3 launches never show the button, even with the flag set.
		if (getInstance().isE3Launch())
			return false;
		else
			return getInstance().isFlagSet("SKILLBRIEF_BUTTON");
    }

	/**
	 * Return whether the COURSE_LOCALE property is set to "en".
	 */
	public static boolean isEnglishCourse() {
		// Unset means English; the comparison ignores case, so "EN" also counts.
		return getInstance().getProperty("COURSE_LOCALE", "en").equalsIgnoreCase("en");
	}

	/**
	 * Return whether the LMS_VENDOR property matches the passed in string (case-insensitive).
	 */
	public boolean isLmsVendor(String vendor) {
		// When LMS_VENDOR is unset, the built-in default vendor name is what gets compared.
		return getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase(vendor);
	}

	/**
	 * Set the LMS_AICC_VERSION property.
	 */
	public void setLmsAiccVersion(String lmsAiccVersion) {
		// Null or empty input leaves any existing value in place. Versions starting with "4" are
		// kept as given; any "3…" becomes "3.5" and everything else becomes "2.2", so "3.4" stores
		// "3.5" and "1.0" stores "2.2".
		if (lmsAiccVersion == null || lmsAiccVersion.equals(""))
			return;
		else if (lmsAiccVersion.startsWith("4"))
			put("LMS_AICC_VERSION", lmsAiccVersion);
		else if (lmsAiccVersion.startsWith("3"))
			put("LMS_AICC_VERSION", "3.5");
		else
			put("LMS_AICC_VERSION", "2.2");
	}

	/**
	 * Retrieve the E3_LMS_AICC_VERSION property.
	 */
	public String getE3LmsAiccVersion() {
		return getProperty("E3_LMS_AICC_VERSION", "");
	}

	/**
	 * Retrieve the LMS_AICC_VERSION property.
	 */
	public String getLmsAiccVersion() {
		return getProperty("LMS_AICC_VERSION", "2.2");
	}

	/**
	 * Return whether the LMS AICC version is 3 or 4.
	 */
	public boolean isAiccVersion3or4() {
		String aiccVer = getLmsAiccVersion();
		// Only the first character is checked, so "3.5" and "4.0" are true and the default "2.2"
		// is false.
		if (aiccVer.charAt(0) == '3' || aiccVer.charAt(0) == '4')
			return true;
		else
			return false;
	}

	/**
	 * Return whether scores are to be rounded.
	 * True by default.
	 */
	public boolean isRoundScores() {
		return getBooleanProperty("ROUND_SCORES", true);
	}

	/**
	 * Return true if the value of the LMS_DEBUG property is 2 for extra debugging.
	 */
	public boolean isLmsDebugLevel2() {
		String attr = getProperty("LMS_DEBUG");
		if (attr == null)
			return false;
		else if (attr.trim().equals("2"))
			return true;
		else
			return false;
	}

	/**
	 * Return true if the value of the LMS_DEBUG property indicates that
	 * debugging is enabled, including extra debugging (2).
	 */
	public boolean isLmsDebugEnabled() {
		String attr = getProperty("LMS_DEBUG");
		if (attr == null)
			return false;

		attr = attr.trim();
		// "true" in any case, "1" or "2" enable debugging; anything else, including "0", leaves it
		// off.
		if (attr.equalsIgnoreCase("true") ||
			attr.equals("1") ||
			attr.equals("2"))
			return true;
		else
			return false;
	}

	/**
	 * Return if the PARTIAL_CREDIT flag has been set
	 */
	public boolean isPartialCredit() {
		return isFlagSet("PARTIAL_CREDIT");
	}

    public boolean isKeyboardAccessMode() {
		return this.keyboardAccessMode;
	}
	
	public boolean isScreenReader() {
		return this.screenReader;
	}

	
	//------------------------------------------------------------------------
	// Launch modes and page features read by the player pages and the navigation manager.
	// Like the flags above, each is false unless its property reads "true".

	public static boolean isPreviewMode() {
		return getInstance().isFlagSet("PREVIEW_MODE");
	}

	public boolean isSampleMode() {
		return isFlagSet("SAMPLE_MODE");
	}

	public boolean isTestLaunch() {
		return isFlagSet("IS_TEST_LAUNCH");
	}

	public boolean isTestingOverride() {
		return isFlagSet("TESTING_OVERRIDE");
	}

	public static boolean isEditorLaunch() {
		return getInstance().isFlagSet("IS_EDITOR_LAUNCH");
	}

	public static boolean isWizardMode() {
		return getInstance().isFlagSet("WIZARD_MODE");
	}

	public static boolean isExportMode() {
		return getInstance().isFlagSet("EXPORT_MODE");
	}

	public boolean isInstructorLed() {
		return isFlagSet("INSTRUCTOR_LED");
	}

	public boolean isBuildButtonsMode() {
		return isFlagSet("BUILD_BUTTONS_MODE");
	}

	public boolean isPracticeMode() {
		return isFlagSet("PRACTICE_MODE");
	}

	public boolean isLimitedMode() {
		return isFlagSet("LIMITED_MODE");
	}

	/**
	 * Tracking (results written to the LMS) is on unless RESULTS_DISABLED is set.
	 */
	public boolean isTrackingEnabled() {
		// Tracking is on by default and turned off only by a true RESULTS_DISABLED, the key
		// written by setResultsDisabled.
		return !isFlagSet("RESULTS_DISABLED");
	}

	/**
	 * Test prep, final exam, assessment-only and CCA test prep launches: the launches exempt from
	 * the minimum duration, whose content visitation mode is forced to NO.
	 */
	public boolean isTestOnlyLaunch() {
		// True for a plain test prep launch or for either CCA assessment-only or CCA test prep.
		return isTestPrepLaunch() || isAssessmentOrTestPrep();
	}

	/**
	 * Section 508 (accessibility) mode.
	 */
	public static boolean isAccessibilityMode() {
		return getInstance().isFlagSet("SECTION_508_MODE");
	}

	/**
	 * The page keyboard hint (Ctrl+Alt+K) is offered in keyboard access or 508 mode.
	 */
	public boolean isKeyboardHintEnabled() {
		// Keyboard access comes from the field set by setKeyboardAccessMode; 508 mode comes from
		// the SECTION_508_MODE key.
		return isKeyboardAccessMode() || isAccessibilityMode();
	}

	public boolean isFocusTraversalFixed() {
		return isFlagSet("FOCUS_TRAVERSAL_FIXED");
	}

	public static boolean isNavTourSupported() {
		// Answered by the player context, not by any setting in this table.
		return PlayerContext.getInstance().supportsNavTour();
	}

	/**
	 * Audio controls are left out whenever isAudioEnabled says no.
	 */
	public boolean isAudioDisabled() {
		// Exact inverse of isAudioEnabled, including its system-audio and dialogue-launch rules.
		return !isAudioEnabled();
	}

	/**
	 * Java Sound (Speex) page audio needs a sound device; SPEEX_AUDIO_ENABLED=false turns it off.
	 */
	public boolean isSpeexAudioEnabled() {
		// Both a system audio device and a non-false SPEEX_AUDIO_ENABLED are needed; the key
		// defaults to enabled when unset.
		return com.zenvinor.shared.audio.DummyAudioInputStream.isSystemAudioAvailable() &&
			isEnabledProperty("SPEEX_AUDIO_ENABLED");
	}

	public boolean isAudioDurationEnabled() {
		return isFlagSet("AUDIO_DURATION_ENABLED");
	}

	public boolean isAudioLocked() {
		return isFlagSet("AUDIO_LOCKED");
	}

	public boolean hasLanguageSplash() {
		return isFlagSet("LANGUAGE_SPLASH");
	}

	public static boolean isDividerHidden() {
		return getInstance().isFlagSet("HIDE_AUDIO_DIVIDER");
	}

	public boolean isHeaderHidden() {
		return isFlagSet("HIDE_HEADER");
	}

	public boolean isTitleHidden() {
		return isFlagSet("HIDE_TITLE");
	}

	/**
	 * The backtracking setting the player returns to after a dialogue page; on by default.
	 */
	public boolean getBackTracking() {
		// Reads true when BACKTRACKING is unset; only a present value other than "true" turns it
		// off.
		return isEnabledProperty("BACKTRACKING");
	}

	public boolean isVideoCourse() {
		return isFlagSet("VIDEO_COURSE");
	}

	public boolean isVideoOnly() {
		return isFlagSet("VIDEO_ONLY");
	}

	public static boolean isVideoCaptioningEnabled() {
		return getInstance().isFlagSet("VIDEO_CAPTIONING");
	}

	public static boolean isVideoReturnEnabled() {
		return getInstance().isFlagSet("VIDEO_RETURN");
	}

	public boolean isCaptionsDisabled() {
		return isFlagSet("DISABLE_CAPTIONS");
	}

	public static boolean isMiniWindow() {
		return getInstance().isFlagSet("MINI_WINDOW");
	}

	public static boolean useAlternateCaptionPages() {
		return getInstance().isFlagSet("ALTERNATE_CAPTION_PAGES");
	}

	public boolean isBibcMode() {
		return isFlagSet("BIBC_MODE");
	}

	public boolean isBibcPlayer() {
		return isFlagSet("BIBC_PLAYER");
	}

	public boolean skipsPageFinish() {
		return isFlagSet("SKIP_PAGE_FINISH");
	}

	public boolean isRestartInCurrent() {
		return isFlagSet("RESTART_IN_CURRENT");
	}

	public boolean usesAlternateStart() {
		return isFlagSet("ALTERNATE_START");
	}

	public boolean forcesAlternateStart() {
		return isFlagSet("FORCE_ALTERNATE_START");
	}

	/**
	 * The course map may be used to move freely unless CCA_ENFORCE_NAVIGATION (on by default)
	 * says otherwise.
	 */
	public static boolean isMapNavigationEnabled() {
		// Inverted: with CCA_ENFORCE_NAVIGATION unset (default true) map navigation is off; it
		// turns on only when the key is present and not "true".
		return !getInstance().getBooleanProperty("CCA_ENFORCE_NAVIGATION", true);
	}

	public boolean isTestNavigationAllowed() {
		return isFlagSet("ALLOW_TEST_NAVIGATION");
	}

	public boolean isTopicTestFirst() {
		return isFlagSet("TOPIC_TEST_FIRST");
	}

	/**
	 * The test attempt limit (CCA_MAX_TEST_ATTEMPTS) applies unless this is switched off.
	 */
	public boolean isAttemptLimitEnabled() {
		// Defaults to enabled when the key is unset.
		return isEnabledProperty("ENFORCE_MAX_TEST_ATTEMPTS");
	}

	public static boolean isBookmarkDisabled() {
		return getInstance().isFlagSet("DISABLE_BOOKMARK");
	}

	public boolean isAlwaysBookmark() {
		return isFlagSet("ALWAYS_BOOKMARK");
	}

	public boolean hasTopicOverview() {
		return isFlagSet("TOPIC_OVERVIEW");
	}

	public boolean hasBriefing() {
		return isFlagSet("TOPIC_BRIEFING");
	}

	public boolean isStatsDeferred() {
		return isFlagSet("DEFER_STATS");
	}

	public boolean isResourceCacheEnabled() {
		// Defaults to enabled when the key is unset.
		return isEnabledProperty("RESOURCE_CACHE");
	}

	//------------------------------------------------------------------------

	public static CourseSettings getInstance() {
		// Lazy creation without synchronisation; the first caller creates the object and later
		// callers share it until resetInstance.
		if (instance == null)
			instance = new CourseSettings();
		return instance;
	}

	//------------------------------------------------------------------------

	private CourseSettings() {}
}
