/*
 * Acts as a TextSink that tracks a single Font while TextParser applies style commands, so
 * parseFont can read the result when parsing ends. Each setter builds a new font through
 * TextPainter.getMappedFont and takes the properties it does not change from the current font.
 */
package com.zenvinor.shared.io;

import com.zenvinor.shared.awt.text.TextPainter;

import java.awt.Font;

class FontHolder extends TextSinkAdapter
{
  private Font font;

  public FontHolder() {
    // Starting font when the caller gives none: Helvetica, plain, size 10.
    font = new Font("Helvetica", Font.PLAIN, 10);
  }

  /**
   * initialFont must be non-null if any setter runs, since every setter reads its name, style or
   * size.
   */
  public FontHolder(Font initialFont)
  {
    font = initialFont;
  }

  public void setFontName(String fontName)
  {
    font = TextPainter.getMappedFont(fontName, font.getStyle(),
                                    font.getSize());
  }

  public void setFontSize(int fontSize)
  {
    font = TextPainter.getMappedFont(font.getName(), font.getStyle(),
       fontSize);
  }

  public void setPlain()
  {
    font = TextPainter.getMappedFont(font.getName(), Font.PLAIN,
                                font.getSize());
  }

  public void addBold()
  {
    // Sets the style to bold only, so an earlier italic is dropped; the name and size carry over.
    font = TextPainter.getMappedFont(font.getName(), Font.BOLD,
                                 font.getSize());
  }

  /**
   * Sets bold italic and keeps the size.
   */
  public void setBoldItalic()
  {
      font = TextPainter.getMappedFont(font.getName(), Font.BOLD + Font.ITALIC,
                                 font.getSize());
  }

  public Font getFont() { return(font); }

  public void setItalic()
  {
    font = TextPainter.getMappedFont(font.getName(), Font.ITALIC,
                                 font.getSize());
  }
}
