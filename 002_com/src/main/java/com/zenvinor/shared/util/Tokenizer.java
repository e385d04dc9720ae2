package com.zenvinor.shared.util;

/**
 * Interface for tokenizers that can take additional token strings while tokenizing.
 */
public interface Tokenizer {

	/**
	 * Fetches the next token using a given set of delimiters.
	 * 
	 * @param delims The delimiters to tokenize by
	 * @return Next token
	 */
	public String nextTokenWithDelims(String delims);

	/** Returns the next token */
	public String nextToken2();

	/** Inserts a string into the tokenizer */
	public void pushTokens(String tokenString);

	/**
	 * Returns whether or not there are more tokens to read.
	 */
	public boolean hasMoreTokens2();
}
