/*
 * Draws the fade-out frame around hotspot page items and reads the course-level hotspot style,
 * highlight and frame settings. These values come from the course model, reached by casting
 * PlayerContext's instance to CcaPlayerContext. Each getter falls back when the model returns
 * null: the style to "plain", the colors to empty strings, and the fill alpha to the
 * hotspotItem.fill.alpha property. drawFadeoutFrame draws only for the "fadeout" style. It first
 * draws frameWidth nested rectangles whose opacity steps linearly between two item attributes,
 * then borderWidth solid nested rectangles in the border color.
 */
package com.zenvinor.cca.util;

import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class HotspotRenderer
{

    /**
     * Only the item's size is used; its position comes from xloc and yloc.
     */
    public static void drawFadeoutFrame( Graphics g, PageItemAwt item, int xloc, int yloc )
    {
        if (   !isFadeoutEnabled() || item == null || item.getAttributes() == null )
        {
            return;
        }

        CoursePropertySet attrs = item.getAttributes();

        // get the image width and height
        int width      = item.getBounds().width;
        int height     = item.getBounds().height;

        // get the size of the frame
        int frameWidth = attrs.getInt( "hotspotItem.fadeout.frame.width" );
        // get the size of the double-line border, if specified
        int borderWidth = attrs.getInt( "hotspotItem.fadeout.border.width" );

        // get colors
        Color frameColor = PlayerContext.getInstance().getColorWithFallback(  attrs.getString( "hotspotItem.fadeout.frame.color" )  );

        // use the course's border color, if specified;
        // otherwise use the default hotspot border color
        String backgroundColor = getBorderColor();
        // A non-empty course frame color takes precedence over the item's
        // hotspotItem.border.frame.color attribute.
        Color borderColor = (  backgroundColor != null && backgroundColor.length() > 0 ) ?
        		PlayerContext.getInstance().getColorWithFallback( backgroundColor ) :
        			PlayerContext.getInstance().getColorWithFallback(  attrs.getString( "hotspotItem.border.frame.color" )  );

        int outerTransparency1    = attrs.getInt( "hotspotItem.fadeout.frame.outertransparency1" );
        int outerTransparency2    = attrs.getInt( "hotspotItem.fadeout.frame.outertransparency2" );

        //
        // calculate the transparency scaling factor (incrementor)
        //
        int transparency = outerTransparency1;
        int incr         = 0;

        if ( frameWidth > 1 )
        {
            // The step uses integer division. Values 80 and 20 over 4 rings give -20, so the rings
            // are 80, 60, 40 and 20. Values 0 and 10 over 4 rings give 3, so the last ring is 9,
            // not 10. With one ring or fewer the step stays 0.
            incr = ( outerTransparency2 - outerTransparency1 ) / ( frameWidth - 1);

        }

        //
        // loop through and draw rectangle inside each other to create frame
        // with fade-out
        //

        int i    = 0;

        int xiloc   = xloc;
        int yiloc   = yloc;

        // drawRect covers width+1 pixels, so subtracting one makes the outermost ring fit the item
        // exactly. Each ring then moves in one pixel and shrinks by two.
        int widthiloc   = width - 1;
        int heightiloc  = height - 1;

        // create new Graphics context
        Graphics gc = g.create();
        // set selected color for frame
        gc.setColor( frameColor );

        // only show if gc is not null
        if ( gc != null )
        {
            //
            // draw smooth border
            //
            while ( i < frameWidth )
            {
                // drawAlphaRect draws on its own copy, so each ring gets a fresh composite while
                // inheriting the frame color set on gc.
                drawAlphaRect( gc, xiloc, yiloc, widthiloc, heightiloc, transparency );

                transparency += incr;

                ++xiloc;
                ++yiloc;

                widthiloc  -= 2;
                heightiloc -= 2;

                ++i;
            }

            // switch to the border color
            gc.setColor( borderColor );

            //
            // draw solid border
            //
            while ( i < (frameWidth + borderWidth) )
            {
                // i continues from frameWidth, so the solid border rings sit just inside the fade
                // rings. They are drawn with gc's own composite, without the per-ring alpha.
                gc.drawRect( xiloc, yiloc, widthiloc, heightiloc );

                ++xiloc;
                ++yiloc;

                widthiloc  -= 2;
                heightiloc -= 2;

                transparency += incr;

                ++i;
            }

        }

        gc.dispose();
    }

    /**
     * draws a rectangle with an in line transparent applied
     *
     * @param g
     * @param xiloc
     * @param yiloc
     * @param widthiloc
     * @param heightiloc
     * @param transparency
     */
    public static void drawAlphaRect( Graphics g, int xiloc, int yiloc, int widthiloc, int heightiloc, int transparency )
    {
        // Works on a copy, so the caller's composite is unchanged; the color comes from g.
        // Transparency is a percentage.
        Graphics2D g2 = (Graphics2D) g.create();

        if ( g2 != null )
        {

            g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_ATOP, (float)transparency/100.0f ) );
            g2.drawRect( xiloc, yiloc, widthiloc, heightiloc );
            g2.dispose();
        }

    }


    /**
     * Returns the inset taken by the fade-out frame, or 0 when fade-out is off.
     */
    public static int getFadeoutBorderInset()
    {
        if (   isFadeoutEnabled()  )
        {
            // Reads the global property rather than an item's attributes; a frame width of 5 gives
            // an inset of 4.
            return ( PlayerContext.getInt(  "hotspotItem.fadeout.frame.width"  ) - 1 );
        }
        else
        {
            return 0;
        }
    }

    public static boolean isFadeoutEnabled()
    {

        String styleRule = getHotspotStyle();

        // The comparison ignores case, so "FadeOut" also enables the fade-out frame.
        if ( styleRule.equalsIgnoreCase( "fadeout" ))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean isPlainStyle()
    {

        String styleRule = getHotspotStyle();

        if ( styleRule.equalsIgnoreCase( "plain" ))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static String getHotspotStyle()
    {
        // Requires PlayerContext's instance to be a CcaPlayerContext; any other type fails the
        // cast.
        CourseDocument courseDoc = ( ( CcaPlayerContext ) PlayerContext.getInstance() ).getCourseState().getCourseState().getCourseModel();

        String styleRule = "plain";

        if ( courseDoc.getFrameName() != null )
        {
            styleRule = courseDoc.getFrameName();
        }

        return styleRule;
    }

    public static int getFillAlpha()
    {
        CourseDocument course = ( ( CcaPlayerContext ) PlayerContext.getInstance() ).getCourseState().getCourseState().getCourseModel();

        int fillAlpha = PlayerContext.getInt(  "hotspotItem.fill.alpha"  );
        if (  course.getHighlightAlpha() != null )
        {
        	fillAlpha = course.getHighlightAlpha().intValue();
        }

        return fillAlpha;
    }


    public static String getFillColor()
    {
        CourseDocument courseDoc = ( ( CcaPlayerContext ) PlayerContext.getInstance() ).getCourseState().getCourseState().getCourseModel();

        String fillColor = "";
        if ( courseDoc.getHighlightColor() != null )
        {
            fillColor = courseDoc.getHighlightColor();
        }

        return fillColor;
    }

    public static String getBorderColor()
    {
        CourseDocument courseDoc = ( ( CcaPlayerContext ) PlayerContext.getInstance() ).getCourseState().getCourseState().getCourseModel();

        String borderColor = "";
        if ( courseDoc.getFrameColor() != null )
        {
            borderColor = courseDoc.getFrameColor();
        }

        return borderColor;
    }

}
