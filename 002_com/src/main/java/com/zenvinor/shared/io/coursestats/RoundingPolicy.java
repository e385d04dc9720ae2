package com.zenvinor.shared.io.coursestats;

/**
 * Names the setting that switches whole-number score rounding on or off; null means the default
 * ROUND_SCORES. ScoreRoundingMgr.init reads it.
 */
public class RoundingPolicy {

	public static final String DEFAULT_PROPERTY_NAME = "ROUND_SCORES";

	/**
	 * Public and changeable. Set it before ScoreRoundingMgr.init, which reads it only then.
	 */
	public static String PROPERTY_NAME = null;
}
