package com.zenvinor.cca.awt.item;

/**
 * An item whose text can be read back as a plain String.
 */
public interface ItemControl4 {

	/**
	 * The item's text as a String.
	 */
	String getText2();
}
