/*
 * Contract for a link component that carries link text, a URL and a new-window flag. It also
 * exposes AWT-style methods for focus, key, mouse and focus listeners, cursor, font and colours,
 * so code can configure any implementing link through this type.
 */
package com.zenvinor.shared.awt.item;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

public interface LinkControl
{
  /**
   * Reports whether the link opens in a new window; setIsNewWindowLink sets it.
   */
  public boolean isNewWindowLink();

  public void setIsNewWindowLink(boolean inIsNewWindowLink);

  public void setCursor(Cursor cursor);

  public void requestFocus();

  public void setLabel(String label);

  public void addFocusListener(FocusListener listener);

  public void removeMouseListener(MouseListener listener);

  public void addMouseListener(MouseListener listener);

  public void removeKeyListener(KeyListener listener);

  public void addKeyListener(KeyListener listener);

  public void setFont(Font font);

  public String getLinkText();

  public void setLinkText(String text);

  public void setBackground(Color color);

  public String getLinkUrl();

  public void setLinkUrl(String url);

  public void setForeground(Color color);
}
