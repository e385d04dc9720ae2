package com.zenvinor.cca.io.coursestats;

/**
 * The learner's test attempt count, kept with the results and sent to the LMS.
 */
public interface AssessmentStats {

  /**
   * Attempts made on the test, as stored with the results and sent on.
   */
  public int getAssessmentAttempts();
  public void setAssessmentAttempts(int attempts);

}
