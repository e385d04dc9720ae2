/*
 * Shared constants for the player: relative paths of HTML pages and media, hidden frame names, and
 * small numeric codes grouped as modes, states and priorities. As interface fields they are
 * implicitly public static final compile-time constants. Classes that use them copy the values in
 * at compile time, so those classes must be rebuilt when a value changes.
 */
package com.zenvinor.shared.player;

public interface PlayerPaths {
    /**
     * Paths carry no leading slash, so each one resolves against whatever base the caller joins it
     * to.
     */
    public static final String REFLECT_RESULTS_PAGE = "assets/reflectresults.htm";
    public static final String SKILL_BRIEFS_PAGE = "assets/skillbriefs.htm";
    /**
     * Pages under output/html sit in a different tree from the assets pages, for example
     * SKILL_BRIEFS_PAGE and SKILL_BRIEFS_OUTPUT_PAGE name the same file name in two places.
     */
    public static final String SKILL_BRIEFS_OUTPUT_PAGE = "output/html/skillbriefs.htm";
    public static final String JOB_AIDS_PAGE = "output/html/jobaids.htm";
    public static final String REFERENCE_PAGE = "output/html/ref.htm";
    public static final String SCORES_PAGE = "assets/scores.htm";
    /**
     * These four are frame names, not file paths, and are compared as plain strings.
     */
    public static final String PAGE_HTML_HIDDEN_FRAME = "PageHTMLHiddenFrame";
    public static final String UTIL_HIDDEN_FRAME = "UtilHiddenFrame";
    public static final String SCORM_HIDDEN_FRAME = "SCORMHiddenFrame";
    public static final String HIDDEN_FRAME = "HiddenFrame";
    public static final String EXIT_SUMMARY_PAGE = "assets/exitsum.htm";
    public static final String EXIT_NO_PROGRESS_PAGE = "assets/exitnp.htm";
    public static final String NOOP_PAGE = "assets/noop.htm";
    public static final String FSFP_WRAPPER_PAGE = "assets/html/fsfpwrapper.htm";
    /**
     * These help entries begin with a language folder, unlike the other help paths.
     */
    public static final String HELP_39375_PAGE = "en/assets/help/39375.htm";
    public static final String NAVTOUR_HELP_MOVIE = "en/assets/help/navtour.swf";
    public static final String RESIZE_PSV_VIDEO_PAGE = "assets/html/resizePsvVideo.htm";
    public static final String RESIZE_WINDOW_PAGE = "assets/html/resizeWindow.htm";
    public static final String SHOW_CAPTION_AREA_PAGE = "assets/html/showCaptionArea.htm";
    public static final String EVAL_PAGE = "assets/html/eval.htm";
    public static final String UAE_UP_API_PAGE = "uae/uaeupapi.html";
    public static final String VIDEO_API_PAGE = "assets/html/videoApi.htm";
    public static final String FLASH_AUDIO_LOAD_PAGE = "assets/html/flashaudioload.htm";
    public static final String E3_FLASH_FUNCTIONS_PAGE = "assets/html/e3flashfunctions.htm";
    public static final String STATIC_WRAPPER_PAGE = "assets/html/staticWrapper.htm";
    public static final String VIDEO_WRAPPER_PAGE = "assets/html/videoWrapper.htm";
    public static final String ENHANCED_STATIC_WRAPPER_PAGE = "assets/html/enhancedStaticWrapper.htm";
    public static final String ENHANCED_VIDEO_WRAPPER_PAGE = "assets/html/enhancedVideoWrapper.htm";
    public static final String EK_WRAPPER_PAGE = "assets/html/ekWrapper.htm";
    public static final String SD_WRAPPER_PAGE = "assets/html/sdWrapper.htm";
    public static final String CQ_WRAPPER_PAGE = "assets/html/cqWrapper.htm";
    public static final String RP_WRAPPER_PAGE = "assets/html/rpWrapper.htm";
    public static final String UAE_WRAPPER_PAGE = "assets/html/uaewrapper.htm";
    public static final String WRAPPER_PAGE = "assets/html/wrapper.htm";
    public static final String START_WINDOW_PAGE = "startwin.htm";
    public static final String CCA_HELP_INDEX_PAGE = "assets/tp_help/cca/index.htm";
    public static final String HELP_42710_PAGE = "assets/help/42710.htm";
    public static final String HELP_42713_PAGE = "assets/help/42713.htm";
    public static final String E3_HELP_INDEX_PAGE = "assets/tp_help/e3/index.htm";
    public static final String HELP_INDEX_2_PAGE = "assets/help/index_2.htm";
    /**
     * HELP_INDEX_PAGE and HELP_ROOT_INDEX_PAGE hold the same string, so an equality test cannot
     * tell them apart.
     */
    public static final String HELP_INDEX_PAGE = "assets/help/index.htm";
    public static final String HELP_ROOT_INDEX_PAGE = "assets/help/index.htm";
    /**
     * PLAYER_VERSION ends with the same number as BUILD_NUMBER; changing one does not update the
     * other.
     */
    public static final String PLAYER_VERSION = "8.2.1001";
    public static final int MAX_ATTEMPTS = 5;
    public static final String EMPTY_STRING = "";
    public static final int BUILD_NUMBER = 1001;
    /**
     * STATE constants are ints while MODE constants are bytes, so MODE_TWO and STATE_TWO share the
     * value 2 but differ in type.
     */
    public static final int STATE_TWO = 2;
    public static final int STATE_EIGHT = 8;
    public static final String RUNTIME_VERSION = "11.0.0";
    /**
     * MODE values run from -1 to 11 and each name spells its own value; all fit in a byte without
     * a cast.
     */
    public static final byte MODE_THREE = 3;
    public static final byte MODE_TWO = 2;
    public static final byte MODE_ONE = 1;
    public static final byte MODE_ZERO = 0;
    public static final byte MODE_NEGATIVE_ONE = -1;
    public static final byte MODE_ELEVEN = 11;
    public static final byte MODE_TEN = 10;
    public static final byte MODE_NINE = 9;
    public static final byte MODE_EIGHT = 8;
    public static final byte MODE_SEVEN = 7;
    public static final byte MODE_SIX = 6;
    public static final byte MODE_FIVE = 5;
    public static final byte MODE_FOUR = 4;
    /**
     * Priorities run from 1 to 3 and are typed as bytes like the modes.
     */
    public static final byte PRIORITY_THREE = 3;
    public static final byte PRIORITY_TWO = 2;
    public static final byte PRIORITY_ONE = 1;
}
