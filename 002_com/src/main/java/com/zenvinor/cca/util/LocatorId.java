package com.zenvinor.cca.util;

import com.zenvinor.cca.io.course.CourseContext;
import com.zenvinor.cca.io.courseinterface.CourseNavigator;

/**
 * Locator ID object. It wraps a raw locator ID and gives access to its parts:
 * the prefix before the last underscore, the suffix after it, the status and
 * custom codes in the suffix and the version after the last 'v'.
 */

public class LocatorId implements CcaLocator {
	// status codes
	protected static final String CODE_11 = "11";

	protected static final String CODE_10 = "10";

	protected static final String CODE_09 = "09";

	protected static final String CODE_08 = "08";

	protected static final String CODE_07 = "07";

	protected static final String CODE_06 = "06";

	protected static final String CODE_05 = "05";

	protected static final String CODE_04 = "04";

	protected static final String CODE_03 = "03";

	protected static final String CODE_02 = "02";

	protected static final String CODE_01 = "01";

	protected static final String CODE_00 = "00";

	// raw locator ID
	private String locatorId;

	/**
	 * toString -- returns the raw locator ID.
	 */
	public String toString() {
		return locatorId;
	}

	/**
	 * getSuffix -- returns the extension part of the locatorId in lower case.
	 * This is the string starting just after the last underscore ('_'), or an
	 * empty string if that underscore is not past the second character.
	 */
	protected String getSuffix() {
		// Empty rather than null on a null or empty ID, so every caller can run indexOf and
		// startsWith on the result. A "_" at index 0 or 1 is not taken as the suffix start.
		String suffix = "";

		if (locatorId != null && !locatorId.equals("")) {
			int underscorePos = locatorId.lastIndexOf("_");
			if (underscorePos > 1)
				suffix = locatorId.substring(underscorePos + 1);
		}
		// Lower case makes every marker test below case-blind, since all of them compare against
		// lower-case literals.
		return suffix.toLowerCase();
	}

	/**
	 * isValid -- checks the format of the locatorId; every format is currently
	 * accepted.
	 */
	protected boolean isValid() {
		return isValidFormat(locatorId);
	}

	protected static boolean isValidFormat(String givenId) {
		boolean bRetVal = true;

		return bRetVal;
	}

	protected boolean hasSuffix() {
		boolean bRetVal = false;
		if (!getSuffix().equals(""))
			bRetVal = true;
		return bRetVal;
	}

	protected boolean isEnabled() {
		boolean bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS06? -- true if the suffix contains s06.
	 */
	public boolean isS06() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("s06") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS07? -- true if the suffix contains s07.
	 */
	public boolean isS07() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("s07") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * is Course? -- determines whether this locator is a course level locator: a
	 * lesson locator whose suffix starts with "co".
	 */
	public boolean isCourse() {
		boolean bRetVal = false;

		if (isLesson() && getSuffix().startsWith("co"))
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * hasStatusCode -- locators can contain status codes, written as the letter
	 * "s" followed by a two digit code. Tells whether the suffix contains one of
	 * s00 - s09 or s11.
	 */
	public boolean hasStatusCode() {
		boolean bRetVal = false;
		String suffix = getSuffix();

		// Plain substring tests, so a marker like "s10" is not a status code here while "s11" is.
		// Any "s0n" anywhere in the suffix counts, even inside a longer run of letters.
		if ((suffix.indexOf("s00") > -1) || (suffix.indexOf("s01") > -1)
				|| (suffix.indexOf("s02") > -1) || (suffix.indexOf("s03") > -1)
				|| (suffix.indexOf("s05") > -1) || (suffix.indexOf("s06") > -1)
				|| (suffix.indexOf("s07") > -1) || (suffix.indexOf("s04") > -1)
				|| (suffix.indexOf("s08") > -1) || (suffix.indexOf("s11") > -1)
				|| (suffix.indexOf("s09") > -1))
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS10? -- true if the suffix contains s10.
	 */
	public boolean isS10() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("s10") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS11? -- true if the suffix contains s11.
	 */
	public boolean isS11() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("s11") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS08? -- true if the suffix contains s08.
	 */
	public boolean isS08() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("s08") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS04? -- true if the suffix contains s04.
	 */
	public boolean isS04() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("s04") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS09? -- true if the suffix contains s09.
	 */
	public boolean isS09() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("s09") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS05? -- true if the suffix contains s05.
	 */
	public boolean isS05() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("s05") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS02? -- true if the suffix contains s02.
	 */
	public boolean isS02() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("s02") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS00? -- true if the suffix contains s00.
	 */
	public boolean isS00() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("s00") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS00oRs02? -- returns true if its a S00 or S02.
	 */
	public boolean isS00OrS02() {
		boolean bRetVal = false;

		if (isS00() || isS02())
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS03? -- true if the suffix contains s03.
	 */
	public boolean isS03() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("s03") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS01? -- true if the suffix contains s01.
	 */
	public boolean isS01() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("s01") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isS01Or03 -- returns true if its a S01 or S03.
	 */
	public boolean isS01OrS03() {
		boolean bRetVal = false;

		if (isS01() || isS03())
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isMr -- Method determines whether this locator is a media resource: the
	 * suffix contains "mr".
	 */
	public boolean isMr() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("mr") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isMrCustom -- Method determines if this locator is a media resource of
	 * custom type.
	 */
	public boolean isMrCustom() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("mr") > -1 && isCustomType())
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isPr -- Method determines if this locator is of a page resource type.
	 */
	public boolean isPr() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("pr") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isPrCustom -- Method determines if this locator is a page resource of
	 * custom type.
	 */
	public boolean isPrCustom() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("pr") > -1 && isCustomType())
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isPrSection and isMrSection -- Method determines if this locator is a page
	 * or media resource of a lesson locator.
	 */
	public boolean isPrSection() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("pr") > -1 && isLesson())
			bRetVal = true;

		return bRetVal;
	}

	public boolean isMrSection() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("mr") > -1 && isLesson())
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * Tests top level Page Resource
	 */
	public boolean isPrTopLevel() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("pr") > -1 && isTopLevel())
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * Method determines if this locator is of top level media resource type.
	 */
	public boolean isMrTopLevel() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("mr") > -1 && isTopLevel())
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * isTopic -- method determines if this locator is a topic type.
	 */
	public boolean isTopic() {
		boolean bRetVal = false;
		String suffix = getSuffix();

		// A "p" that is only the start of "pr" gives pPos == prPos, so a page resource alone does
		// not count as a page marker here.
		int pPos = suffix.lastIndexOf("p");
		int prPos = suffix.lastIndexOf("pr");
		int sPos = suffix.lastIndexOf("s");

		// Needs either an "s" or a "p" that is not part of "pr" before the topic tests apply.
		if (sPos > -1 || (pPos > -1 && pPos != prPos)) {
			// A "t" suffix counts as a topic only when it carries none of the s00, s01, s02, s03
			// or s06 codes.
			if (suffix.startsWith("t") && (!(this.isS06() || isS00OrS02() || isS01OrS03())))
				bRetVal = true;

			// A "co" suffix counts as a topic only when it has an "s".
			if (suffix.startsWith("co") && sPos > -1)
				bRetVal = true;

		}

		return bRetVal;
	}

	/**
	 * isPage -- method determines if this locator is a page type.
	 */
	public boolean isPage() {
		boolean bRetVal = false;
		String suffix = getSuffix();

		int pPos = suffix.lastIndexOf("p");
		int prPos = suffix.lastIndexOf("pr");
		int sPos = suffix.lastIndexOf("s");

		if (sPos > -1 || (pPos > -1 && pPos != prPos)) {
			// Because of the outer check, "lo", "co" and "t" suffixes need only an "s" or a bare
			// "p". Other suffixes starting with "c" or "l" need an "s".
			if (suffix.startsWith("lo") || suffix.startsWith("co")
					|| suffix.startsWith("t")) {
				bRetVal = true;
			} else if ((suffix.startsWith("c") || suffix.startsWith("l"))
					&& sPos > -1) {
				bRetVal = true;

			}
		}
		return bRetVal;
	}

	/**
	 * isObjective -- determines whether this locator is an objective or not. It
	 * is one if the suffix has an "o" past its first two characters, so the o of
	 * a "co" or "lo" prefix does not count.
	 */
	public boolean isObjective() {
		boolean bRetVal = false;

		// Index 1 is skipped so the "o" of a leading "co" or "lo" is not counted. For example
		// "lo3o1" has its last "o" at 3, which makes it an objective.
		int oPos = getSuffix().lastIndexOf("o");
		if (oPos > 1)
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * True if the locator has a status code and its suffix starts with "co" or
	 * "lo" or contains a "t".
	 */
	public boolean isLessonOrCourse() {
		boolean bRetVal = false;
		String suffix = getSuffix();

		if (hasStatusCode() && (suffix.startsWith("co")
				|| suffix.startsWith("lo") || suffix.indexOf("t") > -1))
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * Top level locator means it's not a page or objective and its suffix starts
	 * with "lo" or "co" or contains a "t".
	 */
	public boolean isTopLevel() {
		boolean bRetVal = false;
		String suffix = getSuffix();

		if (!this.isPage() && !this.isObjective()
				&& (suffix.startsWith("co") || suffix.startsWith("lo")
						|| suffix.indexOf("t") > -1))
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * Tests for a lesson locator that also has a status code.
	 */
	public boolean isLessonWithCode() {
		boolean bRetVal = false;

		if (isLesson() && hasStatusCode())
			bRetVal = true;

		return bRetVal;
	}

	public boolean isLesson() {
		boolean bRetVal = false;
		String suffix = getSuffix();

		// A suffix starting with "lo" is excluded, yet "co" is accepted, so course suffixes also
		// count as lessons.
		if (!suffix.startsWith("lo")
				&& (suffix.startsWith("l") || suffix.startsWith("co")))
			bRetVal = true;

		return bRetVal;
	}

	/**
	 * hasCustomMarker -- if the extension contains 'cs' assume it is a custom.
	 */
	public boolean hasCustomMarker() {
		return (getSuffix().indexOf("cs") > -1);
	}

	/**
	 * isCustomType -- Method determines if this locator is of custom type: the
	 * suffix contains 'cv', 'cpr', 'cmr' or 'cs'.
	 */
	public boolean isCustomType() {
		boolean bRetVal = false;

		if (getSuffix().indexOf("cv") > -1 || getSuffix().indexOf("cpr") > -1
				|| getSuffix().indexOf("cmr") > -1
				|| getSuffix().indexOf("cs") > -1)
			bRetVal = true;

		return bRetVal;
	}

	/*************************************************************************
	 * Getter methods -- allow access to other parts of locator anatomy
	 *************************************************************************/

	// get page id -- returns page id, or an empty string if not a page
	public String getPageId() {
		String bRetVal = getSuffix();
		int delimPos = 0;

		if (isPage()) {
			// check for 'p'
			delimPos = bRetVal.lastIndexOf("p");
			// Only reached if a page has an "s" but no "p". Without this step substring(-1) would
			// throw.
			if (delimPos < 0) {
				delimPos = bRetVal.indexOf("s");
			}
			// extract the page id
			bRetVal = bRetVal.substring(delimPos);
			// check for version marker
			delimPos = bRetVal.indexOf("v");
			// Cuts at the first "v" after the page marker, so the version is left out of the page
			// ID.
			if (delimPos > -1) {
				bRetVal = bRetVal.substring(0, delimPos);
			}
		} else {
			bRetVal = "";
		}
		return bRetVal;
	}

	/**
	 * getLessonFromObjective -- method fetches the lesson ID that is associated
	 * with the topic of this objective. Returns null if this locator is not an
	 * objective.
	 */
	public CcaLocator getLesson() {
		CcaLocator retVal = null;
		if (isObjective()) {
			CcaLocator topicId = getTopicFromObjective();
			if (topicId != null) {
				CourseNavigator cc = CourseContext.getInstance();
				retVal = cc.getLessonForTopic(topicId);
			}
		} else {
			// A non-objective gets a console message and null, never an exception, so callers must
			// check for null.
			System.out
					.println("ERROR: CCALocatorID.getLessonFromObjective(): "
							+ "attempting to get Lesson ID from ID that is not an objective ["
							+ toString() + "]");
		}
		return retVal;
	}

	/**
	 * getTopicFromPage -- fetches the topic ID for a page locator.
	 */
	public CcaLocator getTopic() {
		CcaLocator retVal = null;
		if (isPage()) {
			retVal = LocatorIdFactory.createVersionInCurrent(getTopicId());
		} else {
			System.out.println("ERROR: CCALocatorID.getTopicFromPage(): "
					+ "attempting to get Topic ID from ID that is not a page ["
					+ toString() + "]");
		}
		return retVal;
	}

	/**
	 * getTopicFromObjective -- fetches the topic ID for an Objective locator, or
	 * null if the locator is not an objective locator proper.
	 */
	public CcaLocator getTopicFromObjective() {
		CcaLocator retVal = null;
		if (isObjective()) {
			retVal = LocatorIdFactory.createVersionInCurrent(getTopicId());
		} else {
			System.out
					.println("ERROR: CCALocatorID.getTopicFromObjective(): "
							+ "attempting to get Topic ID from ID that is not an objective ["
							+ toString() + "]");
		}
		return retVal;
	}

	/**
	 * getTopicId -- returns a string that represents the topic ID. If the suffix
	 * contains none of "t", "co" or "lo", this simply returns an empty string.
	 * Otherwise the suffix is cut at the first known marker found.
	 */
	public String getTopicId() {
		String topicId = getSuffix();
		int pos = -1;

		// do a quick test for existence of ID types (topic or section)
		pos = topicId.indexOf("t");
		if (pos < 0)
			pos = topicId.indexOf("co");
		if (pos < 0)
			pos = topicId.indexOf("lo");
		if (pos < 0)
			topicId = "";

		else {
			// find the position of the last occurance of an objective marker
			pos = topicId.lastIndexOf("o");
			// The "o" at index 1 of a "co" or "lo" prefix belongs to the prefix, so the search
			// falls through to the page markers instead.
			if ((topicId.startsWith("co") || topicId.startsWith("lo"))
					&& pos == 1) {
				// special case: the o belongs to the co or lo prefix
				pos = -1;
			}
			// no objective markers found, try page markers
			if (pos < 0)
				pos = topicId.indexOf("p");
			if (pos < 0)
				pos = topicId.indexOf("m");
			if (pos < 0)
				pos = topicId.indexOf("s");
			if (pos < 0)
				pos = topicId.indexOf("v");
			if (pos > -1) {
				topicId = topicId.substring(0, pos);
			}
		}
		return topicId;
	}

	/**
	 * getLessonId -- if the locator is a lesson locator, this method fetches the
	 * lesson ID. Otherwise an empty string is returned.
	 */
	public String getLessonId() {
		String lessonId = getSuffix();
		int pos;

		if (this.isLesson()) { // check if it is a lesson locator
			// fetch the marker position
			if ((pos = lessonId.indexOf("p")) < 0) {
				if ((pos = lessonId.indexOf("m")) < 0) {
					if ((pos = lessonId.indexOf("s")) < 0) {
						pos = lessonId.indexOf("v");
					}
				}
			}
			// check if we found a valid delim
			if (pos > -1) {
				// get the lesson substring
				lessonId = lessonId.substring(0, pos);
			}
		} else {
			// give notice and return an empty string
			System.out
					.println("CCALocatorID.getLessonId(): attempting to get lesson ID"
							+ " from non-lesson locator ID ["
							+ this.toString() + "]");
			lessonId = "";
		}

		// send it back, may be the same string or a lesson substring
		return lessonId;
	}

	/**
	 * getParentId -- returns a string that represents the parent ID of this
	 * locatorID.
	 */
	public String getParentId() {
		String tmp = "";
		int n;

		if (hasSuffix()) {
			// hasSuffix() has already confirmed there is a "_" past index 1, so n is always
			// greater than 1 here.
			n = locatorId.lastIndexOf("_");
			if (n > -1) {
				tmp = locatorId.substring(0, n);
			}
		}
		return tmp;
	}

	/**
	 * getBaseId -- returns a string that represents the base ID of this locatorID.
	 * That is, this is the locator ID w/o version info. A null ID gives "".
	 */
	public String getBaseId() {
		String baseId = "";
		int n;

		if (locatorId != null) {
			// This searches the whole raw ID, not the suffix, so a "v" in the prefix is found when
			// the suffix has none.
			n = locatorId.lastIndexOf("v");
			if (n > -1) {
				baseId = locatorId.substring(0, n);
			} else {
				// no version found - issue a warning and return locatorId
				System.out.println("WARNING: no version found in locator ID: "
						+ locatorId);
				baseId = locatorId;
			}
		}
		return baseId;
	}

	// attempt to use the base ID as a "hash" value
	public boolean isTopicScope() {
		return getSuffix().startsWith("t");
	}

	public boolean isLessonScope() {
		return isLesson() && !isCourse();
	}

	public boolean isCourseScope() {
		return getSuffix().startsWith("c");
	}

	public boolean isPretest() {
		return isPr();
	}

	public boolean isTest() {
		return isMr();
	}

	public boolean isCoursePretest() {
		return getSuffix().indexOf("cpr") > -1;
	}

	public boolean isCourseTest() {
		return getSuffix().indexOf("cmr") > -1;
	}

	public boolean isLessonPretest() {
		return isPrSection();
	}

	public boolean isLessonTest() {
		return isMrSection();
	}

	public boolean isTopicPretest() {
		return isPr() && isTopicScope();
	}

	public boolean isTopicTest() {
		return isMr() && isTopicScope();
	}

	public boolean isPretestEntry() {
		return isS02();
	}

	public boolean isTestEntry() {
		return isS03();
	}

	public boolean isPretestResults() {
		return isS00();
	}

	public boolean isTestResults() {
		return isS01();
	}

	public boolean isTestLocation() {
		return isPretest() || isTest();
	}

	public boolean isTestExit() {
		return isPretestResults() || isTestResults();
	}

	public boolean isLessonIntro() {
		return isS06();
	}

	public boolean isLessonWrapUp() {
		return isS05();
	}

	public boolean isInfoPage() {
		return isS06() || isS05() || isS09();
	}

	public boolean isSpecialPage() {
		return hasStatusCode() || isS10() || isCustomType();
	}

	public boolean isTopicPage() {
		// A topic's introduction (s06) is a page of the topic too: openLesson shows it.
		return isPage() && (!hasStatusCode() || isTopicScope() && isLessonIntro());
	}

	public boolean isTopicEntry() {
		return isTopicScope() && !isPage() && !isTestLocation();
	}

	public boolean isStartupType() {
		return isS10();
	}

	/**
	 * isCurrentTopic -- compares the topic ID with the one of the course
	 * overview topic, ignoring case; false when no course is registered.
	 */
	public boolean isCurrentTopic() {
		CourseNavigator cc = CourseContext.getInstance();
		if (cc == null || cc.getCurrentTopic() == null)
			return false;
		String topicId = getTopicId();
		return !topicId.equals("")
				&& topicId.equalsIgnoreCase(cc.getCurrentTopic().getTopicId());
	}

	public boolean isOverview() {
		return isCurrentTopic();
	}

	public boolean isNode() {
		return hasStatusCode();
	}

	public String getChildId() {
		return getPageId();
	}

	public int hashCode() {
		// It hashes on the base ID, matching equals(), so locators that differ only in version
		// share a hash. Like equals, the hash ignores case.
		return getBaseId().toLowerCase().hashCode();
	}

	/**
	 * equals -- override of equal, relies on getBaseId() to return a valid base
	 * Id. Be sure to guard against NULLs.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof LocatorId))
			return false;
		// Versions are ignored when comparing, so "a_t1v01" equals "A_T1v02".
		if (((LocatorId) obj).getBaseId().equalsIgnoreCase(this.getBaseId()))
			return true;
		else
			return false;
	}

	/**
	 * getVersion of this CCA locator. Depends on 'v' as the version mark; null if
	 * the suffix has none.
	 */
	public String getVersion() {
		String tmp = null;
		int vPos = this.getSuffix().lastIndexOf("v");
		if (vPos > -1) {
			// Takes everything after the last "v" of the lower-cased suffix. For example "t1p2v01"
			// gives "01".
			tmp = this.getSuffix().substring(vPos + 1);
		}
		return tmp;
	}

	/**
	 * getRawId -- returns the raw locator ID.
	 */
	public String getRawId() {
		return locatorId;
	}

	/**
	 * Constructor -- creates a LocatorId object with the given raw ID, WITHOUT
	 * qualification.
	 */
	public LocatorId(String idString) {
		locatorId = idString;
	}

	/**
	 * Constructor -- creates a LocatorId object with the current course ID as its
	 * raw ID, WITHOUT qualification.
	 */
	public LocatorId() {
		// default to the current course ID
		this(LocatorIdFactory.getCourseId());
	}

}
