/*
 * Declares the contract for a panel that holds items. It pairs the usual AWT component calls
 * (size, bounds, painting, visibility, validation and focus) with calls that add, insert, enable,
 * show and set the state of items by a string id. It also reads back the panel's label, value,
 * child count, item list and keyed properties.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.ItemControl;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

/**
 * Common view of a panel that holds items.
 */
public interface ComponentPanel
{

  public Dimension getPreferredSize();

  public void reset2();

  public void refresh();

  public void setTitle2(String title);

  public boolean isValid();

  public Rectangle getBounds();

  public void clippedPaint(Rectangle cb);

  public boolean isVisible();

  public void setVisible(boolean visible);

  public void paint(Graphics g);

  public Graphics getGraphics();

  public void validate();

  public void repaint();

  public void requestFocus();

  public boolean isActive2();

  public boolean addChild(ItemControl child);

  public int getComponentCount();

  public List getItems();

  public String getLabel();

  /**
   * addItem and insertItem take the same parameters: an id, the item's text, a mac string, its
   * enabled flag and a selection int.
   */
  public void addItem(String id, String instText, String mac,
                      boolean enabled, int selected);

  public void setItemState(String id, boolean state, boolean updateState);

  public void setItemEnabled(String id, boolean state);

  public void insertItem(String id, String instText, String mac,
                         boolean enabled, int selected);

  public void setItemVisible(String id, boolean state);

  public String getValue();

  public Object getProperty(String iKey);
}
