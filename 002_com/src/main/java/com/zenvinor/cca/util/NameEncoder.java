package com.zenvinor.cca.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes the learner's name for the player's callers: the pages that show it (results, test
 * status, score report) and the mentoring link's query. A name's letters, digits, spaces and
 * , . ' - stay as they are, so "Smith, Jo" reads as it is; any other character is UTF-8
 * percent-encoded, so the name cannot break the link's query.
 */
public class NameEncoder {

	/**
	 * A null name gives an empty string.
	 */
	public static String encode(String name) {
		if (name == null) {
			return "";
		}
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// && binds tighter than ||, so the c < 128 bound limits only letters and digits: 'é'
			// is encoded, while the listed punctuation always passes.
			if (Character.isLetterOrDigit(c) && c < 128 || " ,.'-".indexOf(c) >= 0) {
				out.append(c);
			} else {
				try {
					// A space never reaches here, so URLEncoder's '+' for spaces cannot appear;
					// '&' becomes %26.
					out.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is always supported by the platform, so this branch is not reached in
					// practice.
					out.append(c);
				}
			}
		}
		return out.toString();
	}
}
