/*
 * Contract for an item component that is itself a KeyListener. It adds hooks for focus override,
 * dragging, content activity, key acceptance, highlight and button state alongside AWT-style
 * methods such as contains, setCursor, requestFocus and paint, so callers can drive an item
 * through this type alone.
 */
package com.zenvinor.shared.awt.item;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

public interface ItemControl extends KeyListener
{
  boolean allowFocusFromEvent(MouseEvent event);
  boolean getOverrideFocus();
  void setOverrideFocus(boolean overrideFocus);
  void buttonClicked();
  boolean isDragEnabled();
  Container getParent();
  boolean isContentActive();
  boolean isKeyAccepted(KeyEvent event, int code);
  boolean allowContentFocus();
  void removeKeyListener(KeyListener listener);
  void addKeyListener(KeyListener listener);
  ItemComponent getItemStyle();
  boolean contains(int x, int y);
  void setCursor(Cursor cursor);
  void requestFocus();
  boolean hasFocus();
  boolean isEnabled();
  void setEnabled(boolean enabled);
  void setHighlightState(int state);
  void setVisible(boolean visible);
  boolean isVisible();
  void paint(Graphics graphics);
  void setButtonState(int state);
  int getItemState();
}
