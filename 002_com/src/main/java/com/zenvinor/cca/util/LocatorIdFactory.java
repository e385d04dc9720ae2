package com.zenvinor.cca.util;

/**
 * Factory class for locator IDs. It builds them from a course ID prefix, a
 * locator ID part, an extension and the current version.
 */
public class LocatorIdFactory {

	// current course ID, used as the default prefix
	private static String courseId = "";

	private static String version = "";
	private static String[] validCodes = null;
	static {
		initDefaults();
	}

	/**
	 * resetAll() -- sets all static variables to null.
	 */
	public static void resetAll() {
		// After this call, the create methods put "null" into the IDs they build, and calling
		// toLowerCase on the null course ID throws. setCourseId restores the defaults.
		courseId = null;
		version = null;
		validCodes = null;
	}

	/**
	 * createLocatorId( prefix, locatorIDPair, extension ) -- creates a full
	 * locator ID based on the global version
	 */
	public static CcaLocator createLocatorId(String prefix, String locatorIDPair,
			String extension) {
		String buildStr = "";

		// A null prefix, pair or extension throws a NullPointerException. The version is appended
		// exactly as it is set, without lower-casing.
		buildStr = prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase()
				+ extension.toLowerCase() + "v" + version;

		return new LocatorId(buildStr);
	}

	/**
	 * ---------- createLocatorIdInCurrent( ) -- version of
	 * createLocatorId( ) with just the locator id and extension. Fills in the
	 * course ID automatically from LocatorIdFactory
	 */
	public static CcaLocator createLocatorIdInCurrent(String locatorIDPair,
			String suffix) {
		return createLocatorId(getCourseId(), locatorIDPair, suffix);
	}

	/**
	 * createLocatorIdWithVersion( prefix, locatorIDPair, extension ) -- creates a
	 * full locator ID based on the global version
	 */
	public static CcaLocator createLocatorIdWithVersion(String prefix,
			String locatorIDPair, String extension) {
		String buildStr = "";

		buildStr = prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase()
				+ extension.toLowerCase() + "v" + version;

		return new LocatorId(buildStr);
	}

	/**
	 * ---------- createLocatorIdInCourse( ) -- version of
	 * createLocatorIdWithVersion( ) with just the locator id and extension. Fills
	 * in the course ID automatically from LocatorIdFactory
	 */
	public static CcaLocator createLocatorIdInCourse(String locatorIDPair,
			String suffix) {
		return createLocatorIdWithVersion(getCourseId(), locatorIDPair,
				suffix);
	}

	// ---------- createSection09Locator( ) -- locator with an "s09"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection09Locator(String prefix,
			String locatorIDPair) {
		// Built as prefix_pair + "s09" + "v" + version. For example prefix "C1", pair "T2" and
		// version "01" give "c1_t2s09v01".
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_09 + "v" + version);
	}

	// ---------- createSection09InCurrent( ) -- createSection09Locator( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection09InCurrent(String locatorIDPair) {
		return createSection09Locator(getCourseId(), locatorIDPair);
	}

	// ---------- createSection06Locator( ) -- locator with an "s06"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection06Locator(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_06 + "v" + version);
	}

	// ---------- createSection06InCurrent( ) -- createSection06Locator( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection06InCurrent(String locatorIDPair) {
		return createSection06Locator(getCourseId(), locatorIDPair);
	}

	// ---------- createSection05Locator( ) -- locator with an "s05"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection05Locator(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_05 + "v" + version);
	}

	// ---------- createSection05InCurrent( ) -- createSection05Locator( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection05InCurrent(String locatorIDPair) {
		return createSection05Locator(getCourseId(), locatorIDPair);
	}

	// ---------- createSection04Locator( ) -- locator with an "s04"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection04Locator(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_04 + "v" + version);
	}

	// ---------- createSection04InCurrent( ) -- createSection04Locator( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection04InCurrent(String locatorIDPair) {
		return createSection04Locator(getCourseId(), locatorIDPair);
	}

	// ---------- createSection03Locator( ) -- locator with an "s03"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection03Locator(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_03 + "v" + version);
	}

	// ---------- createSection03InCurrent( ) -- createSection03Locator( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection03InCurrent(String locatorIDPair) {
		return createSection03Locator(getCourseId(), locatorIDPair);
	}

	// ---------- createSection02Locator( ) -- locator with an "s02"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection02Locator(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_02 + "v" + version);
	}

	// ---------- createSection02InCurrent( ) -- createSection02Locator( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection02InCurrent(String locatorIDPair) {
		return createSection02Locator(getCourseId(), locatorIDPair);
	}

	// ---------- createSection01Locator( ) -- locator with an "s01"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection01Locator(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_01 + "v" + version);
	}

	// ---------- createSection01InCurrent( ) -- createSection01Locator( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection01InCurrent(String locatorIDPair) {
		return createSection01Locator(getCourseId(), locatorIDPair);
	}

	// ---------- createSection00Locator( ) -- locator with an "s00"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection00Locator(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_00 + "v" + version);
	}

	// ---------- createSection00InCurrent( ) -- createSection00Locator( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection00InCurrent(String locatorIDPair) {
		return createSection00Locator(getCourseId(), locatorIDPair);
	}

	// ---------- createMrLocator( ) -- locator with an "mr" extension.
	// ----------------------------------
	public static CcaLocator createMrLocator(String prefix, String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "mr"
				+ "v" + version);
	}

	// ---------- createMrInCurrent( ) -- createMrLocator( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createMrInCurrent(String locatorIDPair) {
		return createMrLocator(getCourseId(), locatorIDPair);
	}

	// ---------- createPrLocator( ) -- locator with a "pr" extension.
	// ----------------------------------
	public static CcaLocator createPrLocator(String prefix, String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "pr"
				+ "v" + version);
	}

	// ---------- createPrInCurrent( ) -- createPrLocator( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createPrInCurrent(String locatorIDPair) {
		return createPrLocator(getCourseId(), locatorIDPair);
	}

	// ---------- createVersionLocator( ) -- locator with only the 'v'
	// version extension.
	// ----------------------------------
	public static CcaLocator createVersionLocator(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "v"
				+ version);
	}

	// ---------- createVersionInCurrent( ) -- createVersionLocator( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createVersionInCurrent(String locatorIDPair) {
		return createVersionLocator(getCourseId(), locatorIDPair);
	}

	// ---------- createSection05LocatorB( ) -- locator with an "s05"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection05LocatorB(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_05 + "v" + version);
	}

	// ---------- createSection05InCurrentB( ) -- createSection05LocatorB( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection05InCurrentB(String locatorIDPair) {
		return createSection05LocatorB(getCourseId(), locatorIDPair);
	}

	// ---------- createSection04LocatorB( ) -- locator with an "s04"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection04LocatorB(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_04 + "v" + version);
	}

	// ---------- createSection04InCurrentB( ) -- createSection04LocatorB( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection04InCurrentB(String locatorIDPair) {
		return createSection04LocatorB(getCourseId(), locatorIDPair);
	}

	// ---------- createSection03LocatorB( ) -- locator with an "s03"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection03LocatorB(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_03 + "v" + version);
	}

	// ---------- createSection03InCurrentB( ) -- createSection03LocatorB( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection03InCurrentB(String locatorIDPair) {
		return createSection03LocatorB(getCourseId(), locatorIDPair);
	}

	// ---------- createSection02LocatorB( ) -- locator with an "s02"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection02LocatorB(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_02 + "v" + version);
	}

	// ---------- createSection02InCurrentB( ) -- createSection02LocatorB( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection02InCurrentB(String locatorIDPair) {
		return createSection02LocatorB(getCourseId(), locatorIDPair.toLowerCase());
	}

	// ---------- createSection01LocatorB( ) -- locator with an "s01"
	// extension.
	// ----------------------------------
	public static CcaLocator createSection01LocatorB(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_01 + "v" + version);
	}

	// ---------- createSection01InCurrentB( ) -- createSection01LocatorB( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection01InCurrentB(String locatorIDPair) {
		return createSection01LocatorB(getCourseId(), locatorIDPair.toLowerCase());
	}

	// ---------- createSection00LocatorB( ) -- locator with an "s00"
	// extension.
	// ----------------------------------

	public static CcaLocator createSection00LocatorB(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "s"
				+ LocatorId.CODE_00 + "v" + version);
	}

	// ---------- createSection00InCurrentB( ) -- createSection00LocatorB( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createSection00InCurrentB(String locatorIDPair) {
		return createSection00LocatorB(getCourseId(), locatorIDPair.toLowerCase());
	}

	// ---------- createMrLocatorB( ) -- locator with an "mr" extension.
	// ----------------------------------
	public static CcaLocator createMrLocatorB(String prefix, String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "mr"
				+ "v" + version);
	}

	// ---------- createMrInCurrentB( ) -- createMrLocatorB( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createMrInCurrentB(String locatorIDPair) {
		return createMrLocatorB(getCourseId(), locatorIDPair.toLowerCase());
	}

	// ---------- createPrLocatorB( ) -- locator with a "pr" extension.
	// ----------------------------------
	public static CcaLocator createPrLocatorB(String prefix, String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "pr"
				+ "v" + version);
	}

	// ---------- createPrInCurrentB( ) -- createPrLocatorB( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createPrInCurrentB(String locatorIDPair) {
		return createPrLocatorB(getCourseId(), locatorIDPair.toLowerCase());
	}

	// ---------- createVersionLocatorB( ) -- locator with only the 'v'
	// version extension.
	// ----------------------------------
	public static CcaLocator createVersionLocatorB(String prefix,
			String locatorIDPair) {
		return new LocatorId(prefix.toLowerCase() + "_" + locatorIDPair.toLowerCase() + "v"
				+ version);
	}

	// ---------- createVersionInCurrentB( ) -- createVersionLocatorB( )
	// using the current course ID.
	// ----------------------------------
	public static CcaLocator createVersionInCurrentB(String locatorIDPair) {
		return createVersionLocatorB(getCourseId(), locatorIDPair.toLowerCase());
	}

	// ---------- createCsLocator10( ) -- locator with a "_cs10"
	// extension.
	// ----------------------------------
	public static CcaLocator createCsLocator10(String locatorID) {
		// Here the "_" comes before the code, so the whole given ID becomes the parent and the
		// suffix starts with "cs".
		return new LocatorId(locatorID.toLowerCase() + "_" + "cs" + LocatorId.CODE_10
				+ "v" + version);
	}

	// ---------- createCsInCurrent10( ) -- createCsLocator10( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCsInCurrent10() {
		return createCsLocator10(getCourseId());
	}

	// ---------- createCsLocator11( ) -- locator with a "_cs11"
	// extension.
	// ----------------------------------
	public static CcaLocator createCsLocator11(String locatorID) {
		return new LocatorId(locatorID.toLowerCase() + "_" + "cs" + LocatorId.CODE_11
				+ "v" + version);
	}

	// ---------- createCsInCurrent11( ) -- createCsLocator11( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCsInCurrent11() {
		return createCsLocator11(getCourseId());
	}

	// ---------- createCsLocator08( ) -- locator with a "_cs08"
	// extension.
	// ----------------------------------
	public static CcaLocator createCsLocator08(String prefix) {
		return new LocatorId(prefix.toLowerCase() + "_" + "cs" + LocatorId.CODE_08
				+ "v" + version);
	}

	// ---------- createCsInCurrent08( ) -- createCsLocator08( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCsInCurrent08() {
		return createCsLocator08(getCourseId());
	}

	// ---------- createCsLocator07( ) -- locator with a "_cs07"
	// extension.
	// ----------------------------------
	public static CcaLocator createCsLocator07(String locatorID) {
		return new LocatorId(locatorID.toLowerCase() + "_" + "cs" + LocatorId.CODE_07
				+ "v" + version);
	}

	// ---------- createCsInCurrent07( ) -- createCsLocator07( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCsInCurrent07() {
		return createCsLocator07(getCourseId());
	}

	// ---------- createCsLocator05( ) -- locator with a "_cs05"
	// extension.
	// ----------------------------------
	public static CcaLocator createCsLocator05(String prefix) {
		return new LocatorId(prefix.toLowerCase() + "_" + "cs" + LocatorId.CODE_05
				+ "v" + version);
	}

	// ---------- createCsInCurrent05( ) -- createCsLocator05( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCsInCurrent05() {
		return createCsLocator05(getCourseId());
	}

	// ---------- createCsLocator04( ) -- locator with a "_cs04"
	// extension.
	// ----------------------------------
	public static CcaLocator createCsLocator04(String locatorID) {
		return new LocatorId(locatorID.toLowerCase() + "_" + "cs" + LocatorId.CODE_04
				+ "v" + version);
	}

	// ---------- createCsInCurrent04( ) -- createCsLocator04( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCsInCurrent04() {
		return createCsLocator04(getCourseId());
	}

	// ---------- createCsLocator03( ) -- locator with a "_cs03"
	// extension.
	// ----------------------------------
	public static CcaLocator createCsLocator03(String locatorID) {
		return new LocatorId(locatorID.toLowerCase() + "_" + "cs" + LocatorId.CODE_03
				+ "v" + version);
	}

	// ---------- createCsInCurrent03( ) -- createCsLocator03( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCsInCurrent03() {
		return createCsLocator03(getCourseId());
	}

	// ---------- createCsLocator02( ) -- locator with a "_cs02"
	// extension.
	// ----------------------------------
	public static CcaLocator createCsLocator02(String locatorID) {
		return new LocatorId(locatorID.toLowerCase() + "_" + "cs" + LocatorId.CODE_02
				+ "v" + version);
	}

	// ---------- createCsInCurrent02( ) -- createCsLocator02( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCsInCurrent02() {
		return createCsLocator02(getCourseId());
	}

	// ---------- createCsLocator01( ) -- locator with a "_cs01"
	// extension.
	// ----------------------------------
	public static CcaLocator createCsLocator01(String locatorID) {
		return new LocatorId(locatorID.toLowerCase() + "_" + "cs" + LocatorId.CODE_01
				+ "v" + version);
	}

	// ---------- createCsInCurrent01( ) -- createCsLocator01( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCsInCurrent01() {
		return createCsLocator01(getCourseId());
	}

	// ---------- createCsLocator00( ) -- locator with a "_cs00"
	// extension.
	// ----------------------------------
	public static CcaLocator createCsLocator00(String locatorID) {
		return new LocatorId(locatorID.toLowerCase() + "_" + "cs" + LocatorId.CODE_00
				+ "v" + version);
	}

	// ---------- createCsInCurrent00( ) -- createCsLocator00( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCsInCurrent00() {
		return createCsLocator00(getCourseId());
	}

	// ---------- createCmrLocator( ) -- locator with a "_cmr" extension.
	// ----------------------------------
	public static CcaLocator createCmrLocator(String locatorID) {
		return new LocatorId(locatorID.toLowerCase() + "_" + "cmr" + "v"
				+ version);
	}

	// ---------- createCmrInCurrent( ) -- createCmrLocator( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCmrInCurrent() {
		return createCmrLocator(getCourseId());
	}

	// ---------- createCprLocator( ) -- locator with a "_cpr" extension.
	// ----------------------------------
	public static CcaLocator createCprLocator(String locatorID) {
		return new LocatorId(locatorID.toLowerCase() + "_" + "cpr" + "v"
				+ version);
	}

	// ---------- createCprInCurrent( ) -- createCprLocator( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCprInCurrent() {
		return createCprLocator(getCourseId());
	}

	// ---------- createCvLocator( ) -- locator with a "_cv" extension.
	// ----------------------------------
	public static CcaLocator createCvLocator(String locatorID) {
		return new LocatorId(locatorID.toLowerCase() + "_" + "cv" + "v"
				+ version);
	}

	// ---------- createCvInCurrent( ) -- createCvLocator( ) using the
	// current course ID.
	// ----------------------------------
	public static CcaLocator createCvInCurrent() {
		return createCvLocator(getCourseId());
	}

	/**
	 * parseLocator Verifies locatorID passed in and appends the version if needed.
	 * Returns null for a null locator string.
	 */
	public static CcaLocator parseLocatorId(String locatorString) {
		LocatorId retVal = null;
		String prefix = "";

		if (locatorString != null
				&& LocatorId.isValidFormat(locatorString = locatorString
						.toLowerCase())) {
			String newId = locatorString;
			int n = locatorString.lastIndexOf("_");

			// only change if there is a suffix
			if (n > 0 && n != locatorString.length() - 1) {
				String tmp = locatorString.substring(n + 1);
				// Any "v" in the suffix other than a trailing one, even one that is not a version
				// mark, stops the current version from being appended.
				if (tmp.indexOf("v") < 0 || tmp.endsWith("v")) {
					newId = locatorString + "v" + version;
				}
			}
			retVal = new LocatorId(newId.toLowerCase());
		} else {
			System.out
					.println("ERROR: attempting to initialize a locator ID that is not fully qualified: "
							+ locatorString);
		}
		return retVal;
	}

	/**
	 * ignore -- does nothing with the given ID.
	 */
	public static void ignore(String IDString) {
	}

	/**
	 * convertLocatorId Parses the base ID (without version) of the given locator
	 * again, so that it gets the current version.
	 */
	public static CcaLocator convertLocatorId(CcaLocator locator) {
		// The base ID drops everything from the last "v", and parse then appends the current
		// version again. For example "c_t1v01" becomes "c_t1v" + version.
		CcaLocator retVal = LocatorIdFactory.parseLocatorId(
				locator.getBaseId());
		return retVal;
	}

	/**
	 * isNewerThanVersion Attempts to establish if versionCode is newer than the
	 * current version.
	 */
	public static boolean isNewerThanVersion(String versionCode) {
		boolean retVal = false;
		int verCode = -1, curCode = -1;
		// A null versionCode gives false even when the current version is null as well. Codes
		// cleared by resetAll are not known, so no version compares as newer against them.
		if (versionCode != null && version != null && validCodes != null) {
			// see if we can find our indicies first
			for (int i = 0; i < validCodes.length; i++) {
				if (versionCode.equals(validCodes[i])) {
					verCode = i;
				}
				if (version.equals(validCodes[i])) {
					curCode = i;
				}
			}

			// now compare
			if (verCode > curCode) {
				retVal = true;
			}
		} else if (versionCode != null && version == null) {
			// if our version is null but passed in is not, assume it is newer
			retVal = true;
		}
		return retVal;
	}

	/**
	 * isKnownCode Checks to see if versionCode is a known code.
	 */
	public static boolean isKnownCode(String versionCode) {
		boolean retVal = false;
		// No code is known while validCodes is cleared by resetAll() and not restored.
		if (versionCode != null && validCodes != null) {
			for (int i = 0; i < validCodes.length; i++) {
				if (versionCode.equals(validCodes[i])) {
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}

	/**
	 * getVersion -- returns the current version.
	 */
	public static String getVersion() {
		return version;
	}

	/**
	 * setVersion -- sets the current version, used for all locators created
	 * afterwards.
	 */
	public static void setVersion(String newVersion) {
		version = newVersion;
	}

	/**
	 * stripSuffix -- returns a locatorId with a suffix trimmed off
	 */
	public static String stripSuffix(String fullID) {
		int n;
		String locId = "";

		// Only the text after the last "_" is removed. An ID with no "_" comes back unchanged, and
		// a null ID throws.
		n = fullID.lastIndexOf("_");
		if (n > -1) {
			locId = fullID.substring(0, n);
		} else {
			// no '_' found, ID is malformed, just return it
			locId = fullID;
		}
		return locId;
	}

	/**
	 * getCourseId -- returns the current course ID.
	 */
	public static String getCourseId() {
		return courseId;
	}

	/**
	 * setCourseId -- sets the current course ID in lower case.
	 */
	public static void setCourseId(String courseId) {
		// we require single case
		LocatorIdFactory.courseId = courseId.toLowerCase();
		// the defaults may have been cleared by resetAll(), so run them again if
		// some key fields are null.
		if ((version == null) || (validCodes == null)) {
			// This also sets version back to "01", overwriting any version set since resetAll().
			initDefaults();
		}
	}

	// ============= Private ===============================
	/**
	 * initDefaults Provides defaults for version handling info
	 */
	private static void initDefaults() {
		// initialize version comparision values
		validCodes = new String[] { "01" };

		// The current version must be an entry in validCodes, or the comparisons in
		// isNewerThanVersion treat it as unknown.
		version = validCodes[0];
	}
}
