/*
 * Builds three renderings of parsed text at once. Plain text drops all markup; formatted text
 * re-emits |n, |p, |i, |b and |w tags; page text keeps only line breaks, plain resets and word
 * breaks. Each sink call appends to only the buffers that need its event.
 */
package com.zenvinor.shared.io;

class TextCollector extends TextSinkAdapter
{
  private StringBuffer formattedText;
  private StringBuffer pageText;
  private StringBuffer plainText;

  public TextCollector()
  {
    plainText = new StringBuffer();
    formattedText = new StringBuffer();
    pageText = new StringBuffer();
  }

  public void appendText(String str)
  {
    plainText.append(str);
    formattedText.append(str);
    pageText.append(str);
  }

  /**
   * Spaced newlines reach only the formatted text, including the one that parse adds at the end of
   * every run.
   */
  public void addSpacedNewline(int lines, boolean delay)
  {
    formattedText.append(" |n ");
  }

  public void addNewline(int lines)
  {
    formattedText.append(" |n ");
    pageText.append(" |n ");
  }

  public void addBreakAll()
  {
    formattedText.append(" |n ");
    pageText.append(" |n ");
  }

  public void setPlain()
  {
    formattedText.append(" |p ");
    pageText.append(" |p ");
  }

  public void setItalic()
  {
    formattedText.append(" |i ");
  }

  public void addBold()
  {
    formattedText.append(" |b ");
  }

  public void addWordBreak()
  {
    // In plain text a word break becomes a real space, so words stay separated.
    plainText.append(" ");
    formattedText.append(" |w ");
    pageText.append(" |w ");
  }

  public String getPageText()
  {
    return pageText.toString();
  }

  public String getFormattedText()
  {
    return(formattedText.toString());
  }

  public String getPlainText()
    {
    return(plainText.toString());
  }
}
