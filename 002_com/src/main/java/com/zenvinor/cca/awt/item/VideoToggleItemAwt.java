/*
 * A toggle button that switches between two image sets and two captions. init keeps the images
 * loaded by the superclass as the default set and loads checked right, selected centre and
 * selected left images from the style. setActive calls switchImages, which picks the selected set
 * with the original caption or the default set with the video-off label. Visibility follows the
 * user video setting, the toggled state chooses the selected foreground colours, and the instance
 * registers itself with the PlayerContext on construction and removes itself in freePageResources.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.MultiFrameImage;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class VideoToggleItemAwt
extends ButtonItem
implements PropertyChangeListener
{
    private String tooltip;
    private String selectedDisabledForeground;
    private String selectedClickOnForeground;
    private String selectedRolloverForeground;
    private String selectedNormalForeground;
    protected String offLabel;
    protected String caption;
    protected MultiFrameImage rightCheckedImage;
    protected MultiFrameImage selectedLeftImage;
    protected MultiFrameImage centerImage;
    protected MultiFrameImage rightUncheckedImage;
    protected MultiFrameImage defaultCenterImage;
    protected MultiFrameImage defaultImage;

    /**
     * Reviewed means toggled, which drives the selected foreground colours below.
     */
    public boolean isReviewed()
    {
        return toggled;
    }

    /**
     * The item is shown and active only while user video is enabled in the course settings.
     */
    public void updateVisibility()
    {
        if( !CourseSettings.isUserVideoEnabled() )
        {
            setActive( false );
            setVisible( false );
        }
        else
        {
            setActive( true );
            setVisible( true );
        }
    }

    public void propertyChange( final PropertyChangeEvent evt )
    {
    }

    /**
     * Each image slot is replaced only when its alternate image loaded, so a missing file keeps
     * the current image. The bounds are captured before updateContentWidth, so the clipped repaint
     * also covers the old area if the width changes.
     */
    public void switchImages( final boolean state )
    {
        if( state )
        {
            if( centerImage != null )
            {
                image = centerImage;
            }
            if( rightCheckedImage != null )
            {
                rightImage = rightCheckedImage;
            }
            if( selectedLeftImage != null )
            {
                leftImage = selectedLeftImage;
            }
            super.setTextWithFlag( caption, true );
            final Rectangle lastLocation = getBounds();
            updateContentWidth();
            clippedPaint( lastLocation );
        }
        else
        {
            if( defaultImage != null )
            {
                image = defaultImage;
            }
            if( rightUncheckedImage != null )
            {
                rightImage = rightUncheckedImage;
            }
            if( defaultCenterImage != null )
            {
                leftImage = defaultCenterImage;
            }
            super.setTextWithFlag( offLabel, true );
            final Rectangle lastLocation = getBounds();
            updateContentWidth();
            clippedPaint( lastLocation );
        }
    }

    /**
     * Applies the button state, then records the three current images so an extra repaint happens
     * only when switchImages actually replaced one of them.
     */
    public void setActive( final boolean active )
    {
        super.setActive( active );
        applyButtonState( buttonState );
        final MultiFrameImage centerImage = image;
        final MultiFrameImage rightImage = this.rightImage;
        final MultiFrameImage leftImage = this.leftImage;
        switchImages( active );
        if( ( centerImage != image ) || 
            ( rightImage != this.rightImage ) || 
            ( leftImage != this.leftImage ) )
        {
            clippedPaint();
        }
    }

    /**
     * Reads the four selected-state colours before the superclass loads its own colours.
     */
    protected void loadForegroundColors()
    {
        selectedNormalForeground = attributes.getStdColorRef( 
                "toggleButtonItem.selected.foreground.normal" );
        selectedDisabledForeground = attributes.getStdColorRef( 
                "toggleButtonItem.selected.foreground.disabled" );
        selectedRolloverForeground = attributes.getStdColorRef( 
                "toggleButtonItem.selected.foreground.rollover" );
        selectedClickOnForeground = attributes.getStdColorRef( 
                "toggleButtonItem.selected.foreground.clickon" );
        super.loadForegroundColors();
    }

    /**
     * Marks the topic as an asset and rereads its properties. Whatever images are current after
     * super.init become the default set.
     */
    public void init( final CourseTopic inTopic )
    {
        super.init( inTopic );
        if( inTopic != null )
        {
            inTopic.setAttribute( "isAsset", "true" );
            attributes = inTopic.getProperties();
            if( attributes != null )
            {
                defaultImage = image;
                defaultCenterImage = leftImage;
                final String rightFile = attributes.getStyleString( 
                        "VideoToggleButtonItem.rightfileunchecked" );
                if( rightFile != null )
                {
                    rightUncheckedImage = loadImage3( rightFile, 
                                 attributes );
                    if( rightUncheckedImage != null )
                    {
                        // Each strip is split into frames a quarter of its width and its full
                        // height: a 200-pixel-wide strip gives four 50-pixel frames, and
                        // rightWidth is likewise a quarter of the strip.
                        rightUncheckedImage.splitFrames( 
                                                         rightUncheckedImage.getHeight(), rightUncheckedImage.getWidth() / 4 );
                        rightImage = rightUncheckedImage;
                        rightWidth = rightImage.getWidth() / 4;
                    }
                }
                final String centerFile = attributes.getStyleString( 
                        "resizebuttonItem.centerfile.selected" );
                if( centerFile != null )
                {
                    centerImage = loadImage3( centerFile, 
                                 attributes );
                    if( centerImage != null )
                    {
                        centerImage.splitFrames( centerImage.getHeight(), centerImage.getWidth() / 4 );
                    }
                }
                final String rightFile2 = attributes.getStyleString( "VideoToggleButtonItem.rightfilechecked" );
                if( rightFile2 != null )
                {
                    rightCheckedImage = loadImage3( rightFile2, 
                                                                        attributes );
                    if( rightCheckedImage != null )
                    {
                        rightCheckedImage.splitFrames( 
                                                       rightCheckedImage.getHeight(), rightCheckedImage.getWidth() / 4 );
                    }
                }
                final String leftFile2 = attributes.getStyleString( 
                        "resizebuttonItem.leftfile.selected" );
                if( leftFile2 != null )
                {
                    selectedLeftImage = loadImage3( leftFile2, 
                                 attributes );
                    if( selectedLeftImage != null )
                    {
                        selectedLeftImage.splitFrames( selectedLeftImage.getHeight(), selectedLeftImage.getWidth() / 4 );
                    }
                }
                // The raw text from the superclass is the caption shown when active; the off label
                // comes from the M_Video_Off_Button resource.
                caption = super.getRawText();
                offLabel = PlayerContext.getResource( "M_Video_Off_Button" );
            }
        }
    }

    /**
     * After the superclass frees its resources, disposes each of the six stored images and clears
     * its reference.
     */
    public void freeAllResources()
    {
        super.freeAllResources();
        if( defaultImage != null )
        {
            defaultImage.dispose();
            defaultImage = null;
        }
        if( defaultCenterImage != null )
        {
            defaultCenterImage.dispose();
            defaultCenterImage = null;
        }
        if( rightUncheckedImage != null )
        {
            rightUncheckedImage.dispose();
            rightUncheckedImage = null;
        }
        if( centerImage != null )
        {
            centerImage.dispose();
            centerImage = null;
        }
        if( selectedLeftImage != null )
        {
            selectedLeftImage.dispose();
            selectedLeftImage = null;
        }
        if( rightCheckedImage != null )
        {
            rightCheckedImage.dispose();
            rightCheckedImage = null;
        }
    }

    public void freePageResources()
    {
        super.freePageResources();
        // Only clears image references here; dispose happens in freeAllResources.
        defaultImage = null;
        defaultCenterImage = null;
        rightUncheckedImage = null;
        centerImage = null;
        selectedLeftImage = null;
        rightCheckedImage = null;
        PlayerContext.getInstance().removeChangeListener( (PropertyChangeListener) this );
    }

    /**
     * Black unless the item is reviewed and a selected click-on colour exists; the normal and
     * rollover getters fall back to the superclass instead.
     */
    public String getClickOnForeground()
    {
        if( isReviewed() && ( selectedClickOnForeground != null ) )
        {
            return selectedClickOnForeground;
        }
        return SkinUtil.colorToTag( Color.black );
    }

    /**
     * Black unless the item is reviewed and a selected disabled colour exists.
     */
    public String getDisabledForeground()
    {
        if( isReviewed() && ( selectedDisabledForeground != null ) )
        {
            return selectedDisabledForeground;
        }
        return SkinUtil.colorToTag( Color.black );
    }

    public String getNormalForeground()
    {
        if( isReviewed() && ( selectedNormalForeground != null ) )
        {
            return selectedNormalForeground;
        }
        return super.getNormalForeground();
    }

    public String getRolloverForeground()
    {
        if( isReviewed() && ( selectedRolloverForeground != null ) )
        {
            return selectedRolloverForeground;
        }
        return super.getRolloverForeground();
    }

    public void setTooltip( final String text )
    {
        tooltip = text;
    }

    public VideoToggleItemAwt()
    {
        caption = null;
        offLabel = null;
        selectedNormalForeground = null;
        selectedRolloverForeground = null;
        selectedClickOnForeground = null;
        selectedDisabledForeground = null;
        tooltip = null;
        // Registers with the global player context on construction; freePageResources removes it.
        PlayerContext.getInstance().addChangeListener( (PropertyChangeListener) this );
    }
}
