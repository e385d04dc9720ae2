package com.zenvinor.cca.util;

/**
 * The location a course is started at (the CBTLAUNCH locator or a location the player picks),
 * together with the kind of launch that brought it: a single sign-on (LMS) launch, an AICC
 * launch, a SCORM launch, or a plain launch.
 */
public class LaunchInfo extends LocatorId {

	/**
	 * Fixed at construction. The flags are not checked against each other here; CourseUtil sets
	 * aiccOverridden only together with aiccLaunch.
	 */
	private final boolean lmsLaunch;
	private final boolean aiccLaunch;
	private final boolean aiccOverridden;
	private final boolean scormLaunch;

	/**
	 * A launch the player itself points at a location (testing override, topic launch).
	 */
	public boolean isLmsLaunch() {
		return lmsLaunch;
	}

	/**
	 * The launch carries an AICC session (AICC_SID in the search string).
	 */
	public boolean isAiccLaunch() {
		return aiccLaunch;
	}

	/**
	 * An AICC launch whose results do not go to the AICC LMS: the SCORM API is used instead, or
	 * results are disabled.
	 */
	public boolean isAiccOverridden() {
		return aiccOverridden;
	}

	/**
	 * The launch uses the SCORM API (USE_SCORM_API).
	 */
	public boolean isScormLaunch() {
		return scormLaunch;
	}

	public LaunchInfo(String locatorId, boolean lmsLaunch, boolean aiccLaunch,
			boolean aiccOverridden, boolean scormLaunch) {
		super(locatorId);
		this.lmsLaunch = lmsLaunch;
		this.aiccLaunch = aiccLaunch;
		this.aiccOverridden = aiccOverridden;
		this.scormLaunch = scormLaunch;
	}
}
