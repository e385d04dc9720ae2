/*
 * Named colours held as public static strings in six-digit #RRGGBB hex notation, one per field.
 */
package com.zenvinor.cca.awt.item;

public class ColorPalette {
 
	public static String BLUE		=  "#336699";
	public static String GREEN		=  "#306530";
	public static String PURPLE		=  "#660066";
	public static String MAROON		=  "#9A0030";
	public static String ORANGE		=  "#C0410B";
	public static String ROYAL_BLUE =  "#0F4CFF"; // royal blue
}
