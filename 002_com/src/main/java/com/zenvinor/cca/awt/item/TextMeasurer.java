/*
 * Measures text for an InputTextItem2 by setting up a TextPainter with the given font, the item's
 * margins and raised flag, measure-only and unbuffered, then rendering a short sample into a 200
 * by 200 area. All work happens in the constructor: width keeps the painter's Y offset and height
 * the baseline Y minus that offset, after which the painter is released and the getters only
 * return the stored numbers.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.util.ImageGraphics;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Measures a sample text rendered with the given font
 */
public class TextMeasurer
{
    private final InputTextItem2 item;
    private int width;
    private int height;
    protected Graphics graphics;
    private TextPainter painter;

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public TextMeasurer( final InputTextItem2 p_item, Font p_font)
    {
        item = p_item;
        
        String measureText = "foo";
         
        graphics = ImageGraphics.getInstance();

        if( p_font != null )
        {
            graphics.setFont( p_font );
        }
        
        painter = TextPainter.createForLocale( measureText );
        // Items whose category2 is "code" render one size step larger.
        if( p_item.category2 != null && p_item.category2.equals( "code" ) )
        {
            painter.setSizeDelta( 1 );
        }

        if( p_font != null )
        {
            painter.setFontName( p_font.getName() );
            painter.setFontSize( p_font.getSize() );
        }

        painter.setSizeAdjustment( 0 );

        painter.setLeftMargin( p_item.offsetX );
        painter.setTopMargin( p_item.offsetY );
        painter.setRaised( p_item.embedded );
        painter.setMeasuredOnly( true );
        painter.setUseBuffer( false );
        painter.setInputBox( true, "10" );

        painter.render( graphics, new Rectangle( 0, 0, 200, 200 ), false );
        width = painter.getYOffset();
        height = painter.getBaselineY() - width;
        painter.releaseResources();
        painter = null;
    }
}
