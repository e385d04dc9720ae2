/*
 * Declares what a text item offers: accessible and display text, colours, reset, visibility,
 * attaching to an AWT container and releasing resources.
 */
package com.zenvinor.cca.awt.item;

import java.awt.Container;

public interface AccessibleTextItem {
	public String getAccessibleText();
	public void reset();
	public String getText2();
	public void setColors(int fore, int back, int text);
	public void setText(String newText);
	public void addToParent(Container parent, Object layoutManagerConstraints);
	public void freeAllResources();
	public void setVisible(boolean newValue);
}
