package com.zenvinor.cca.io.coursestats;

/**
 * Course results as seen by the navigation: the test attempt counter.
 */
public interface CourseStats {

  /**
   * The holder of the test attempt count kept for the course.
   */
  public AssessmentStats getAssessmentStats();

}
