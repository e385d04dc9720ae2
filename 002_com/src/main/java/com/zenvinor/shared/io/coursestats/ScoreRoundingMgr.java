package com.zenvinor.shared.io.coursestats;

import com.zenvinor.shared.util.CourseSettings;

import java.math.BigDecimal;

/**
 * Rounds scores for comparison and storage, and formats them for display: whole numbers while
 * score rounding is on (the default), otherwise to the given number of decimal places.
 */
public class ScoreRoundingMgr {

	/**
	 * The places argument for the course score (CourseUtils.formatScore, the course map's best
	 * course score): the one the results page passes for the same score.
	 */
	public static final int COURSE_DISPLAY_PLCY = 1;

	/**
	 * Set by init and cleared by freeResources, so the next formatting call after a reset rereads
	 * the setting.
	 */
	private static boolean initialized = false;

	private static boolean roundScores = true;

	/**
	 * Reads the rounding setting named by RoundingPolicy.PROPERTY_NAME (ROUND_SCORES when null).
	 */
	public static void init() {
		String key = (RoundingPolicy.PROPERTY_NAME != null) ?
			RoundingPolicy.PROPERTY_NAME : RoundingPolicy.DEFAULT_PROPERTY_NAME;
		// ResultsUtil.maybeRound reads ROUND_SCORES itself, so it ignores a different name chosen
		// here.
		roundScores = CourseSettings.getInstance().getBooleanProperty(key, true);
		initialized = true;
	}

	public static void freeResources() {
		initialized = false;
		roundScores = true;
	}

	/**
	 * Rounds half up to the given number of decimal places, e.g. 84.999999999 to 8 places is 85.
	 */
	public static double roundScore(double score, int places) {
		// Ignores the rounding setting; places always applies.
		return ResultsUtil.round(score, places);
	}

	/**
	 * The score as displayed: "85" for 85.456 while rounding is on; with rounding off, 85.456 to
	 * 1 place is "85.5" (trailing zeros are dropped).
	 */
	public static String roundAndFormatScore(double score, int places) {
		if (!initialized) {
			init();
		}
		if (roundScores) {
			// places is ignored while rounding is on: 84.5 shows as "85".
			return String.valueOf((long)ResultsUtil.round(score));
		}
		// toPlainString keeps a stripped 80 as "80" rather than "8E+1". BigDecimal.valueOf starts
		// from the double's shortest text, so 85.50 shows as "85.5".
		return BigDecimal.valueOf(ResultsUtil.round(score, places)).stripTrailingZeros().toPlainString();
	}
}
