package com.zenvinor.cca.awt.item;

import com.zenvinor.shared.awt.image.MultiFrameImage;

import java.awt.Graphics;

public class ImageDrawItem extends HighlighterAwt
{
  protected void paintImage(Graphics g, int inX, int inY, MultiFrameImage img)
  {
    // A reviewed item always shows frame 2, whatever frameIndex holds.
    int index = isReviewed() ? 2 : this.frameIndex;

    img.drawFrame(g, inX, inY, index);
  }
}
