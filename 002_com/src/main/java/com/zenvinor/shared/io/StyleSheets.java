/*
 * Supplies stylesheet strings by number from a single table of 17 entries, read lazily from player
 * properties. expandStyleSheet fills the table on first use and returns entry num. freeResources
 * drops the table, so the next expansion reads the properties again. format builds the |y prefix
 * that TextParser puts in front of text to select a stylesheet, and TextParser later expands that
 * prefix back through expandStyleSheet.
 */
package com.zenvinor.shared.io;

import com.zenvinor.shared.player.PlayerContext;

            public class StyleSheets
            {
              /**
               * Compares the os.name system property exactly with HP-UX, once, when the class
               * loads.
               */
              private static boolean isHpUx = System.getProperty("os.name").equals(new String("HP-UX"));

                /**
                 * Only row 0 is filled; the field is null before init runs and after
                 * freeResources.
                 */
                public static String[][] styleSheets = null;

                /**
                 * Example: 1 returns the M_8x6TitleText value. A num outside 0 to 16 throws
                 * ArrayIndexOutOfBoundsException; through TextParser's reflective call that
                 * surfaces as an invocation failure, which gives an empty string.
                 */
                public static String expandStyleSheet(int num)
                {

                        if (styleSheets == null)
                        {
                                init();
                        }

                        if (styleSheets != null)
                        {
                                return styleSheets[0][num];
                        }
                        else
                        {
                                return "";
                        }
                }

                public static void freeResources()
                {
                        styleSheets = null;
                }

                /**
                 * Rebuilds the whole table each time it is called, looking up each property with
                 * an empty-string fallback argument. TextParser's two-argument constructor applies
                 * index 16 to text that has no prefix and index 0 to null or one-character text.
                 */
                public static void init()
                {
                        styleSheets = new String[1][];
                        styleSheets[0] = new String[17];
                        styleSheets[0][0] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6BodyText", "");
                        styleSheets[0][1] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6TitleText", "");
                        styleSheets[0][2] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6SimDialog1", "");
                        styleSheets[0][3] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6SimDialog2", "");
                        styleSheets[0][4] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6SimDialog3", "");
                        styleSheets[0][5] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6SimDialog4", "");
                        styleSheets[0][6] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6CheckList", "");
                        styleSheets[0][7] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6Feedback", "");
                        styleSheets[0][8] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6LessonIndicator", "");
                        styleSheets[0][9] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6PageIndicator", "");
                        styleSheets[0][10] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6AssessmentText", "");
                        styleSheets[0][11] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6MasteryReviewTitle", "");
                        styleSheets[0][12] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6BodyBoldText", "");
                        styleSheets[0][13] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6AssessmentCenterText", "");
                        styleSheets[0][14] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6BadgeText", "");
                        styleSheets[0][15] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6ToolTipText", "");
                        styleSheets[0][16] = PlayerContext.getInstance().lookupProperty(
                                        "M_8x6DefaultText", "");
                }

                /**
                 * Example: format(16, "Hi") gives "|y 16 Hi", with the tag, the number and the
                 * text as separate space-delimited tokens.
                 */
                public final static String format(int index, String input)
                {
                  return new StringBuffer().append("|y ").append(index).append(" ").append(input).toString();
                }
            }
