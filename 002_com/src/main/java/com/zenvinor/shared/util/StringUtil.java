package com.zenvinor.shared.util;

public class StringUtil {
	
	/**
	 * If the given string is neither null nor of length zero, return true
	 * @param test String to test
	 * @return	Whether string is not empty
	 */
	public static boolean isNotEmpty(String test) {
		return !isEmpty(test);
	}
	
	/**
	 * If the given string is null or length of zero, return true
	 * @param test String to test
	 * @return	Whether string is empty or not
	 */
	public static boolean isEmpty(String test) {
		// Whitespace-only strings count as not empty.
		return (null == test || test.length() <= 0);
	}

	/** 
	 * Breaks the string into lines, putting a newline at the first space found at or
	 * after each line length.
	 * 
	 * @param string		The string to wrap.
	 * @param lineLength	The desired line length.
	 * @return The wrapped string.
	 */
	public static String wrap(String string, int lineLength) {
	
		StringBuffer results = new StringBuffer();
		
		if (string == null || string.equals("")) { 
			return string;
		}

		// Strings shorter than one line length come back unchanged; a lineLength of zero throws
		// here.
		if ((string.length() / lineLength) < 1) {
			return string;
		} 

		int index = lineLength;
		int spaceIndex;
		for (; index < string.length(); index = spaceIndex + lineLength) {

			spaceIndex = string.indexOf(' ', index);
			// No space at or after the limit means the rest stays on one line, however long.
			if (spaceIndex <= 0) {
				break;
			}
			// Each line runs from the previous break to the space; the space itself starts the
			// next line, e.g. "aaa bbb ccc" with length 3 gives "aaa\n bbb\n ccc".
			results.append(string.substring(index - lineLength, spaceIndex));
			results.append("\n");
		}

		// Append the remainder of the string.
		if (index > 0) {
			// The tail starts just after the last line written; the loop variable already sits
			// lineLength past that point.
			results.append(string.substring(index - lineLength));
		} 

		return results.toString();
	}
	
	/**
	 * Replaces every occurrence of a string with another string.
	 * 
	 * @param inputStr	String to perform replacement on.
	 * @param varName	Current string to replace.
	 * @param varValue	New string to put in.
	 * @return The replaced string.
	 */
	public static String replace(String inputStr, String varName, String varValue) {
		
		if ((inputStr == null) || (inputStr.length() == 0)) {
			return inputStr;
		}

		int index = 0;
		int lastIndex = 0;
		StringBuffer returnStr = new StringBuffer(inputStr.length());

		// Find all occurrences of varName and replace them with varValue.
		while (true) {
			// An empty varName matches at every position, inserting varValue between characters.
			index = inputStr.indexOf(varName, lastIndex);

			if (index == -1) {
				returnStr.append(inputStr.substring(lastIndex));
				break;
			}

			returnStr.append(inputStr.substring(lastIndex, index));
			returnStr.append(varValue);
			lastIndex = index + varName.length();
			index = index + varName.length();
			if (varName.length() == 0) {
				returnStr.append(inputStr.charAt(index));
				lastIndex = ++index;
			}

			// A match ending the input leaves nothing to append, so the loop stops without an
			// extra empty append.
			if (index >= inputStr.length()) {
				break;
			}
		}

		return returnStr.toString();
	}
	

}
