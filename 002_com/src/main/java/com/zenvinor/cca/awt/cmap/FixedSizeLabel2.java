/*
 * Panel item whose minimum, preferred and maximum sizes all report the width and height given at
 * construction, so any layout that honors these sizes keeps it at exactly that size; each call
 * returns a new Dimension.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.item.PanelItem;

import java.awt.Dimension;

class FixedSizeLabel2 extends PanelItem
{
  private final CourseMapLessonList owner;
  int width;
  int height;
    public FixedSizeLabel2(CourseMapLessonList pOwner, int pWidth, int pHeight, String pLabel)
    {
        super(pLabel);
        owner = pOwner;
        width = pWidth;
        height = pHeight;
    }
    public java.awt.Dimension getMaximumSize() 
    { 
        return new java.awt.Dimension(width, height); 
    }
    public java.awt.Dimension getMinimumSize() 
    { 
        return new java.awt.Dimension(width, height); 
    }
    public java.awt.Dimension getPreferredSize() 
    { 
        return new java.awt.Dimension(width, height); 
    }
}
