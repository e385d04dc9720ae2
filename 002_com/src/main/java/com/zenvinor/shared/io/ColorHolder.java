/*
 * Holds one Color set through setColor(Color); every other inherited sink call does nothing.
 */
package com.zenvinor.shared.io;

import java.awt.Color;

class ColorHolder extends TextSinkAdapter
{
  private Color color;

  public ColorHolder()
  {
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  public Color getColor() { return(color); }
}
