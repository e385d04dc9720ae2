package com.zenvinor.shared.util;

import java.util.Properties;

/**
 * Properties with a getValue accessor.
 */
public class PropertyStore extends Properties {

	/**
	 * Returns the value for the given property.
	 * @see Properties#getProperty(java.lang.String)
	 */
	public String getValue(String key) {
		// Same as getProperty, including defaults lookup; null when absent.
		return getProperty(key);
	}

}
