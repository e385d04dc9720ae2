package com.zenvinor.cca.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes learner names for the URLs the player builds (mentoring links and the pages that take
 * the learner's name): UTF-8 percent-encoding, with a space as %20.
 */
public class NameEncoder {

	/**
	 * A null name gives an empty string.
	 */
	public static String encode(String name) {
		if (name == null) {
			return "";
		}
		try {
			return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return name;
		}
	}
}
