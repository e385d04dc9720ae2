/*
 * Receives the stream of text and formatting events that TextParser produces: appendText for words
 * and spaces, one method per | command, and finish once at the end. The getters let the parser ask
 * for the sink's size, its selected color and the focused link id while it handles |h links.
 */
package com.zenvinor.shared.io;

public interface TextSink {
  public void setFontSize(int fsize);
  public void addNewline(int lines);
  public void addSpacedNewline(int lines, boolean delay);
  public void appendText(String str);

  public void setItalic();
  public void setPlain();
  public void addBold();
  public void addWordBreak();

  public int  getWidth();
  public int  getHeight();

  public void finish();
  public void appendPrefix();
  public void setStyleSheet(String types);
  public void setBoldItalic();
  public void appendSuffix();
  public void setColor(String colorString);
  public void reserveInputBox();
  public void startHyperlink();
  public String getFocusedLinkId();
  public String getSelectedColor();
  public void setCurrentColor(String className);
  public void setInputBox(boolean replace, String value);
  public void addAnchor(boolean replace, String anchor);
  public void setTarget(boolean replace, String target);
  public String getLinkColor();
  public void setFontName(String fontName);
  public void finishItem();
  public void setRightAligned();
  public void setUnderline();
  public void startBullet();
  public void setCentered();
  public void endLink();
  public void setTab();
}
