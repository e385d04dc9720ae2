package com.zenvinor.shared.io.coursestats;

import com.zenvinor.shared.util.CourseSettings;
import java.util.Date;

/**
 * Helper class for determining whether completion criteria has been met.
 */
public class CompletionCriteria {

   	//scoring threshold for pass/fail eg. 85,90,etc
	static int scoreThreshold = 0;

   	//content visitation mode (0=no, 1=only, 2=or, 3=and)
	 static int visitationMode = 0;

   	//scoring model; eg. overall, every scored page
	static String scoringModel;

	//flag determining if all assessments are required to be attempted
	 static boolean requireAllAssessments = false;

	 /**
	  * Set from the settings on each evaluateCompletion call, so debug output from the other entry
	  * points depends on that call having run first.
	  */
	 static boolean debugEnabled = false;

	 static public boolean initialized = false;

	 /** The minimum duration requirement. */
	 static long minDuration = 0;

	// string constants
	 public static final String STATUS_INCOMPLETE = "incomplete";
	 public static final String STATUS_COMPLETED = "completed";
	 public static final String LABEL_INCOMPLETE = "Incomplete";
	 public static final String LABEL_COMPLETED = "Completed";

	/**
	 * Leaves minDuration and debugEnabled unchanged, and sets the model back to "OVERALL" rather
	 * than null.
	 */
	public static void reset() {

		initialized = false;
		scoreThreshold = 0;
		visitationMode = 0;
		scoringModel = "OVERALL";
		requireAllAssessments = false;
	}
	
   	/** Scores pass. */
	public static boolean scoresPass(CompletionSource courseStats, boolean isBestAttempt) {

      	boolean result = false;

		// Settings are loaded here, but meetsCompletionCriteria does not do this, so calling it
		// first uses unloaded defaults and a null scoringModel.
		initCriteria(courseStats);

      	//no assessments in course, score threshold not satisfied.
      	if (courseStats.getAssessmentCount() == 0) {
         	result = false;
         	if ( debugEnabled) {
         		System.out.println	("No assessments in course, therefore scoring threshold can NOT be satisfied");
         	}
      	} else if (scoringModel.equalsIgnoreCase("OVERALL")) {
         	// Attempts are never checked here, even when all assessments are required; only the
         	// score counts.
         	result = overallScorePasses(courseStats, false, isBestAttempt);
      	} else {
         	result = courseStats.passesScoreThreshold(scoreThreshold, isBestAttempt);
        	if ( debugEnabled) {
        		System.out.println	("All Lesson Scores pass?: " + result);
        	}
      	}
      	return result;
	}

	/** Returns true if the current completion criteria is met.
    * Determines if scores meet the threshold requirement and
    * assessments have been attempted (when required).
	 */
	public static boolean meetsCompletionCriteria(CompletionSource courseStats, boolean isBestAttempt) {

      	boolean result = false;

      	//no assessments in course, score threshold not satisfied.
      	if (courseStats.getAssessmentCount() == 0) {
         	result = false;
         	if ( debugEnabled) {
         		System.out.println	("No assessments in course, therefore scoring threshold can NOT be satisfied");
         	}
      	} else if (scoringModel.equalsIgnoreCase("OVERALL")) {
         	// Any model name other than "OVERALL" falls through to the per-lesson threshold check.
         	result = overallScorePasses(courseStats, requireAllAssessments, isBestAttempt);
      	} else {
         	result = courseStats.passesScoreThreshold(scoreThreshold, isBestAttempt);
        	if ( debugEnabled) {
        		System.out.println	("All Lesson Scores pass?: " + result);
        	}
      		if (result && requireAllAssessments) {
         		result = courseStats.allAssessmentsAttempted();
            	if ( debugEnabled) {
            		System.out.println("All Assessments attempted?: " + result);
            	}
      		}
      	}
      	return result;
	}

	//parses the visitation mode configuration property to an integer value
	private static int parseVisitationMode() {

		String value = CourseSettings.getInstance().getContentVisitation();
		int mode;

		// Any unrecognised value, including "OR", maps to mode 2.
		if (value.equalsIgnoreCase("ONLY")) {
			mode = 1;
		} else if (value.equalsIgnoreCase("NO")) {
			mode = 0;
		} else if (value.equalsIgnoreCase("AND")) {
			mode = 3;
		} else {
			mode = 2;
		}
		return mode;
	}

	public static int getVisitationMode() { return visitationMode;}

	//returns true if the overall score of the module passes in accordance
    //with the score threshold
	private static boolean overallScorePasses(CompletionSource courseStats, boolean checkAttempts,
             boolean isBestAttempt) {

		boolean pass = false;

      	// Rounded to 8 places before the comparison, so a score such as 84.999999999 counts as 85
      	// against a threshold of 85.
      	double roundedScore = ScoreRoundingMgr.roundScore( courseStats.getOverallScore(isBestAttempt), 8);
      	pass = (roundedScore >= scoreThreshold);

		if (debugEnabled) {

			// Only the debug label takes the E3 launch flag into account; the score itself still
			// uses isBestAttempt as passed.
			boolean useBest = (isBestAttempt && !CourseSettings.getInstance().isE3Launch());
			System.out.println( (useBest ? "(BEST)" : "(LAST)") + " Overall score (rounded): " + roundedScore);
			System.out.println("Overall Score passes?: " + pass);
		}

		// check assessments
 		if (pass && checkAttempts) {
 			pass = courseStats.allAssessmentsAttempted();
            	if ( debugEnabled) {
            		System.out.println("All Assessments attempted?: " + pass);
            	}
 		}
    	return pass;
   	}

	/**
     * This method can be called to determine if course is completed
     * according to the current criteria.  If course IS completed, completion
     * date will be set.
     *
	 * @param modStats	course status data provider
	 * @return value matching one of LABEL constants
	 */
	public static String evaluateCompletion(CompletionSource modStats, boolean isBestAttempt) {

		String rtn = LABEL_INCOMPLETE;
		boolean isComplete = false;

		// Evaluation order matters: debug output is fixed first, then the settings are loaded,
		// then the visitation mode is applied, then the minimum duration.
		debugEnabled = CourseSettings.getInstance().isLmsDebugLevel2();

		if (debugEnabled) {
			System.out.println("===================================================");
			System.out.println("Starting Completion Evaluation:");
		}

		// initialize processing parameters
		initCriteria(modStats);

		// 0 = score criteria only, 1 = visitation only, 2 = either, 3 = both
			switch( visitationMode ) {
			
				case  0     : {
					if ( meetsCompletionCriteria(modStats,  isBestAttempt	 ) ) {
		        		isComplete = true;
		       		break;
		        	}
		        	else {
		        		isComplete = false;
		        	}
		        	break;
		        }
		        case  1   : {
		        	isComplete = modStats.isContentVisited();
		        	break;
		        }
		        case  2     : {
		        	if ( meetsCompletionCriteria(modStats,  isBestAttempt) || modStats.isContentVisited() ) {
		        		isComplete = true;
		        	}    
		        	else {
		        		isComplete = false;
		        	}
		        	break;
		        }
		        case  3    : { // visited and score/assessment critera met
		        	if ( meetsCompletionCriteria(modStats,  isBestAttempt) && modStats.isContentVisited() ) {
		        		isComplete = true;
		        	}
		        	else {
		        		isComplete = false;
					}
		        	break;
				}
			} // end switch	
			
		// Apply the minimum duration requirement, if one is set.
 		if ( !CourseSettings.getInstance().isTestOnlyLaunch() && (minDuration > 0) ) {
 			if ( isComplete ) {
 				isComplete = modStats.meetsMinDuration( minDuration );
 			}
 			modStats.setIncomplete(!isComplete);
  		}		
		else
		if ( minDuration > 0 ) {
			if ( CourseSettings.getInstance().isCcaAssessmentOnly() || CourseSettings.getInstance().isCcaTestPrep() ||
				  CourseSettings.getInstance().isCcaBusImpact() || CourseSettings.getInstance().isCcaBusChall() ) {
				if ( debugEnabled ) {
					System.out.println("CCA_MIN_DURATION_LMS is set but will be ignored for this course (AO/TP/BI/BC)");
				}
			}		
			else { // Regular course - CCA_MIN_DURATION_LMS is set and has a valid time - so use it
				if ( isComplete ) {
					isComplete = modStats.meetsMinDuration( minDuration );
				}
				else if ( debugEnabled ) {
					// The result is discarded; the call is made only so the duration check prints
					// its debug output.
					modStats.meetsMinDuration( minDuration );	// for debug print out
				}
			}	
			
		}
		
		// return correct value
		if (isComplete) {
			if (debugEnabled) {
				System.out.println("Completion Status: COMPLETED");
				System.out.println("===================================================");
			}
			// A fresh completion date is stamped on every evaluation that completes, not only the
			// first.
			modStats.setCompletionDate(new Date());
			rtn = LABEL_COMPLETED;
		} else if (debugEnabled) {
			System.out.println("Completion Status: INCOMPLETE");
			System.out.println("===================================================");
		}
		return rtn;
	}

	/** Computes current completion status for the course.
     *  Retrieves best attempt attribute from settings.
	 * @param courseStats a data provider which must be capable of returning course status.
	 */
    public static String getCompletionLabel (CompletionSource courseStats) {
    	return evaluateCompletion( courseStats, CourseSettings.getInstance().isUserCompletionNotification() );
    }

	/** Helper method to translate between label and status values. */
    public static String toStatusValue( String label ) {

    	String status = STATUS_COMPLETED;
    	// Any label other than "Completed", compared ignoring case, maps to "incomplete".
    	if ( !label.equalsIgnoreCase(LABEL_COMPLETED) ) {
    		status = STATUS_INCOMPLETE;
    	}
    	return status;
    }

    /**
     * This method can be called to determine if course is completed
     * according to the current criteria.  If course IS completed, completion
     * date will be set.
     *
	 * @param courseStats	course completion data provider
	 * @return value matching one of STATUS constants
	 */
    public static String getCompletionStatus (CompletionSource courseStats ) {
    	String status = toStatusValue( getCompletionLabel( courseStats ) );
    	return status;
    }

   /** Returns true if course is completed according to the current criteria.
    * If it is completed, the completion date will be set.
	 * @return  true if the completion criteria is met, false otherwise.
	 * @param courseStats course completion data provider
	 */
	public static boolean isCourseCompleted(CompletionSource courseStats, boolean isbestAttempt) {
		boolean value = false;
		String label = evaluateCompletion(courseStats,  isbestAttempt);
      	if ((label != null) && label.equals(LABEL_COMPLETED)) {
	  		value = true;
	  	};
      	return value;
	}

	/** Computes best or latest attempt (as configured in settings) completion status
	 * for the course.
	 * @return true if the completion criteria is met, false otherwise
	 * @param courseStats course completion data provider
	 */
	public static boolean isCompleted ( CompletionSource courseStats ) {
		return isCourseCompleted( courseStats, CourseSettings.getInstance().isUserCompletionNotification() );
	}

	private static void validateVisitationMode(CompletionSource courseStats) {

		// Ordinary courses without assessments cannot meet a score threshold, so mode 2 drops to
		// mode 1. Test prep and assessment-only launches are forced to mode 0. The corrected mode
		// is also written back into the settings.
		if (!CourseSettings.getInstance().isTestPrepLaunch() && !CourseSettings.getInstance().isAssessmentOrTestPrep()) {
			//without assessments, NO and AND cannot complete; OR is converted to ONLY
			if (courseStats.getAssessmentCount() == 0) {
				if (visitationMode == 0 || visitationMode == 3) {
					System.out.println("WARNING: invalid visitation mode [" +
					   CourseSettings.getInstance().getContentVisitation() + "] configured for " +
						"course without assessments. This course cannot be completed in this mode");
				} 
				else if ( visitationMode == 2) {
					System.out.println("WARNING: invalid visitation mode [" +
						CourseSettings.getInstance().getContentVisitation() + "] configured for " +
						"course without assessments, mode will be set to ONLY");
					visitationMode = 1;
					CourseSettings.getInstance().put("CCA_CONTENT_VISITATION", "ONLY");
				}
			}
		} 
		else if (visitationMode != 0) {
			System.out.println("WARNING: invalid visitation mode [" + CourseSettings.getInstance().getContentVisitation() + "] configured for " +
				"TestPrep/Final Exam/CCA Assessment Only/CCA TestPrep, mode will be set to NO");
			visitationMode = 0;
			CourseSettings.getInstance().put("CCA_CONTENT_VISITATION", "NO");
		}
		
		// verify that the CCA_MIN_DURATION_LMS requirement can be carried out
		if ( CourseSettings.getInstance().isLmsVendor( "ZENVINOR" ) ) {
			// This only warns; the configured mode is kept even though the course cannot complete
			// in it.
			if ( !CourseSettings.getInstance().isTestOnlyLaunch() && minDuration > 0) { // a CCA_MIN_DURATION_LMS requirement
				// With CCA_MIN_DURATION_LMS set, content visitation mode cannot be either "no" or "or"
		       if ( (visitationMode == 0) || (visitationMode == 2) ) {
						System.out.println("ERROR: invalid visitation mode [" +
							CourseSettings.getInstance().getContentVisitation() + "] configured for " +
							"course with minimum duration requirement.   This course cannot be completed in this mode.");
				}
			}
		}
	}

    //getter for the requireAllAssessments flag
    public static boolean getRequireAllAssessments() {return requireAllAssessments;}

    //getter for the scoringModel flag
    public static String getScoringModel() {return scoringModel;}

    //getter for the scoreThreshold
    public static int getScoreThreshold() {return scoreThreshold;}

    public static void initCriteria(CompletionSource courseStats) {
    	
    	if (!initialized) {
          	// All of these settings are loaded once; changes made later take effect only after
          	// reset().
          	scoreThreshold = CourseSettings.getInstance().getIntProperty("CCA_COMPLETION_THRESHOLD");
          	visitationMode = parseVisitationMode();
          	scoringModel = CourseSettings.getInstance().getScoringModel();
      		requireAllAssessments = CourseSettings.isRequireAllAssessments();
      		// The setting is multiplied by 60, so it is read as minutes and stored as seconds. For
      		// example, 30 becomes 1800.
      		minDuration = CourseSettings.getMinDurationSeconds() * 60L;
      		// Needs minDuration and visitationMode already loaded, and must run before initialized
      		// is set.
      		validateVisitationMode(courseStats);
      		initialized = true;

      		if (debugEnabled) {
          		System.out.println("Initializing Completion Criteria:");
        		System.out.println("Scoring threshold = " + scoreThreshold);
        		System.out.println("CCA_CONTENT_VISITATION = " + CourseSettings.getInstance().getContentVisitation());
        		System.out.println("CCA_SCORING_MODEL = " + scoringModel);
        		System.out.println("CCA_REQUIRE_ALL_ASSESSMENTS = " + requireAllAssessments);
      			// Prints the duration only for a test-only launch, which is the opposite of the
      			// case in which evaluateCompletion applies it without exemptions.
      			if ( CourseSettings.getInstance().isTestOnlyLaunch() ) {
      				System.out.println("CCA_MIN_DURATION_LMS = " + minDuration);
      			}
      		}   
      	}
    }
}
