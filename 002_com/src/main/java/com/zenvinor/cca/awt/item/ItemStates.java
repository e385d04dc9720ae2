/*
 * Integer button states 0 to 4; ButtonItem switches its colors on states 0, 1 and 2.
 */
package com.zenvinor.cca.awt.item;

/**
 * Object Item Button States
 *
 */
public class ItemStates {

	public static final int STATE_4 = 4;
	public static final int STATE_3 = 3;
	public static final int STATE_2 = 2;
	public static final int STATE_1 = 1;
	public static final int STATE_0 = 0;


}
