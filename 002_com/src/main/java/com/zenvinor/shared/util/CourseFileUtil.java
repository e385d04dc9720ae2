package com.zenvinor.shared.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 
 * This utility class contains convenience methods for manipulating info about the course file
 * (aka: .we file).
 */
public class CourseFileUtil {
	
	 /**
	  * Returns the name of the current course.  This method takes a file name and path string,
	  * normally a .we file name, and strips off the path and extension.
	  *
	  * @param courseFileName	the filename of the course file (should end with ".we")
	  * @return the course name without extension or path.
	  */
	 public static String courseNameFromPath(String courseFileName) {
		String result = "";
		if (courseFileName != null) {
			// Only forward slashes are treated as path separators.
			int start = courseFileName.lastIndexOf("/");
			// Only the lowercase ".we" extension is removed here.
			int end = courseFileName.lastIndexOf(".we");
			if (end == -1) {
				end = courseFileName.length();
			}
			result = courseFileName.substring(start + 1, end);
			if (result.indexOf("_") != -1) {
				// Everything from the last underscore on is dropped, e.g. "/c/abc_2.we" gives
				// "abc".
				result = result.substring(0, result.lastIndexOf("_"));
			}
		}
		return result;
	}
	
	/** Returns the number of "units" in the given list of Sting filenames.
	 *  A unit is considered to be either a file by itself or the base for 0 or 
	 *  more mutations of that file - as denoted by the possible presence of a 
	 *  trailing underscore in the filename.
	 *  
	 *  @param fileNames the list of file names to consider
	 *  @return the number of units in this list
	 */
	public static int countUnits(Vector fileNames) {
		int count = 0;
		String lastfbb = null;
		for(int i=0;i<fileNames.size();i++) {
			String currFile = (String)fileNames.elementAt(i);
			// The first file and any name without a numeric suffix always start a new unit.
			if (lastfbb == null || parseVersion(currFile) == -1) {
				count++;
			} else {
				int uscorepos = currFile.lastIndexOf("_");
				// A name with no underscore but a numeric version cannot occur, since
				// parseVersion() returns -1 without an underscore.
				if (uscorepos > -1) {
					// A file joins the previous unit only when the previous file had a numeric
					// suffix and the same base, so "x_1", "x_2" count as one unit.
					if (parseVersion((String)fileNames.elementAt(i-1)) != -1 && lastfbb.equals(
					currFile.substring(0,uscorepos))) {
						//do nothing.
					} else {
						count++;
					}
				}
			}
			if (currFile.lastIndexOf("_")>-1) {
				// The base is kept for the next comparison whether or not this file started a new
				// unit.
				lastfbb = currFile.substring(0,currFile.lastIndexOf("_"));
			} else {
				lastfbb = currFile;
			}
		}
		return count;
	}

	/** Returns the largest suffix (player version id) for the given unit found
	 *  in the Vector of filenames.  A unit is considered to be either a file by 
	 *  itself or the base for 0 or more mutations of that file - as denoted by 
	 *  the possible presence of a trailing underscore in the filename.
	 *  @param unitName the name of the unit, either with or without underscore
	 *  @param fileNames the list of file names to consider
	 *  @return the largest version id, or 0 if no mutations are found
	 */
	public static int maxSuffix(String unitName, Vector fileNames) {
		int maxSuffix = 0;
		String fbbChoice = unitName;
		int uscorepos = unitName.lastIndexOf('_');
		if (uscorepos != -1) {
			fbbChoice = unitName.substring(0,uscorepos);
		}
		for(int i=0;i<fileNames.size();i++) {
		     String currFile = (String)fileNames.elementAt(i);
		     uscorepos = currFile.lastIndexOf("_");
		     // Files are matched by the part before their last underscore, so "unit_3" and
		     // "unit_10" both belong to "unit".
		     if (uscorepos != -1 && fbbChoice.equals(currFile.substring(0,uscorepos))) {
		     	int currVersion = parseVersion(currFile);
		     	// Negative versions from non-numeric suffixes never raise the result above its
		     	// starting 0.
		     	if (currVersion > maxSuffix) {
		     		maxSuffix = currVersion;
		     	}
		     }
		}
		return maxSuffix;
	}

	/** Parses the file version and returns -1 if the name didn't contain
	 *  a numeric portion after the underscore.
	 *  @param fileName the name of the file; must end with _ followed by 0 or more digits
	 *  @return the parsed version, -1, or 0
	 */ 
	public static int parseVersion(String fileName) {
		int vValue = fileName.lastIndexOf("_");
		int unitId = 0;
		if (vValue > -1) {
			fileName = fileName.substring(vValue+1,fileName.length());
			try {
				// An empty suffix such as "name_" fails to parse and yields -1, not 0.
				unitId = new Integer(fileName).intValue();
			} catch (Exception e) {
				unitId = -1;
			}
		} else {
			unitId = -1;
		}
		return unitId;
	}
	
	/** Splits a comma seperated list of course names
	 * 
	 * @param courseList the comma seperated list to split
	 * @return a Vector of courses
	 */
	public static Vector splitCourseList(String courseList) {
		StringTokenizer tok = new StringTokenizer(courseList,",");
		Vector theCourseList = new Vector();
		while(tok.hasMoreTokens()) {
			String nextItem = tok.nextToken();
			if(nextItem!=null) {
				// Only all-lowercase or all-uppercase extensions are removed; entries are not
				// trimmed.
				if(nextItem.endsWith(".we") || nextItem.endsWith(".WE")) {
					nextItem = nextItem.substring(0,nextItem.length()-3);
				}
				theCourseList.addElement(nextItem);
			}
		}
		return theCourseList;
	}

}
