/*
 * Keeps the first font size passed to setFontSize and ignores later ones; if none arrives,
 * getValue returns the starting value.
 */
package com.zenvinor.shared.io;

class IntHolder extends TextSinkAdapter
{
  private boolean locked = false;
  private int     value;

  public IntHolder(int initialValue)
  {
    value = initialValue;
  }

  public void setFontSize(int value)
  {
    if (!locked)
    {
      this.value = value;
      locked = true;
    }
  }

  public int  getValue() { return(value); }
}
