/*
 * Sizes an item from its attributes, its label and a four-frame image strip. getPreferredSize
 * takes the attribute width and height and grows the height to fit the label. When either value is
 * still zero, it falls back to one frame of the image. setImage loads the strip, splits it into
 * frames each a quarter of its width, and uses that quarter as the text offset. setTextWithFlag
 * then uses that offset to size the label width.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.io.ImageCache;

import java.awt.Dimension;

public class ImageSizedItem extends zb
{
  public Dimension getPreferredSize()
  {
    int selectedImageWidth = 0;
    int selectedImageHeight = 0;

    if (this.attrWidth != 0.0D)
      selectedImageWidth = (int)this.attrWidth;
    if (this.attrHeight != 0) {
      selectedImageHeight = this.attrHeight;
    }
    if (this.labelItem != null)
      selectedImageHeight = Math.max(selectedImageHeight, this.labelItem.getHeight() + 2 * this.labelItem.offsetY + this.labelOffsetY);

    // The fallback replaces both values even if one was set: without a label, a width of 120, a
    // height of 0 and a 400x30 image give 100x30.
    if (((selectedImageWidth == 0) || (selectedImageHeight == 0)) && (this.image != null)) {
      selectedImageWidth = this.image.getWidth() / 4;
      selectedImageHeight = this.image.getHeight();
    }

    return new Dimension(selectedImageWidth, selectedImageHeight);
  }

  public void setImage(String inImage) {
    if ((inImage == null) || (inImage.length() == 0))
      return;
    this.image = ImageCache.getImageAsset(inImage, true);
    if (this.image != null) {
      // Frames take their height from the current bounds, so the item should already be sized when
      // this runs.
      this.image.splitFrames(getBounds().height, this.image.getWidth() / 4);

      this.textOffset = (this.image.getWidth() / 4);
    }
  }

  public void setTextWithFlag(String inText, boolean translate)
  {
    super.setTextWithFlag(inText, translate);

    this.labelOffsetY = 1;
    this.fontApplied = false;

    if (this.labelItem != null) {
      // The label width is what is left after the image frame and both side offsets: a width of
      // 200, a text offset of 50 and an offsetX of 5 give 140.
      int inW = (int)this.attrWidth - this.textOffset - this.offsetX * 2;

      this.labelItem.setAttrWidth(inW);
    }
  }

  public void init(CourseTopic pageDef)
  {
    super.init(pageDef);

    setSize(getPreferredSize());

    // The offset is set again because the image may have been assigned during super.init.
    if (this.image != null)
      this.textOffset = (this.image.getWidth() / 4);
  }
}
