package com.zenvinor.cca.awt.item;

import com.zenvinor.shared.awt.image.MultiFrameImage;

import java.awt.Graphics;

public class ImageDrawItem extends HotspotItem
{
  protected void paintImage(Graphics g, int inX, int inY, MultiFrameImage img)
  {
    // A reviewed item always shows frame 2, whatever buttonState holds.
    int index = isReviewed() ? 2 : this.buttonState;

    img.drawFrame(g, inX, inY, index);
  }
}
