package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.io.coursestats.CompletionCriteria;
import com.zenvinor.shared.io.xml.XmlElement;
import com.zenvinor.shared.io.xml.XmlException;
import com.zenvinor.shared.io.xml.XmlParser;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Encodes and decodes course results in the CCA AICC format.  Provides
 * methods to convert between an AiccData data container, a bucket of stats,
 * and the AICC text representation.  The following methods are available:
 * <ul>
 * <li>{@link #buildStatsFile} - Generates the CCA formatted string
 * representation of a stats bucket in AICC format.
 * <li>{@link #restoreBucket} - Restores data into a stats bucket from an
 * AICC data bucket.  The ID version of the stored bookmark is checked during
 * this process, and if it is not compatible an error message is printed.
 * </ul>
 *
 * @see com.zenvinor.cca.util.CcaLocator
 * @see com.zenvinor.cca.util.LocatorIdFactory
 */
public class AiccCodec {
	
	/**
	 * Tests for the presence of a Player Context.
	 * @return True if no player context is present.
	 */
	public static boolean isPlayerContextMissing() {
		boolean result = false;
		if (PlayerContext.getInstance()== null) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Creates a "hh:mm:ss" string representation of a time-stamp.  The
	 * output is "00:00:00" if the param is null.  This method is used by
	 * {@link #buildCoreSection} to format the time value of the "core" section.
	 * @param d The java.util.Date time-stamp to be converted.
	 * @return The time formatted as a string.
	 */
	public static String formatTime(Date d) {
		String hours = "00";
		String minutes = "00";
		String seconds = "00";
		if (d != null) {
			// Date.getMinutes and getSeconds are deprecated and read the fields in the default
			// time zone; abs only guards the sign, since both are already 0 to 59.
			Integer intMinutes = new Integer(Math.abs(d.getMinutes()));
			Integer intSeconds = new Integer(Math.abs(d.getSeconds()));
			minutes = intMinutes.toString();
			seconds = intSeconds.toString();
			// Hours are padded to two digits by hand, so 9:05:03 formats as "09:05:03" and
			// 14:30:00 as "14:30:00".
			int value = d.getHours();
			if (value == 0) {
				hours = "00";
			} else if (value <= 9) {
				hours = new StringBuffer().append("0").append(new Integer(value).toString()).toString();
			} else {
				hours = new Integer(value).toString();
			}
			// Values of 9 or less get a leading zero, so 5 minutes becomes "05" rather than "5".
			if (intMinutes.intValue() <= 9) {
				minutes = new StringBuffer().append("0").append(minutes).toString();
			}
			if (intSeconds.intValue() <= 9) {
				seconds = new StringBuffer().append("0").append(seconds).toString();
			}
		}
		return new StringBuffer().append(hours).append(":").append(minutes).append(":").append(seconds).toString();
	}

	/**
	 * Generates a String representation of the "core" section element
	 * values for a given stats bucket.  The bookmark is converted by
	 * {@link LocatorIdFactory} and stored back in the bucket before it is
	 * written.  The set of attributes include:
	 * <ul>
	 * <li>Lesson Status (elem=Lesson_Status)
	 * <li>Lesson Location Bookmark (elem=Lesson_Location)
	 * <li>Score (elem=score)
	 * <li>Time (elem=time)
	 * </ul>
	 * @param bucket The stats bucket to be converted to
	 * a string.
	 * @return String representation of the values used in the "core" section.
	 */
	public static String buildCoreSection(ResultsBucket bucket) {
		String type = "[CORE]\r\n";
		
		String status = "Lesson_Status=";
		String location = "Lesson_Location=";
		String time = "time=";
		String score = "score=";
		
		String stat;
		String scr;
		String loc;
		String str;
		
		// The status line keeps its own CRLF terminator, while the other values get theirs when
		// the section is joined below.
		stat = new StringBuffer().append(CompletionCriteria.getCompletionStatus(bucket)).append("\r\n").toString();
		scr = "00:00:00";
		
		Date ts;
		// With no clock the time field stays "00:00:00", matching what formatTime writes for a
		// null date.
		if (bucket.getClock() != null) {
			ts = bucket.getClock().getSessionTime();
			scr = formatTime(ts);
		}
		String str2 = new StringBuffer().append(score).append(bucket.getFormattedScore()).toString();
		loc = "";
		if (bucket.getBookmark() != null) {
			// The bookmark is rewritten in the bucket itself, not just in the output, so later
			// reads of the bucket see the converted locator.
			bucket.setBookmark(LocatorIdFactory.convertLocatorId(bucket.getBookmark()));
			loc = bucket.getBookmark().toString();
		}
		
		// Every line ends with CRLF, and the order is status, location, score, then time.
		str = new StringBuffer().append(type).append(status).append(stat).append(location).append(loc).append("\r\n").append(str2).append("\r\n").append(time).append(scr).append("\r\n").toString();
		return str;
	}

	/**
	 * Gathers together a list of lesson status records, one for each lesson
	 * summary in the stats bucket, numbered from 1 in the bucket's order.
	 * @param bucket A stats bucket storing lesson summary information.
	 * @return A vector of AiccStatusRecord objects.
	 */
	private static Vector buildObjectiveEntries(ResultsBucket bucket) {
		Vector entries = new Vector();
		AiccStatusRecord x = null;
		ItemScoreSummary item = null;
		// Record numbers start at 1 and follow the enumeration order of the lesson summaries.
		int i = 1;
		for (Enumeration e = bucket.getOrderedLessonSummaries(); e.hasMoreElements(); ) {
			item = (ItemScoreSummary)e.nextElement();
			x = new AiccStatusRecord(i++, item.getItem());
			if (item.hasScore()) {
				x.setScoreLine(item.getScoreText());
			}
			
			// The status is always set first so that the vendor rule below can override it.
			x.setStatusLine(item.getStatus());
			// locked results on a ZenviNor LMS always report status 2
			if (bucket.isResultsLocked() && CourseSettings.getInstance().getProperty("LMS_VENDOR", "ZENVINOR").equalsIgnoreCase("ZENVINOR")) {
				x.setStatusLine(2);
			}
			entries.addElement(x);
		}
		return entries;
	}

	/**
	 * Builds the XML elements for each {@link ActivityStats ActivityStats}
	 * entry tracked by the stats bucket, skipping MR, PR and custom type
	 * sections.
	 * @param bucket The stats bucket that contains the activity data to be
	 * output.
	 * @return The concatenated elements; see
	 * {@link ResultXmlBuilder#buildElement ResultXmlBuilder.buildElement}
	 * for the values used in each activity entry.
	 */
	private static String buildItemsXml(ResultsBucket bucket) {
		String out = "";
		ActivityStats stats = null;
		CcaLocator id = null;
		for (Enumeration e = bucket.getTopicSummaryElements(); e.hasMoreElements(); ) {
			stats = (ActivityStats)e.nextElement();
			id = stats.item;
			// MR, PR and custom type sections are left out of the stored XML, so they are not
			// restored by parseStoredXml either.
			if (!id.isMrSection() && !id.isPrSection() && !id.isCustomType()) {
				out = new StringBuffer().append(out).append(ResultXmlBuilder.buildElement(stats)).toString();
			}
		}
		return out;
	}

	/**
	 * Converts values of a results bucket to an SD XML element string,
	 * which is embedded into the "[Core_Lesson]" section.  The element
	 * carries the following attributes:
	 * <ul>
	 * <li>ac - List of passed lesson ids
	 * <li>pc - Percent complete
	 * <li>at - Last time stamp
	 * <li>ct - Completion time
	 * <li>fl - First launch time
	 * <li>aa - Current number of assessment attempts
	 * </ul>
	 * The element content consists of the entries returned by
	 * {@link #buildItemsXml}.
	 * @param bucket The ResultsBucket object containing the data to
	 * be output in the SD element string.
	 * @return String representation of the SD element.  Time attributes
	 * with no recorded value are left empty.
	 */
	public static String buildSdElement(ResultsBucket bucket) {
		String out = "";
		Enumeration e = bucket.getPassedLessons().elements();
		boolean first = true;
		CcaLocator id;
		out = new StringBuffer().append(out).append("<sd ").toString();
		out = new StringBuffer().append(out).append("ac=\"").toString();
		// The flag puts commas only between ids, so three passed lessons give ac="a,b,c" and none
		// give ac="".
		while (e.hasMoreElements()) {
			id = (CcaLocator)e.nextElement();
			if (!first) {
				out = new StringBuffer().append(out).append(",").toString();
			}
			out = new StringBuffer().append(out).append(id.getLessonId()).toString();
			first = false;
		}
		out = new StringBuffer().append(out).append("\" ").toString();
		out = new StringBuffer().append(out).append("pc=\"").toString();
		// The attributes go in the fixed order ac, pc, at, ct, fl, aa, each followed by a space.
		out = new StringBuffer().append(out).append(bucket.getPercentComplete()).append("\"").append(" ").toString();
		out = new StringBuffer().append(out).append("at=\"").toString();
		Date attmt = bucket.getLastTimeStamp();
		if (attmt != null) {
			// Times are written as epoch milliseconds, which parseStoredXml reads back with Long;
			// a null date leaves the attribute empty.
			out = new StringBuffer().append(out).append(attmt.getTime()).toString();
		}
		out = new StringBuffer().append(out).append("\" ").toString();
		out = new StringBuffer().append(out).append("ct=\"").toString();
		Date compltd = bucket.getCompletionTime();
		if (compltd != null) {
			out = new StringBuffer().append(out).append(compltd.getTime()).toString();
		}
		out = new StringBuffer().append(out).append("\" ").toString();
		out = new StringBuffer().append(out).append("fl=\"").toString();
		Date start = bucket.getFirstAccessTime();
		if (start != null) {
			out = new StringBuffer().append(out).append(start.getTime()).toString();
		}
		out = new StringBuffer().append(out).append("\" ").toString();
		out = new StringBuffer().append(out).append("aa=\"").toString();
		int attempts = bucket.getAssessmentAttempts();
		out = new StringBuffer().append(out).append(attempts).toString();
		// The opening tag ends with a space before ">", so child elements follow directly after
		// it.
		out = new StringBuffer().append(out).append("\" >").toString();
		
		out = new StringBuffer().append(out).append(buildItemsXml(bucket)).toString();
		out = new StringBuffer().append(out).append("</sd>").toString();
		return out;
	}

	/**
	 * Generates the "[Core_Lesson]" section of an output LMS file, which
	 * holds the SD element built by {@link #buildSdElement}.
	 * @param bucket The results bucket containing the current stats.
	 * @return String representation of the "core_lesson"
	 * section.
	 */
	private static String buildCoreLessonSection(ResultsBucket bucket) {
		String type = "[Core_Lesson]\r\n";
		String entries = buildSdElement(bucket);
		return new StringBuffer().append(type).append(entries).append("\r\n").toString();
	}

	/**
	 * Generates the "[Objectives_status]" section of an output LMS file,
	 * with one AiccStatusRecord entry per lesson summary.  Returns an empty
	 * string when the CCA_WRITE_AICC_OBJECTIVES_STATUS setting is off.
	 * @param bucket The bucket containing the current stats.
	 * @return String representation of the "objectives_status"
	 * section.
	 */
	private static String buildObjectivesStatus(ResultsBucket bucket) {
		String out = "";
		// Writing the section is on by default; when it is off the whole section, header included,
		// is left out.
		boolean writeObjectivesStatus = CourseSettings.getInstance().getBooleanProperty("CCA_WRITE_AICC_OBJECTIVES_STATUS", true);
		if (writeObjectivesStatus) {
			String name = "[Objectives_status]\r\n";
			Enumeration e = null;
			AiccStatusRecord i = null;
			out = name;
			for (e = buildObjectiveEntries(bucket).elements(); e.hasMoreElements(); ) {
				i = (AiccStatusRecord)e.nextElement();
				out = new StringBuffer().append(out).append(i.toString()).toString();
			}
		}
		return out;
	}

	/**
	 * Generates the output for the playing results in AICC format.  Course
	 * results are obtained from the {@link ResultsBucket ResultsBucket} and
	 * formatted into the following sections:
	 * <ul>
	 * <li>[CORE]
	 * <li>[Core_Lesson]
	 * <li>[Objectives_status]
	 * </ul>
	 * @param bucket The results bucket containing the current stats.
	 * @return String representation of the CCA "output" section.
	 */
	public static String buildStatsFile(ResultsBucket bucket) {
		String lessonData = "";
		String core = buildCoreSection(bucket);
		
		lessonData = buildCoreLessonSection(bucket);
		// This copy does not change the text.
		lessonData = new StringBuffer().append(lessonData).toString();
		
		String objective = "";
		
		String objStatus = buildObjectivesStatus(bucket);
		// The empty objective string adds nothing between the lesson and objectives sections.
		String str = new StringBuffer().append(core).append(lessonData).append(objective).append(objStatus).toString();
		return str;
	}

	/**
	 * Parses the stored "core_lesson" XML data.  The attributes of the SD
	 * element are read:
	 * <ul>
	 * <li>at - last time stamp
	 * <li>fl - first launch time
	 * <li>ct - completion time
	 * <li>aa - assessment attempts
	 * </ul>
	 * and for each child element:
	 * <ul>
	 * <li>id - id of the activity
	 * <li>sc - score values, separated by ";"
	 * <li>st - status value
	 * </ul>
	 * If the XML data is null or empty, the first access time is set to the
	 * current time and the access flag is set.
	 * <p>
	 * Values of each child are copied to the corresponding
	 * {@link ActivityStats} object.
	 * @param bucket The bucket containing the current stats.
	 * @param XMLData String representation of the XML data value
	 * to be converted.
	 * @throws NumberFormatException if a time attribute cannot be parsed.
	 * @see com.zenvinor.shared.io.xml.XmlParser XmlParser
	 */
	private static void parseStoredXml(ResultsBucket bucket, String XMLData) {
		XmlElement node = null;
		Enumeration attributes;
		Enumeration children;
		String attribute;
		String attributeValue;
		String id = null;
		String sc = null;
		String st = null;
		ActivityStats stats = null;
		double num = 0.0D;
		// An empty or missing record counts as a first launch, so the first access time becomes
		// now.
		if (XMLData == null || XMLData.equals("")) {
			bucket.setFirstAccessTime(new Date());
			bucket.setAccessFlag(true);
		} else {
			XmlParser xp = new XmlParser();
			try {
				node = xp.parseString(XMLData);
			} catch (XmlException e) {
				System.out.println("XML Syntax Error!");
			}
			if (node != null) {
				for (attributes = node.getAttributeNames(); attributes.hasMoreElements(); ) {
					attribute = (String)attributes.nextElement();
					attributeValue = node.getAttribute(attribute);
					if (attribute.equalsIgnoreCase("at")) {
						if (attributeValue != null && !attributeValue.equals("")) {
							// A time attribute that is not numeric throws NumberFormatException
							// out of this method, unlike aa and the score values, which are
							// caught.
							Long tmp  = new Long(attributeValue);
							bucket.setLastTimeStamp(new Date(tmp.longValue()));
						}
					} else if (attribute.equalsIgnoreCase("fl")) {
						if (attributeValue != null && !attributeValue.equals("")) {
							Long tmp  = new Long(attributeValue);
							bucket.setFirstAccessTime(new Date(tmp.longValue()));
						}
					} else if (attribute.equalsIgnoreCase("ct")) {
						if (attributeValue != null && !attributeValue.equals("")) {
							Long tmp  = new Long(attributeValue);
							bucket.setCompletionTime(new Date(tmp.longValue()));
							// A stored completion time also marks completion as recorded.
							bucket.setCompletionRecorded(true);
						}
					} else if (attribute.equalsIgnoreCase("aa")) {
						if (attributeValue != null && !attributeValue.equals("")) {
							try {
								bucket.setAssessmentAttempts(Integer.parseInt(attributeValue));
							} catch (NumberFormatException e) {
								System.out.println(new StringBuffer().append("NumberFormatException caught when parsing the assessment attempts field, attrValue = \"").append(attributeValue).append("\"").toString());
							}
						}
					}
				}
				for (children = node.getChildren(); children.hasMoreElements(); ) {
					// node is reused for each child, so the root can no longer be reached after
					// this point.
					node = (XmlElement)children.nextElement();
					for (attributes = node.getAttributeNames(); attributes.hasMoreElements(); ) {
						attribute = (String)attributes.nextElement();
						attributeValue = node.getAttribute(attribute);
						if (attribute.equalsIgnoreCase("id")) {
							id = attributeValue;
						} else if (attribute.equalsIgnoreCase("sc")) {
							sc = attributeValue;
						} else if (attribute.equalsIgnoreCase("st")) {
							st = attributeValue;
						}
					}
					// Children with no id are skipped, and their sc and st values carry over to
					// the next child because they are only cleared at the end of this block.
					if (id != null) {
						String previousScore = null;
						String scoreValue = null;
						String lastScoreValue = null;
						// The id is mapped into the current locator version before lookup, so
						// records stored under an older version land on current topics.
						stats = bucket.getOrCreateTopicSummary(LocatorIdFactory.createVersionInCurrent(id));
						stats.setStatusBits(AiccStatusRecord.parseStatusCode(st));
						// sc holds up to three values, "last;score;previous".
						StringTokenizer s = new StringTokenizer(sc, ";");
						if (s.hasMoreTokens()) {
							lastScoreValue = s.nextToken();
						}
						if (s.hasMoreTokens()) {
							scoreValue = s.nextToken().trim();
						}
						if (s.hasMoreTokens()) {
							previousScore = s.nextToken().trim();
						}
						/* assign PR values; a negative value is stored as -(value + 1) and sets the flag */
						if (previousScore != null && !previousScore.equals("")) {
							try {
								num = Double.valueOf(previousScore).doubleValue();
								if (num < 0.0D) {
									// A negative stored value v encodes -(x+1): -1 gives 0 with
									// the flag set, and -51 gives 50.
									num = Math.abs(num) - 1.0D;
									stats.locked = true;
								} else {
									stats.locked = false;
								}
								stats.preScore = num;
							} catch (NumberFormatException e) {
								System.out.println("NumberFormatException caught");
							}
						}
						/* assign score value */
						if (scoreValue != null && !scoreValue.equals("")) {
							try {
								num = Double.valueOf(scoreValue).doubleValue();
								// The false flag is passed through exactly as the stored value was
								// read.
								stats.setScore(num, false);
							} catch (NumberFormatException e) {
								System.out.println("NumberFormatException caught");
							}
						}
						/* assign last score value */
						if (lastScoreValue != null && !lastScoreValue.equals("")) {
							try {
								num = Double.valueOf(lastScoreValue).doubleValue();
								if (num < 0.0D) {
									num = Math.abs(num) - 1.0D;
									stats.updated = true;
								} else {
									stats.updated = false;
								}
								stats.lastScore = num;
							} catch (NumberFormatException e) {
								System.out.println("NumberFormatException caught");
							}
						}
						// Clearing these stops one child's values from leaking into the next.
						id = null;
						sc = null;
						st = null;
					}
				}
			}
		}
	}
	/**
	 * Converts data stored in an AiccData object to actual bucket
	 * content.  This is essentially the reverse process of the
	 * {@link #buildStatsFile} method.  Parses the stored values and then
	 * recalculates the derived bucket data, such as percent complete.
	 * <br>
	 * If no core_lesson data is found, the first access date is set to the
	 * current device time.
	 * <p>
	 * Course Completion Criteria: the completion threshold is reset if a
	 * non-negative mastery score is found in the data object.
	 * @param bucket The results bucket containing stats to be updated.
	 * @param data The AiccData object containing the AICC data to be parsed.
	 * @see com.zenvinor.cca.util.CcaLocator
	 * @see com.zenvinor.cca.util.LocatorIdFactory
	 */
	public static void restoreBucket(ResultsBucket bucket, AiccData data) {
		String version = null;
		if (data.bookmark != null) {
			version = data.bookmark.getVersion();
			if (version != null) {
				// The factory version only moves forward, so an older stored version never
				// downgrades it.
				if (LocatorIdFactory.isKnownCode(version)) {
					if (LocatorIdFactory.isNewerThanVersion(version)) {
						LocatorIdFactory.setVersion(version);
					}
				} else {
					System.out.println(new StringBuffer().append("ERROR: Stored results use ID version [").append(version).append("] that is not compatible with the current player").toString());
				}
			} else {
				System.out.println(new StringBuffer().append("WARNING: Stored results have Lesson_Location [").append(data.bookmark).append("] with no ID version").toString());
			}
		}
		// The bookmark is copied even when its version is unknown or missing; only a message is
		// printed.
		bucket.bookmark = data.bookmark;
		try {
			if (data.masteryScore != null && !data.masteryScore.equals("")) {
				int serverMasteryScore = Integer.parseInt(data.masteryScore);
				// Negative mastery scores leave the configured threshold unchanged.
				if (serverMasteryScore >= 0) {
					CourseSettings.setCcaCompletionThreshold(serverMasteryScore);
				}
			}
		} catch (NumberFormatException e) {
			
            System.out.println("NumberFormatException caught reading Mastery Score");
			
		}
		// Parsing has to come before the recalculation steps, which work from the restored topic
		// data.
		parseStoredXml(bucket, data.coreLesson);
		bucket.calculatePercentComplete();
		bucket.updateAllTopicScores();
		bucket.updateAllTopicStatuses();
		// Lesson statuses and topic completion are only updated when a player context exists.
		if(!isPlayerContextMissing())    {
			bucket.updateLessonStatuses();
			if (CourseSettings.getInstance().isCcaTopicScoLaunch()) {
				bucket.markCompletedTopics();
			}
		}
		if (data.bookmark != null) {
			bucket.courseTitle = data.bookmark.getParentId();
		}
		bucket.duration = data.duration;
		bucket.updateStarted();

		// The dump prints the whole bucket only when LMS debugging is enabled.
		if (bucket != null && CourseSettings.getInstance().isLmsDebugEnabled() ) {
            System.out.println("===================================================");
            System.out.println("Dumping input Bucket:");
            System.out.println("===================================================");
			System.out.println(bucket.toString());
			System.out.println("===================================================");
		}
	}
}
