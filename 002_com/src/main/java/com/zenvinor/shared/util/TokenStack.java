package com.zenvinor.shared.util;

import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * A stack of StringTokenizer objects.
 */

public class TokenStack implements Tokenizer {
	
	//--------------------------------------------------

	/**
	 * The current StringTokenizer, i.e. the one at the top of the stack.
	 */
	 private StringTokenizer currentTokenizer;

	/**
	 * True when the top of the stack has changed and currentTokenizer
	 * must be refreshed from it.
	 */
	 private boolean switched = false;

	/**
	 * The stack of StringTokenizers.  The first one represents the original
	 * input.  A new one is pushed by pushTokens(String).  A tokenizer is
	 * popped by hasMoreTokens2() once all of its tokens have been retrieved.
	 */
	 private Stack tokenizers;


	//--------------------------------------------------

	/**
	 * Returns the current StringTokenizer, i.e. the one at the top of the stack.
	 */
	 private final StringTokenizer activeTokenizer() {
		//
		// USAGE NOTE:
		// If the return value of this function is used multiple times,
		// the value returned may not be the same each time (eg. if
		// other Tokenizers were pushed on the stack before the next call).
		// To prevent this, the result should be assigned to a local
		// variable and that variable used afterward.
		//
		 if ( switched ) {
			 currentTokenizer = (StringTokenizer)tokenizers.peek();
			 switched=false;
		 }
		 return currentTokenizer;
	 }

	/**
	 * Pushes a new StringTokenizer to the top of the stack, making it the
	 * current StringTokenizer.
	 */
	 public void pushTokens( String pendingTokens ) {
		 // The new text is read before the rest of the current tokenizer, so pushed tokens come
		 // out first.
		 switched = true;
		 tokenizers.push( new StringTokenizer(pendingTokens) );
	 }

	public String nextTokenWithDelims(String delim) {
		// Called first so exhausted tokenizers are popped and the active one is the one holding
		// the next token.
		if (!hasMoreTokens2())
			throw new NoSuchElementException();
		
		// The delimiters given persist on that tokenizer for later nextToken calls, as with
		// StringTokenizer.
		return activeTokenizer().nextToken( delim );
	}


	public String nextToken2() {
		if (!hasMoreTokens2())
			throw new NoSuchElementException();

		return activeTokenizer().nextToken();
	}

	/**
	 * Returns true if there are one or more Tokenizers on the stack that have
	 * tokens left.  Note that tokenizers will be popped off the stack as needed
	 * to return to one with tokens remaining.
	 */
	public boolean hasMoreTokens2() {
		boolean hasMore = false;
		
		//
		// Pop off any Tokenizers which have been exhausted, but stop
		// as soon as one with tokens remaining is encountered.
		//
		while (!hasMore && !tokenizers.empty()) {
			hasMore = activeTokenizer().hasMoreTokens();
			if (!hasMore) {
				tokenizers.pop();
				switched=true;
            }
        }
		return hasMore;
    }


	/**
	 * Creates a TokenStack with an initial set of tokens to parse.
	 * Analogous to StringTokenizer( String str ) constructor.
	 *
	 * @param tokens Tokens to parse.
	 */
	public TokenStack( String tokens ) {
		 tokenizers = new Stack();
		 pushTokens(tokens);
	 }

}
