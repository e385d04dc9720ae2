/*
 * Scrolls the owner's text one line at a time, using the painter's font height as the step and
 * counting positions in whole lines. scrollDown moves only when totalPages plus one equals the
 * visible line count plus the top line index; with font height 10, height 50 and value 23 that is
 * totalPages 6, giving value 30. scrollUp moves only from a nonzero value when totalPages minus
 * one equals the top line index; value 23 with totalPages 3 gives 10.
 */
package com.zenvinor.cca.awt.item;

public class ScrollbarPager
{
    private final TextItem2 owner;
    private Scrollbar scrollbar;

    int getMaxScroll()
    {
        // The scroll value plus the visible height, less one line of text.
        return scrollbar.getValue() + scrollbar.getHeight() - owner.painter.getFontHeight();
    }

    public int getScrollValue()
    {
        return scrollbar.getValue();
    }

    /**
     * Moves the scrollbar to the given value and repaints it.
     */
    public void setScrollValue( int value )
    {
        scrollbar.setValue( value );
        scrollbar.clippedPaint();
    }

    public void scrollDown( int totalPages )
    {
        int val = scrollbar.getValue();
        int h = scrollbar.getHeight();

        int fontHeight = owner.painter.getFontHeight();
        int pageHeight = h / fontHeight;
        int pageIndex = val / fontHeight;

        totalPages += 1;

        if( totalPages == pageHeight + pageIndex )
        {
            int topLeftPageOffset = val - val % fontHeight;
            scrollbar.setValue( topLeftPageOffset + fontHeight );
            scrollbar.clippedPaint();
        }
    }

    public void scrollUp( int totalPages )
    {
        int val = scrollbar.getValue();

        if( val != 0 )
        {
            int fontHeight = owner.painter.getFontHeight();
            int pageIndex = val / fontHeight;
            totalPages -= 1;

            if( totalPages == pageIndex )
            {
                int topLeftPageOffset = val - val % fontHeight;
                scrollbar.setValue( topLeftPageOffset - fontHeight );
                scrollbar.clippedPaint();
            }
        }
    }
    ScrollbarPager(TextItem2 owner, Scrollbar scrollbar)
    {
        this.owner = owner;
        this.scrollbar = scrollbar;
    }
}
