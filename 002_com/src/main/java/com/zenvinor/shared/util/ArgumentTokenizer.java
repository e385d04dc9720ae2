package com.zenvinor.shared.util;

import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This tokenizer class is for a particular purpose in the player, but is generic enough to be used
 * elsewhere.  The primary goal is to parse on spaces, while holding onto argument groups (very
 * similar to shell-like arguments).  Because of this it is set up with a rules class which defines
 * which groups of arguments are held together, which arguments are by themselves, and which aren't
 * to be touched.
 */
public class ArgumentTokenizer implements Tokenizer{

	private StringTokenizer current;
	private boolean needsReload = false;
	private Stack stack = new Stack();

	/** Always returns the current tokenizer unless the stack forces a reload */
	private final StringTokenizer currentTokenizer() {
		
		// Any push, insert or pop sets the flag, so the top of the stack is looked up again before
		// the next read.
		if (needsReload) {
			current = (StringTokenizer) stack.peek();
			needsReload = false;
		}
		
		return current;
	}

	/** 
	 * Adds a tokenizer at the bottom of the stack, so it is read after all those
	 * already present.
	 */
	private void insertTokenizer(String contents, boolean returnDelimiters) {
		
		needsReload = true;
		// Index 0 of the Stack is its bottom, so inserted tokenizers are read after everything
		// already queued.
		stack.insertElementAt(new StringTokenizer(contents, " ", returnDelimiters), 0);
	}


	/**
	 * Pushes a tokenizer for the given string on top of the stack, so its tokens
	 * are read first.
	 */
	public void pushTokens(String chunk) {
		
		needsReload = true;
		// Uses the default whitespace delimiters, unlike inserted ones, which split on spaces
		// only.
		stack.push(new StringTokenizer(chunk));
	}

	/**
	 * Returns the next token up to any of the given delimiters; the current
	 * tokenizer keeps using them afterwards.
	 */
	public String nextTokenWithDelims(String delims) {

		if (!hasMoreTokens2()) {
			
			throw new NoSuchElementException();
		}
		
		return currentTokenizer().nextToken(delims);
	}


	/** Returns the next token of the current tokenizer */
	public String nextToken2() {

		if (!hasMoreTokens2()) {
			
			throw new NoSuchElementException();
		}
		
		return currentTokenizer().nextToken();
	}

	public boolean hasMoreTokens2() {

		boolean result = false;

		// Exhausted tokenizers are popped until one has tokens or the stack is empty.
		while (!result) {
			
			if (stack.empty()) {
				break;
			}

			result = currentTokenizer().hasMoreTokens();

			if (!result) {
				
				stack.pop();
				needsReload = true;
			}
		}
		
		return result;
	}

	/**
	 * Returns an array of the string contents delimited by spaces.  Doesn't
	 * take into account anything else.
	 * @param chunk The chunk to parse
	 * @return An array of the parts in proper order, empty if chunk was empty.
	 */
	private String[] splitBySpaces(String chunk) {

		Vector spaceTokens = new Vector();
		int chunkStart = 0;
		int i = 0;

		for (i=0; i<chunk.length(); i++) {
			
			// Consecutive spaces produce empty strings, e.g. "a  b" splits to "a", "", "b".
			if (chunk.charAt(i) == ' ') {
				spaceTokens.addElement(chunk.substring(chunkStart, i));
				chunkStart = i + 1; // Skip the space
			}
		}

		// If there is a chunk left, add it
		if (chunkStart < i) {
			
			spaceTokens.addElement(chunk.substring(chunkStart, i));
		}

		String[] finals = new String[spaceTokens.size()];

		for (int j=0; j<finals.length; j++) {
			finals[j] = (String) spaceTokens.elementAt(j);
		}

		return finals;
	}

	/** Creates an argument tokenizer on a particular chunk of arguments */
	public ArgumentTokenizer(String arg, ArgumentRules rules) {

		String[] tokens = splitBySpaces(arg);
		// Starts at 1 so the first token is counted down without a blank inserted before it.
		int argsLeft = 1;

		for (int i=0; i<tokens.length; i++) {
			
			boolean isOption = rules.isOption(tokens[i]);

			if (isOption && !rules.isStandalone(tokens[i])) {
				
				// The extra 1 covers the decrement in this same pass, so exactly argumentCount
				// following tokens are kept together and the next one gets its blank again.
				argsLeft = rules.argumentCount(tokens[i]) + 1;
			}

			// Push a "blank" onto the tokens stack if we need some
			if (argsLeft == 0) {
				
				// Once the group is used up, a literal space token is queued before each following
				// non-option token to mark the break between groups.
				if (!isOption) {
					
					insertTokenizer(" ", true);
				}
			} else {
				
				argsLeft--;
			}

			insertTokenizer(tokens[i], false);
		}
	}
}
