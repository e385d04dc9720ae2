package com.zenvinor.shared.io.coursestats;

/**
 * Constants shared by the classes that summarise lesson and course results.
 */
public interface LessonSummaryConstants {
}
