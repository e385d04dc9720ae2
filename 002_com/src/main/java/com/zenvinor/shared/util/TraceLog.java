/*
 * Writes caller-prefixed trace lines to a print stream, and trace() also appends to a text area
 * kept in a static field, so setOutputArea on one instance changes it for all. traceAtLevel()
 * filters against a level that setLevel() clamps to 0–5, and traceIf() writes only to the stream.
 */
package com.zenvinor.shared.util;

import java.awt.TextArea;
import java.io.PrintStream;

/**
 * Simple trace output to a stream, optionally mirrored to a shared text area.
 */
public class TraceLog {

	private static TextArea outputArea = null;
	private String callerName;
	int level = MAX_LEVEL;
	PrintStream stream;
	boolean enabled;
	public static final int MAX_LEVEL = 5;
	public static final int MIN_LEVEL = 0;
	
	
	public void trace(String text) {
		
		if (enabled) {
			stream.println(callerName + ":  " + text);
			stream.flush();
		}
		
		// The text area gets the bare text even when the log is disabled.
		if (outputArea != null) {
			outputArea.append(text + '\n');
		}
	}

	public void traceAtLevel(int level, String text) {
		
		// Prints when the given level is at most this.level: after setLevel(2), levels 0–2 print
		// and 3 is dropped.
		if (level <= this.level) trace(text);
		
	}

	public void traceIf(String text, boolean isResourceLoaded) {
		
		// Only the flag argument decides here; enabled and the text area are ignored.
		if (isResourceLoaded) {
			stream.println(callerName + ": " + text);
			stream.flush();
		}
	}
	public void setOutputArea(TextArea area) {
		outputArea = area;
	}

	/**
	 * Accessor for property enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Mutator for property enabled.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setLevel(int level) {
		
		// Out-of-range values are clamped, e.g. 9 becomes 5 and -1 becomes 0.
		if (level < MIN_LEVEL) {
			level = MIN_LEVEL;
		} else if (level > MAX_LEVEL) {
			level = MAX_LEVEL;
		}
		
		this.level = level;
		
	}
	
	public TraceLog(String callerName) {
		this(System.out, true, callerName);
	}
	
	public TraceLog(PrintStream stream, boolean enabled) {
		super();
		this.enabled = enabled;
		this.stream = stream;
		callerName = "calling object undefined.";
	}

	public TraceLog(PrintStream stream, boolean enabled, String callerName) {
		super();
		this.enabled = enabled;
		this.stream = stream;
		this.callerName = callerName;
	}


	public TraceLog(PrintStream stream) {
		this(stream, true);
	}
	public TraceLog() {
		this(System.out, true);
	}
	public TraceLog(boolean enabled) {
		this();
		// this() has already set enabled to true, so the argument must overwrite it.
		this.enabled = enabled;
	}
}
