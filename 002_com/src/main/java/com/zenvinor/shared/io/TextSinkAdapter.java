/*
 * Implements every TextSink method as a no-op, with getters returning 0 or null, so the holders
 * and the collector override only the events they need. Because getSelectedColor returns null
 * here, a sink that keeps it never gets a focused |h link underlined by the parser.
 */
package com.zenvinor.shared.io;

public class TextSinkAdapter implements TextSink
{
  public void setFontSize(int fsize) { }
  public void addNewline(int lines) {}
  public void addSpacedNewline(int lines, boolean delay) {}
  public void appendText(String str) {}
  public void setItalic() {}
  public void setPlain() {}
  public void addBold() {}
  public void addWordBreak() {}
  public void appendPrefix() {}
  /**
   * With these zeros, TextParser.getWidth and getHeight report 0 for any sink that does not
   * override them.
   */
  public int  getWidth() { return(0); }
  public int  getHeight() { return(0); }
  public void finish() { }
  public void setStyleSheet(String types) {}
  public void setBoldItalic() {}
  public void setFontName(String fontName){}
  public void appendSuffix() {}
  public void appendChar(char ch) { }
  public void reserveInputBox() {}
  public void setColor(String colorString) {}
  public void startHyperlink() {}
  public String getFocusedLinkId() { return(null); }
  public String getSelectedColor() { return(null); }
  public String getLinkColor() { return(null); }
  public void setCurrentColor(String className) { }
  public void setInputBox(boolean replace, String value) {}
  public void addAnchor(boolean replace, String anchor) {}
  public void setTarget(boolean replace, String target) {}

  public void finishItem(){}
  public void setRightAligned(){}
  public void setUnderline(){}
  public void startBullet(){}
  public void setCentered(){}
  public void endLink(){}
  public void setTab(){}
}
