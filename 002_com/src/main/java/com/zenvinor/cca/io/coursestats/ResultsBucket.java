/*
 * Keeps one learner's course results: per-lesson score summaries and per-topic activity stats,
 * each in a table keyed by locator, a list of assessment items, and timing, bookmark and
 * completion fields. Rollup methods first turn topic stats into lesson scores and statuses
 * (updateTopicScores, updateTopicStatus). They then turn lesson summaries into course-level
 * figures such as percent complete, overall score, pass checks and visited content, reading course
 * structure from CourseContext. Many aggregate reads and some writes first check useParent and a
 * non-null parent and then hand the whole call to the parent bucket. The topic, lesson and
 * objective counts start at -999 and are filled lazily from CourseContext.
 */
package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.io.course.CourseContext;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.io.coursestats.CompletionSource;
import com.zenvinor.shared.io.coursestats.CompletionCriteria;
import com.zenvinor.shared.io.coursestats.LessonSummaryConstants;
import com.zenvinor.shared.io.coursestats.ResultsUtil;
import com.zenvinor.shared.io.coursestats.SessionTimer;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.io.coursestats.ScoreRoundingMgr;

import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ResultsBucket implements CompletionSource, AssessmentStats, LessonSummaryConstants, Cloneable {

	/**
	 * Set by updateLastTimeStamp once the completion time has been copied into lastTimeStamp;
	 * after that, stamps use the current time instead.
	 */
	protected boolean completionRecorded;

	/**
	 * Dumps the scalar fields one per line, then appends the lesson, topic and assessment sections
	 * in that order; null fields print as "null" through string concatenation.
	 */
	public String toString() {
		return "percentComplete         = " + percentComplete + "\n" +
			   "assessmentNum         = " + assessmentTotal + "\n" +
			   "total Topics          = " + totalTopics + "\n" +
			   "lastTimeStamp         = " + lastTimeStamp + "\n" +
			   "firstAccessTimeStamp  = " + firstAccessTime + "\n" +
			   "completionTime        = " + completionTime + "\n" +
			   "clock                 = " + clock + "\n" +
			   "duration              = " + duration + "\n" +
			   "bookmark              = " + bookmark + "\n" +
			   "logAllItems           = " + logAllItems + "\n" +
			   "transport             = " + transport + "\n" +
			   "resultsStream         = " + resultsStream + "\n" +
			   "courseTitle           = " + courseTitle + "\n" +
			   "assessmentAttempts    = " + assessmentAttempts + "\n" +
			   describeLessonSummaries() +
			   describeTopicSummaries() +
			   describeAssessmentItems();
	}

	/**
	 * Writes a header, one line per item's toString and a footer; when the list is null only the
	 * header and footer are produced. The two methods below follow the same layout.
	 */
	public String describeAssessmentItems() {
		String result = "";
		StringBuffer s = new StringBuffer();
		s.append("Assessment Items:\n");
		s.append("-----------------------------------------------------\n");
		if (assessmentItems != null) {
			Enumeration en = assessmentItems.elements();
			while(en.hasMoreElements()) {
				ScoreEntry a = (ScoreEntry)en.nextElement();
				s.append(a.toString() + "\n");
			}
		}
		s.append("-----------------------------------------------------\n");
		result = s.toString();
		return result;
	}

	public String describeLessonSummaries() {
		String result = "";
		StringBuffer s = new StringBuffer();
		s.append("Lesson Summaries:\n");
		s.append("-----------------------------------------------------\n");
		if (lessonSummaries != null) {
			Enumeration en = lessonSummaries.elements();
			while(en.hasMoreElements()) {
				ItemScoreSummary a = (ItemScoreSummary)en.nextElement();
				s.append(a.toString() + "\n");
			}
		}
		s.append("-----------------------------------------------------\n");
		result = s.toString();
		return result;
	}

	public String describeTopicSummaries() {
		String result = "";
		StringBuffer s = new StringBuffer();
		s.append("Topic Summaries:\n");
		s.append("-----------------------------------------------------\n");
		if (topicSummaries != null) {
			Enumeration en = topicSummaries.elements();
			while(en.hasMoreElements()) {
				ActivityStats a = (ActivityStats)en.nextElement();
				// Topic entries use describe() rather than toString(), unlike the other two
				// sections.
				s.append(a.describe() + "\n");
			}
		}
		s.append("-----------------------------------------------------\n");
		result = s.toString();
		return result;
	}

	/**
	 * super.clone copies every field, including the parent reference. The two tables and the
	 * vector are then cloned so that adding or removing entries in the copy leaves this bucket's
	 * collections unchanged. Hashtable and Vector clones are shallow, so the summary objects
	 * themselves stay shared between both buckets.
	 */
	public Object clone()
		throws CloneNotSupportedException
	{
		ResultsBucket result = (ResultsBucket) super.clone();
		result.lessonSummaries = (Hashtable)lessonSummaries.clone();
		result.topicSummaries = (Hashtable)topicSummaries.clone();
		result.assessmentItems = (Vector)assessmentItems.clone();
		return result;
	}

	/**
	 * Only topics that have a score count here. Each one marks the summary keyed by a Cmr locator
	 * for its parent id with status bits 4. It does the same for the Cpr locator too when the
	 * topic's updated flag is false. Both summaries are created if missing.
	 */
	public void markCompletedTopics() {
		if (topicSummaries != null) {
			ActivityStats topic;
	 		for (Enumeration topics = topicSummaries.elements();
				topics.hasMoreElements();) {
				topic = (ActivityStats)topics.nextElement();
				if (topic.hasScore()) {
					CcaLocator ir = topic.item;
					if (!topic.updated) {
						ActivityStats parent = getOrCreateTopicSummary(LocatorIdFactory.createCprLocator(ir.getParentId()));
						parent.setStatusBits(4);
					}
					ActivityStats lesson = getOrCreateTopicSummary(LocatorIdFactory.createCmrLocator(ir.getParentId()));
					lesson.setStatusBits(4);
				}
			}
		}
	}

	/**
	 * Returns true as soon as any topic whose lesson, per CourseContext, equals ir has its locked
	 * flag set; the loop condition stops at that first hit.
	 */
	public boolean isTopicPassed(CcaLocator ir) {
		boolean result = false;
		if (topicSummaries != null) {
			ActivityStats topic;
			for (Enumeration topics = topicSummaries.elements();
				topics.hasMoreElements() && !result;) {
				topic = (ActivityStats)topics.nextElement();
				CcaLocator topicIr = topic.getItem();
				if (ir.equals(CourseContext.getInstance().getLessonForTopic(topicIr))) {
					result = topic.locked;
				}
			}
		}
		return result;
	}

	/**
	 * Walks the lesson summaries that have a score and files a locator derived from each lesson id
	 * into three maps keyed by lesson locator. Attempted gets an Mr locator unless the summary is
	 * a pre-assessment, and passed or notPassed gets a version locator depending on isTopicPassed.
	 * Each map is then applied in turn: bits 4 for passed, 16 for not passed and 4 for attempted.
	 */
	public void updateLessonStatuses() {
		ItemScoreSummary summ;
		CcaLocator ir;
		Hashtable passedHash = new Hashtable();
		Hashtable attemptedHash = new Hashtable();
		Hashtable notPassedHash = new Hashtable();
		int status = 8;
		if (lessonSummaries != null) {
			for (Enumeration lessonSumms = lessonSummaries.elements();
				lessonSumms.hasMoreElements();) {
				summ = (ItemScoreSummary)lessonSumms.nextElement();
				if (summ.hasScore()) {
					status = 4;
					ir = summ.getItem();
					// The containsKey guards keep only the first locator stored for a lesson, so
					// each lesson contributes at most one entry per map.
					if (!summ.isPreassess() && !attemptedHash.containsKey(ir)) {
						CcaLocator obj_ir = LocatorIdFactory.createMrInCurrentB(ir.getLessonId());
						attemptedHash.put(ir, obj_ir); 
					}
					// ir here is the lesson locator; isTopicPassed compares it against each
					// topic's lesson.
					boolean passed = isTopicPassed(ir);
					if (passed && !passedHash.containsKey(ir)) {
						CcaLocator obj_ir = LocatorIdFactory.createVersionInCurrentB(ir.getLessonId());
						passedHash.put(ir, obj_ir); 
					}
					if (!passed && !notPassedHash.containsKey(ir)) {
						CcaLocator obj_ir = LocatorIdFactory.createVersionInCurrentB(ir.getLessonId());
						notPassedHash.put(ir, obj_ir); 
					}
				}
			}
		}
		CcaLocator ir2;
		ActivityStats topic;
		for (Enumeration lessonObjectives = passedHash.elements(); lessonObjectives.hasMoreElements();) {
			ir2 = (CcaLocator)lessonObjectives.nextElement();
			topic = getOrCreateTopicSummary(ir2);
			topic.setStatusBits(4);
		}
		for (Enumeration lessonObjectives = notPassedHash.elements(); lessonObjectives.hasMoreElements();) {
			ir2 = (CcaLocator)lessonObjectives.nextElement();
			topic = getOrCreateTopicSummary(ir2);
			topic.setStatusBits(16);
		}
		for (Enumeration lessonObjectives = attemptedHash.elements(); lessonObjectives.hasMoreElements();) {
			ir2 = (CcaLocator)lessonObjectives.nextElement();
			topic = getOrCreateTopicSummary(ir2);
			topic.setStatusBits(4);
		}
		// the course-level summary gets 4 once any lesson has a score, else 8
		topic = getOrCreateTopicSummary(LocatorIdFactory.createCvInCurrent());
		topic.setStatusBits(status);
	}

	/**
	 * Stored duration plus the current session's seconds must reach minSecs. For example, 1200
	 * stored plus 300 in session is 1500, which fails a 1800 minimum. Session time comes from the
	 * ResultsManager returned by PlayerContext, not from this bucket's clock field.
	 */
	public boolean meetsMinDuration(long minSecs) {
		boolean result = false;
		long totalSecs = 0L;
		if (useParent && parent != null) {
			result = parent.meetsMinDuration(minSecs);
		} else {
			ResultsManager rm = (ResultsManager)PlayerContext.getInstance().createSession();
			SessionTimer clock = rm.getClock();
			totalSecs = duration + clock.getSessionSeconds();
			result = (totalSecs >= minSecs);
			if (CourseSettings.getInstance().isLmsDebugLevel2()) {
				System.out.println("Minimum Duration?: " + result + ", " + totalSecs + " secs spent, " + minSecs + " secs required");
			}
		}	
		return result;
	}

	/**
	 * Lessons with no objectives are skipped. Each other lesson's best or last score is rounded
	 * with ScoreRoundingMgr and compared with threshold, and the loop stops at the first lesson
	 * below it. With a null lesson table the result stays true.
	 */
	public boolean passesScoreThreshold(int threshold, boolean best) {
		boolean result = true;
		if (useParent && parent != null) {
			result = parent.passesScoreThreshold(threshold, best);
		} else {
			boolean allPassed = true;
			int numPassed = 0;
			int numToPass = getLessonsWithAssessmentCount();
			if (lessonSummaries != null) {
				for (Enumeration lessons = lessonSummaries.elements();
					lessons.hasMoreElements() && allPassed;) {
					ItemScoreSummary lesson = (ItemScoreSummary)lessons.nextElement();
					double score = 0.0;
					if (lesson.getObjectiveCount() > 0) {
						score = (best) ? lesson.getBestScore() : lesson.getScore() ;
						score = ScoreRoundingMgr.roundScore(score, 8);
						
						allPassed = !(score < threshold);
						if (allPassed) {
							if (CourseSettings.getInstance().isLmsDebugLevel2()) {
								System.out.println("Lesson " + lesson.getItem() + 
									((best) ? ", (BEST) rounded score = " : ", (LAST) rounded score = ") + 
									score + " > than or equal to threshold of " + threshold);
							}
							numPassed++;
						} else {
							if (CourseSettings.getInstance().isLmsDebugLevel2() ) {
								System.out.println("At least one lesson [" + lesson.getItem() + 
								((best) ? ", (BEST) rounded score (" : ", (LAST) rounded score (") + score + ")] < than threshold of " + threshold);
							}
						}
					}
				}
				// Besides no failures, the count of passing lessons must equal
				// getLessonsWithAssessmentCount. For example, 3 expected lessons with only two
				// scored at 85 and 90 against 80 gives 2 of 3, so the result is false.
				result = (allPassed && numPassed == numToPass) ? true : false;
			}
		}	
		return result;
	}

	/**
	 * Unlike the pass check, this never delegates to the parent and never stops early. A rounded
	 * score equal to threshold counts, so 80 against 80 is included.
	 */
	public int countLessonsAboveThreshold(int threshold, boolean best) {
		int result = 0;
		if (lessonSummaries != null) {
			for (Enumeration lessons = lessonSummaries.elements();
				lessons.hasMoreElements();) {
				ItemScoreSummary lesson = (ItemScoreSummary)lessons.nextElement();
				double score = 0.0;
				if (lesson.getObjectiveCount() > 0) {
					score = (best) ? lesson.getBestScore() : lesson.getScore() ;
					score = ScoreRoundingMgr.roundScore(score, 8);
					
					if (score >= threshold)
						result++;
					
					if (CourseSettings.getInstance().isLmsDebugLevel2()) {
						System.out.println("Lesson " + lesson.getItem() + 
							((best) ? ", (BEST) rounded score = " : ", (LAST) rounded score = ") + 
							score + " > than or equal to threshold of " + threshold);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Counts non-course lesson summaries with status 4 and requires that count to equal
	 * CourseContext's number of lesson identifiers exactly; for example, 4 of 5 gives false. A
	 * null lesson table gives false with num left at 0.
	 */
	public boolean isContentVisited() {
		boolean result = false;
		int num = 0;
		int actual = 0;
		if (useParent && parent != null) {
			result = parent.isContentVisited();
		} else {
			if (lessonSummaries != null) {
				for (Enumeration lessons = lessonSummaries.elements();
					lessons.hasMoreElements();) {
					ItemScoreSummary lesson = (ItemScoreSummary)lessons.nextElement();
					CcaLocator item = lesson.getItem();
					if (!item.isCourse() &&
						lesson.getStatus() == 4) {
						actual++;
					}
				}
				num = CourseContext.getInstance().getLessonIdentifiers().size();
				if (num == actual) {
					result = true;
				}
			}
			if (CourseSettings.getInstance().isLmsDebugLevel2()) {
				System.out.println("Content Visitation complete?: " + result + ", " + actual + " out of " + num + " lessons visited");
			}
		}	
		return result;
	}

	/**
	 * Setting 0 or -999 makes the next getTotalTopics call query CourseContext again.
	 */
	public void setTotalTopics(int total) {
		totalTopics = total;
	}

	/**
	 * Both -999 and 0 trigger a lookup, so a course reporting zero topics is re-queried and warned
	 * about on every call.
	 */
	public int getTotalTopics() {
		if (totalTopics == -999 || totalTopics == 0) {
			totalTopics = CourseContext.getInstance().getTopicCount();
			if (totalTopics == 0) {
				System.out.println("ResultsBucket.getNumberOfTopics(): Warning: could not determine number of Topics in course");
			}
		}
		return totalTopics;
	}

	/**
	 * Only -999 triggers the lookup here, so a zero lesson count is cached after its first error
	 * message.
	 */
	public int getLessonsWithAssessmentCount() {
		if (lessonsWithAssessments == -999) {
			lessonsWithAssessments = CourseContext.getInstance().getLessonCount();
			if (lessonsWithAssessments == 0) {
				System.out.println("ResultsBucket.getNumberOfLessonsWithAssessments(): Error trying to determine number of lessons with assessments");
			}
		}
		return lessonsWithAssessments;
	}

	/**
	 * Same lazy pattern as getTotalTopics: -999 or 0 re-queries the testable objective count from
	 * CourseContext. The value is cached in assessmentTotal for later calls and for the error
	 * output in calculatePercentComplete.
	 */
	public int getAssessmentCount() {
		int result = 0;
		if (useParent && parent != null) {
			result = parent.getAssessmentCount();
		} else {
			if (assessmentTotal == -999 || assessmentTotal == 0) {
				// calculate total # of course objectives:
				assessmentTotal = CourseContext.getInstance().getTestableObjectiveCount();
				if (assessmentTotal == 0) {
					System.out.println("ResultsBucket.getAssessmentTotal(): Warning: could not determine number of course objectives");
				}
				if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
					System.out.println("Calculated total assessments in course: " + assessmentTotal);
				}
			}
			result = assessmentTotal;
		}
		return result;
	}

	public void setAssessmentTotal(int total) {
		assessmentTotal = total;
	}

	/**
	 * This clock is only stored and returned; meetsMinDuration reads session time from the
	 * ResultsManager's clock instead.
	 */
	public void setClock(SessionTimer st) {
		clock = st;
	}

	public SessionTimer getClock() {
		return clock;
	}

	/**
	 * With a parent, the parent recalculates first and its value is copied into this bucket.
	 */
	public void calculatePercentComplete() {
		if (useParent && parent != null) {
			parent.calculatePercentComplete();
			percentComplete = parent.getPercentComplete();
		} else {
			double percent = 0.0;
			// Completed topics over total topics, computed in float. For example, 3 of 8 gives
			// 37.5 before ResultsUtil.maybeRound. Any result outside 0 to 100 is replaced by -1
			// and the inputs are logged.
			int total = countCompletedTopics();
			int num = getTotalTopics();
			percent = ResultsUtil.maybeRound(((float)total/(float)num)*100);
			if (percent < 0 || percent> 100) {
				percent = -1;
				System.out.println("Error calculating Course % Complete");
				System.out.println("   Total completed: " + total);
				System.out.println("   Number of Topics: " + num);
				System.out.println("   Number of Objectives: " + assessmentTotal);
			}
			if (CourseSettings.getInstance().isLmsDebugLevel2()) {
				System.out.println("Calc percent complete: " + percent);
			}
			percentComplete = percent;
		}
	}

	public void setPercentComplete(double percentComplete) {
		this.percentComplete = percentComplete;
	}

	public double getPercentComplete() {
		return percentComplete;
	}

	public void setBookmark(CcaLocator bkmk) {
		bookmark = bkmk;
	}
	
	public CcaLocator getBookmark() {
		return bookmark;
	}
	
	/**
	 * started ends false only when there is no first access time, no completion time, and
	 * CompletionCriteria reports the bucket completed. Short-circuiting means isCompleted is
	 * consulted only when the completion time is null. Both getters delegate to the parent when
	 * one is in use.
	 */
	public void updateStarted() {
		if (getFirstAccessTime() == null) {
			if (getCompletionTime() == null && CompletionCriteria.isCompleted(this)) {
				started = false;
			} else {
				started = true;
			}
		} else {
			started = true;	
		}
	}
	
	/**
	 * Read by setCompletionDate and updateLastTimeStamp to decide whether a completion time may be
	 * stored or recorded.
	 */
	protected boolean started;
	public boolean isStarted() {
		return started;
	}
	
	protected Date completionTime;
	public Date getCompletionTime() {
		Date result = null;
		if (useParent && parent != null) {
			result = parent.getCompletionTime();
		} else {
			result = completionTime;
		}
		return result;	
	}
	
	/**
	 * Write-once: the date is stored only while completionTime is still null and the bucket is
	 * started, so later calls are ignored. setCompletionTime below overwrites unconditionally and
	 * writes only this bucket's field.
	 */
	public void setCompletionDate(Date d) {
		if (useParent && parent != null) {
			parent.setCompletionDate(d);
		} else {
			if (completionTime == null && isStarted()) {
					completionTime = d;
			}
		}
	}
	
	public void setCompletionTime(Date completionTime) {
		this.completionTime = completionTime;
	}
	
	public void setCompletionRecorded(boolean completionRecorded) {
		this.completionRecorded = completionRecorded;
	}

	public boolean isCompletionRecorded() {
		return this.completionRecorded;
	}
	
	/**
	 * Written through setIncomplete and read through isResultsLocked.
	 */
	protected boolean resultsLocked;
	
	public boolean hasFirstAccessTime() {
		return firstAccessTime != null;
	}
	
	protected int assessmentAttempts;
	public void setAssessmentAttempts(int a) {
		assessmentAttempts = a;
	}
	
	public int getAssessmentAttempts() {
		return assessmentAttempts;
	}
	
	protected Date firstAccessTime;

	public void setFirstAccessTime(Date accessTime) {
		firstAccessTime = accessTime;
	}

	public Date getFirstAccessTime() {
		Date result = null;
		if (useParent && parent != null) {
			result = parent.getFirstAccessTime();
		} else {
			result = firstAccessTime;
		}
		return result;	
	}

	protected boolean accessFlag;

	public void setAccessFlag(boolean f) {
		accessFlag = f;
	}

	protected Date lastTimeStamp;

	/**
	 * Once started and not yet recorded, a missing completion time prompts a completion check. The
	 * local completionTime field, not the parent-aware getter, is read again afterwards, so any
	 * time set during that check is used. When found, lastTimeStamp takes the completion time and
	 * completionRecorded is set, so later calls stamp the current time.
	 */
	public void updateLastTimeStamp() {
		if (!completionRecorded && isStarted()) {
			if (completionTime == null) {
				CompletionCriteria.isCompleted(this);
			}
			if (completionTime != null) {
				lastTimeStamp = completionTime;
				completionRecorded = true;
			} else {
				lastTimeStamp = new Date();
			}
		} else {
			lastTimeStamp = new Date();
		}
	}

	public void setLastTimeStamp(Date stamp) {
		lastTimeStamp = stamp;
	}

	public Date getLastTimeStamp() {
		return lastTimeStamp;
	}

	public void setCourseTitle(String title) {
		courseTitle = title;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	/**
	 * The three counts use -999 to mean "not yet fetched"; the getters above replace it from
	 * CourseContext on first use.
	 */
	protected int totalTopics;
	protected int lessonsWithAssessments;
	protected int assessmentTotal;
	protected double percentComplete;

	protected String courseTitle;
	protected URL resultsStream;
	protected CourseTransport transport;
	protected Vector assessmentItems;
	protected boolean logAllItems;
	/**
	 * Maps a CcaLocator to ActivityStats; the table also holds course, lesson-version, Mr and Pr
	 * entries created by the status methods, which the counting methods filter out by locator
	 * type.
	 */
	protected Hashtable topicSummaries;
	/**
	 * Maps a CcaLocator to ItemScoreSummary, filled by getOrCreateLessonSummary and rewritten by
	 * the two update methods.
	 */
	protected Hashtable lessonSummaries;
	protected CcaLocator bookmark;
	protected SessionTimer clock;
	/**
	 * Time carried over from earlier sessions, in the same unit as the session seconds it is added
	 * to in meetsMinDuration.
	 */
	protected long duration;

	/**
	 * Both clear methods empty the existing tables rather than replacing them, so references
	 * returned by the getters stay valid.
	 */
	public void clearLessonSummaries() {
		if (lessonSummaries != null) {
			lessonSummaries.clear();
		}
	}

	public Hashtable getLessonSummaries() {
		return lessonSummaries;
	}

	public Hashtable getTopicSummaries() {
		return topicSummaries;
	}

	public void clearTopicSummaries() {
		if (topicSummaries != null) {
			topicSummaries.clear();
		}
	}

	/**
	 * Plain lookup that never creates an entry; returns null for an unknown locator.
	 */
	public ActivityStats getTopicSummary(CcaLocator ir) {
		ActivityStats result = null;
		if (topicSummaries != null) {
			result = (ActivityStats)topicSummaries.get(ir);
		}
		return result;
	}

	/**
	 * Creates and stores a new ActivityStats on the first request for a locator, so repeated calls
	 * return the same object. It returns null only if the table is null, which the constructor
	 * prevents.
	 */
	public ActivityStats getOrCreateTopicSummary(CcaLocator ir) {
		ActivityStats result = null;
		if (topicSummaries != null) {
			result = (ActivityStats)topicSummaries.get(ir);
			if (result == null) {
				result = new ActivityStats(ir);
				topicSummaries.put(ir, result);
			}
		}
		return result;
	}

	public Enumeration getTopicSummaryElements() {
		return topicSummaries.elements();
	}

	/**
	 * Appends the other bucket's item objects to this list; the other bucket's list is left
	 * unchanged.
	 */
	public void mergeAssessmentItems(ResultsBucket otherBucket) {
		Enumeration assesItems = otherBucket.assessmentItems.elements();
		while (assesItems.hasMoreElements()) {
			assessmentItems.addElement(assesItems.nextElement());
		}
	}

	/**
	 * With a parent in use, the parent's last score is returned whatever mode was asked for.
	 * Otherwise each lesson's score for the mode is rounded and folded into grossScore with
	 * ResultsUtil.addScores, starting from -1. The total is divided by
	 * getLessonsWithAssessmentCount, not by the number of summaries visited. -1 means no
	 * summaries, or a total still at -1.
	 */
	public double computeScoreByMode(int mode) {
		double result = -1.0;
		if (useParent && parent != null) {
			result = parent.getLastScore();
		} else {
			double grossScore = -1;
			double actualScore = 0;
			boolean doneAtLeastOnce = false;
			int numLessons = getLessonsWithAssessmentCount();
			for (Enumeration en = lessonSummaries.elements(); en.hasMoreElements(); ) {
				doneAtLeastOnce = true;
				ItemScoreSummary is = (ItemScoreSummary)en.nextElement();
				actualScore = 0;
				switch (mode) {
					case 1:
						// best score
						actualScore = is.getBestScore();
						break;
					case 2:
						// latest score
						actualScore = is.getScore();
						break;
					case 3:
						// pre-assessment score
						if (CourseSettings.getInstance().isBestTopicScoresByLessonAttempt()) {
							// In this setting, lastScore is used only when it is set and the
							// summary is dirty. dirty is set by updateTopicScores when at least
							// one of the lesson's topics is locked.
							if (is.lastScore != -1 && is.dirty) {
								actualScore = is.lastScore;
							} else {
								actualScore = -1;
							}
						} else {
							actualScore = is.lastScore;
						}
						break;
				}
				grossScore = ResultsUtil.addScores(grossScore, ScoreRoundingMgr.roundScore(actualScore, 3));           
			}
			result = (doneAtLeastOnce && grossScore != -1) ? grossScore / (double)numLessons : -1;	
		}	
		return result;
	}

	public double getOverallScore(boolean best) {
		if (best) {
			return computeScoreByMode(1);
		} else {
			return computeScoreByMode(2);
		}
	}

	public double getLastScore() {
		return getOverallScore(false);
	}

	/**
	 * Returns an empty string when the course score is suppressed or no objective has been
	 * attempted. In incremental mode, any score other than -1 is formatted. Otherwise
	 * allAssessmentsAttempted must also hold. The best or the last score is chosen by the
	 * post-best-score setting.
	 */
	public String getFormattedScore() {
		String result = "";
		if (useParent && this.parent != null) {
			result = parent.getFormattedScore();
		} else {
			int attempts = getTotalAttempts();
			boolean attempted = allAssessmentsAttempted();
			boolean incremental;
			boolean suppressed;
			boolean postBestScore;
			incremental = CourseSettings.getInstance().isIncrementalCourseScore();
			suppressed = CourseSettings.getInstance().isLmsSuppressCourseScore();
			postBestScore = CourseSettings.getInstance().isPostBestScoreToLms();
			if (!suppressed && attempts > 0) {
				if (incremental) {
					double score = getOverallScore(postBestScore);
					if (score != -1.0) {
						result  = ScoreRoundingMgr.roundAndFormatScore(score, 0);
					} else {
						result = "";
					}
				} else {
					if (attempted) {
						double score = getOverallScore(postBestScore);
						if (score != -1.0) {
							result  = ScoreRoundingMgr.roundAndFormatScore(score, 0);
						} else {
							result = "";
						}
					} else {
						result = "";
					}
				}
			}
		}	
		return result;
	}

	/**
	 * Counts topic entries whose status bits are exactly 4. Pr, Mr and objective locators are
	 * excluded, and course locators are excluded too unless trueCount is set.
	 */
	private int countCompletedAssessments(boolean trueCount) {
		int result = 0;
		if (useParent && parent != null) {
			result = parent.countCompletedAssessments(trueCount);
		} else {
			for (Enumeration topics = topicSummaries.elements();
				 topics.hasMoreElements();) {
				ActivityStats topic = (ActivityStats)topics.nextElement();
				CcaLocator iRef = topic.getItem();
				if ((!iRef.isCourse() || trueCount)
					&& !iRef.isPr()
					&& !iRef.isMr()
					&& !iRef.isObjective()) {
					if (topic.getStatusBits() == 4) {
						result++;
					}
				}
			}
		}
		return result;
	}

	/**
	 * With trueVal, the denominator gains one when CourseContext has a current topic. For example,
	 * 10 topics plus one, with 4 completed and additional 0.5, gives 4.5/11*100, about 40.9,
	 * before maybeRound and the truncating int cast.
	 */
	public int computePercentComplete(float additional, boolean trueVal) {
		int total = getTotalTopics();
		if (trueVal == true) {
			if (CourseContext.getInstance().getCurrentTopic() != null) {
				total++;
			}
		}
		float assess = countCompletedAssessments(trueVal) + additional;
		return ((int)ResultsUtil.maybeRound((assess/(float)total) * 100));		
	}

	/**
	 * Skips Pr, Mr, objective and course locators. A topic counts when it is a pre-assessment or
	 * its status bits are exactly 4, so pre-assessed topics count as completed whatever their
	 * status.
	 */
	public int countCompletedTopics() {
		int result = 0;
		if (useParent && parent != null) {
			result = parent.countCompletedTopics();
		} else {
			for (Enumeration en = topicSummaries.elements();
				 en.hasMoreElements();) {
				ActivityStats topic = (ActivityStats)en.nextElement();
				CcaLocator iRef = topic.getItem();
				if (!iRef.isPr() 
					&& !iRef.isMr() 
					&& !iRef.isObjective()
					&& !iRef.isCourse()) {
					if (topic.isPreassess() || topic.getStatusBits() == 4) {
						result++;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * True once any topic or lesson has a score.
	 */
	public boolean hasResults() {
		boolean result = false;
		if (useParent && parent != null) {
			result = parent.hasResults();
		} else {
			// Each loop stops at the first scored entry, and the lesson table is scanned only when
			// no topic summary had a score.
			for (Enumeration en = topicSummaries.elements(); en.hasMoreElements() && !result;) {
				result = ((ActivityStats)en.nextElement()).hasScore();
			}
			for (Enumeration en = lessonSummaries.elements(); en.hasMoreElements() && !result;) {
				result = ((ItemScoreSummary)en.nextElement()).hasScore();
			}
		}
		return result;
	}

	/**
	 * An unknown locator, or a summary without a score, gives false.
	 */
	public boolean isTopicAttempted(CcaLocator ir) {
		boolean result = false;
		if (topicSummaries != null) {
			ActivityStats topic = (ActivityStats)topicSummaries.get(ir);
			if (topic != null && topic.hasScore()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Sums objective counts, not topics: scored topics with 3 and 2 objectives give 5.
	 * allAssessmentsAttempted compares that sum against getAssessmentCount, so a course total of 6
	 * would not yet count as all attempted.
	 */
	public int getTotalAttempts() {
		int result = 0;
		if (useParent && parent != null) {
			result = parent.getTotalAttempts();
		} else {
			if (topicSummaries != null) {
				for (Enumeration topics = topicSummaries.elements();
				 	topics.hasMoreElements();) {
					ActivityStats topic = (ActivityStats)topics.nextElement();
					if (topic.hasScore()) {
						result += topic.getObjectiveCount();
					}
				}
			}
		}
		return result;
	}

	public boolean allAssessmentsAttempted() {
		int numAttempts = 0;
		boolean result = false;
		if (useParent && parent != null) {
			result = parent.allAssessmentsAttempted();
		} else {
			numAttempts = getTotalAttempts();
			result = (numAttempts >= getAssessmentCount());
		}	
		return result;
	}

	/**
	 * The current topic's summary comes first, if it has one, followed by summaries in
	 * CourseContext's lesson order. Summaries keyed by any other locator are left out. A current
	 * topic that is also a lesson identifier appears twice.
	 */
	public Enumeration getOrderedLessonSummaries() {
		Vector result = new Vector();
		CcaLocator assessmentPlaceholder = null;
		if (lessonSummaries != null) {
			CcaLocator introItem = CourseContext.getInstance().getCurrentTopic();
			if (introItem != null) {
				ItemScoreSummary firstSummary =
					 (ItemScoreSummary)lessonSummaries.get(introItem);
				 if (firstSummary != null) {
				 	result.addElement(firstSummary);
				 }
			}
			Vector  moduleVects = CourseContext.getInstance().getLessonIdentifiers();
			if (moduleVects != null) {
				for (Enumeration e = moduleVects.elements();
					 e.hasMoreElements();) {
					CcaLocator itemRef = (CcaLocator)e.nextElement();
					ItemScoreSummary summary =
						(ItemScoreSummary)lessonSummaries.get(itemRef);
					if (summary != null) {
						result.addElement(summary);
					}
				}
			}
		}
		return result.elements();
	}

	public ItemScoreSummary getOrCreateLessonSummary(CcaLocator itemRef) {
		ItemScoreSummary result = null;
		if (lessonSummaries != null) {
			result = (ItemScoreSummary)lessonSummaries.get(itemRef);
			if (result == null) {
				result = new ItemScoreSummary(itemRef);
				lessonSummaries.put(itemRef, result);
			}
		}
		return result;
	}

	/**
	 * A lesson is listed when every topic with at least one objective has a summary with a score;
	 * no score threshold is applied. Course entries, lessons with zero topics and lessons with no
	 * topic list are never listed. The result holds lesson locators, not summaries.
	 */
	public Vector getPassedLessons() {
		Vector result = new Vector();
		Enumeration en = getOrderedLessonSummaries();
		while (en.hasMoreElements()) {
			boolean allPassed = true;
			ItemScoreSummary ir = (ItemScoreSummary)en.nextElement();
			CcaLocator iref = ir.item;
			int numTopics = CourseContext.getInstance().getTopicCountForLesson(iref);
			if (!iref.isCourse() && numTopics > 0) {
				Vector topicRefs = CourseContext.getInstance().getTopicIDsForLesson(ir.item);
				if (topicRefs != null) {
					 for (Enumeration e = topicRefs.elements();
						  e.hasMoreElements() && allPassed;) {
						 CcaLocator topicRef = (CcaLocator)e.nextElement();
						 int numObjectives = CourseContext.getInstance().getNumberOfObjectivesForTopic(topicRef);
						 if (numObjectives > 0) {
						 	ActivityStats summ = (ActivityStats)topicSummaries.get(topicRef);
							if (summ == null || !summ.hasScore()) {
								allPassed = false;
							}
						 }
					 }	
					if (allPassed) {
						result.addElement(iref);
					}
				}
			}
		}
	  	return result;
	}

	/**
	 * For each topic of the lesson, other than section and custom types, the last, best and pre
	 * scores are scaled up by the topic's objective count and summed with ResultsUtil.addScores
	 * from -1. The totals are then scaled down by the lesson's own objective count into the lesson
	 * summary. hasAttempted only means some topic matched, not that it was scored.
	 */
	public void updateTopicScores(CcaLocator lessonIr) {
		boolean best = CourseSettings.getInstance().isBestTopicScoresByLessonAttempt();
		double rawLatestTotal = -1;
		double rawBestTotal = -1;
		double rawPreScoreTotal = -1;
		ActivityStats topicInfo;
		boolean hasAttempted = false;
		int numObjectives;
		boolean allAttempted = true;
		boolean atLeastOneLatest = false;
		if (topicSummaries != null) {
			for (Enumeration topics = topicSummaries.elements();
			   topics.hasMoreElements(); ) {
				topicInfo = (ActivityStats)topics.nextElement();
				CcaLocator itemRef = topicInfo.getItem();
				if (itemRef.isMrSection() || itemRef.isPrSection() || itemRef.isCustomType()) {
					continue;
				}
				CcaLocator lesson = CourseContext.getInstance().getLessonForTopic(itemRef);
				if (lessonIr.equals(lesson)) {
					hasAttempted = true;
					numObjectives = topicInfo.getObjectiveCount();
					double latest = topicInfo.getLastScore();
					rawLatestTotal = ResultsUtil.addScores(
					  rawLatestTotal, ResultsUtil.scaleUp(latest, numObjectives));
					double best1 = topicInfo.getBestScore();
					rawBestTotal = ResultsUtil.addScores(
					  rawBestTotal, ResultsUtil.scaleUp(best1, numObjectives));
					
					// create the score to submit to lesson as pre-score
					double preScore = ResultsUtil.scaleUp(topicInfo.getPreScore(), numObjectives);
					// Under best-by-attempt, only locked topics contribute pre-scores, which pairs
					// with the dirty check in computeScoreByMode.
					if (best) {
						if (topicInfo.locked) {
							rawPreScoreTotal = ResultsUtil.addScores(rawPreScoreTotal, preScore); 
						}
					} else {
						rawPreScoreTotal = ResultsUtil.addScores(rawPreScoreTotal, preScore);
					}
					if (!topicInfo.updated) {
						allAttempted = false;
					}
					if (topicInfo.locked) {
						atLeastOneLatest = true;
					}
				}
			}
		}
		// now add total values to lesson score
		if (hasAttempted) {
			ItemScoreSummary lessonInfo = getOrCreateLessonSummary(lessonIr);
			numObjectives = lessonInfo.getObjectiveCount();
			lessonInfo.score =
				ResultsUtil.scaleDown(rawLatestTotal, numObjectives);
			lessonInfo.bestScore =
				ResultsUtil.scaleDown(rawBestTotal, numObjectives);
			lessonInfo.lastScore = 
				ResultsUtil.scaleDown(rawPreScoreTotal, numObjectives);
			// lastIsPreassess holds only if every matched topic has its updated flag; dirty holds
			// if any matched topic is locked.
			lessonInfo.lastIsPreassess = allAttempted;
			lessonInfo.dirty = atLeastOneLatest;
		}
	}

	/**
	 * Recomputes every lesson listed by CourseContext; returns false only when CourseContext has
	 * no lesson list.
	 */
	public boolean updateAllTopicScores() {
		boolean result = false;
		// get vector of lesson references:
		Vector m = CourseContext.getInstance().getLessonIdentifiers();
		if (m != null) {
			for (Enumeration e = m.elements();
			   e.hasMoreElements(); ) {
				CcaLocator lessonIr = (CcaLocator)e.nextElement();
				updateTopicScores(lessonIr);
			}
			result = true;
		}
		return result;
	}

	public void clearAssessmentItems() {
		if (assessmentItems != null) {
			assessmentItems.removeAllElements();
		}
	}	

	public Vector getAssessmentItems() {
		return assessmentItems;
	}

	public void setLogAllItems(boolean f) {
		logAllItems = f;
	}

	public boolean isLogAllItems() {
		return logAllItems;
	}

	/**
	 * A topic with status 2 makes the lesson 2 at once. Otherwise 8s alone give 8, and a mix of 8s
	 * and 4s gives 2. Only 4s give 4 when their number equals the lesson's topic count, or exactly
	 * 1 for a course locator, else 2. For example, 2 of 3 topics at 4 gives 2 and all 3 gives 4.
	 * Topics with other bits leave the starting 8.
	 */
	public void updateTopicStatus(CcaLocator lessonIr) {
		ActivityStats topicInfo;
		boolean hasAttempted = false;
		int numPassed = 0;
		boolean hasIncomplete = false;
		boolean hasPassed = false;
		int status = 8;
		if (topicSummaries != null) {
			for (Enumeration topics = topicSummaries.elements();
			   topics.hasMoreElements(); ) {
				topicInfo = (ActivityStats)topics.nextElement();
				CcaLocator itemRef = topicInfo.getItem();
				if (itemRef.isMrSection() || itemRef.isPrSection() || itemRef.isCustomType()) {
					continue;
				}
				CcaLocator lesson = CourseContext.getInstance().getLessonForTopic(itemRef);
				if (lessonIr.equals(lesson)) {
					hasAttempted = true;
					if (topicInfo.getStatusBits() == 2) {
						status = 2;
						break;
					} else if (topicInfo.getStatusBits() == 8) {
						hasIncomplete = true;
					} else if (topicInfo.getStatusBits() == 4) {
						hasPassed = true;
						numPassed++;
					}
				}
			}
		}
		if (hasAttempted) {
			ItemScoreSummary lessonInfo = getOrCreateLessonSummary(lessonIr);
			// roll the topic statuses of the lesson up into the lesson status
			if (status != 2) {
				if (hasIncomplete && hasPassed) {
					status = 2;
				} else if (hasIncomplete && !hasPassed) {
					status = 8;
				} else if (!hasIncomplete && hasPassed) {
					status = 2;
					if (lessonIr.isCourse()) {
						if (numPassed == 1) {
							status = 4;
						}
					} else {
						if (CourseContext.getInstance().getTopicCountForLesson(lessonIr) == numPassed) {
							status = 4;
						}
					}
				}
			}
			lessonInfo.status = status;
		}
	}

	public boolean updateAllTopicStatuses() {
		boolean result = false;
		// get vector of lesson references:
		Vector m = CourseContext.getInstance().getLessonIdentifiers();
		if (m != null) {
			for (Enumeration e = m.elements();
			   e.hasMoreElements(); ) {
				CcaLocator lessonIr = (CcaLocator)e.nextElement();
				updateTopicStatus(lessonIr);
			}
			// After the lessons, the current topic's locator is rolled up as though it were a
			// lesson, which is how the course-locator branch above is reached.
			CcaLocator introIr = CourseContext.getInstance().getCurrentTopic();
			if (introIr != null) {
				updateTopicStatus(introIr);
			}
			result = true;
		}
		return result;
	}

	public long getDuration() {
		return duration;
	}

	public boolean isResultsLocked() {
		return resultsLocked;
	}

	/**
	 * Set by the completion check when the minimum time in the course is not met; the results
	 * are then reported as incomplete.
	 */
	public void setIncomplete(boolean resultsLocked) {
		this.resultsLocked = resultsLocked;
	}

	/**
	 * When non-null and useParent is set, the parent-aware methods return the parent's figures
	 * instead of this bucket's.
	 */
	protected ResultsBucket parent = null;
	
	public void setParent(ResultsBucket p) {
		parent = p;
	}
	
	public ResultsBucket getParent() {
		return parent;
	}
	
	/**
	 * Defaults to true, so delegation begins as soon as setParent supplies a bucket;
	 * setUseParent(false) keeps figures local.
	 */
	protected boolean useParent = true;
	
	public void setUseParent(boolean b) {
		useParent = b;
	}
	
	public ResultsBucket() {
		this(null);
	}

	/**
	 * The counts start at -999 so the lazy getters fetch them. Then the assessment and topic
	 * counts are queried from CourseContext, which must already be usable. parent is still null
	 * here, so getAssessmentCount computes locally. The no-argument constructor passes a null
	 * results stream.
	 */
	public ResultsBucket(URL resultsStream) {
		assessmentTotal = -999;
		lessonsWithAssessments = -999;
		totalTopics = -999;
		completionTime = null;
		assessmentAttempts = 0;
		this.resultsLocked = false;
		firstAccessTime = null;
		accessFlag = false;
		started = false;
		completionRecorded = false;
		this.resultsStream = resultsStream;
		lessonSummaries = new Hashtable();
		topicSummaries = new Hashtable();
		assessmentItems = new Vector();
		bookmark = null;
		logAllItems = false;
		courseTitle = null;
		getAssessmentCount();
		getTotalTopics();
	}

	public void setTransport(CourseTransport transport) {
		this.transport = transport;
	}

	public CourseTransport getTransport() {
		return transport;
	}

}
