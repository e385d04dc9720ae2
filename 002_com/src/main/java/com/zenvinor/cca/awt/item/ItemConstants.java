package com.zenvinor.cca.awt.item;

/**
 * Constants shared by the text items: the layout modes of a text item (single line or wrapped),
 * the direction codes passed to the accessibility text searcher, the caret blink rate and the
 * property name a LineBuffer fires when its text changes.
 */
public class ItemConstants {

	/** Single-line layout mode. */
	public static final int stateZero = 0;

	/** Multi-line (wrapped) layout mode, the default. */
	public static final int stateOne = 1;

	/** Text searcher direction: the part before the index. */
	public static final int noSelection = -1;

	/** Text searcher direction: the part at the index. */
	public static final int eventZero = 0;

	/** Text searcher direction: the part after the index. */
	public static final int eventOne = 1;

	/** Caret blink interval in milliseconds. */
	public static final int caretBlinkMs = 500;

	/** Property name fired by LineBuffer when its text changes. */
	public static final String textChangeEvent = "text";
}
