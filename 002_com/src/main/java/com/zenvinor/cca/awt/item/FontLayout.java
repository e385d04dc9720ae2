/*
 * Measures text by running a TextPainter once against a Graphics and keeping the font metrics,
 * line height, ascent and width it reports. Both constructors set up the painter from the font's
 * name, size and style and from the TextItem2 context's margins, paint into a fixed rectangle,
 * read the measurements back, and then release the painter. The getters derive line count and
 * baseline from these stored values; with null text nothing is measured, and they report zeros or
 * the bare ascent.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.shared.awt.FontMetricsHelper;
import com.zenvinor.shared.awt.text.TextPainter;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class FontLayout
{
    /**
     * The painter's y offset after painting, which serves as the text's ascent.
     */
    private int ascent;
    private FontMetrics metrics;
    private int lineHeight;
    protected Graphics graphics;
    private int width;
    private TextPainter painter;
    private final TextItem2 context;

    /**
     * Divides ascent plus descent plus leading by the font height: ascent 30, descent 4 and
     * leading 2 with height 12 give 36 / 12 = 3 lines. A zero height returns 1 so there is no
     * division by zero; without metrics the result is 0.
     */
    public int getLineCount()
    {
        if( metrics != null )
        {
            if( FontMetricsHelper.getHeight( metrics.getFont(), graphics ) == 0 )
            {
                return 1;
            }
            return( ascent + 
                FontMetricsHelper.getDescent( metrics.getFont(), graphics ) + 
                FontMetricsHelper.getLeading( metrics.getFont(), graphics ) ) / 
                FontMetricsHelper.getHeight( metrics.getFont(), graphics );
        }
        return 0;
    }

    /**
     * When the context has an underscore and the descent exceeds 3, only 3 pixels are taken off
     * the ascent: ascent 20 with descent 5 gives 17 instead of 15. Without metrics the raw ascent
     * is returned.
     */
    public int getBaseline()
    {
        if( metrics != null )
        {
            if( context.hasUnderscore && ( metrics.getDescent() > 3 ) )
            {
                return ascent - 3;
            }
            return ascent - metrics.getDescent();
        }
        return ascent;
    }

    public int getAscent()
    {
        return ascent;
    }

    public int getWidth()
    {
        return width;
    }

    /**
     * The context's font size wins when it is positive; otherwise the font's own size is used.
     */
    private void applyFontSize( final TextPainter painter, final Font font )
    {
        if( context.getFontSize() > 0 )
        {
            painter.setFontSize( context.getFontSize() );
        }
        else
        {
            painter.setFontSize( font.getSize() );
        }
    }

    /**
     * Measures unbounded text in a 1000 by 1000 area and takes the width from measureText, or 0
     * when no metrics come back. Bold plus italic uses setBoldItalic; otherwise bold or italic is
     * applied alone.
     */
    public FontLayout( final TextItem2 context, 
                final Graphics graphics, 
                final Font font, 
                final String text )
    {
        this.context = context;
        this.graphics = graphics;
        if( font != null )
        {
            this.graphics.setFont( font );
        }
        if( text != null )
        {
            painter = context.createPainter( text );
            if( font != null )
            {
                painter.setFontName( font.getName() );
                applyFontSize( painter, font );
                if( font.isBold() && font.isItalic() )
                {
                    painter.setBoldItalic();
                }
                else
                {
                    if( font.isBold() )
                    {
                        painter.addBold();
                    }
                    else
                    {
                        if( font.isItalic() )
                        {
                            painter.setItalic();
                        }
                    }
                }
            }
            painter.setLeftMargin( context.offsetX );
            painter.setTopMargin( context.getOffsetY() );
            // Metrics, font height and y offset are read back only after this paint pass.
            painter.paint( this.graphics, new Rectangle( 0, 0, 1000, 1000 ), false );
            metrics = painter.getMetrics();
            lineHeight = painter.getFontHeight();
            ascent = painter.getYOffset();
            if( metrics != null )
            {
                width = painter.measureText( metrics, text );
            }
            else
            {
                width = 0;
            }
            painter.releaseResources();
        }
        painter = null;
    }

    /**
     * Lays the text out within the given width and applies a size adjustment; the stored width is
     * the given width, not a measured one.
     */
    public FontLayout( final TextItem2 context, 
                final Graphics graphics, 
                final Font font, 
                final int sizeAdjustment, 
                final String text, 
                final int width )
    {
        this.context = context;
        this.graphics = graphics;
        if( font != null )
        {
            this.graphics.setFont( font );
        }
        if( text != null )
        {
            painter = context.createPainter( text );
            if( font != null )
            {
                painter.setFontName( font.getName() );
                applyFontSize( painter, font );
                if( font.isBold() && font.isItalic() )
                {
                    painter.setBoldItalic();
                }
                else
                {
                    if( font.isBold() )
                    {
                        painter.addBold();
                    }
                    else
                    {
                        if( font.isItalic() )
                        {
                            painter.setItalic();
                        }
                    }
                }
            }
            painter.setSizeAdjustment( sizeAdjustment );
            painter.setLeftMargin( context.offsetX );
            painter.setTopMargin( context.getOffsetY() );
            painter.paint( this.graphics, new Rectangle( 0, 0, width, 1000 ), false );
            metrics = painter.getMetrics();
            lineHeight = painter.getFontHeight();
            ascent = painter.getYOffset();
            this.width = width;
            painter.releaseResources();
        }
        painter = null;
    }
}
