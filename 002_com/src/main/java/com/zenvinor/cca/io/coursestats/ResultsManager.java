package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.io.course.CourseContext;
import com.zenvinor.cca.io.courseinterface.CourseChapter;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.io.coursestats.CompletionCriteria;
import com.zenvinor.shared.awt.ErrorDialog;
import com.zenvinor.shared.io.coursestats.LessonSummaryConstants;
import com.zenvinor.shared.io.coursestats.ResultsUtil;
import com.zenvinor.shared.io.coursestats.RoundingPolicy;
import com.zenvinor.shared.io.coursestats.ScoreRoundingMgr;
import com.zenvinor.shared.io.coursestats.SessionTimer;
import com.zenvinor.shared.player.GenericRemoteControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PlayerDialogBridge;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * The CCAResultsMgr class manages the transport of results data, as well as the processing of the data.
 * All bookmark data is maintained in separate buckets in this class.  Scores are
 * pooled in a ScoreEntry Map and then processed via flushPendingScores().
 * When the bookmark's scores need to be requested, or the bookmark is commited to the TopicBucket they are
 * first flushed from the score cache.
 */
public class ResultsManager implements LessonSummaryConstants, ResultsTracker, CourseStats
{
	
	CourseTransport transport;
	
	/**  Indicates the number of times to receive bookmark updates from SCP before forcing a write */
	private int writeThreshold;
	
	/** Indicates that a write was deferred and is to be done with the next bookmark update */
	private boolean writePending;
	
	/**  Counter for number of bookmarks since last forced write to SCP */
	private int saveCounter;
	
	/** Set this flag to true once you are done reading the results so they are not written again at exit time */
	private boolean resultsFinal ;

	protected SessionTimer clock ;

	/** stores the scores for later processing, so that we can guarantee proper tally of best and last score data */
	private Hashtable pendingScores; 
	
	/** Bucket that captures only the changes to send through the transport */
	private ResultsBucket captureBucket ;
	
	/** results data Bucket from transport */
	private ResultsBucket bucket ; 

	/**  Are we an lms in this course or not?  */
	boolean lmsMode = false; 

	
	/**
	 * Count the assessments attempted if any
	 */
	public int getAssessmentsAttempted()
	{
		int attempted = 0;
		if (bucket != null)
			attempted = bucket.getTotalAttempts();
		return attempted;
	}

	/**
	  * Count the number of bookmarks that have been completed
	  */
	public int countCompleted(int mode, boolean offlineMode)
	{
		int complete = 0 ;
		if (bucket != null)
			complete = bucket.countLessonsAboveThreshold(mode, offlineMode);						
		return complete;				
	}

	/**
	 * Count the total number of bookmarks that have assessments
	 */
	public int getAssessmentTotal()
	{
		int total = 0 ;
		if (bucket != null)
			total = bucket.getLessonsWithAssessmentCount();						
		return total;				
	}
	
	
	/**
	  * Have all assessments been attempted?
	  */
	public boolean isAllAssessmentsAttempted()
	{
		boolean attempted = false;
		if (bucket != null)
			attempted = bucket.allAssessmentsAttempted();
		return attempted;						
	}
	
	/**
	 * Wipe all results for a course if any
	 */
	public void clearStats()
	{
		if (bucket != null)
		{
			CompletionCriteria.initCriteria(bucket);					
		}
	}

	

	/**
	 * Return the elapsed amount of time in minutes
	 */
	public long getElapsedMinutes()
	{
		long elapsedMins = 0 ;
		try
		{
			// Elapsed minutes add the stored duration to the current session seconds and round
			// down; for example, 150 s plus 30 s gives 3. Any exception, such as a null clock,
			// yields 0.
			elapsedMins = (getClock().getSessionSeconds() + getTimeSpent()) / 60 ;
		} catch (Exception e)
		{}
		return elapsedMins ; 
	}

	/**
	 * Has the allotted time expired?
	 */
	public boolean isSessionExpired(long minutes)
	{
		boolean expired = false;		

		if (bucket != null)
			expired = bucket.meetsMinDuration(minutes);

		return expired ; 
	}

	
	/**
	 * Has the objective (bookmark) been completed?
	 */
	public boolean isBookmarkComplete(CcaLocator item)
	{
		// The topic is looked up without being copied into the capture bucket; it is created if
		// absent when a bucket exists.
		return getOrCreateTopic(item.getTopic(), false).recordStatus(item);
	}

	/**
	* Gets the Results Bucket containing all score related data.
	*/
	public ResultsBucket getResultsBucket()
	{
		return bucket;
	}

	/**
	 * The test attempt counter is kept in the results bucket.
	 */
	public AssessmentStats getAssessmentStats()
	{
		return bucket;
	}

	public void onSessionEvent(int type, Object event)
	{
		// we can ignore the event here, logic will be handled when saveResults() is called
	}
	
	public String buildResponse(String response, Vector resultStrings)
	{
		// we don't use the dynamic results buffer in CCA content
		return "";
	}

	/**
	* Save the results to the LMS via the Transport instance.
	*/
	public void saveResults(boolean isSessionEnd)
	{
		if (!CourseSettings.getInstance().isFlagSet("RESULTS_DISABLED") && transport != null)
		{
			// After a session-end save, every later save is ignored, so results are never written
			// twice at exit.
			if (resultsFinal)
				return;
	
			if (isSessionEnd)
				resultsFinal = isSessionEnd;
	
			// The timestamp, clock and percent complete are refreshed before the write so that the
			// transport sends current values.
			bucket.updateLastTimeStamp();
			
			if (bucket.getClock() == null)
				bucket.setClock(clock);
	
			bucket.calculatePercentComplete();
	
			CourseTransport bucketTransport = null;
	
			try
			{
				// In capture mode only the changed items in captureBucket are sent, but the
				// bookmark, clock, timestamp and percent are first copied from the main bucket,
				// because captureBucket does not hold them.
				if (isCaptureChangesOnly())
				{
					bucketTransport = captureBucket.getTransport();
	
					// copy current data to capture bucket for transport
					captureBucket.bookmark = bucket.getBookmark();
					captureBucket.setClock(bucket.getClock());
					captureBucket.setLastTimeStamp(bucket.getLastTimeStamp());
					captureBucket.setPercentComplete(bucket.getPercentComplete());
				
					bucketTransport.writeResults(captureBucket, isSessionEnd);
				} 
				
				// normal operation
				else
				{
					bucket.getTransport().writeResults(bucket,isSessionEnd);
				}
			}

			catch (Exception e)
			{
				// error writing results from transport - let user know and go to next item
				System.out.println("Unable to save results.  The connection\n to the transport has been lost.");
				System.err.println(e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Save the results without ending the session.
	 */
	public void saveResultsNow()
	{
		saveResults(false);
	}


	/**
	 * Set all bookmarks within a course to the given bookmark status flags.
	 */
	protected void setAllBookmarksStatus(int flags)
	{
		Vector topicObjectives = CourseContext.getInstance().getLessonIdentifiers() ;

		if (topicObjectives == null)
			return; 

		Enumeration topicEnum = topicObjectives.elements();
		CcaLocator topic, ct; 
		Vector v;
		Enumeration ven;
		while (topicEnum.hasMoreElements())
		{
			topic = (CcaLocator)topicEnum.nextElement();			

			v = CourseContext.getInstance().getTopicIDsForLesson(topic);
			if (v == null)
				continue; 
				
			ven = v.elements();
	
			while (ven.hasMoreElements()) // loop the ccts in the topic
			{
				ct = (CcaLocator)ven.nextElement();
				setBookmarkStatus(ct,flags);
			}
		}
	}



	/**
	 * Set the bookmark status flags
	 */
	public void setBookmarkStatus(CcaLocator item, int flags)
	{
		// get the topic for the objective
		getOrCreateTopic(item, true).setStatusBits(flags);

		// Only top-level items that are not pr or mr sections record a lesson visit.
		if (item.isTopLevel() && !item.isPr() && !item.isMr()) 
		{
			recordVisit(CourseContext.getInstance().getLessonForTopic(item));			
		}
	}

	
	/**
	 * Record a score for a bookmark within a lesson ccst.
	 */
	public void recordScoreRounded(CcaLocator item, double score, boolean isNegative, boolean applyRounding)
	{
		// The stored negative flag is the inverse of the isNegative argument: a call with
		// isNegative false records an entry with negative set to true.
		boolean isBad = false; 
		if (!isNegative)
			isBad = true;
		
		CcaLocator lessonObjective = item.getLesson();
		
		// does it exist?
		ObjectiveEntry oe = (ObjectiveEntry) pendingScores.get(lessonObjective);
		if (oe == null)
		{
			oe = new ObjectiveEntry(lessonObjective);
			pendingScores.put(lessonObjective,oe);
		}
		
		ScoreEntry se = new ScoreEntry();
		se.objective = item;
		if (applyRounding)
			se.score = ScoreRoundingMgr.roundScore(score, 6);
		else
			se.score = score;  // Score already rounded before passed in
		se.negative = isBad;
		
		oe.addEntry(se);		
	}	
	
	/**
	 * Record a score for a bookmark within a lesson ccst, rounding it.
	 */
	public void recordScore(CcaLocator item, double score, boolean isNegative)
	{
		recordScoreRounded(item, score,isNegative,true);
	}	


	/* 
	 * This function updates the status of a visited item.
	 * The behavior depends on the item (topic, lesson, custom type), and the write threshold.
	 */
	public void updateBookmark(CcaLocator location, boolean forceItemCompleted)
	{
		if (bucket == null || location == null)
			return; 

		boolean writeNow = false ;
		if (location.isPage() && !location.hasStatusCode())
		{
			// its a page click
			ActivityStats stats = getOrCreateTopic(location.getTopic(), false);
			// Status 4 is treated as complete, so page clicks on a finished topic change nothing.
			if (stats.getStatusBits() != 4)
			{
				if (forceItemCompleted)
				{
					// A forced completion sets status 2 directly and skips the page-visit
					// tracking.
					stats.setStatusBits(2);
				}
				else if (stats.updateStatus(location))
				{
					// topic has been completed - browsed all child pages
					setBookmarkStatus(location.getTopic(), stats.getStatusBits());

					if (stats.getStatusBits() == 4)
					{
						// A write is forced only the first time course completion becomes true,
						// while the course is started and completion is not yet recorded.
						if (bucket != null && bucket.isStarted() && !bucket.isCompletionRecorded())
						{
							// recompute if there is something to record now - otherwise, ignore
							boolean done = isComplete(true);
							if (done)
								writeNow = true;
						}
					}
				}
			}
		}
		else
		{
			updateItemStatus(location);
		}
			
		// update the current bookmark object	
		setCurrentBookmark(location);

		int counter = 0;
		boolean scormThread = false;
		
		if (CourseSettings.getInstance().isFlagSet("USE_SCORM_API"))
		{
			// check whether an async call is in progress
			scormThread = GenericRemoteControl.isAsyncThread();
		}
	
		// saveCounter starts at 1 and this is a post-increment, so with the default threshold of
		// 20 the first forced write comes on the 20th update (counter value 20), then every 20
		// after. A zero threshold would throw ArithmeticException here.
		if ((saveCounter++ % writeThreshold) == 0)
		{
			if (!location.isMrSection() && !location.isPrSection() && !location.isCustomType() && !scormThread)
				counter++;
			else
			{ 
				// Undoing the increment keeps the counter on a multiple of the threshold, so the
				// next ordinary page click still triggers the forced write instead of waiting a
				// whole further cycle.
				saveCounter--; // decrement the non-save page clicks to allow writes to reach threshold during topic items
			}
		}
	
		if (writePending)
			writeNow = true;
	
		if (writeNow)
		{
			// A write requested while an async SCORM call is in progress is held in writePending
			// and carried into the next updateBookmark call that runs outside that thread.
			if (scormThread)
			{ // don't save now, defer the write
				writePending = true;
				writeNow = false;
			}
		}

		// A successful save here also clears any deferred write, because the current bucket state
		// already includes it.
		if (writeNow || counter > 0)
		{
			saveResultsNow();
			writePending = false;
		}
	}

	public void markBookmarkVisited(CcaLocator item)
	{
		updateBookmark(item,  false);
	}

	/**
	 * Determine whether the bookmark should be scored
	 */
	private boolean isScorable(CcaLocator bookmark)
	{			
		boolean isScorable = true ;
		boolean isPreassess = bookmark.isS01();

		CcaLocator cctObjective; 			
		
		if (bookmark.isLesson())
			cctObjective = LocatorIdFactory.createVersionInCurrentB(bookmark.getLessonId());
		else if (bookmark.isCustomType())
			cctObjective = LocatorIdFactory.createCvLocator(bookmark.getParentId());
		else
			cctObjective = LocatorIdFactory.createVersionInCurrentB(CourseContext.getInstance().getLessonForTopic(bookmark).getLessonId());

		// last score
		double objectiveVal = getBookmarkScore(cctObjective, 2); 		
			
		if (isPreassess) 
		{	
			// a preassessment is scored only once it has a score
			if (objectiveVal == -1)
				isScorable = false ;			
		} 

		else if (bookmark.isLesson() || !bookmark.isCustomType())
		{
			if (objectiveVal == -1)
				isScorable = false ;
	
			// Non-custom items whose lesson summary is a pre-assessment are never scored.
			ItemScoreSummary summary = (ItemScoreSummary)bucket.lessonSummaries.get(cctObjective);			
	
			// Dont write preassessments out
			if (summary != null && summary.isPreassess())
				isScorable = false ;
		}
		return isScorable; 
	}


	/**
	 * Update the item from new data
	 */
	public void updateItemStatus(CcaLocator bookmark)
	{
		if (!isScorable(bookmark))
			return; 

		// Only S01 or S03 items reach the status updates below.
		if (!bookmark.isS01OrS03())
			return;

		CcaLocator prMr ; 
		boolean isPreassess = bookmark.isS01();  
		if (CourseSettings.getInstance().isCcaTopicScoLaunch())
		{
			if (!isPreassess)
				markFirstComplete(bookmark); 
				else
					markNewItem(bookmark); 
		}			
		else
		{
			markNewItem(bookmark);
			// figure out whether we are a child or parent for a bookmark
			if (bookmark.isLesson()) 
			{
				if (!isPreassess)
				{
					markChildComplete(bookmark); 
	
					//also mark the pre-assessment as visited if only started
					prMr = LocatorIdFactory.createPrInCurrentB(bookmark.getLessonId());
	
					// Status 8 is the default for an unknown item. Moving such a pr section to 16
					// marks it visited once the lesson has been reached.
					if (getBookmarkStatus(prMr) == 8)
						setBookmarkStatus(prMr, 16);
	
				}
				else
					setBookmarkStatusFlag(bookmark, true);
			}
			else if (bookmark.isCustomType())
			{
				// need to mark previously visited page clicks 
				markVisitedItems();
				if (!isPreassess)
				{
					this.markFirstComplete(bookmark);
					markPendingComplete();
				}
			}
			else 
			{
				// figure out whether we are a child or parent for a bookmark
				prMr = LocatorIdFactory.createPrInCurrentB(CourseContext.getInstance().getLessonForTopic(bookmark).getLessonId());
				
				if (getBookmarkStatus(prMr) == 8)
				setBookmarkStatus(prMr, 16);
	
				// check off objective as soon as page clicked
				setBookmarkStatus(LocatorIdFactory.createMrInCurrentB(CourseContext.getInstance().getLessonForTopic(bookmark).getLessonId()), 4);
				
			}
		}
	}

	private void markPendingComplete()
	{
		Enumeration v = bucket.lessonSummaries.elements();
		ItemScoreSummary s = null;
		CcaLocator mr = null;
		Object obj;
		while(v.hasMoreElements())
		{
			obj = v.nextElement();
			s = (ItemScoreSummary)obj;
			if (s.hasScore())					
			{
				if (!s.isPreassess())
				{
					mr = LocatorIdFactory.createMrInCurrentB(s.getItem().getLessonId());
					setBookmarkStatus(mr, 4);
				}
			}
		}
	}
	
	/**
		  * Mark all objectives with visited status for all pages click
	  */
	private void markVisitedItems()
	{
		Enumeration v = bucket.lessonSummaries.elements();
		ItemScoreSummary s = null;
		CcaLocator item = null;
		CcaLocator pr = null;
		Object obj;
		while(v.hasMoreElements())
		{
			obj = v.nextElement();
			s = (ItemScoreSummary)obj;
			if (s.hasScore())					
			{
				item = s.getItem();
				// Pr sections of lessons that have a score become 4 when the topic has been
				// passed, otherwise 16.
				if (bucket.isTopicPassed(item))
				{
					pr = LocatorIdFactory.createPrInCurrentB(item.getLessonId());
					setBookmarkStatus(pr, 4);
				}
				else
				{			
					pr = LocatorIdFactory.createPrInCurrentB(item.getLessonId());
					setBookmarkStatus(pr, 16);
				}			
			}
		}
	}

	/**
	 * Mark overall cct as complete
	 */
	private void markFirstComplete(CcaLocator bookmark)
	{
		//set cmr to complete
		setBookmarkStatus (LocatorIdFactory.createCmrInCurrent(), 4);
	}

	/**
	 * Set the status of the cpr objective of the current course
	 */
	private void markNewItem(CcaLocator bookmark)
	{
		setBookmarkStatus (LocatorIdFactory.createCprInCurrent(), 4);
	}

	/**
	  * Mark a specific section of a cctt as complete
	  */
	private void markChildComplete(CcaLocator bookmark)
	{
		// it is a child update mch bit to complete too
		setBookmarkStatus (LocatorIdFactory.createMrInCurrentB(bookmark.getLessonId()), 4);
	}

	/**
	  * Mark the pre-assessment section of a cctt as complete or visited
	  */
	private void setBookmarkStatusFlag(CcaLocator bookmark, boolean passed)
	{
		if (passed)
			setBookmarkStatus(LocatorIdFactory.createPrInCurrentB(bookmark.getLessonId()), 4);
		else
			setBookmarkStatus(LocatorIdFactory.createPrInCurrentB(bookmark.getLessonId()), 16);
	}
	
	/**
	 * Load the results from the LMS
	 */ 
	public void loadResults()
	{
		// get the location of the lms
		PlayerContext pc = PlayerContext.getInstance(); 
		
		URL lmsLocation = null ; 

		String tempLocation = pc.getParameter("searchString") ; 

		// This uses the single-argument URLEncoder.encode, which relies on the platform default
		// encoding. A missing searchString parameter is treated as an empty string.
		String lmsLoc = (tempLocation == null) ? "" : URLEncoder.encode(tempLocation) ;

		if (!CourseSettings.getInstance().isFlagSet("RESULTS_DISABLED"))
		{
			try {

				if (CourseSettings.getInstance().isFlagSet("USE_SCORM_API"))
				{
					// SCORM API transport
					transport = createTransport(null, 2);
				} else {
					// check if AICC search string
					if (lmsLoc.toUpperCase(Locale.ENGLISH).indexOf("AICC_SID") != -1)
						transport = createTransport(new URL(pc.getDocBase(), lmsLoc), 1 );
					else
					{
						if (CourseSettings.getInstance().isFlagSet("DEBUG"))
						{
							System.out.println("--------------------------------------------");
							System.out.println("         LOCAL RESULTS MODE - NO LMS");
							System.out.println("--------------------------------------------");
						}


						// in no transport mode #3
						if (CourseSettings.isForceStandards())
						{
							ErrorDialog.showInternalError("");
							return ; 
						}
						// The return value is not needed, because createTransport sets bucket
						// itself.
						createTransport(null, 3);
					}
				}

			} catch (Exception e) {
				e.printStackTrace() ; 
				System.out.println("CCAResultsMgr.loadResults(): Exception " + e + "  creating transport.");
				ErrorDialog.showException(e);
			}
		} else {
			// in no transport mode #3
			if (CourseSettings.isForceStandards())
			{
				ErrorDialog.showInternalError("");
				return ; 
			}
				
			createTransport(null,3);
		}

		// record the first access time
		if (PlayerContext.getInstance().isResultsAllowed() && bucket != null)
		{
			bucket.setFirstAccessTime(new Date());
			bucket.setAccessFlag(true);
			bucket.updateStarted();			
		}
		
		if (!CourseSettings.getInstance().isFlagSet("RESULTS_DISABLED"))
		{
			// update the course tracking to maintain the current bookmark
			((CcaPlayerContext)pc).getCourseState().applyBookmark(getCurrentBookmark());
			
			// write out any pending topics as complete
			markTopicsComplete();
		}
	}

	/** Is this bookmark the one obtained from the LMS? 
	 * Only compare to cca bookmark */
	public boolean isCurrentBookmarkKey(CcaLocator item)
	{
		boolean sameItem = false;
		CcaLocator current = getCurrentBookmark();
		if (current != null && item != null)
		{
			String otherID = item.getTopicId();
			// Only topic ids are compared, so different pages in the same topic count as the same
			// bookmark.
			if (otherID != null)
				sameItem = current.getTopicId().equals(otherID);
		}
		return sameItem; 
	}
	
	/** Is this bookmark the one obtained from the LMS? */
	public boolean isCurrentBookmark(CcaLocator item)
	{
		boolean sameItem = false; 
		CcaLocator current = getCurrentBookmark();
		if (current != null) 
			sameItem = current.equals(item);
		return sameItem;
	}
	
	/**
	 * Get the status of the bookmark
	 */
	public int getBookmarkStatus(CcaLocator item)
	{
		// Items with no summary report status 8.
		int status = 8;

		if (bucket != null)
		{				
			ActivityStats stats = (ActivityStats)bucket.topicSummaries.get(item); 
			if (stats != null)
				status = stats.getStatusBits();
		}
		return status; 
	}

	/** Compute how many times this bookmark has been attempted */
	public int getBookmarkAttempts(CcaLocator item)
	{
		int result = 0;
		if (bucket != null)
		{
			ActivityStats s = (ActivityStats)bucket.topicSummaries.get(item);
			if (s != null)
				result = s.getCompletionFlag();
		}
		return result;
	}

	/**
	 * Get the score of a bookmark: mode 3 is the pre-assessment score, mode 1 the best score,
	 * any other mode the last score.
	 */
	public double getBookmarkScore(CcaLocator item, int scoreMode)
	{
		double score = -1;  
		
		if (bucket == null)
			return score;			
		
		ActivityStats stats ;
		ItemScoreSummary iss;
		if (item.isTopLevel())
		{
			stats = (ActivityStats)bucket.topicSummaries.get(item);
			if (stats != null)
			{			
				if (scoreMode == 3)
				{
					if (CourseSettings.getInstance().isPreTestAllowed())
					{
						// When a pre-test is allowed, a topic pre-score is reported only once the
						// topic is locked; otherwise it is returned as is.
						if (stats.preScore != -1 && stats.locked)
							score = stats.preScore;						
					} else
						score = stats.preScore;						
				}
				else if (scoreMode == 1)
					score = stats.bestScore;
				else
					score = stats.lastScore;				
			}
		}
		else if (item.isLesson() && !item.isPrSection() && !item.isMrSection()) 
		{
			iss = (ItemScoreSummary)bucket.lessonSummaries.get(item);
			if (iss != null)
			{
				if (scoreMode == 3)
				{	
					if (CourseSettings.getInstance().isPreTestAllowed())
					{
						// The lesson equivalent uses the last score only while the summary is
						// dirty.
						if (iss.lastScore != -1 && iss.dirty)
							score = iss.lastScore;						
					} else
						score = iss.lastScore;						
				}
				else if (scoreMode == 1)
					score = iss.bestScore;
				else
					score = iss.score;
			}
		}
		else if (item.isCustomType()) 
			score = bucket.computeScoreByMode(scoreMode);
		else
			System.out.println("CCAResultsMgr.getScore(): Error, received request for invalid bookmark [" + item + "]"); 

			
		return score;
	}

	/**
	 * Return the time the user completed the course
	 * */
	public Date getEndDate() 
	{
		Date completionTime = null;
		if (bucket != null)			
			completionTime = bucket.getCompletionTime();
		return completionTime;
	}


	/**
	 * Has the course been completed? True once a completion time is recorded.
	 */
	public boolean isSessionCompleted()
	{
		return getEndDate() != null;
	}

	/**
	 * Determine whether the user has started a course
	 * */
	public boolean isStarted()
	{
		boolean starter = false; 
		if (bucket != null)
			starter = bucket.isStarted();
		return starter;
	}

    /**
	 * Return the first access time, if any.
	 */
	public Date getStartDate()
	{
		Date firstDate = null;
		if (bucket != null)
			firstDate = bucket.getFirstAccessTime();
		return firstDate; 
	}
	
	/**
	 * Returns Boolean to determine is there is a first access date.
	 */
	public boolean hasLastVisit()
	{
		boolean hasDate = false;
		if (bucket != null)
			hasDate = bucket.hasFirstAccessTime();
		return hasDate;
	}



	/**
	 * Check the bucket's scores against the completion criteria
	 * */
	public boolean hasNoSession()
	{
		boolean completed = false; 
		if (bucket != null)
			completed =CompletionCriteria.scoresPass(bucket, true);

		return completed ;
	}


	/**
	 * Does the course meet its completion criteria (scores and visits, best or latest attempt as
	 * configured)?
	 */
	public boolean isPassed()
	{
		boolean passed = false;
		if (bucket != null)
			passed = CompletionCriteria.isCompleted(bucket);
		return passed;
	}

	/**
	  * Determine if there are any visits or pre/post test scores
	  * */
	public boolean isContentVisited()
	{
		boolean hasVisited = false; 
		if (bucket != null)
			hasVisited = bucket.isContentVisited();
		return hasVisited;
	}
	
	
	/**
	 * Determine whether the user has any results to write out
	 * */
	public boolean hasAnyResults(boolean offlineMode)
	{
		boolean results = false;

		// have they achieved the minimum time?
		if (CourseSettings.getMinDurationSeconds() > 0)
			results = true;	

		// has an assessment been attempted?
		if (getAssessmentsAttempted() > 0)
			results = true;	

		// has any content been completed?
		if (getPercentComplete(offlineMode) > 0)
			results = true; 		

		return results; 
	}

	/**
	 * Has the course been completed?
	 */
	public boolean isComplete(boolean offlineMode)
	{
		boolean completed = false; 
		if (bucket != null)
			completed = CompletionCriteria.isCourseCompleted(bucket, offlineMode);

		return completed ;
	}

	

	/**
	 * Amount of time spent running the course
	 * */
	public long getTimeSpent()
	{
		long timeSpent = 0;
		if (bucket != null)
			timeSpent = bucket.getDuration();		
		return timeSpent;  
	}


	/**
	 * Get score for a given page section
	 */
	private int getItemScore(CourseDocument defn, CcaLocator item)
	{
		int score = 0 ;  
		if (item != null)
		{
			ActivityStats stats = getTopicForBookmark(item);
			if (stats != null)
			{
				// A completed topic counts its full item weight. A topic that is not yet complete
				// counts only its tracker's completed count, and only if a tracker already exists.
				if (stats.getStatusBits() == 4)
					score = defn.getPageCountForTopic(item);
				else
				{
					// even if not complete, check for subcat cvs
					if (stats.getTracker(false) != null)
						score = stats.ensureTracker().getCount(); 
				}
			}
		}
		
		return score; 
	}

	/**
	 * Sum the scores of all pages in the course
	 */
	private int sumScores(CourseDocument defn, boolean offline)
	{
		int score = 0 ;		

		// The multi-lesson item is counted only in offline mode, in line with
		// getTotalPageCount(offlineMode).
		if (offline)
		{			
			CcaLocator multiLesson = defn.getCurrentTopic();
			score += getItemScore(defn, multiLesson);
		}

		CourseChapter[] chapters = defn.getChapters() ;
		if (chapters != null)
		{
			CoursePage[] pages; 

			for (int x = 0 ; x < chapters.length; x++)
			{
				// collect pages to process object / page
				pages = chapters[x].getTopics(); 
				if (pages != null)
					for (int i = 0; i < pages.length; i++) 
						score += getItemScore(defn,pages[i].getLocator());
			}
		}
		
		return score;
	}
	
	/**
	 * Return the percent of completed items
	 */
	public int getPercentComplete(boolean offlineMode)
	{
		int percentComplete = 0 ;		
		if (bucket != null)
		{
			CourseDocument defn = getCourse();
			if (defn != null)
			{
				// Always zero, so the percentage rests on sumScores alone.
				int lessonsCctCount = 0 ;
		
				int itemTotal = 0;
	
				itemTotal = defn.getTotalPageCount(offlineMode);
	
				int score = lessonsCctCount + sumScores(defn, offlineMode);			
	
				float value = score;
				// An itemTotal of zero gives Infinity or NaN in float arithmetic rather than an
				// exception; the outcome then depends on ResultsUtil.maybeRound and the int cast.
				// Example: 3 of 12 items gives 25.
				value = 100 * (value / (float)itemTotal) ;
				percentComplete = (int)ResultsUtil.maybeRound(value) ;
			}
		}
				
		return percentComplete; 
	}

	/**
	 * Return the current objective
	 */
	public CcaLocator getCurrentItem()
	{
		return getCurrentBookmark();
	}


	/**
	 * Free CCAResultsMgr resources
	 */
	public void freeTransport()
	{
		if (transport != null)
		{
			transport.freeResources();
		}
		writePending = false; 
	}
	
	/**  Clears the dynamic buffer of outstanding data to send. */
	public void resetSession()
	{
	}

	/**
	 * Flush out all the pending scores into the ResultsBucket for processing
	 */
	public void flushPendingScores()
	{
		boolean aggregate = false; 
		Enumeration scoreEnum = pendingScores.elements();
		
		ObjectiveEntry oe ;
		ScoreEntry se ;
		CcaLocator key ;
		while(scoreEnum.hasMoreElements())
		{
			// Set only when at least one objective was pending, so an empty cache causes no save.
			aggregate = true ;
			// each objective entry for a bookmark
			oe = (ObjectiveEntry)scoreEnum.nextElement() ;
			
			Enumeration seEnum = oe.getEntries().elements();

			while (seEnum.hasMoreElements()) 
			{
				// ScoreEntry for a bookmark in an objective
				se = (ScoreEntry)seEnum.nextElement(); 
			}
			
			// write pending scores
			key = oe.getObjective();
			flushScoreBucket(oe);				
			// Removing the current key while enumerating a Hashtable's elements does not throw,
			// unlike a fail-fast iterator, so each entry is processed once and then dropped.
			pendingScores.remove(key);
		}
		
		if (aggregate)
			saveResultsNow(); // something has changed
	}

	/**
	  * Dump out the course data, for debugging purposes
	  */
	public void dumpCourseData()
	{
		System.out.println("==============================================");
		System.out.println("Dumping Course Data:");
		System.out.println("----------------------------------------------");
		CourseDocument courseData = getCourse();

		if (courseData != null)
			System.out.println(courseData.toString());

		System.out.println("----------------------------------------------");

	}
	
	protected boolean isNotVisited(CcaLocator objective) 
	{
		ActivityStats stats;
		
		boolean notVisited = true;
	
		if (bucket != null)
		{
			Hashtable summaries = bucket.getTopicSummaries();
			if (summaries != null)
			{
				Enumeration e = summaries.elements();
				
				while (e.hasMoreElements())
				{
					stats = (ActivityStats)e.nextElement();
					// A topic counts as visited only if its summary also has a score.
					if (objective.getTopicFromObjective().equals(stats.getItem()) && stats.hasScore())
					{
						notVisited = false;
						break;
					}
				}
			}
		}
	
		return notVisited;
	}
	
	/**
	  * Mark a page click for an item
	  * */
	private void recordVisit(CcaLocator cct)
	{
		if (bucket != null && cct != null)
			bucket.updateTopicStatus(cct); 

		// only store the changes within the capture bucket - either way do the core bucket (above)
		if (isCaptureChangesOnly())
		{
			// Reaching this point with a null bucket throws, since capture mode is reported true
			// when no bucket exists.
			ItemScoreSummary iss = (ItemScoreSummary)bucket.lessonSummaries.get(cct);
			if (iss != null)
				captureBucket.lessonSummaries.put(cct, iss);
		}
	}

	/**
	 * Mark a bookmark as complete. When only changes are captured, the changes are also
	 * stored within the bucket that is sent to the LMS 
	 */
	private void recordBookmarkDone(CcaLocator bookmark)
	{
		// save to the core bucket
		if (bucket != null)
			bucket.updateTopicScores(bookmark);

		// only store the changes within the capture bucket - either way do the core bucket (above)
		if (isCaptureChangesOnly())
		{
			ItemScoreSummary iss = (ItemScoreSummary)bucket.lessonSummaries.get(bookmark);
			if (iss != null)
				captureBucket.lessonSummaries.put(bookmark, iss);
		}
	}


	/**
	 * Calculate the average score for each objective. The objective score is
	 * the score for all bookmark data within. 
	 */
	private void aggregateScores(Vector v)
	{
		if (v == null || v.size() <= 0)
			return ;
		
		// Work on a copy so that removing grouped entries does not disturb the caller's vector,
		// which storeScores has already added to the buckets.
		Vector aggregation = (Vector)v.clone() ;	
		Enumeration enumera;
		ScoreEntry se, otherSe;
		CcaLocator key;
		Vector lessonScores; 
		Enumeration e2;
		double aggregateScore ;
		ActivityStats stats;

		// Each pass takes the first remaining entry, gathers every entry with the same topic,
		// averages them and removes them all, so the loop ends once every topic has been processed
		// exactly once.
		while (!aggregation.isEmpty())
		{
			enumera = aggregation.elements();
			se = (ScoreEntry)enumera.nextElement();
			
			lessonScores = new Vector(); // add to avg collection
			lessonScores.addElement(se);
			
			key = se.getObjective().getTopicFromObjective();
			// Only the first entry's negative flag is used for the whole topic group.
			boolean negative = se.negative;
	
			while (enumera.hasMoreElements())
			{
				otherSe = (ScoreEntry)enumera.nextElement();	
				if (otherSe.getObjective().getTopicFromObjective().equals(key))
					lessonScores.addElement(otherSe);
			}	
			
			e2 = lessonScores.elements();
			aggregateScore = 0 ;
			
			// compute the average score for the topic
			while (e2.hasMoreElements())
			{
				otherSe = (ScoreEntry)e2.nextElement();
				aggregateScore += otherSe.getScore();
				aggregation.removeElement(otherSe);
			}
			
			stats = getOrCreateTopic(key ,true);
			
			// The sum is divided by the topic's objective count, not by the number of entries
			// gathered, so objectives with no score count as zero. Example: scores 80 and 60 with
			// an objective count of 4 give 35.
			stats.setScore(aggregateScore / stats.getObjectiveCount(), negative);
		}
	}


	/** Store scores in the transpot bucket */
	private void storeScores(Vector v)
	{
		if (v != null && v.size() > 0)
		{
			Enumeration en = v.elements();	
			ScoreEntry se; 
			while (en.hasMoreElements())
			{
				se = (ScoreEntry)en.nextElement();

				bucket.assessmentItems.addElement(se);
	
				// only store the changes within the capture bucket - either way do the core bucket (above)
				if (isCaptureChangesOnly())
					captureBucket.assessmentItems.addElement(se);
			}
		}
	}
	
	/** Process ScoreBucket */ 
	private void flushScoreBucket(ObjectiveEntry se)
	{
		if (se == null)
			return;

		Vector v = se.getEntries();

		if (v.size() > 0)
		{
			storeScores(v);
			
			// aggregate data using a result bucket
			aggregateScores(v);
			recordBookmarkDone(se.getObjective());
		}
	}


	/** Return the topic for a bookmark, if any */
	public ActivityStats getTopicForBookmark(CcaLocator id)
	{
		ActivityStats topic = null;
		if (bucket != null)
			topic = bucket.getTopicSummary(id) ;		
		return topic; 
	}

	public ActivityStats getOrCreateTopic(CcaLocator id, boolean forceWrite)
	{
		ActivityStats topic = null;
		if (bucket != null)
			topic = bucket.getOrCreateTopicSummary(id);

		// With forceWrite set, the topic, which may be null if there is no bucket, is mirrored
		// into the capture bucket so its status change is sent.
		if (forceWrite && captureBucket != null && isCaptureChangesOnly())
		{
			captureBucket.topicSummaries.put(id, topic);				
		}
		
		return topic ;
	}


	/**
	 * Obtain the course structure and definitions
	 */
	public CourseDocument getCourse() 
	{
		return CcaPlayerContext.getCourseInfo();
	}

	/**
	 * The total completion percent that the LMS desires us to display
	 * @return total percent scored
	 */
	public double getTotalScore()
	{
		return bucket.getPercentComplete();
	}

	/**
	 * Get the last access date
	 * */
	public java.util.Date getLastAccessDate() 
	{
		return bucket.getLastTimeStamp();
	}


	/** Restart the clock on resume. */
	public void restartClock() 
	{
		// restartClock stops the timer and pauseClock starts it, the reverse of their names;
		// callers depend on this pairing.
		try
		{
			if (clock != null)
				clock.stopTiming();

		} catch (Exception e)
		{
			System.out.println("CCAResultsMgr.restartClock(): error restarting clock");
		}
	}

	/**
	 * Pause the session timer
	 */
	public void pauseClock()
	{
		try
		{
			if (clock != null)
				clock.startTiming();
		} catch (Exception e)
		{
			System.out.println("CCAResultsMgr.pauseClock(): error pausing clock");
		}
	}

	/**
	 * Return the session timer
	 */
	public SessionTimer getClock()
	{
		return clock ;
	}


	/**
	 * Create the session timer
	 */
	public void startClock(Date d)
	{
		// Assessment and test-prep courses create the timer with its flag set to true.
		if (CourseSettings.getInstance().isAssessmentOrTestPrep())
			clock = new SessionTimer(d, true) ;
		else
			clock = new SessionTimer(d, false) ;
	}


	/**
	 * Sets the current bookmark.
	 */
	public void setCurrentBookmark(CcaLocator bkmark)
	{
		// S05 and S07 locators never become the bookmark, but a null clears it.
		if (bucket != null)
			if (bkmark != null && !bkmark.isS05() && !bkmark.isS07())
				bucket.setBookmark(bkmark) ;
			else if (bkmark == null)
				bucket.setBookmark(bkmark);

	}


	/**
	 * Return the current bookmark.
	 */
	private CcaLocator getCurrentBookmark()
	{
		CcaLocator current = null;
		if (bucket != null)
			current = bucket.getBookmark() ; 
		return current ;
	}
	
	public boolean isCaptureChangesOnly()
	{
		boolean captureChangesOnly = true ; 

		if (bucket != null)
		{
			CourseTransport transport = bucket.getTransport() ;

			if (transport != null)
				captureChangesOnly = transport.captureChangesOnly() ;
		}

		return captureChangesOnly ;
	}

	/** 
	 * In LMS mode, mark the topic of the current page bookmark as complete
	 * once all its pages have been visited.
	 **/
	public void markTopicsComplete()
	{	
		// if we have no LMS data or result - do nothing here
		if (!lmsMode)
			return;

		// grab the current Bookmark
		CcaLocator current = getCurrentBookmark() ;
		
		// if its  a pageclick, mark all visited items
		if (current != null && current.isPage()&& !current.hasStatusCode())
		{		
			try
			{
				// find the current item
				ActivityStats topic = getOrCreateTopic(current.getTopic(),false);
				
				// is it already complete? if so, exit
				if (topic.getStatusBits() != 4)
				{				
					// compute which pages have now been visited
					if (topic.updateFromChildren(current))
					{
						setBookmarkStatus(current.getTopic(), topic.getStatusBits());
					}
				}
			}
			catch (Exception e)
			{
				System.out.println("Error: Exception marking topic pages complete for current bookmark ["+current.toString()+"]");
				e.printStackTrace();
			}
		}	
	}


	/**
	 * Source the transport
	 */
	public CourseTransport createTransport(URL lmsLocation, int transportType)
	{
		CourseTransport tp = null;

		// type 3 means no transport
		if (transportType != 3)
		{
			tp = TransportFactory.createTransport(lmsLocation, transportType); 

			if (tp == null)
			{
				System.out.println("Error creating transport");
				System.out.println(lmsLocation.toString());
			}
			else
			{
				// get the results from the LMS
				ResultsBucket lmsBucket = null;
				try
				{
					// A failure to read results from the LMS falls back to an empty bucket that is
					// still bound to the transport, so the session carries on with fresh data.
					lmsBucket = tp.fillResultsBucket() ;

				} catch (Exception e) {
					System.out.println("Error filling results bucket in Transport - creating a new bucket");
					lmsBucket = new ResultsBucket();
				}
			
				lmsBucket.setTransport(tp);
	
				String tstring = tp.getClass().getName();
				// Only these two transport classes switch on lmsMode, which enables
				// markTopicsComplete and the course id check below.
				if (tstring.equals("com.zenvinor.cca.io.coursestats.CCATransportHTTP") ||
					tstring.equals("com.zenvinor.cca.io.coursestats.CCATransportSCORM"))
				{
					lmsMode = true;
				}
			
				// alter our data to conform to what the LMS send us				
				bucket = lmsBucket;
			}	
		}
		
		else
		{
			// create a store for data pretaining to player statistics
			bucket = new ResultsBucket();
		}

		// isCaptureChangesOnly is true whenever the bucket or its transport is null, so even in
		// no-transport mode a capture bucket is created. It shares the transport and is linked to
		// the main bucket as its parent.
		if (isCaptureChangesOnly())
		{
			captureBucket = new ResultsBucket();
			captureBucket.transport = bucket.transport;
			captureBucket.logAllItems = bucket.logAllItems ;
			captureBucket.setUseParent(true);
			captureBucket.setParent(bucket);
		}

		
		String visitationMode = CourseSettings.getInstance().getContentVisitation();
		if (CourseSettings.getInstance().isAssessmentOrTestPrep() && CourseSettings.getInstance().isLmsVendor("ZENVINOR"))
		{
			if (visitationMode.equals("ONLY")||visitationMode.equals("AND"))
			{
				// flag invalid configuration of the visitation mode
				System.out.println("WARNING: invalid visitation mode ["+visitationMode+"] configured for CCA AO/TP content. Artificial topic visitation "
								+"status data will be forwarded from SCP to LMS to allow the content "
								+"to be completed appropriately when evaluated by LMS.");
				// set the status of all bookmarks
				setAllBookmarksStatus(4);
			}
		}
		
		// No stored bookmark means there is nothing to resume, so restart is skipped.
		if (getCurrentBookmark() == null)
			PlayerContext.getInstance().setSkipRestart(true);
		else
		{			
			// check that the data from the LMS is a valid bookmark for this course
			if (lmsMode)
			{			
				String lmsCourse = getCurrentBookmark().getParentId();
				if (lmsCourse != null && !lmsCourse.equals(""))
				{
					CourseDocument currentCourse = getCourse();
					if (currentCourse != null)
					{
						String parentId = currentCourse.getId();
						// The course id from the LMS is compared without regard to case, and a
						// mismatch is only reported; the data is still kept.
						if (parentId != null && !parentId.equalsIgnoreCase(lmsCourse))
							ErrorDialog.showInternalError("Results received from LMS for course "+lmsCourse+", while playing course "+parentId);
					}
				}
			}
		}
		
		if (PlayerContext.getInstance().isSessionActive() || PlayerContext.getInstance().isCcaModel())
			setCurrentBookmark(((CcaPlayerContext)PlayerContext.getInstance()).currentCourseInfo);

		if (CourseSettings.getInstance().isFlagSet("DEBUG"))
		{
			// dump out course data
			dumpCourseData();
			
			// show assessment data
			if (bucket != null && CourseSettings.getInstance().isLmsDebugEnabled())
			{
				System.out.println("Total assessments attempted: "+bucket.getTotalAttempts());
				System.out.println("Total assessments in course: "+bucket.getAssessmentCount());
				System.out.println("All assessments have been attempted? ["+bucket.allAssessmentsAttempted()+"]");
			}
		}
		
		// If demo mode is on and a bookmark already exists, the message is shown and the player
		// exits.
		if (bucket != null && bucket.getBookmark() != null && CourseSettings.getInstance().getIntProperty("DEMO_MODE_INTERVAL") > 0)
		{
			PlayerDialogBridge.showMessage(PlayerContext.getResource("M_PlayerVersionString") + " "
				+ PlayerContext.getInstance().getNavTitle(), PlayerContext.getResource("M_DemoCompleted"));
			PlayerContext.getInstance().exit(false, false);
		}
		return tp;
	}

	protected void reset()
	{
		if (CourseSettings.getInstance().isFlagSet("DEBUG"))
			System.out.println("Initializing CCA Results Manager....");

		ScoreRoundingMgr.init();

		// Cleared together with the rounding manager so each reset starts with default rounding.
		RoundingPolicy.PROPERTY_NAME = null;			
				
		pendingScores = new Hashtable() ;
		
		bucket = null; 
		captureBucket = null; 
		
		clock = null; 
		resultsFinal = false ; 

		// write after the configured number of updates (default 20)
		writeThreshold = CourseSettings.getInstance().getIntPropertyWithDefault("RESULTS_WRITE_THRESHOLD", 20);
		// Starts at 1 so that forced writes fall on counts that are multiples of the threshold
		// (see updateBookmark).
		saveCounter = 1 ; 

		// make sure we set the lms mode to false
		lmsMode = false ; 

		startClock(new Date(System.currentTimeMillis()));		
	}

	/**
	 *  Creates a new instance of CCAResultsMgr
	 */
	public ResultsManager()
	{
		resultsFinal = false ; 
		writePending = false ;
		transport = null ; 
		
		reset();
	}

}
