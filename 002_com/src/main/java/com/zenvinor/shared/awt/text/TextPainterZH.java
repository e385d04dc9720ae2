/*
 * Chinese text painter that reuses TextPainterJP's per-character wrapping with Chinese punctuation
 * sets. openAsianCharacter and specialAsianCharacter read COURSE_LOCALE from CourseSettings on
 * each call: "zh" tests sets holding both the simplified and the traditional codes, "zhtw" and
 * "zhyue" test only the traditional codes, and any other locale, including the default "en",
 * matches nothing. TextPainterJP's appendText and isAllAscii call these overrides, so the locale
 * decides which characters are kept off the start or end of a line and which count as ASCII.
 * Baseline and line advance get small pixel shifts that depend on the CCA launch.
 */
package com.zenvinor.shared.awt.text;

import com.zenvinor.shared.awt.FontMetricsHelper;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;

/**
 * Paints text when running in Chinese.
 */
public class TextPainterZH extends TextPainterJP {
    
    // Simplified Chinese punctuation
    int zPeriod = 41379;
    int zQuestionMark = 41919;
    int zExclamation = 41889;
    int zComma = 41900;
    int zPause = 41378;
    int zSemi = 41915;
    int zColon = 41914;
    int zOpenQuote = 41392;
    int zCloseQuote = 41393;
    int zOpenBracket = 41896;
    int zCloseBracket = 41897;
    int zOpenBook = 41398;
    int zCloseBook = 41399;
    /**
     * zOpen and zClose are tested only by the "zh" sets.
     */
    int zOpen = 12298;
    int zClose = 12299;   
    // Traditional Chinese punctuation
    int ztPeriod = 12290;
    int ztQuestionMark = 65311;
    int ztExclamation = 65281;
    int ztComma = 65292;
    int ztMark = 12289;
    int ztSemi = 65307;                                       //fullwidth semicolon
    int ztColon = 65306;                                      //fullwidth colon
    int ztHyphen = 8212;                                      //em dash
    int ztDot = 8231;
    int ztOpenQuote = 8220;                                   //left double quotation mark
    int ztCloseQuote = 8221;
    int ztOpenQuote2 = 12317;
    int ztCloseQuote2 = 12318;
    int ztOpenQuote3 = 12300;                                  //left corner bracket
    int ztCloseQuote3 = 12301;
    int ztOpenQuote4 = 12302;
    int ztCloseQuote4 = 12303;
    int ztOpenQuote5 = 12304;
    int ztCloseQuote5 = 12305;
    int ztOpenBracket = 65288;                             //fullwidth left parenthesis
    int ztCloseBracket = 65289;
    int ztDash = 8213;                                        //horizontal bar
    int ztEllipsis = 8230;                                    //horizontal ellipsis

    //---------------------------------------------------------------------------------------

    public TextPainterZH() {
        // Colors are set only when a PlayerContext instance exists.
        if ( PlayerContext.getInstance () != null )
        {
	        plainTextColor = "M_TextPainterPlainTextColor||" + SkinUtil.colorToTag (Color.black);
	        linkColor = "M_TextPainterLinksTextColor||" + SkinUtil.colorToTag (Color.blue);
        }
    }

    //---------------------------------------------------------------------------------------

    public int getBaselineY() {
        // Outside CCA the baseline is the ascent-based value lifted by 1 pixel, for example 10 +
        // 20 + 14 - 1 = 43; under CCA TextPainterJP's rule applies.
        if (!CourseSettings.getInstance().isCcaLaunch())
        {
	        return (bounds.y + yOffset + FontMetricsHelper.getAscent(font, graphics) - 1);
        }
        return super.getBaselineY();
    }

    //---------------------------------------------------------------------------------------

    private boolean openingTraditonalChineseCharacter( char c ) {
        boolean is_open_character = false;

        // Opening set for "zhtw" and "zhyue": the traditional opening quotes and the fullwidth
        // left parenthesis.
        if ( ( c == ztOpenQuote ) || ( c == ztOpenBracket ) ||
             ( c == ztOpenQuote2 ) || ( c == ztOpenQuote3 ) ||
             ( c == ztOpenQuote4 ) || ( c == ztOpenQuote5 ) ) {
            is_open_character = true;
        }

        return is_open_character;
    }

    //---------------------------------------------------------------------------------------

    private boolean specialTraditionalChineseCharacter( char c ) {
        boolean is_special_character = false;

        // Closing set for "zhtw" and "zhyue": the traditional period, question and exclamation
        // marks, comma, semicolon, colon, ztHyphen, ztDot, the closing quotes and the fullwidth
        // right parenthesis.
        if ( ( c == ztPeriod ) || ( c == ztQuestionMark ) ||
             ( c == ztExclamation ) || ( c == ztComma ) ||
             ( c == ztSemi ) || ( c == ztColon ) ||
             ( c == ztHyphen ) || ( c == ztDot ) ||
             ( c == ztCloseQuote2 ) || ( c == ztCloseQuote3 ) ||
             ( c == ztCloseQuote4 ) || ( c == ztCloseQuote5 ) ||
             ( c == ztCloseQuote ) || ( c == ztCloseBracket ) ) {
            is_special_character = true;
        }

        return is_special_character;
    }

    //---------------------------------------------------------------------------------------

    private boolean openingChineseCharacter( char c ) {
        boolean is_open_character = false;

        // Opening set for "zh": the simplified opening codes plus every traditional opening code.
        if ( ( c == zOpenQuote ) || ( c == zOpenBracket ) ||
             ( c == zOpenBook ) || ( c == zOpen ) ||
             ( c == ztOpenQuote ) || ( c == ztOpenBracket ) ||
             ( c == ztOpenQuote2 ) || ( c == ztOpenQuote3 ) ||
             ( c == ztOpenQuote4 ) || ( c == ztOpenQuote5 ) ||
             ( c == ztOpenBracket ) ) {
            is_open_character = true;
        }

        return is_open_character;
    }

    //---------------------------------------------------------------------------------------

    protected boolean specialChineseCharacter( char c ) {
        boolean is_special_character = false;

        // Closing set for "zh": the simplified and traditional closing codes together, with
        // zPause, zClose and ztMark; unlike the other three tests, it is protected.
        if ( ( c == zPeriod ) || ( c == ztPeriod ) ||
             ( c == zQuestionMark ) || ( c == ztQuestionMark ) ||
             ( c == zExclamation ) || ( c == ztExclamation ) ||
             ( c == zComma ) || ( c == ztComma ) ||
             ( c == zPause ) || ( c == zSemi ) ||
             ( c == ztSemi ) || ( c == zColon ) ||
             ( c == ztColon ) || ( c == zCloseQuote ) ||
             ( c == zCloseBracket ) || ( c == zCloseBook ) ||
             ( c == ztCloseQuote2 ) || ( c == ztCloseQuote3 ) ||
             ( c == ztCloseQuote4 ) || ( c == ztCloseQuote5 ) ||
             ( c == ztCloseQuote ) || ( c == ztCloseBracket ) ||
             ( c == ztDot ) || ( c == ztHyphen ) ||
             ( c == zClose ) || ( c == ztMark ) ) {
            is_special_character = true;
        }

        return is_special_character;
    }

    //---------------------------------------------------------------------------------------

    public void advanceY(boolean one_line) {
        // Under CCA the leading of the current font is added after TextPainterJP's advance, which
        // already adds 2 pixels, so a leading of 3 gives 5 extra pixels.
        super.advanceY(one_line);
        if ( CourseSettings.getInstance().isCcaLaunch() )
        {
	        yOffset += FontMetricsHelper.getLeading(getCurrentFont(), graphics);
		}
    }

    //---------------------------------------------------------------------------------------

    protected boolean openAsianCharacter(char text_char) {
        boolean open_asian_character = false;

        // COURSE_LOCALE is read on every call, which in the wrap loop means once per character;
        // without the property the default "en" makes this return false.
        String course_locale = CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en");

        if(course_locale.equals("zh")) {
            open_asian_character = openingChineseCharacter(text_char);
		}
        else if(course_locale.equals("zhtw") || course_locale.equals("zhyue")) {
            open_asian_character = openingTraditonalChineseCharacter(text_char);
        }

        return open_asian_character;
    }

    //---------------------------------------------------------------------------------------

    protected boolean specialAsianCharacter(char text_char) {
        boolean special_asian_character = false;

        // Uses the same locale choice as openAsianCharacter; when this returns false for every
        // character, TextPainterJP's isAllAscii sends any text with a character above ascii2 down
        // the per-character path.
        String course_locale = CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en");

        if(course_locale.equals("zh")) {
            special_asian_character = specialChineseCharacter(text_char);
		}
        else if(course_locale.equals("zhtw") || course_locale.equals("zhyue")) {
            special_asian_character = specialTraditionalChineseCharacter(text_char);
        }

        return special_asian_character;
    }

    //---------------------------------------------------------------------------------------
}
