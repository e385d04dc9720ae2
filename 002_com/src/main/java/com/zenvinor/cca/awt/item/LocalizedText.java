/*
 * Declares per-variable locale setting and integer formatting with width and precision.
 */
package com.zenvinor.cca.awt.item;

import java.util.Locale;

public interface LocalizedText {
	
	 void setLocale(String variableName, Locale locale);
	 String formatValue(int value, int width, int precision);
	
}
