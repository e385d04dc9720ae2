package com.zenvinor.cca.util;

/**
 * Locator ID object. Gives access to the parts of a raw locator ID: its
 * prefix, suffix, codes and version.
 */

public interface CcaLocator {

	/*************************************************************************
	 * Operations
	 *************************************************************************/

	/**
	 * toString -- override Object's toString method and returns the locatorId
	 */
	public String toString();

	/**
	 * equals -- override of equal, relies on getBaseId() to return a valid base
	 * Id. Be sure to guard against NULLs.
	 */
	public boolean equals(Object obj);

	/**
	 * Attribute Tests
	 */

	/**
	 * isS09? -- true if the suffix contains s09.
	 */
	public boolean isS09();

	/**
	 * True if the suffix contains "cs".
	 */
	public boolean hasCustomMarker();

	/**
	 * True for a lesson locator that also has a status code.
	 */
	public boolean isLessonWithCode();

	/**
	 * @return whether this ID has a status code and is a lesson, course or topic
	 *         level ID.
	 */
	public boolean isLessonOrCourse();

	/**
	 * Checks the ID for status codes. If this ID contains any of the strings that
	 * connote a status code, it is returned as true.
	 *
	 * @return true if the id has one of the status codes.
	 */
	public boolean hasStatusCode();

	/**
	 * isS10? -- true if the suffix contains s10.
	 */
	public boolean isS10();

	/**
	 * isS11? -- true if the suffix contains s11.
	 */
	public boolean isS11();

	/**
	 * isS08? -- true if the suffix contains s08.
	 */
	public boolean isS08();

	/**
	 * isS04? -- true if the suffix contains s04.
	 */
	public boolean isS04();

	/**
	 * isS05? -- true if the suffix contains s05.
	 */
	public boolean isS05();

	/**
	 * isS06? -- true if the suffix contains s06.
	 */
	public boolean isS06();

	/**
	 * isS07? -- true if the suffix contains s07.
	 */
	public boolean isS07();

	/**
	 * A course locator is a lesson locator whose suffix starts with "co".
	 */
	public boolean isCourse();

	/**
	 * isMrCustom? -- Method determines if this locator is a media resource of
	 * custom type.
	 */
	public boolean isMrCustom();

	/**
	 * isPrCustom? -- Method determines if this locator is a page resource of
	 * custom type.
	 */
	public boolean isPrCustom();

	/**
	 * isMrSection -- Method determines if this locator is a media resource of a
	 * lesson locator.
	 */
	public boolean isMrSection();

	/**
	 * Method determines if this locator is a page resource of a lesson locator.
	 */
	public boolean isPrSection();

	/**
	 * Method determines if this locator is of top level media resource type.
	 */
	public boolean isMrTopLevel();

	/**
	 * Method determines if this locator is of top level page resource type.
	 */
	public boolean isPrTopLevel();

	/**
	 * isMr? -- Method determines whether this locator is a media resource.
	 */
	public boolean isMr();

	/**
	 * isPr -- Method determines if this locator is of a page resource type.
	 */
	public boolean isPr();

	/**
	 * isS03? -- true if the suffix contains s03.
	 */
	public boolean isS03();

	/**
	 * isS02? -- true if the suffix contains s02.
	 */
	public boolean isS02();

	/**
	 * isS00? -- true if the suffix contains s00.
	 */
	public boolean isS00();

	/**
	 * isS00oRs02? -- returns true if its a S00 or S02.
	 */
	public boolean isS00OrS02();

	/**
	 * isS01? -- true if the suffix contains s01.
	 */
	public boolean isS01();

	/**
	 * isS01Or03 -- returns true if its a S01 or S03.
	 */
	public boolean isS01OrS03();

	/**
	 * isTopic? -- method determines if this locator is a topic type.
	 */
	public boolean isTopic();

	/**
	 * isPage? -- method determines if this locator is a page type.
	 */
	public boolean isPage();

	/**
	 * isObjective? -- determines whether this locator is an objective or not. It
	 * is one if the suffix has an "o" past its first two characters, so the o of
	 * a "co" or "lo" prefix does not count.
	 */
	public boolean isObjective();

	/**
	 * Top level locator means it's not a page or objective and its suffix starts
	 * with "lo" or "co" or contains a "t".
	 */
	public boolean isTopLevel();

	/**
	 * A suffix starting with "l" but not "lo", or starting with "co", counts as a lesson.
	 */
	public boolean isLesson();

	/**
	 * isCustomType -- true if the suffix contains 'cv', 'cpr', 'cmr' or 'cs'.
	 */
	public boolean isCustomType();

	/**
	 * Navigation tests, built on the markers above: t/l/co scope, pr (pretest) and mr (test),
	 * s02/s00 pretest entry and results, s03/s01 test entry and results, s04 test exit, s06 and
	 * s05 intro and wrap-up, s09 alternate start, s10 startup page.
	 */
	public boolean isTopicScope();

	public boolean isLessonScope();

	public boolean isCourseScope();

	public boolean isPretest();

	public boolean isTest();

	public boolean isCoursePretest();

	public boolean isCourseTest();

	public boolean isLessonPretest();

	public boolean isLessonTest();

	public boolean isTopicPretest();

	public boolean isTopicTest();

	public boolean isPretestEntry();

	public boolean isTestEntry();

	public boolean isPretestResults();

	public boolean isTestResults();

	/**
	 * True inside a pretest or test.
	 */
	public boolean isTestLocation();

	public boolean isTestExit();

	public boolean isLessonIntro();

	public boolean isLessonWrapUp();

	/**
	 * Intro, wrap-up and alternate start pages.
	 */
	public boolean isInfoPage();

	/**
	 * Pages built by the player rather than read from the course: status codes, s10 and the
	 * custom types.
	 */
	public boolean isSpecialPage();

	/**
	 * A content page of a topic, or its introduction (s06).
	 */
	public boolean isTopicPage();

	/**
	 * The locator of a topic itself.
	 */
	public boolean isTopicEntry();

	public boolean isStartupType();

	/**
	 * True for the topic of the course overview (CourseContext's current topic).
	 */
	public boolean isCurrentTopic();

	public boolean isOverview();

	/**
	 * True for a locator with a status code.
	 */
	public boolean isNode();

	/**
	 * Getters
	 */

	/**
	 * getPageId -- returns page id from given locator.
	 */
	public String getPageId();

	/**
	 * getTopicId -- returns a string that represents the topic ID. If the suffix
	 * contains none of "t", "co" or "lo", this simply returns an empty string.
	 */
	public String getTopicId();

	/**
	 * getLessonId -- if the locator is a lesson locator, this method fetches the
	 * lesson ID. Otherwise an empty string is returned.
	 */
	public String getLessonId();

	/**
	 * getParentId -- returns a string that represents the parent ID of this
	 * locatorID.
	 */
	public String getParentId();

	/**
	 * getChildId -- the page part of a page locator, empty otherwise.
	 */
	public String getChildId();

	/**
	 * getBaseId -- returns a string that represents the base ID of this locatorID.
	 * That is, this is the locator ID w/o version info
	 */
	public String getBaseId();

	/**
	 * getRawId -- returns the raw locator ID.
	 */
	public String getRawId();

	/**
	 * getTopicFromPage -- if the locator is a page, this method fetches the topic
	 * ID of this locator. Else null.
	 */
	public CcaLocator getTopic();

	/**
	 * getLessonFromObjective -- method fetches the lesson ID that is associated with
	 * this objective, or null if this locator is not an objective.
	 */
	public CcaLocator getLesson();

	/**
	 * getTopicFromObjective -- fetches the topic ID for an Objective locator, or
	 * null if the locator is not an objective locator proper.
	 */
	public CcaLocator getTopicFromObjective();

	/**
	 * Gets version of this CCA locator. Depends on 'v' as the version mark, so it
	 * must exist in the locator.
	 */
	public String getVersion();
}
