/*
 * Declares painting and the selected and active setters of a two-state item.
 */
package com.zenvinor.cca.awt.item;

import java.awt.Graphics;

public interface ToggleItem {
public void paint(Graphics g);
public void setSelected(boolean state);
public void setActive(boolean state);
};
