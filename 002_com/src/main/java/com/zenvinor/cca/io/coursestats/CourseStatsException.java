package com.zenvinor.cca.io.coursestats;

/**
 * Exception raised by course statistics processing.
 */
public class CourseStatsException
	extends Exception
{
	/**
	 * The message is passed through to Exception.
	 */
	public CourseStatsException(String message) {
		super(message);
	}
}
