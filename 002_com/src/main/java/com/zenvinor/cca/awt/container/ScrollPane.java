/*
 * Outer pane around the ScrollableContainerAwt passed to initPane, which also turns off
 * nullLayoutPaintEnabled; the size queries read from that container, so initPane must run first.
 * setBounds passes a positive width to setAttrWidth, which resizes the scrollable item only when
 * the width changes. When no attribute size is set, the preferred width and height are taken from
 * the scrollable content.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.item.PageItemAwt;

import java.awt.Rectangle;

public class ScrollPane extends ContainerAwt
{
    ScrollableContainerAwt scrollableContainer;

    public void freePageResources()
    {
      super.freePageResources();
      scrollableContainer = null;
    }

  //-----------------------------------------------------------------------------
    public int getPreferredHeight()
    {
        // When resizing to the scrollable component is off, the normal container height is used.
        if (!scrollableContainer.resizeToScrollableComp)
        {
            return super.getPreferredHeight();
        }

        // An attribute height of 0 means none was set, so the scrolled item's own height is used:
        // getPreferredHeight for a container, otherwise the preferred size.
        if (scrollableContainer.attrHeight == 0 ) 
        {
            int h;

            if (scrollableContainer.isContainerAwt())
                h = ((ContainerAwt)scrollableContainer.scrollableItem).getPreferredHeight();
            else
                h = ((PageItemAwt)scrollableContainer.scrollableItem).getPreferredSize().height;
            
            return h;
        }
        else
        {
            return scrollableContainer.attrHeight;        
        }
    }

  //-----------------------------------------------------------------------------
  /**
  *   Sets the attribute width and resizes the scrollable item to it
  *   when the width changes.
  *
  * @param w the attribute width
  */
  public void setAttrWidth(double w)
  {
    // The comparison keeps setBounds calls with an unchanged width from resizing the item again.
    if (w != attrWidth)
    {
      attrWidth = w;
      scrollableContainer.updateScrollableItemSize(w);
    }
  }
  
  public void setBounds( int x, int y, int width, int height )
  {
    super.setBounds(x,y,width,height);
    // A zero or negative width is not passed on, so the previous attribute width is kept.
    if (width > 0) 
    {
      setAttrWidth(width);
    }
  }
  
  public void setBounds( Rectangle r )
  {
    super.setBounds(r);

    if (r.width > 0) 
    {
      setAttrWidth(r.width);
    }
  }

  //-----------------------------------------------------------------------------
    public int getPreferredWidth()
    {
    // With no attribute width, the result is the scrollable container's inner width minus its
    // scrollbar; for example, bounds 300, insets 5 and 5 and a 16-pixel scrollbar give 274. Before
    // the container has a width, its preferred width is used instead, and a negative result
    // becomes 0.
    if (attrWidth == 0)
    {
      int sWidth = scrollableContainer.getBounds().width - scrollableContainer.getInsets().left - scrollableContainer.getInsets().right;

            if (sWidth <= 0)
                sWidth = scrollableContainer.getPreferredWidth() - scrollableContainer.getInsets().left - scrollableContainer.getInsets().right;

            if (scrollableContainer.getScrollBar() != null)
                sWidth -= scrollableContainer.getScrollBar().getScrollbarWidth();

            if (sWidth < 0) sWidth = 0;

            return sWidth;
    }
    else
    {
        return (int)(attrWidth);
    }
  }

  public void translateCoordinates()
  {}

  //-----------------------------------------------------------------------------
    public ScrollableContainerAwt getScrollableContainerAwt()
    {
      return scrollableContainer;
    }

  //-----------------------------------------------------------------------------
    public void initPane(ScrollableContainerAwt scrollableContainer)
    {    
        this.scrollableContainer = scrollableContainer;    
        nullLayoutPaintEnabled = false;
    }
    
}
