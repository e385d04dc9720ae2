/*
 * Shared constants for the player, used unqualified by classes that implement this interface, as
 * NavigationState does. Its numeric groups are switched on in NavigationState: the timer actions
 * in applyAutoAdvanceAction, and the state, mode and display codes in toString. The string groups
 * hold attribute values, section codes and topic type names as plain text.
 */
package com.zenvinor.cca.player;

/**
 * Facilitates global references for the CCAPlayer
 */
public interface PlayerConstants {
    // Advanced button attribute constants
    String rectangleShape = "rectangle";
    /**
     * Several of these share the same text: dropEvent and dropAction are both "drop", and
     * hideState, hideMode and hideVisibility are all "hide". Code comparing a value against them
     * cannot tell which constant it came from.
     */
    String fadeOutEffect = "fadeout";
    String plainStyle = "plain";
    String dropEvent = "drop";
    String dragEvent = "drag";
    String rolloverEvent = "rollover";
    String doubleClickEvent = "double-click";
    String rightClickEvent = "right-click";
    String leftClickEvent = "left-click";
    String dropAction = "drop";
    String dragAction = "drag";
    String doubleClickAction = "double-click";
    String rightClickAction = "right-click";
    String leftClickAction = "left-click";
    String clickOnHide = "clickOnHide";
    String clickOnStart = "clickOnStart";
    String clickOnShow = "clickOnShow";
    String hideState = "hide";
    String summaryState = "summary";
    String showState = "show";
    String hideMode = "hide";
    String summaryMode = "summary";
    String showMode = "show";
    String showVisibility = "show";
    String hideVisibility = "hide";
    String feedbackType = "feedback";
    String answersType = "answers";

    byte codeFourA = 4;
    byte codeTwoA = 2;
    byte codeOneA = 1;

    // Auto advance timer actions
    byte TIMER_CLEAR = 5;
    /**
     * Each timer action needs its own value, since applyAutoAdvanceAction uses them as case labels
     * and Java rejects duplicates; the byte values widen to that method's int parameter.
     */
    byte TIMER_RESET = 4;
    byte TIMER_PLAY = 3;
    byte TIMER_PAUSE = 2;
    byte TIMER_START = 1;
    byte TIMER_STOP = 0;
    byte codeFiveB = 5;
    byte codeFourC = 4;
    int codeTwoC = 2;
    int codeOneC = 1;
    int codeZeroB = 0;

    // Playback modes
    byte codeEightyNine = 89;
    byte codeEightyEight = 88;
    byte codeEightySeven = 87;
    byte codeEightySix = 86;
    /**
     * Each named MODE_ code has a case in NavigationState.toString; any other playback mode value
     * adds no line there.
     */
    byte MODE_TEST_STATUS = 85;
    byte MODE_TEST_SUMMARY = 84;
    byte MODE_TEST_PREVIEW = 83;
    byte MODE_END_PLAYBACK = 82;
    byte MODE_TOPIC_TRANSITION = 81;
    byte MODE_COURSE_MAP = 80;
    byte codeSeventyNine = 79;
    byte codeSeventyEight = 78;
    byte codeSeventySeven = 77;
    byte MODE_TOPIC_TEST = 76;
    byte codeSeventyFive = 75;
    byte MODE_TOPIC_RETEST = 74;
    byte MODE_COURSE_TEST = 73;
    byte MODE_COURSE_PRETEST = 72;
    byte MODE_LESSON_TEST = 71;
    byte MODE_LESSON_PRETEST = 70;
    byte MODE_PAGEHTML = 62;
    byte MODE_TOPIC_REVIEW = 61;
    byte MODE_TOPIC = 60;
    byte MODE_UNDEFINED = 50;

    // Playback and prefetch states

    byte STATE_TRANSITION = 2;
    /**
     * Playback and prefetch state share these codes; the NavigationState constructor and
     * resetCourseState set both to STATE_UNKNOWN.
     */
    byte STATE_TEST = 1;
    byte STATE_PLAYBACK = 0;
    byte STATE_UNKNOWN = -1;

    // Display modes

    byte DISPLAY_HTML = 1;
    /**
     * DISPLAY_UNKNOWN is the display mode before setDisplayMode is called and after
     * resetCourseState.
     */
    byte DISPLAY_JAVA = 0;
    byte DISPLAY_UNKNOWN = -1;

    /** Section codes, e.g. "CH" for a chapter and "TP" for a topic.
    */

    String chCode = "CH";
    String bcCode = "BC";
    String biCode = "BI";
    String lcCode = "LC";
    String shCode = "SH";
    String coCode = "CO";
    String peCode = "PE";
    String feCode = "FE";
    String tpCode = "TP";
    String aoCode = "AO";
    String dtCode = "DT";
    String fsCode = "FS";
    String itCode = "IT";
    String bsCode = "BS";

    /**
     * Values of the TopicType meta tag.
     */

    String workshopType = "Workshop";
    /**
     * Values keep their spaces and capitals, as in "Recorded Session", so an exact text comparison
     * needs them as written.
     */
    String whitepaperType = "Whitepaper";
    String testType = "Test";
    String seminarType = "Seminar";
    String recordedSessionType = "Recorded Session";
    String mentorSessionType = "Mentor Session";
    String instructionWithTestType = "Instruction with Test";
    String expertSessionType = "Expert Session";
    String caseStudyType = "Case Study";
    String books24x7Type = "Books24x7 Selection";
    String selfAssessmentExerciseType = "SelfAssessmentExercise";
    String rolePlayType = "RolePlay";
    String nonMentoredExerciseType = "NonMentoredExercise";
    String mentoredExerciseType = "MentoredExercise";
    String exerciseType = "Exercise";
    String articleType = "Article";
    String simulationType = "Simulation";
    String instructionType = "Instruction";
    String overviewType = "Overview";
    String courseOverviewType = "CourseOverview";

    // Name of the TopicType meta tag
    String topicTypeKey = "TopicType";

}
