package com.zenvinor.cca.util;

import com.zenvinor.shared.player.SecurityManager;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Locale;

/**
 * Course-wide launch state of the player: the name and skin of the course being played and the
 * launch information built from the CBTLAUNCH locator and the launch settings.
 */
public class CourseUtil {

	private static String courseName = null;
	private static String skinId = null;

	/**
	 * Forgets the course and the locator defaults, so a later launch starts clean.
	 */
	public static void reset() {
		courseName = null;
		skinId = null;
		LocatorIdFactory.resetAll();
	}

	/**
	 * Records the course being played; its name becomes the prefix of the locators the player
	 * builds.
	 */
	public static void setCourseName(String name) {
		courseName = name;
		LocatorIdFactory.setCourseId(name);
	}

	public static void setSkinId(String id) {
		skinId = id;
	}

	/**
	 * Builds the launch information for a CBTLAUNCH locator, or returns null when the locator is
	 * empty. The kind of launch comes from the search string (AICC_SID) and the USE_SCORM_API and
	 * RESULTS_DISABLED settings.
	 */
	public static LaunchInfo getLaunchInfo(String locator) {
		if (locator == null) {
			return null;
		}
		// A locator taken from a path keeps its leading '/'.
		String id = locator.substring(locator.lastIndexOf("/") + 1);
		// A locator ending in '/' leaves nothing after the cut and counts as empty.
		if (id.length() == 0) {
			return null;
		}
		CourseSettings settings = CourseSettings.getInstance();
		boolean scorm = settings.isFlagSet("USE_SCORM_API");
		String search = SecurityManager.searchPath;
		boolean aicc = (search != null)
				&& (search.toUpperCase(Locale.ENGLISH).indexOf("AICC_SID=") != -1);
		// Overridden is only ever true for an AICC launch. A SCORM launch without AICC_SID is a
		// plain SCORM launch.
		boolean overridden = aicc && (scorm || settings.isFlagSet("RESULTS_DISABLED"));
		return new LaunchInfo(LocatorIdFactory.parseLocatorId(id).getRawId(), false, aicc,
				overridden, scorm);
	}

	/**
	 * The launch used by the testing override: the course itself, started by the player.
	 */
	public static LaunchInfo getTestingLaunchInfo() {
		// lmsLaunch is true here, and false for every launch built by getLaunchInfo.
		return new LaunchInfo(LocatorIdFactory.getCourseId(), true, false, false, false);
	}
}
