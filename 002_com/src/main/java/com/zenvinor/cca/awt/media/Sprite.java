package com.zenvinor.cca.awt.media;

import com.zenvinor.cca.awt.image.ImageScaleFilter;
import com.zenvinor.cca.awt.image.ImageSpinFilter;
import com.zenvinor.cca.awt.image.WipeTransition;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Tracks the image, position and filter settings of an animated sprite.
 */
public class Sprite implements PathSegment {
    /**
     * The cached image.
     */
    private Image image;

    /**
     * The current position.
     */
    private Point position;

    /**
     * Whether or not the bounds have already been scaled.
     */
    private boolean scaled = false;
    /**
     * The initial position.
     */
    private Point startPosition;
    /**
     * The clip boundary, based on a set 'wipe' filter setting.
     */
    private Rectangle bounds = null;

    /**
     * Current alpha filter factor - this is actually a double setting between
     * 0 and 100.  100 = completely opaque; 0 = completely translucent.
     */
    private double alpha = 100;
    /**
     * Current spin rotation angle, in radians.
     */
    private double angle = 0.0;
    /**
     * Current spin rotation point.
     */
    private Point rotationCenter;
    /**
     * The most recently added spin keyframe, if any.
     */
    private Keyframe spinFilter;
    /**
     * Current scale factor.
     */
    private double scale = 1.0;
    
    /**
     * The image bounds after scaling and rotation.
     */
    private Rectangle clipBounds;
    
    /**
     * Indicates whether or not the currently-set image is owned and should 
     * thus be disposed on removal or replacement.
     */
    protected boolean ownsImage = false;
    
    /**
     * Filters that are not tracked as individual settings.
     */
    protected Vector filters;
 
    public String toString() {
        StringBuffer buf = new StringBuffer ( " Sprite at: " );
        buf.append ( this.getPosition() ); buf.append ( "\n" );
        buf.append ( "   Using filters: " ); buf.append ( "\n" );
            // Entries are cast to Keyframe, so the filter vector must only hold keyframes, and it
            // must be non-null.
            for(Enumeration e = this.getFilters(); e.hasMoreElements() ; ) {
                    Keyframe key = (Keyframe)e.nextElement();
                    buf.append("    Filter: " + key.toString()); buf.append ( "\n" );
            }
        // Alpha defaults to 100, not 1.0, so this line always prints unless alpha is exactly 1.
        if ( alpha != 1.0 ) { buf.append ( "Alpha: " ); buf.append ( alpha ); buf.append ( "\n" ); }
        if ( scale != 1.0 ) { buf.append ( "Scale: " ); buf.append ( scale ); buf.append ( "\n" ); } 
        if ( angle != 0.0 ) { buf.append ( "Angle: " ); buf.append ( angle );
                              buf.append ( " around point: " ); buf.append ( rotationCenter ); buf.append ( "\n" );
        }        
        return buf.toString();
    }
    
    /**
     * Called to dispose of this object - this involves
     * resetting values and disposing of any filters and images.
     */
    public void dispose ()
    {
    	// Runs before position is cleared, since resetImage sets position back to the start
    	// position.
    	resetImage();
        position = null;
        bounds = null;
        if (filters != null) {
			filters.removeAllElements();
			filters = null;
		}
    }
    
    /**
     * Resets the image - i.e., clears the reference 
     * and clears any relevant image-based properties/characteristics.
     */
    public void resetImage () {
		// Images set with dispose false belong to someone else and are only released, not flushed.
		if(image!=null && ownsImage)
			image.flush();
		image = null;
        position = startPosition;
        clipBounds = null;
		scaled = false;
    }
    
    /**
     * Return the center point to use for certain (rotation) effects.
     * If no filter/rotation is defined, this will return a default 0,0 point.
     *
     * @return The center point.
     */
    public Point getRotationCenter() {
    	return rotationCenter;
    }
    
    /**
     * Return the current angle/rotation setting for the associated image.
     * If no filter/rotation is defined, this will return a default value of 0.
     *
     * @return The angle/rotation (in radians) as a double value.
     */
    public double getAngle() {
    	return angle;
    }
    
    /**
     * Return the current scale setting for the associated image.
     * If no filter/scale is defined, this will return a default value of 1.
     *
     * @return The scale as a double value.
     */
    public double getScale() {
    	return scale;
    }
    
    /**
     * Return the current alpha/transparency setting for the associated image.
     * If no filter/rotation is defined, this will return a default value of 100.
     *
     * @return The alpha as a double value.
     */
    public double getAlpha() {
    	return alpha;
    }
    
    /**
     * Sets the clip bounds defined by a 'wipe' filter.
     */
    public void setClipBounds(Rectangle rect) {
    	this.bounds = rect;
    }
    
    public Rectangle getClipBounds() {
		return bounds;
	}

    
    /**
     * Returns the active position.
     */
    public Point getPosition() {
        return position;
    }

    /**
     * Sets the active position.
     */
    public void setPosition(Point p) {
        position = p;
    }
    
    /**
     * Return the image
     * associated with this path/shape entity.
     *
     * @return The image.
     */
    public Image getImage() {
    	return image;
    }
    
    /**
	 * @return The image bounds after scaling and rotation
	 */
	protected Rectangle getBounds() {
		return clipBounds;
	}
	
	/**
	 * Since images are dumb about spinning and scaling (bound-wise);
	 * these calcs need to be back-applied to the image, so they
	 * can be drawn correctly.
	 */
	private void scaleBounds(int w, int h) {
		if (clipBounds == null)
			clipBounds = new Rectangle(0, 0, w, h);
		// The scaled flag stops repeated setImage calls from compounding the scale, e.g. width 100
		// at 0.5 stays 50, not 25.
		if (scale != 1.0 && !scaled) {
			clipBounds.width = (int)(clipBounds.width*scale);
			clipBounds.height = (int)(clipBounds.height*scale);
			scaled = true;
		}
		// Rotation shifts the position by the fitted bounds' offset on every call, so it is not
		// guarded like scaling.
		if (angle != 0.0 && getImage() != null) {
			ImageSpinFilter filter = new ImageSpinFilter(angle*180.0/Math.PI, getRotationCenter());
			filter.setRegion(clipBounds);
			setPosition( new Point(getPosition().x+clipBounds.x, getPosition().y+clipBounds.y) );
		}
	}

     /**
      * Sets the current image.
      *
      * @param amImage The image.
      * @param dispose	Set to false if the source is managed elsewhere...
      */
     public void setImage(Image amImage, boolean dispose) {
    	this.image = amImage;
    	ownsImage = dispose;
    	if(amImage!=null)
    		scaleBounds(amImage.getWidth(null), amImage.getHeight(null));
    }
    
    public Keyframe findSpinFilter(String name) {
		// Spin keyframes are tracked as a setting rather than kept in the vector.
		return spinFilter;
	}
		
	public Enumeration getFilters() {
		return filters.elements();
	}
	
	public void setFilters(Vector filters) {
		this.filters = filters;
	}
		
	public void addFilter(Keyframe newObject) {
        // Spin, alpha, scale and wipe set fields here; only other types are kept in the vector, so
        // reset must have created it.
        if ( newObject.getTypeName().equalsIgnoreCase("spin") ) {
            angle = newObject.getValue();
            spinFilter = newObject;
            // The cast assumes every spin keyframe is an ImageSpinFilter; rotationCenter must be
            // non-null, as reset ensures.
            rotationCenter.setLocation (((ImageSpinFilter)newObject).getCenterX(), ((ImageSpinFilter)newObject).getCenterY());
        } else if (newObject.getTypeName().equalsIgnoreCase("alpha"))
            alpha = newObject.getValue();
        else if (newObject.getTypeName().equalsIgnoreCase("scale"))
            scale = ((ImageScaleFilter)newObject).getEffectiveScale();
        else if (newObject.getTypeName().equalsIgnoreCase("wipe")) {
            setClipBounds(((WipeTransition)newObject).getBounds());
        }
        else {
        	filters.addElement(newObject);
        }
        
	}

	/**
	 * Reset all parameters of the sprite to their initial state.
	 * 
	 * @param start	Initial position of the sprite
	 */
	public void reset(Point start) {
    	position = start;
    	startPosition = start;
		// A fresh vector drops filters from earlier runs; position and start share one Point
		// object.
		filters	=	new Vector(3);
		bounds = null;
		scale = 1.0;
		angle = 0.0;
		alpha = 100.0;
		rotationCenter = new Point(0,0);
		spinFilter = null;
		scaled = false;
	}
	
	public Sprite(Point start) {
		reset(start);
	}
	
	public Sprite() {
		reset((Point)null);
	}
}
