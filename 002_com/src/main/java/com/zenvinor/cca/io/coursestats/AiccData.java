package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.util.CcaLocator;

import java.util.Hashtable;

/**
 * One learner's data as the LMS hands it to the course: the fields of an AICC getparam reply
 * (filled by AiccFileParser), or the same fields read one by one from a SCORM API.
 * A score of -1.0 means the LMS gave no score.
 */
public class AiccData {

    // [Core] and the reply header
    public String command;
    public String sessionId;
    public String auPassword;
    public String error;
    public String errorText;
    public String studentId;
    public String studentName;
    public String outputFile;
    public String lessonLocation;
    /** The Lesson_Location read as a locator, null when the LMS has none. */
    public CcaLocator bookmark;
    public String credit;
    public String lessonStatus;
    public String path;
    public double score = -1.0;
    /** Total time in the course so far, in seconds. */
    public long duration;

    // [Core_Lesson], [Core_Vendor], [Comments]
    public String coreLesson;
    public String coreVendor;
    public String comment;

    // file names of the other AICC files
    public String courseId;
    public String commentsFile;
    public String interactionsFile;
    public String objectivesStatusFile;
    public String pathFile;
    public String performanceFile;

    // [Student_Data]
    public String attemptNumber;
    public String masteryScore;
    public String maxTimeAllowed;
    public String timeLimitAction;
    /** Lesson_Status.n values, keyed by n. */
    public Hashtable lessonStatuses = new Hashtable();
    /** Score.n values, keyed by n. */
    public Hashtable scores = new Hashtable();

    // [Student_Demographics]
    public String city;
    public String studentClass;
    public String company;
    public String country;
    public String experience;
    public String familiarName;
    public String instructorName;
    public String jobTitle;
    public String nativeLanguage;
    public String state;
    public String streetAddress;
    public String telephone;
    public String yearsExperience;

    // [Student_Preferences]
    public String audio;
    public String language;
    public String lessonType;
    public String speed;
    public String text;
    public String textColor;
    public String textLocation;
    public String textSize;
    public String video;
    /** Window.x values, keyed by x. */
    public Hashtable windowSettings = new Hashtable();

    private String version;
    private boolean v3Mode;

    /**
     * AICC 3 and 4 replies may carry more than one value in a field (a score of "85, 100"); in
     * this mode only the first is read.
     */
    public boolean isV3Mode() {
        return v3Mode;
    }

    /**
     * Null until setVersion succeeds.
     */
    public String getVersion() {
        return version;
    }

    /**
     * The version must be a number such as "2.2", "3.5" or the SCORM cmi version "3.4".
     */
    public void setVersion(String version) throws CourseStatsException {
        // Null, empty and all-blank versions are rejected before parsing.
        if (version == null || version.trim().equals("")) {
            throw new CourseStatsException("AICC data has an empty version");
        }
        try {
            // Only checks that the text parses as a double and discards the result, so anything
            // Double.valueOf accepts passes, such as "NaN" or "2.2d".
            Double.valueOf(version.trim());
        } catch (NumberFormatException e) {
            throw new CourseStatsException("AICC data has an invalid version [" + version + "]");
        }
        // The trimmed text is kept as given, not the parsed number, so " 3.50 " is stored as
        // "3.50". If either check throws, the previous version stays.
        this.version = version.trim();
    }

    /**
     * Empty data, filled in field by field.
     */
    public AiccData(boolean aiccV3or4) {
        // The mode has no setter, so it is fixed for the object's lifetime.
        this.v3Mode = aiccV3or4;
    }

    /**
     * Parses an AICC reply; "" gives empty data.
     */
    public AiccData(String aiccText, boolean aiccV3or4) throws CourseStatsException {
        // Java runs the chained constructor first, so the mode is already set when the parser is
        // handed this object.
        this(aiccV3or4);
        AiccFileParser parser = new AiccFileParser(this, aiccText);
        // A parse failure propagates as CourseStatsException, and no object is returned.
        parser.parse();
    }
}
