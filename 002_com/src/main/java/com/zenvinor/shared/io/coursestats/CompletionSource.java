package com.zenvinor.shared.io.coursestats;

import java.util.Date;

/**
 * Supplies the scores, visitation and duration that CompletionCriteria evaluates, and receives the
 * completion outcome through the two setters.
 */
public interface CompletionSource {

	void setCompletionDate(Date completionDate);

	void setIncomplete(boolean incomplete);

	/**
	 * The duration is in seconds.
	 */
	boolean meetsMinDuration(long durationSeconds);

	//lesson scores are checked against the threshold
	//if best is true, the best score is checked
	//otherwise the latest score is checked
	boolean passesScoreThreshold(int scoreThreshold, boolean checkBest);

	//returns true if all lesson pages are visited
	//false otherwise
	boolean isContentVisited();

	//returns true if all assessments attempted
	boolean allAssessmentsAttempted();

	//returns the number of assessments in lesson
	int getAssessmentCount();

	//returns the overall score as determine by the test results
	//if checkBest is true, then best score is returned
	//otherwise latest score is returned
	double getOverallScore(boolean checkBest);
}
