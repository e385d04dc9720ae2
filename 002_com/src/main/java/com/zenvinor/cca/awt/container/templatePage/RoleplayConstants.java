/*
 * Shared state-map keys, text resource names and numeric codes for role play pages;
 * RoleplayScoring implements it for the rating type codes, RATING_MULTIPLIER and MODE_LIMITED.
 */
package com.zenvinor.cca.awt.container.templatePage;

public interface RoleplayConstants
{
    // keys for accessing state map
    final String SHOW_RESPONSE_TEXT_KEY = "showResponseText";
    final String SHOW_FEEDBACK_KEY = "showFeedback";
    
    final String RESPONSE_TEXT_GROUP = "responseText";
    final String FEEDBACK_ITEM_PREFIX = "fi";
    
    // item types
    final String CLICK_ON_SHOW_KEY = "clickOnShow"; 
    
    // text keys
    public static final String ROLEPLAY_ATTR_HEADER_KEY = "text.roleplay_attr_header";
    public static final String ROLEPLAY_ATTR_EXPLORE_KEY = ROLEPLAY_ATTR_HEADER_KEY + ".explore";
    
    final String SERIAL_MC_SUFFIX = ".serialmc";
    
    // modes and defaults
    final int MODE_SINGLE = 1;
    public static final String ROLEPLAY_TRYAGAIN_TEST_KEY = "text.prompt_std.roleplay_tryagain_test";
    /**
     * Maximum points per decision page: RoleplayScoring multiplies the child page count by this,
     * so four pages give a maximum score of 12.
     */
    final int RATING_MULTIPLIER = 3;
    /**
     * Has the same value as MODE_SINGLE, so a page mode of 1 matches both.
     */
    final int MODE_LIMITED = 1;
    final String ROLEPLAY_TRYAGAIN_KEY = "text.prompt_std.roleplay_tryagain";
    /**
     * TYPE_PRIMARY, TYPE_SECONDARY and TYPE_ATTRIBUTE are compared with a rating item's count to
     * tell which rating id is which.
     */
    final int TYPE_PRIMARY = 0;
    final int ATTEMPT_LIMIT = 2;
    final int TYPE_ATTRIBUTE = 3;
    final int TYPE_SECONDARY = 2;
    final int RATING_LEVEL_TWO = 2;
    
    final int ALT_FLAG = 1;
    public static final String ROLEPLAY_LEADIN_TEST_KEY = "text.prompt_std.roleplay_leadin_test";
    public static final String ROLEPLAY_LEADIN_KEY = "text.prompt_std.roleplay_leadin";
    final int DEFAULT_LEVEL = 1;
    final int DEFAULT_FLAG = 0;
    final int NO_SCORE = 0;
    final int MODE_UNLIMITED = 0;

}
