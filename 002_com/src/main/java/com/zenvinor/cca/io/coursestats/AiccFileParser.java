/*
 * Parses AICC-style text made of bracketed section headers, key=value lines and free-text lines
 * into the fields of an AiccData target. parse splits the text into lines and sets the section,
 * key and value fields for each line. It then offers the pair to a chain of argument-free store
 * methods that read those fields and match key names ignoring case; the first to return true
 * claims the field. Free-text lines go to the core lesson, core vendor or comments field.
 * parseTimeToSeconds turns ISO 8601 durations or colon-separated times into whole seconds for the
 * Time key.
 */
package com.zenvinor.cca.io.coursestats;

import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.io.coursestats.ResultsUtil;
import com.zenvinor.shared.util.CourseSettings;
import java.util.StringTokenizer;

public class AiccFileParser {
    /**
     * Key and section names as the AICC text spells them; the store methods compare against the
     * same text with equalsIgnoreCase, so input case does not matter.
     */
    private static final String windowPrefix = "Window.";
    private static final String videoKey = "Video";
    private static final String textSizeKey = "Text_Size";
    private static final String textLocationKey = "Text_Location";
    private static final String textColorKey = "Text_Color";
    private static final String textKey = "Text";
    private static final String speedKey = "Speed";
    private static final String lessonTypeKey = "Lesson_Type";
    private static final String languageKey = "Language";
    private static final String audioKey = "Audio";
    private static final String studentPreferencesSection = "[Student_Preferences]";
    private static final String yearsExperienceKey = "Years_Experience";
    private static final String telephoneKey = "Telephone";
    private static final String streetAddressKey = "Street_Address";
    private static final String stateKey = "State";
    private static final String nativeLanguageKey = "Native_Language";
    private static final String jobTitleKey = "Job_Title";
    private static final String instructorNameKey = "Instructor_Name";
    private static final String familiarNameKey = "Familiar_Name";
    private static final String experienceKey = "Experience";
    private static final String countryKey = "Country";
    private static final String companyKey = "Company";
    private static final String classKey = "Class";
    private static final String cityKey = "City";
    private static final String studentDemographicsSection = "[Student_Demographics]";
    private static final String scorePrefix = "Score.";
    private static final String lessonStatusPrefix = "Lesson_Status.";
    private static final String timeLimitActionKey = "Time_Limit_Action";
    private static final String maxTimeAllowedKey = "Max_Time_Allowed";
    private static final String masteryScoreKey = "Mastery_Score";
    private static final String attemptNumberKey = "Attempt_Number";
    private static final String studentDataSection = "[Student_Data]";
    public static final String jStatusPrefix = "j_status.";
    public static final String jScorePrefix = "j_score.";
    public static final String jIdPrefix = "j_id.";
    private static final String objectivesStatusSection = "[Objectives_Status]";
    private static final String performanceFileKey = "Performance_File";
    private static final String pathFileKey = "Path_File";
    private static final String objectivesStatusFileKey = "Objectives_Status_File";
    private static final String interactionsFileKey = "Interactions_File";
    private static final String commentsFileKey = "Comments_File";
    private static final String courseIdKey = "Course_ID";
    private static final String evaluationSection = "[Evaluation]";
    private static final String commentsSection = "[Comments]";
    private static final String coreVendorSection = "[Core_Vendor]";
    public static final String coreLessonSection = "[Core_Lesson]";
    private static final String lessonModeKey = "Lesson_Mode";
    private static final String timeKey = "Time";
    private static final String scoreKey = "Score";
    private static final String pathKey = "Path";
    private static final String lessonStatusKey = "Lesson_Status";
    private static final String lessonLocationKey = "Lesson_Location";
    private static final String creditKey = "Credit";
    private static final String outputFileKey = "Output_File";
    private static final String studentNameKey = "Student_Name";
    private static final String studentIdKey = "Student_ID";
    private static final String coreSection = "[Core]";
    private static final String errorTextKey = "Error_Text";
    private static final String errorKey = "Error";
    private static final String auPasswordKey = "AU_Password";
    private static final String sessionIdKey = "Session_ID";
    private static final String versionKey = "Version";
    private static final String commandKey = "Command";
    private static final String emptyValue = "";
    private static final String colonDelimiter = ":";
    public static final String equalsDelimiter = "=";
    static final String newlineDelimiter = "\r\n";
    /**
     * Locator last parsed from a Lesson_Location value; it is not cleared between lines or runs,
     * so a later value of "0" leaves the bookmark pointing at it.
     */
    private CcaLocator location = null;
    private StringTokenizer pairTokenizer;
    private StringTokenizer lineTokenizer;
    /**
     * Most recent header line, brackets included; only storeCoreLesson reads it.
     */
    private String section;
    /**
     * Text after the first "=", trimmed, or null when empty; a free-text line puts the whole line
     * here instead.
     */
    private String value;
    /**
     * Key of the current pair, or the header itself right after a header line, which storeComments
     * and storeCoreVendor rely on.
     */
    private String key;
    /**
     * Current line, or a header line read ahead; it starts empty so the first pass reads a token.
     */
    private String pendingLine = "";
    private String text;
    private AiccData target;

    /**
     * Returns whole seconds, or 0 for null or empty input; fractions are dropped in both forms.
     * Text not starting with "P" is read as colon-separated fields, each multiplying the running
     * total by 60, so "01:02:03.50" gives (1*60+2)*60+3 = 3723.
     */
    public static long parseTimeToSeconds(String time) {
        long cTime = 0L;
        if (time == null || time.equals("")) {
            return cTime;
        }
        if (time.startsWith("P")) {
            // ISO 8601 duration: only the part after 'T' (hours, minutes, seconds) is counted
            int tIndex = time.indexOf(84) + 1;
            // Digits accumulate in buff and number; H, M or S adds number times 3600, 60 or 1 and
            // clears buff, so "PT1H30M5S" gives 3600 + 1800 + 5 = 5405.
            int number = 0;
            StringBuffer buff = new StringBuffer();
            while(tIndex < time.length()) {
                char c = time.charAt(tIndex);
                switch(c) {
                // These listed characters, and any other without its own case, change nothing and
                // are skipped.
                case '/':
                case ':':
                case ';':
                case '<':
                case '=':
                case '>':
                case '?':
                case '@':
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'E':
                case 'F':
                case 'G':
                case 'I':
                case 'J':
                case 'K':
                case 'L':
                default:
                    break;
                // A decimal point skips the digits after it while number keeps the digits before
                // it, so "PT2.5S" counts 2 seconds.
                case '.':
                    while(tIndex + 1 < time.length() && Character.isDigit(time.charAt(tIndex + 1))) {
                        ++tIndex;
                    }
                    break;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    buff.append(c);
                    number = Integer.parseInt(buff.toString());
                    break;
                case 'H':
                    cTime += (long)(number * 3600);
                    buff = new StringBuffer();
                    break;
                case 'M':
                    cTime += (long)(number * 60);
                    buff = new StringBuffer();
                    break;
                case 'S':
                    cTime += (long)number;
                    buff = new StringBuffer();
                }
                ++tIndex;
            }
        } else {
            // Each token shifts the total by one base-60 place; a token that is not a whole number
            // once its fraction is cut makes Long.valueOf throw NumberFormatException.
            StringTokenizer tokenizer = new StringTokenizer(time, ":");
            while(tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken().trim();
                int indexOfDot = token.indexOf(".");
                if (indexOfDot >= 0) {
                    token = token.substring(0, indexOfDot);
                }
                cTime = cTime * 60L + Long.valueOf(token);
            }
        }
        return cTime;
    }

    /**
     * A key without a dot is matched against the fixed preference names. A dotted key with the
     * "Window." prefix and a non-null value goes into windowSettings under the text after the
     * first dot, so "Window.Width=640" stores 640 under Width. Returns false for anything else,
     * including dotted keys whose value is null.
     */
    private boolean storePreference() throws CourseStatsException {
        int pos = key.indexOf(".");
        String pKey;
        String subKey;
        if (pos == -1) {
            if (key.equalsIgnoreCase("Audio")) {
                this.target.audio = value;
                return true;
            } else if (key.equalsIgnoreCase("Language")) {
                this.target.language = value;
                return true;
            } else if (key.equalsIgnoreCase("Lesson_Type")) {
                this.target.lessonType = value;
                return true;
            } else if (key.equalsIgnoreCase("Speed")) {
                this.target.speed = value;
                return true;
            } else if (key.equalsIgnoreCase("Text")) {
                this.target.text = value;
                return true;
            } else if (key.equalsIgnoreCase("Text_Color")) {
                this.target.textColor = value;
                return true;
            } else if (key.equalsIgnoreCase("Text_Location")) {
                this.target.textLocation = value;
                return true;
            } else if (key.equalsIgnoreCase("Text_Size")) {
                this.target.textSize = value;
                return true;
            } else if (key.equalsIgnoreCase("Video")) {
                this.target.video = value;
                return true;
            }
        } else if (this.value != null) {
            pKey = key.substring(0, pos + 1);
            subKey = key.substring(pos + 1);
            if (pKey.equalsIgnoreCase("Window.")) {
                this.target.windowSettings.put(subKey, value);
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the value, which may be null, into the demographic field whose name matches; section
     * is not checked, so these names are claimed in any section.
     */
    private boolean storeDemographic() {
        if (this.key.equalsIgnoreCase("City")) {
            this.target.city = value;
            return true;
        } else if (key.equalsIgnoreCase("Class")) {
            this.target.studentClass = value;
            return true;
        } else if (key.equalsIgnoreCase("Company")) {
            this.target.company = value;
            return true;
        } else if (key.equalsIgnoreCase("Country")) {
            this.target.country = value;
            return true;
        } else if (key.equalsIgnoreCase("Experience")) {
            this.target.experience = value;
            return true;
        } else if (key.equalsIgnoreCase("Familiar_Name")) {
            this.target.familiarName = value;
            return true;
        } else if (key.equalsIgnoreCase("Instructor_Name")) {
            this.target.instructorName = value;
            return true;
        } else if (key.equalsIgnoreCase("Job_Title")) {
            this.target.jobTitle = value;
            return true;
        } else if (key.equalsIgnoreCase("Native_Language")) {
            this.target.nativeLanguage = value;
            return true;
        } else if (key.equalsIgnoreCase("State")) {
            this.target.state = value;
            return true;
        } else if (key.equalsIgnoreCase("Street_Address")) {
            this.target.streetAddress = value;
            return true;
        } else if (key.equalsIgnoreCase("Telephone")) {
            this.target.telephone = value;
            return true;
        } else if (key.equalsIgnoreCase("Years_Experience")) {
            this.target.yearsExperience = value;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dotted keys are split at the first dot and stored in lessonStatuses or scores under the
     * remainder, so "Score.2=80" stores 80 under "2". A dotted key with a null value is skipped
     * and returns false.
     */
    private boolean storeLessonData() throws CourseStatsException {
        int pos = this.key.indexOf(".");
        String pKey;
        String subKey;
        if (pos == -1) {
            if (this.key.equalsIgnoreCase("Attempt_Number")) {
                this.target.attemptNumber = value;
                return true;
            }

            if (this.key.equalsIgnoreCase("Mastery_Score")) {
                // The value from the data is used only when both CourseSettings flags are false,
                // with a log line when LMS debugging is on. Otherwise the configured completion
                // threshold is stored and the value is ignored; either way the field counts as
                // handled.
                if (!CourseSettings.getInstance().isAllSetMasteryScoreFromFile() && !CourseSettings.getInstance().isCcaSetMasteryScoreFromFile()) {
                    this.target.masteryScore = value;
                    if (CourseSettings.getInstance().isLmsDebugEnabled()) {
                        // pKey is reused here only to hold the threshold text for the log line.
                        pKey = CourseSettings.getInstance().getCcaCompletionThreshold();
                        System.out.println("Overriding property " + "CCA_COMPLETION_THRESHOLD" + " (" + pKey + ") with mastery score from the LMS (" + value + ")");
                    }
                } else {
                    this.target.masteryScore = CourseSettings.getInstance().getCcaCompletionThreshold();
                }

                return true;
            }

            if (this.key.equalsIgnoreCase("Max_Time_Allowed")) {
                this.target.maxTimeAllowed = value;
                return true;
            }

            if (this.key.equalsIgnoreCase("Time_Limit_Action")) {
                this.target.timeLimitAction = value;
                return true;
            }
        } else if (this.value != null) {
            pKey = key.substring(0, pos + 1);
            subKey = key.substring(pos + 1);
            if (pKey.equalsIgnoreCase("Lesson_Status.")) {
                this.target.lessonStatuses.put(subKey, value);
                return true;
            }

            if (pKey.equalsIgnoreCase("Score.")) {
                this.target.scores.put(subKey, value);
                return true;
            }
        }

        return false;
    }

    /**
     * First in the chain, so these session names are claimed before any other method sees them;
     * Version goes through setVersion rather than a field write.
     */
    private boolean storeSessionField() throws CourseStatsException {
        if (this.key.equalsIgnoreCase("Command")) {
            this.target.command = value;
            return true;
        } else if (this.key.equalsIgnoreCase("Version")) {
            this.target.setVersion(value);
            return true;
        } else if (this.key.equalsIgnoreCase("Session_ID")) {
            this.target.sessionId = value;
            return true;
        } else if (this.key.equalsIgnoreCase("AU_Password")) {
            this.target.auPassword = value;
            return true;
        } else if (this.key.equalsIgnoreCase("Error")) {
            this.target.error = value;
            return true;
        } else if (this.key.equalsIgnoreCase("Error_Text")) {
            this.target.errorText = value;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the course ID and companion file names exactly as given; no file is opened here.
     */
    private boolean storeFileField() throws CourseStatsException {
        if (this.key.equalsIgnoreCase("Course_ID")) {
            this.target.courseId = value;
            return true;
        } else if (this.key.equalsIgnoreCase("Comments_File")) {
            this.target.commentsFile = value;
            return true;
        } else if (this.key.equalsIgnoreCase("Interactions_File")) {
            this.target.interactionsFile = value;
            return true;
        } else if (this.key.equalsIgnoreCase("Objectives_Status_File")) {
            this.target.objectivesStatusFile = value;
            return true;
        } else if (this.key.equalsIgnoreCase("Path_File")) {
            this.target.pathFile = value;
            return true;
        } else if (this.key.equalsIgnoreCase("Performance_File")) {
            this.target.performanceFile = value;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts no field, so parse always moves on to storeLessonData.
     */
    private boolean storeReserved() throws CourseStatsException {
        return false;
    }

    /**
     * Matches only while key still holds the "[Comments]" header that parse sets on the header
     * line. Once a key=value line in that section replaces key, later free-text lines are not
     * stored. Each accepted line replaces the previous comment.
     */
    private boolean storeComments() throws CourseStatsException {
        if (this.key.equalsIgnoreCase("[Comments]")) {
            this.target.comment = value;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as storeComments for "[Core_Vendor]": only free-text lines before any key=value
     * line in that section are taken, and only the last one remains.
     */
    private boolean storeCoreVendor() throws CourseStatsException {
        if (this.key.equalsIgnoreCase("[Core_Vendor]")) {
            this.target.coreVendor = value;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tests section rather than key, so every free-text line in [Core_Lesson] replaces coreLesson.
     * So does the value, possibly null, of any pair there that storeSessionField and
     * storeCoreField leave.
     */
    private boolean storeCoreLesson() throws CourseStatsException {
        if (this.section != null && this.section.equalsIgnoreCase("[Core_Lesson]")) {
            this.target.coreLesson = value;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Student_ID and Student_Name pass through ResultsUtil.decodeStudentName, Lesson_Location also
     * sets the bookmark, Score becomes a double and Time becomes seconds.
     */
    private boolean storeCoreField() throws CourseStatsException {
        if (this.key.equalsIgnoreCase("Student_ID")) {
            this.target.studentId = ResultsUtil.decodeStudentName(value);
            return true;
        } else if (this.key.equalsIgnoreCase("Student_Name")) {
            this.target.studentName = ResultsUtil.decodeStudentName(value);
            return true;
        } else if (this.key.equalsIgnoreCase("Output_File")) {
            this.target.outputFile = value;
            return true;
        } else if (this.key.equalsIgnoreCase("Lesson_Location")) {
            this.target.lessonLocation = value;
            // Null, empty and "0" are not parsed; bookmark then receives the location parsed
            // earlier, or null if there was none.
            if (value != null && !value.equals("") && !value.equals("0")) {
                this.location = LocatorIdFactory.parseLocatorId(value);
            }

            this.target.bookmark = this.location;
            return true;
        } else if (this.key.equalsIgnoreCase("Credit")) {
            this.target.credit = value;
            return true;
        } else if (this.key.equalsIgnoreCase("Lesson_Status")) {
            this.target.lessonStatus = value;
            return true;
        } else if (this.key.equalsIgnoreCase("Path")) {
            this.target.path = value;
            return true;
        } else if (this.key.equalsIgnoreCase("Score")) {
            // A null Score falls through to return false and leaves target.score unchanged; parse
            // then tries the remaining store methods.
            if (value != null) {
                int indexOfComma;
                // In V3 mode only the text before the first comma is kept, so "85, 100" gives
                // 85.0; otherwise the whole value goes to Double.valueOf, which throws
                // NumberFormatException on text such as "85,100".
                if (this.target.isV3Mode()) {
                    indexOfComma = value.indexOf(",");
                    if (indexOfComma != -1) {
                        value = value.substring(0, indexOfComma).trim();
                    }
                }

                this.target.score = Double.valueOf(value);
                return true;
            }
        } else if (this.key.equalsIgnoreCase("Time")) {
            // A null Time gives 0, since parseTimeToSeconds returns 0 for null.
            this.target.duration = parseTimeToSeconds(this.value);
            return true;
        }

        return false;
    }

    /**
     * Needs a non-null target and text set by the two-argument constructor or setText.
     * pendingLine, key, section and location are not reset, so a second call continues from the
     * state the first one left.
     */
    void parse() throws CourseStatsException {
        if (this.target == null) {
            throw new CourseStatsException("Unitialized CMICBT object");
        } else {
            // CR and LF each act as a delimiter and StringTokenizer returns no empty tokens, so
            // blank lines vanish; lines of only whitespace trim to empty and are skipped below.
            this.lineTokenizer = new StringTokenizer(this.text, "\r\n");

            while(true) {
                while(this.lineTokenizer.hasMoreTokens()) {
                    // A header line read ahead at the header step, or taken from an aicc_data
                    // value, is kept instead of being replaced by the next token.
                    if (!this.pendingLine.startsWith("[")) {
                        this.pendingLine = this.lineTokenizer.nextToken().trim();
                    }

                    if (this.pendingLine.equals("")) {
                        continue;
                    }

                    // A header becomes both section and key, and the next line is read at once; a
                    // header on the last line ends parsing.
                    if (this.pendingLine.startsWith("[")) {
                        this.key = this.section = this.pendingLine;
                        if (!this.lineTokenizer.hasMoreTokens()) {
                            return;
                        }

                        this.pendingLine = this.lineTokenizer.nextToken().trim();
                    }

                    // Lines starting with "<" or with no "=" are taken as free text; the value is
                    // all the text after the first "=", so "a=b=c" stores "b=c".
                    if (!this.pendingLine.startsWith("<") && this.pendingLine.indexOf("=") != -1) {
                        this.pairTokenizer = new StringTokenizer(this.pendingLine, "=");
                        // The key is the text before the first "="; for "=abc" there is no empty
                        // token, so key becomes "abc" and value becomes null.
                        if (this.pairTokenizer.hasMoreTokens()) {
                            this.key = this.pairTokenizer.nextToken().trim();
                        } else {
                            this.key = "";
                        }

                        if (this.pairTokenizer.hasMoreTokens()) {
                            this.value = this.pendingLine.substring(this.pendingLine.indexOf("=") + 1).trim();
                        } else {
                            this.value = "";
                        }

                        // An empty value is stored as null, so "Score=" leaves the score alone
                        // while "City=" in [Student_Demographics] sets city to null.
                        if (this.value.equals("")) {
                            this.value = null;
                        }

                        // An aicc_data value that starts with "[" is put back into pendingLine, so
                        // the next pass treats it as a section header without reading a new token.
                        if (this.key != null && this.key.equalsIgnoreCase("aicc_data") && this.value != null && this.value.startsWith("[")) {
                            this.pendingLine = this.value;
                        }

                        // each store method is tried in turn until one accepts the field
                        if (!this.storeSessionField() && !this.storeCoreField() && !this.storeCoreLesson() && !this.storeFileField() && !this.storeReserved() && !this.storeLessonData() && !this.storeDemographic() && this.storePreference()) {
                        }
                    } else if (!this.pendingLine.startsWith("[") && !this.pendingLine.equals("")) {
                        // The whole trimmed line is offered to the core lesson, then core vendor,
                        // then comments; a line none accept is dropped.
                        this.value = this.pendingLine;
                        if (!this.storeCoreLesson() && !this.storeCoreVendor() && this.storeComments()) {
                        }
                    }
                }

                // Reached when the tokenizer runs out; a header still held in pendingLine at that
                // point is not processed.
                return;
            }
        }
    }

    void setText(String text) {
        this.text = text;
    }

    AiccFileParser(AiccData target, String text) {
        this.target = target;
        this.text = text;
    }

    /**
     * Leaves text null, so setText must be called before parse.
     */
    AiccFileParser(AiccData target) {
        this.target = target;
    }
}
