/*
 * Gives each ad widget slot a byte ID plus its width and height. IDs repeat across groups: 0 is
 * shared by GAME_SMALL_LEFT, CLIENT_WINDOW_TOP and CLIENT_WINDOW_TOP_LEADERBOARD.
 */
package org.garbefen.garbefen.shared;

/** The list of legal ad widget IDs and their dimensions. */
public class AdWidgetIds {

    public static final byte GAME_SMALL_LEFT = 0;
    public static final int GAME_SMALL_LEFT_W = 88;
    public static final int GAME_SMALL_LEFT_H = 31;

    public static final byte GAME_SMALL_RIGHT = 1;
    public static final int GAME_SMALL_RIGHT_W = 88;
    public static final int GAME_SMALL_RIGHT_H = 31;

    public static final byte CLIENT_WINDOW_TOP = 0;
    public static final int CLIENT_WINDOW_TOP_W = 468;
    public static final int CLIENT_WINDOW_TOP_H = 60;

    /**
     * Two vertical banner IDs, 1 and 3, share a single 120 by 240 size.
     */
    public static final byte CLIENT_WINDOW_LEFT_VBANNER_1 = 1;
    public static final byte CLIENT_WINDOW_LEFT_VBANNER_2 = 3;
    public static final int CLIENT_WINDOW_LEFT_VBANNER_W = 120;
    public static final int CLIENT_WINDOW_LEFT_VBANNER_H = 240;	
    
    public static final byte CLIENT_WINDOW_TOP_LEADERBOARD = 0;
    public static final int CLIENT_WINDOW_TOP_LEADERBOARD_W = 728;
    public static final int CLIENT_WINDOW_TOP_LEADERBOARD_H = 90;    
        
}
