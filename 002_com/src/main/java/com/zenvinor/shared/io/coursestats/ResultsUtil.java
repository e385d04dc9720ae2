package com.zenvinor.shared.io.coursestats;

import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

/**
 * Score arithmetic and value conversions shared by the results tracker and the LMS transports. A
 * score of -1 means "no score".
 */
public class ResultsUtil {

	/**
	 * Adds two scores where -1 means none: -1 plus 40 is 40, -1 plus -1 stays -1.
	 */
	public static double addScores(double total, double score) {
		// The test is exact: only a stored -1 means none. A negative score such as -2 is added as
		// a real one.
		if (total == -1) {
			return score;
		}
		if (score == -1) {
			return total;
		}
		return total + score;
	}

	/**
	 * Weights a topic score by its objective count; -1 stays -1.
	 */
	public static double scaleUp(double score, int count) {
		if (score == -1) {
			return -1;
		}
		// Example: 80 over 3 objectives weighs 240, and scaleDown(240, 3) gives back 80.
		return score * count;
	}

	/**
	 * Divides a weighted total by the objective count; -1 stays -1.
	 */
	public static double scaleDown(double total, int count) {
		if (total == -1) {
			return -1;
		}
		// A count of 0 gives Infinity or NaN from double division, not an exception.
		return total / count;
	}

	/**
	 * Rounds half up to a whole number; NaN and infinities are returned unchanged.
	 */
	public static double round(double value) {
		// Half up holds for negatives too: -2.5 gives -2, not -3.
		return Math.floor(value + 0.5);
	}

	/**
	 * Rounds half up to the given number of decimal places.
	 */
	public static double round(double value, int places) {
		double factor = Math.pow(10, places);
		// The product is a double, so 2.675 to 2 places gives 2.67: 2.675 * 100 is just under
		// 267.5.
		return Math.floor(value * factor + 0.5) / factor;
	}

	/**
	 * Rounds to a whole number only when ROUND_SCORES is on (the default).
	 */
	public static double maybeRound(double value) {
		if (CourseSettings.getInstance().isRoundScores()) {
			return round(value);
		}
		return value;
	}

	/**
	 * AICC student names and ids arrive URL-encoded ("Smith%2C+Jo" is "Smith, Jo").
	 */
	public static String decodeStudentName(String value) {
		if (value == null) {
			return null;
		}
		// Trimmed before decoding, so an encoded space ('+' or %20) at either end survives as a
		// space.
		return SkinUtil.urlDecode(value.trim());
	}

	/**
	 * SCORM 2004 gives the mastery score as a scaled value from -1 to 1; the player keeps a whole
	 * percentage, so "0.8" becomes "80".
	 */
	public static String normalize2004MasteryScore(String scaled) {
		// A null or non-numeric value throws. Values outside -1 to 1 are not rejected, so "1.5"
		// gives "150".
		double value = Double.parseDouble(scaled.trim());
		// Rounding before the cast keeps products like 0.57 * 100 (56.99999999999999) from
		// truncating to 56.
		return String.valueOf((long)round(value * 100));
	}

	/**
	 * Escapes the characters that would end or break the single-quoted JavaScript string the
	 * value is sent in: backslash, single quote and line breaks (JsBridge escapes double quotes
	 * itself).
	 */
	public static String escapeSpecialChars(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The scheme of a URL, "http" for "http://lms/aicc"; "" when it has none.
	 */
	public static String protocolOf(String url) {
		if (url == null) {
			return "";
		}
		// Only "://" marks a scheme, so "mailto:x" gives "". The scheme keeps its case.
		int pos = url.indexOf("://");
		if (pos < 0) {
			return "";
		}
		return url.substring(0, pos);
	}

	/**
	 * The prefix given to an AICC URL that has no http or https scheme.
	 */
	public static String protocolPrefix() {
		return "http://";
	}
}
