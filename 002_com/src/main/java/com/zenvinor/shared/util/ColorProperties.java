package com.zenvinor.shared.util;

import com.zenvinor.shared.player.PlayerContext;

import java.awt.Color;
import java.awt.SystemColor;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class provides support for property specification of an arbitrary color
 * value for use in a course.  Colors may be defined as labels or acutal colors.
 * Labels may be given any name, and must be preceded by "L_" in the properties file.
 * Colors defined must start with "C_" in the properties file.
 *
 */
public class ColorProperties extends Properties {

	public static final String LABEL_PREFIX = "L_";
	public static final String COLOR_PREFIX = "C_";
	public static final String SYSTEM_COLOR_PREFIX = "S_";
	
	protected static ColorProperties instance = null;

	/** Clears the current instance, nulls it if cleared */
	public static void clearInstance() {
		
		if (instance != null) {
			
			instance.clear();
			instance = null;
		}
	}
	
	/**
	 * Gets a color from a specifc integer value, defined in the SystemColor class.
	 * @param systemColorId	Id of system color to retrieve.
	 * @return	The SystemColor with the given id.
	 */
	public static Color getSystemColor(int systemColorId) {

		// Ids 0 to 25 map to fixed SystemColor fields; anything else yields null.
		switch (systemColorId) {

			case 0 :
				return SystemColor.desktop;

			case 1 :
				return SystemColor.activeCaption;

			case 2 :
				return SystemColor.activeCaptionText;

			case 3 :
				return SystemColor.activeCaptionBorder;

			case 4 :
				return SystemColor.inactiveCaption;

			case 5 :
				return SystemColor.inactiveCaptionText;

			case 6 :
				return SystemColor.inactiveCaptionBorder;

			case 7 :
				return SystemColor.window;

			case 8 :
				return SystemColor.windowBorder;

			case 9 :
				return SystemColor.windowText;

			case 10 :
				return SystemColor.menu;

			case 11 :
				return SystemColor.menuText;

			case 12 :
				return SystemColor.text;

			case 13 :
				return SystemColor.textText;

			case 14 :
				return SystemColor.textHighlight;

			case 15 :
				return SystemColor.textHighlightText;

			case 16 :
				return SystemColor.textInactiveText;

			case 17 :
				return SystemColor.control;

			case 18 :
				return SystemColor.controlText;

			case 19 :
				return SystemColor.controlHighlight;

			case 20 :
				return SystemColor.controlLtHighlight;

			case 21 :
				return SystemColor.controlShadow;

			case 22 :
				return SystemColor.controlDkShadow;

			case 23 :
				return SystemColor.scrollbar;

			case 24 :
				return SystemColor.info;

			case 25 :
				return SystemColor.infoText;

			default :
				return null;
		}
	}

	/**
	 * Loads the high contrast colors from highContrastColors.properties for 
	 * use in the course.
	 */
	public static void loadHighContrastColors() {
		
		// Always replaces the instance, even if one is loaded; an IOException leaves an empty
		// instance that getInstance() reloads on the next call.
		instance = new ColorProperties();
		
		try {
			
			// Loaded through the player context, so the player must be available before the first
			// color lookup.
			InputStream inputStream = PlayerContext.getInstance().openResourceStream("","highContrastColors.properties");
            
			instance.load(inputStream);  
			if (CourseSettings.getInstance().isFlagSet("DEBUG") && CourseSettings.getInstance().isFlagSet("DEBUG")) {
				System.out.println("Properties loaded from highContrastColors.properties");
				instance.list(System.out);
			}
			
			inputStream.close();
			
			
		} catch (IOException exc) {
			System.out.println("Error loading High Contrast Colors properties file. ");
		}
	}

	/** 
	 * Looks up the system color id stored under the prefix and the upper-cased key.
	 * 99 yields red; an unknown id falls back to the system color prefix.
	 * @param propertyKey	The key to look up.
	 * @param prefix		The prefix of the property.
	 * @return The color, or null if none was found.
	 */
	public static Color getColor(String propertyKey, String prefix) {
		
		 try {
			// A missing key defaults to 999, which is neither 99 nor below 26, so it moves on to
			// the system prefix.
			int lookup = Integer.parseInt(getInstance().getProperty(prefix + propertyKey.toUpperCase(), "999"));
				
			if (lookup == 99) {
				return Color.red;
			}
			else if (lookup < 26) {			  
				  return getSystemColor(lookup);
			} else if (!prefix.equalsIgnoreCase(SYSTEM_COLOR_PREFIX)) {
				return getColor(propertyKey.toUpperCase(),SYSTEM_COLOR_PREFIX);
			}
			 
		} catch (NumberFormatException exc) {
			
		}
			
		return null;
	}

	/** Singleton accessor to get ColorPropertes object */
	public static ColorProperties getInstance() {
		
		// An empty instance counts as unloaded, so a missing or empty file is read again on every
		// call.
		if (instance == null || instance.isEmpty()) {
			loadHighContrastColors();
		}
		
		return instance;
	}
}
