/*
 * Static AWT drawing helpers for bevel and rounded shadows, framed and rounded rectangles,
 * gradient and solid fills, and image copying and compositing. Most drawing methods take opacity
 * as a percentage from 0 to 100 and divide it by 100 to build an AlphaComposite, usually with the
 * SRC_ATOP rule. drawShadowRoundRect, drawBevelBox, drawFramedRect, drawRoundRect and
 * fillRectOrRound draw on a g.create() copy, so the caller's color and composite are left as they
 * were. fillRoundRectAlpha, fillGradientRect and applyAntialiasAlpha change the passed context
 * directly. The image builders allocate a new BufferedImage, draw into it, and return it as an
 * Image.
 */
package com.zenvinor.cca.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Map;

public class GraphicsHelper 
{
    /**
     * Private constructor so the class is never instantiated; every member is static.
     */
    private GraphicsHelper()
    {
    }

    /**
     * Returns a null argument unchanged; otherwise it returns a new premultiplied ABGR image of
     * the same size with the source drawn at the origin.
     */
    public static Image copyImage(Image image)
    {
        Image ret = image;

        if ( image != null )
        {
            // The size is read with no observer, so the image must already be loaded; getWidth
            // returns -1 otherwise, and the BufferedImage constructor rejects that.
            int imageWidth = image.getWidth(null);
            int imageHeight = image.getHeight(null);

            ret = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_4BYTE_ABGR_PRE);

            Graphics g = ret.getGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }

        return ret;
    }

    public static void drawShadowRoundRect(Graphics g, int shadowSize, 
        int arcWidth, int arcHeight, int x, int y, int xInset, int yInset, 
        Color bottomRightColor, int bottomRightAlpha,
        Color topLeftColor, int topLeftAlpha, int width, int height)
    {
        // The bottom edge starts half an arc in from the left, the right edge starts half an arc
        // down, and the arc box sits in the bottom-right corner. For x=y=0, insets 0, width 100,
        // height 50, shadowSize 4 and arcs 10: bottom line x 5..90 at y 46, right line x 96 at y
        // 5..40, arc box at (86,36) sized 10x10.
        int curX     = x + xInset + (arcWidth / 2);
        int curY     = y + height - shadowSize;
        int topWidth = width - xInset - shadowSize - arcWidth;
        int rightX   = x + width - shadowSize;
        int rightY   = y + yInset + (arcHeight / 2);
        int rightHeight = height - yInset - shadowSize - arcHeight;
        int arcCenterX  = x + width - arcWidth - shadowSize;
        int arcCenterY  = y + height - arcHeight - shadowSize;

        // Placed after the geometry, which only computes local values, so nothing is drawn when
        // shadowSize is zero or negative or g is null.
        if ( shadowSize <= 0 || g == null ) return;

        Graphics2D g2 = (Graphics2D) g.create();

        Map rh = new RenderingHints( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        rh.put( RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY  );
        g2.addRenderingHints( rh );

        // The first ceil(shadowSize/2) passes use the bottom-right color; the rest switch to the
        // top-left color. For example, shadowSize 4 gives 2 and 2, and shadowSize 5 gives 3 and 2.
        int topShadowCount = (shadowSize + 1) / 2;

        g2.setColor(bottomRightColor);
        float alpha = (float)bottomRightAlpha/100.0f;
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));

        for ( int i = 0; i < shadowSize; ++i )
        {
            if ( topShadowCount == i )
            {
                g2.setColor(topLeftColor);
                alpha = (float)topLeftAlpha/100.0f;
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
            }

            g2.drawLine(curX, curY, curX + topWidth - 1, curY);
            g2.drawLine(rightX, rightY, rightX, rightY + rightHeight - 1);
            // Start angle 270 with extent 90 draws the bottom-right quarter of the arc box.
            g2.drawArc(arcCenterX, arcCenterY, arcWidth, arcHeight, 270, 90);

            // Each pass grows the arc by one pixel while its box corner stays fixed. That moves
            // the bottom line down and the right line right by one. curX and rightY are recomputed
            // from the new arc size so the straight edges still meet the arc; for arcWidth 10 then
            // 12, curX goes from 5 to 6.
            ++arcWidth;
            ++arcHeight;

            curX = x + xInset + (arcWidth / 2);
            ++curY;

            ++rightX;
            rightY = y + yInset + (arcHeight / 2);
        }

        g2.dispose();
    }

    public static void drawBevelBox(Graphics g, int shadowSize, int shadowDepth,
        int x, int y, int xInset, int yInset, 
        Color bottomRightColor, int bottomRightAlpha,
        Color topLeftColor, int topLeftAlpha, int width, int height)
    {
        // Same layout as drawShadowRoundRect but square cornered; curX plus topWidth equals
        // rightX, so the bottom strip ends where the right strip begins.
        int curX     = x + xInset;
        int curY     = y + height - shadowSize;
        int topWidth = width - xInset - shadowSize;
        int rightX   = x + width - shadowSize;
        int rightY   = y + yInset;
        int rightHeight = height - yInset - shadowSize;

        if ( shadowSize <= 0 || g == null ) return;

        Graphics2D g2 = (Graphics2D) g.create();

        // Width of the inner band in the bottom-right color; the outer band in the top-left color
        // is shadowSize/2 wide. For shadowSize 5 these are 3 and 2.
        int topShadowCount = (shadowSize + 1) / 2;

        g2.setColor(bottomRightColor);
        float alpha = (float)bottomRightAlpha/100.0f;
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));

        g2.fillRect(curX, curY, topWidth, topShadowCount); 
        g2.fillRect(rightX, rightY, topShadowCount, rightHeight);
        // With no depth, the corner square is filled in the first color. Otherwise a
        // shadowDepth-sized square is filled just up and left of the corner.
        if ( shadowDepth == 0 )
        {
            g2.fillRect(rightX, curY, topShadowCount, topShadowCount);
        }
        else
        {
            g2.fillRect(rightX - shadowDepth, curY - shadowDepth, shadowDepth, shadowDepth);
        }
        
        // With shadowSize 1 the second band would be 0 pixels wide, so it is skipped.
        if ( shadowSize > 1 )
        {
            g2.setColor(topLeftColor);
            alpha = (float) topLeftAlpha/100.0f;
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
            
            int halfShadowWidth = shadowSize / 2;
            // The outer band starts shadowDepth later and is shortened by the same amount, so it
            // still ends at rightX + topShadowCount, the outer side of the inner right strip.
            int shadowTopWidth = topWidth + topShadowCount - shadowDepth;
            int shadowRightHeight = rightHeight + topShadowCount - shadowDepth;

            g2.fillRect(curX + shadowDepth, curY + topShadowCount, shadowTopWidth, halfShadowWidth); 
            g2.fillRect(rightX + topShadowCount, rightY + shadowDepth, halfShadowWidth, shadowRightHeight);
            if ( shadowDepth == 0 )
            {
                g2.fillRect(rightX + topShadowCount, curY + topShadowCount, halfShadowWidth, halfShadowWidth);
            }
            else
            {
                // With a depth set, the corner square at the bottom-right is filled in the
                // top-left color instead of the first color.
                g2.fillRect(rightX, curY, topShadowCount, topShadowCount);
            }
        }
        
        g2.dispose();
    }


    public static void drawFramedRect( Graphics g, int curX, int curY, Color c, int transparency, Color frameColor, 
        int frameTransparency, boolean antiAliased, Color antiAliasedColor, int lineOpacity, int absoluteThickness,
        int cX, int cY, int cXPadding)
    {
        // Draws on a copy of the caller's context, so the color and composite set here do not
        // stay in effect after return; dispose() is called on that copy.
        Graphics2D g2  = g == null ? null : (Graphics2D) g.create();

        if ( g2 != null )
        {
            g2.setColor(c);
            float alpha = (float)transparency/100.0f;
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));

            // With lineOpacity 0 a full outline is drawn. Otherwise each side is drawn one pixel
            // short at both ends, so the four corner pixels stay empty. Width and height both
            // subtract cXPadding: cX 20, cY 10 and padding 2 give an outline covering 18 by 8
            // pixels.
            if ( lineOpacity == 0 )
            {
                g2.drawRect( curX, curY, cX -1 - cXPadding, cY-1 - cXPadding);

                // Redraws the top and left edges in antiAliasedColor under the same composite as
                // the fill color.
                if ( antiAliased )
                {
                    g2.setColor( antiAliasedColor );
                    g2.drawLine( curX,curY,   curX+cX-1 - cXPadding,  curY );
                    g2.drawLine( curX,curY,   curX,  curY+cY-1 - cXPadding );
                }
            }
            else
            {
                g2.drawLine( curX+1, curY, curX+cX-2 - cXPadding, curY );
                g2.drawLine( curX+cX-1 - cXPadding, curY+1, curX+cX-1 - cXPadding, curY+cY-2- cXPadding );
                g2.drawLine( curX+1, curY+cY-1 - cXPadding, curX+cX-2- cXPadding, curY+cY-1 - cXPadding );
                g2.drawLine( curX, curY+1, curX, curY+cY-2 - cXPadding );

                if ( antiAliased )
                {
                    g2.setColor( antiAliasedColor );

                    g2.drawLine( curX,curY,   curX+cX-1- cXPadding,  curY );
                    g2.drawLine( curX,curY+1,   curX,  curY+cY-2- cXPadding );
                }
            }

            g2.setColor(frameColor);
            alpha = (float)frameTransparency/100.0f;
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));

            // Draws absoluteThickness-1 extra rectangles, each inset i pixels on every side.
            // Thickness 3 draws insets 1 and 2; thickness 1 or less draws none.
            int i = 1;

            while ( i < absoluteThickness )
            {
                g2.drawRect( curX+i, curY+i, cX-i*2-1- cXPadding,cY-i*2-1- cXPadding );

                ++i;
            }

            g2.dispose();
        }
    }

    public static void drawRoundRect( Graphics g, Color c, int x, int y, int width, int height, int arcWidth, int arcHeight )
    {
        
        
        // g must be non-null because create() is called on it directly.
        Graphics2D g2 = (Graphics2D) g.create();
        
        if ( g2 != null )
        {
            g2.setColor( c );
          
            Map rh = new RenderingHints( RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON );
            rh.put( RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY );
            g2.addRenderingHints( rh );

            g2.drawRoundRect(  x, y, width, height, arcWidth, arcHeight );
            g2.dispose();

        }

    }

    /**
     * Changes the hints and composite of g itself and leaves them set. It fills with whatever
     * color or paint g already has, and alpha is a percentage.
     */
    public static void fillRoundRectAlpha( Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight, int alpha )
    {
        Graphics2D g2 = (Graphics2D) g;

        Map rh = new RenderingHints( RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON );
        rh.put( RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY );
        g2.addRenderingHints( rh );

        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, (float)alpha/100.0f));

        g2.fillRoundRect( x, y, width, height, arcWidth, arcHeight );

    }

    public static void fillRectOrRound( Graphics g, Color c, int x, int y, int width, int height, boolean isRounded, int arcWidth, int arcHeight )

    {
        // The copy is handed to fillRoundRectAlpha, so its composite and hint changes end with
        // dispose(). Only the rounded path is antialiased.
        Graphics g2 = g.create();

        if ( g2 != null )
        {
            g2.setColor( c );

            if ( isRounded )
            {
                fillRoundRectAlpha( g2, x, y, width, height, arcWidth, arcHeight, 100 );
            }
            else
            {      
                g2.fillRect( x, y, width, height );
            }

            g2.dispose();

        }

    }

    /**
     * Places the overlay's top-left corner at the centre of the background and widens the canvas
     * to fit. A 40x40 background with a 30x10 overlay gives a 50x40 result, with the overlay at
     * (20,20). Sizes are read with c as the image observer.
     */
    public static Image overlayImages( Component c, Image backgroundImage, Image overlayImage )
    {
        int backWidth    = backgroundImage.getWidth(c);
        int backHeight   = backgroundImage.getHeight(c);
        int overWidth    = overlayImage.getWidth(c);
        int overHeight   = overlayImage.getHeight(c);

        int width  = Math.max( backWidth, backWidth/2 + overWidth );
        int height = Math.max( backHeight, backHeight/2 + overHeight );

        BufferedImage b = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );

        Graphics2D g2 = b.createGraphics();

        // FIRST CLEAR THE ENTIRE IMAGE TO FULLY TRANSPARENT,
        // THEN SET THE COMPOSITE RULE BACK TO THE NORMAL ONE AND DRAW THE BACKGROUND
        // IMAGE OVER IT, THEN FINALLY DRAW THE OVERLAY IMAGE OVER THAT.

        g2.setComposite( AlphaComposite.getInstance( AlphaComposite.CLEAR, (float) 0.0 ));
        g2.fill( new Rectangle( 0, 0, width, height ) );
        g2.setComposite( AlphaComposite.SrcOver );

        g2.drawImage( backgroundImage, 0, 0, backWidth, backHeight, c );
        g2.drawImage( overlayImage, backWidth/2, backHeight/2, overWidth, overHeight, c );

        g2.dispose();

        return b;
    }


    /**
     * Paints a vertical gradient from y to y+height on the caller's context, which keeps that
     * paint afterwards. x only anchors the gradient line, so the colors do not vary horizontally.
     */
    public static void fillGradientRect( Graphics g, int x, int y, int width, int height, Color startColor, Color endColor, boolean isRound, int arcWidth, int arcHeight )
    {
        Graphics2D g2 = (Graphics2D) g;

        g2.setPaint( new GradientPaint( x, y, startColor, x, y + height, endColor ));

        if ( isRound )
        {
            g2.fillRoundRect( x, y, width, height, arcWidth, arcHeight );
        }
        else
        {
            g2.fillRect( x, y, width, height );
        }

    }

    public static Image createGradientImage( int width, int height, int x1, int y1, Color startColor, int x2, int y2, Color endColor, boolean isRounded, int arcWidth, int arcHeight )

    {
        // TYPE_INT_ARGB has an alpha channel, so the corners outside a rounded fill stay transparent.
        BufferedImage b = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );

        Graphics2D g2 = (Graphics2D) b.getGraphics();

        // The gradient endpoints are in image coordinates. GradientPaint is acyclic here, so
        // pixels past either endpoint take that endpoint's color.
        GradientPaint gradient = new GradientPaint( x1, y1, startColor, x2, y2, endColor );

        Map rh = new RenderingHints( RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON );
        rh.put( RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY );
        g2.addRenderingHints( rh );

        g2.setPaint( gradient );

        if ( isRounded )
        {
            g2.fillRoundRect( 0, 0, width, height, arcWidth, arcHeight );
        }
        else
        {
            g2.fillRect( 0, 0, width, height );
        }

        return b;
    }

    /**
     * Both images are scaled to exactly width by height and drawn at the origin, with the overlay
     * composited over the background.
     */
    public static Image mergeImages( Image backgroundImage, Image overlayImage, int width, int height )
    {

        BufferedImage b = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );

        Graphics2D g2 = b.createGraphics();

        // FIRST CLEAR THE ENTIRE IMAGE TO FULLY TRANSPARENT,
        // THEN SET THE COMPOSITE RULE BACK TO THE NORMAL ONE AND DRAW THE BACKGROUND
        // IMAGE OVER IT, THEN FINALLY DRAW THE OVERLAY IMAGE OVER THAT.

        g2.setComposite( AlphaComposite.getInstance( AlphaComposite.CLEAR, (float) 0.0 ));
        g2.fill( new Rectangle( 0, 0, width, height ) );
        g2.setComposite( AlphaComposite.SrcOver );

        g2.drawImage( backgroundImage, 0, 0, width, height, null );
        g2.drawImage( overlayImage, 0, 0, width, height, null );

        g2.dispose();

        return b;
    }

    public static Image createSolidImage( int width, int height, Color color, int opacity, boolean isRounded, int arcWidth, int arcHeight )

    {
        BufferedImage b = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );

        Graphics2D g2 = b.createGraphics();

        g2.setColor( color );
        // SRC_OVER draws the fill over the freshly made, fully transparent image at the given
        // opacity.
        g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, (float) opacity/100 ));

        if ( isRounded )
        {
            g2.fillRoundRect( 0, 0, width, height, arcWidth, arcHeight );
        }
        else
        {
            g2.fillRect( 0, 0, width, height );
        }

        return b;
    }

    /**
    * Retrieve and modify the Graphics Context to support Antialiasing
    *
    * @param g
    * @param alpha
    */
    public static Graphics applyAntialiasAlpha( Graphics g, float alpha)
    {
        // alpha is a percentage despite its float type, so 50f sets a composite of 0.5. The
        // returned object is the same g, changed in place.
        Graphics2D graphics = (Graphics2D) g;

        graphics.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

        graphics.getComposite();

        graphics.getTransform();

        graphics.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_ATOP, alpha / 100.0f ) );


        return graphics;
    }
}
