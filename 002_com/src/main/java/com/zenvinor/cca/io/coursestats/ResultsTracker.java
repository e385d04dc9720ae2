/*
 * Contract for a course's results tracker. It covers per-locator bookmark status, attempts and
 * scores; the current bookmark; recording of rounded and unrounded scores, with preassessment and
 * test-bank variants; session clock, start and end dates, elapsed time and expiry; completion,
 * pass and percent-complete queries; and loading, saving and resetting results through a
 * transport. It declares only signatures, so all behaviour lies in implementing classes.
 */
package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.io.coursestats.SessionTimer;

import java.util.Date;
import java.util.Vector;

/**
 * Results tracking interface for CCA courses. 
 * Manages bookmark data, bookmark status, and bookmark scores.
 */
public interface ResultsTracker {

  public int getAssessmentsAttempted();

  public int countCompleted(int flags, boolean withscore);
  public int getAssessmentTotal();
  public boolean isAllAssessmentsAttempted();

  public void clearStats();

  public long getElapsedMinutes();
  public boolean isSessionExpired(long timeout);
  public long getTimeSpent();
  public int getPercentComplete(boolean countPreassess);

  public boolean isBookmarkComplete(CcaLocator item);
  public SessionTimer getClock();
  public void restartClock();
  public void pauseClock();
  public Date getStartDate();
  public boolean isSessionCompleted();
  public Date getEndDate();
  public boolean hasLastVisit();
  public boolean hasNoSession();
  public boolean isPassed();
  public boolean hasAnyResults(boolean countPreass);

  public boolean isComplete(boolean isTestBank);
  public void onSessionEvent(int event, Object data);
  public String buildResponse(String status, Vector data);
  public void saveResults(boolean sendClose);
  public void setBookmarkStatus(CcaLocator item, int status);
  public void recordScoreRounded(CcaLocator item, double score, boolean isPreassess, boolean testBank);
  public void recordScore(CcaLocator item, double score, boolean isPreassess);
  public void markTopicsComplete();
  public void markBookmarkVisited(CcaLocator item);
  public void updateBookmark(CcaLocator item, boolean isPreassess);

  public void loadResults();

  public boolean isCurrentBookmarkKey(CcaLocator loc);
  public boolean isCurrentBookmark(CcaLocator loc);
  public int getBookmarkStatus(CcaLocator loc);
  public int getBookmarkAttempts(CcaLocator loc);
  public double getBookmarkScore(CcaLocator loc, int type);
  public void setCurrentBookmark(CcaLocator loc);
	public CcaLocator getCurrentItem();
	public void freeTransport();
	public void resetSession();
	public void flushPendingScores();

}
