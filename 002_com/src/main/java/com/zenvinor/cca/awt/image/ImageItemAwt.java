/*
 * Loads, filters and draws a single course picture on a page, and can wrap it in a show/hide
 * animation effect. init reads the item's attributes and either loads the picture at once or
 * leaves the item at 1x1 until getSourceImage loads it lazily through loadImageFile. loadImageFile
 * resolves a URL or relative path through ImageCache, then passes the result through applyMask and
 * applyFilters2, each of which builds a new tracked image and waits for its pixels. The loaded
 * flag, loadedImage and the effect pair (effect and savedEffect) are shared state: the release
 * methods clear the images, and updateEffects moves the effect between its two fields as the
 * animation flag changes.
 */
package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.ItemVisibility;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.media.Animatable;
import com.zenvinor.cca.awt.media.EffectFactory;
import com.zenvinor.cca.awt.media.Keyframe;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.cca.util.GraphicsHelper;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.awt.item.ImageItem;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ReplicateScaleFilter;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/** 
 *	Processes image items in a page.
 */
public class ImageItemAwt extends PageItemAwt implements ImageItem
{
	public static boolean loadOnDemand = false;
	
	/**
	 * Read from the showBorder attribute in init; when true, paint(Graphics) adds a sunken 3D
	 * outline inside the item's bounds.
	 */
	private boolean showBorder;
	/**
	 * Set from isBackground in init. Background pictures are loaded at init even when they are not
	 * assets, and applyFilters2 stretches them when needsScaling reports a size mismatch.
	 */
	protected boolean background = false;
    /**
     * True for items loaded during init that are not backgrounds.
     */
    protected boolean asset;
    protected String fileName;
    /**
     * The picture that is drawn, after mask and filters; filled by getSourceImage, reloadImage or
     * init.
     */
    protected TrackedImage loadedImage;
	protected Image image;
	
	/**
	 * Set to true at the start of a load attempt, even one that later fails, so getSourceImage
	 * tries a file only once until setLoaded(false) is called.
	 */
	protected boolean loaded;
    protected boolean masked;
	
	/**
	 * Mask opacity and colour are read in init only when isMasked is set; the colour falls back to
	 * black when its attribute is absent.
	 */
	private int maskAlpha;
	
	private Color maskColor;
	
	/**
	 * The active animation wrapper; while it is non-null, paintStatic draws nothing and visibility
	 * changes are passed to it.
	 */
	private Animatable effect;
	
	/**
	 * Holds the effect while the DISABLE_ANIMATION flag is set, so updateEffects can restore it
	 * instead of building a new one.
	 */
	private Animatable savedEffect;
	
	/**
	 * Region handed to the spin filter. It is set on the first rotation after it was cleared, and
	 * later rotations reuse it.
	 */
	private Rectangle imageBounds;
	
	/**
	 * The layout constraint given to addToParent, reused by addEffect so the effect is added with
	 * the same layout.
	 */
	private Object constraints;
	
    // constructor
    
    public ImageItemAwt() {
		 loaded = false;	
         asset = false;            
         masked = false;                
         maskAlpha = 0;
         maskColor = null;
         effect = null;
         savedEffect = null;
         imageBounds = null;
         showBorder = false;
	}
    
    /**
     * Hook for choosing the scale filter: returning true makes applyFilters2 use
     * ReplicateScaleFilter instead of ImageScaleFilter for the scale filter.
     */
    protected boolean useReplicateScale() {
        return false;
    }
	

    /**
     * Full teardown: unlike freePageResources, the tracked image is disposed rather than just
     * released, and fileName, effects and the constraint are left in place.
     */
    public void freeAllResources()
    {
        super.freeAllResources();
        
        /* If we're disposing resources for this image, also dispose resources for
         * the image's associated TrackedImage.
         */
        if (loadedImage != null)
        {
        	loadedImage.dispose();
        	loadedImage = null;    
        }

        /* If we have a filtered image, flush it.
         */
        if (image != null) 
        	image.flush();
       
        image = null;
        imageBounds = null;
    } // freeAllResources
	
    
	/**
	 * Releases what a page visit used: the tracked image is released only if ready, and fileName
	 * and the layout constraint are cleared, so a later addEffect gets a null constraint. loaded
	 * is not reset, so getSourceImage returns null until setLoaded(false) is called.
	 */
	public void freePageResources()
	{
	    super.freePageResources();
	
        /* If we're disposing resources for this image, also release resources for
         * the image's associated TrackedImage.
         */
        if (loadedImage != null)
    	{
		    loadedImage.releaseIfReady();
    	}//if
		
		fileName = null;
	    loadedImage = null;        
	    
        /* If we have a filtered image, flush it.
         */
        if (image != null) 
        	image.flush();
        
        // Both effects free their page resources, including one parked in savedEffect while
        // animation is disabled.
        if(effect != null)
        	effect.freePageResources();
        
        if(savedEffect != null)
        	savedEffect.freePageResources();
        
        constraints = null;

	    image = null;        
        imageBounds = null;
    } // freePageResources

	/**
	 * Lighter than the release methods: the tracked image object is kept and reset after
	 * checkLoaded, and both effects stay attached.
	 */
	public void flushReference()
	{
        /* Reset the image's associated TrackedImage.
         */
        if (loadedImage != null)
    	{
		    loadedImage.checkLoaded();
		    loadedImage.resetImage();
    	}//if
        
        /* If we have a filtered image, flush it and drop the reference.
         */
        if (image != null) {
        	image.flush();
        	image = null;
        }
        
        if(effect != null)
        	effect.flushReference();
        
        if(savedEffect != null)
        	savedEffect.flushReference();
        
	}
	

	public boolean isBackgroundGraphic() {
		return background;
	}
		

	/**
	*
	* Applies filters to the current image.
	*
	* Currently the following filters are supported, each read from its "factor" attribute:
	*
	* -Scale - image will be resized by the factor (1 keeps the original size).
	*
	* -Rotate - image will be rotated by the factor (an angle) around the point given
	* by the x and y attributes.
	*
	* -Alpha - the alpha filter is applied unless the factor is 100.
	*
	*/
	protected TrackedImage applyFilters2(Hashtable attributes, TrackedImage sourceImage) {
		// rotatedImage carries the result of every step (scale, alpha, rotate, background scale),
		// each step filtering the output of the one before. It stays null while no step applies,
		// and the method then returns null so callers keep the source image.
		Image rotatedImage = null;
		TrackedImage scaledImage = null;

		if (sourceImage == null) {
			return null;
		}

		// The filter table maps a filter name, compared without case, to its own settings table.
		Hashtable filterAttributes = (Hashtable) attributes.get("filter");

		if (filterAttributes != null) {
			// ensure this image is loaded before we apply filters such as scale and spin
			sourceImage.ensureLoaded();
			// first go through each filter that was set, then process and set other filter settings

			double rotateFactor = 0.0;

			// Scale and alpha run in the order their keys come out of the Hashtable, which is not
			// defined, while rotation is only recorded here and always applied after the loop.
			for (Enumeration e = filterAttributes.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();

				if (key.equalsIgnoreCase("scale")) {
					Hashtable scaleSettings = (Hashtable) filterAttributes.get(key);
					String scaleFactor = (String) scaleSettings.get("factor");
					if (scaleFactor != null && !scaleFactor.equals("")) {
						try {
							double scale = Double.valueOf(scaleFactor).doubleValue();
							
							// A factor of 1 is skipped unless the attribute size differs from the
							// source. Example: factor 0.5 on a 200x100 source with no attribute
							// size gives a 100x50 image; with a mismatched attribute size the
							// factor is also multiplied by attrWidth divided by the source width.
							if (scale != 1 || needsScaling(sourceImage)) {
								if (rotatedImage == null) {
									rotatedImage = sourceImage.getImage();
								}

								if (needsScaling(sourceImage))
									scale *= attrWidth / sourceImage.getWidth();
								
								if (useReplicateScale()) {
									rotatedImage = createImage(new FilteredImageSource(rotatedImage.getSource(),
											new ReplicateScaleFilter((int)(sourceImage.getWidth() * scale),
											                         (int)(sourceImage.getHeight() * scale))));
								}
								else {
									rotatedImage = createImage(new FilteredImageSource(rotatedImage.getSource(),
											new ImageScaleFilter(scale,
											                     (int)(sourceImage.getWidth() * scale),
											                     (int)(sourceImage.getHeight() * scale))));
								}
								
								if (rotatedImage != null) {
									// Filtered images are produced asynchronously, so each step
									// blocks on a MediaTracker until the pixels exist; an
									// interrupt just ends the wait early.
									MediaTracker scaleTracker = new MediaTracker(this);
									scaleTracker.addImage(rotatedImage, 1);
									
									try {
										scaleTracker.waitForID(1);
									} catch (InterruptedException ie) {
									}
								}
							}
						} catch (Exception e2) {
							System.out.println("Unable to create scale filter for ImageItem: " + e2);
						}
					}

				} else if (key.equalsIgnoreCase("rotate")) {
					// Only the angle is parsed here; a missing or unparsable factor leaves it at
					// 0, which skips rotation.
					Hashtable settings = (Hashtable) filterAttributes.get(key);
					String settingString = (String) settings.get("factor");

					if (settingString != null && !settingString.equals("")) {
						try {
							rotateFactor = Double.valueOf(settingString).doubleValue();
						} catch (NumberFormatException e2) {
							System.out.println("Unable to parse factor for rotate filter");
						}
					}

				} else if (key.equalsIgnoreCase("alpha")) {
					Hashtable alphaSettings = (Hashtable) filterAttributes.get(key);
					String alphaFactor = (String) alphaSettings.get("factor");
					if (alphaFactor != null && !alphaFactor.equals("")) {
						try {
							double alpha = Double.valueOf(alphaFactor).doubleValue();
							// A factor of 100 is skipped; any other value is passed as progress to
							// an AlphaFilter loaded by name.
							if (alpha != 100) {
								if (rotatedImage == null) {
									rotatedImage = sourceImage.getImage();
								}
								
								// The loaded class is used both as a Keyframe and as an
								// ImageFilter; if either cast fails, the catch below ends this
								// step.
								Keyframe hf = (Keyframe) Class.forName("com.zenvinor.cca.awt.image.AlphaFilter").newInstance();
								hf.setProgress(alpha);
								
								rotatedImage = createImage(new FilteredImageSource(rotatedImage.getSource(), (ImageFilter) hf));   
								
								if (rotatedImage != null) {
									MediaTracker alphaTracker = new MediaTracker(this);
									alphaTracker.addImage(rotatedImage, 3);
									
									try {
										alphaTracker.waitForID(3);
									} catch (InterruptedException ie) {
									}
								}
							}
						} catch (Exception e2) {
							System.out.println("Unable to create rotate filter for ImageItem: " + e2);
						}
					}
				}
			}
			
			// now apply filters that didn't get done above
			
			if (rotateFactor != 0) {
				if (rotatedImage == null) {
					rotatedImage = sourceImage.getImage();
				}
				
				Keyframe sf = null;
	
				// do any remaining rotations
				Point rotatePoint = new Point(0, 0);
				// The pivot comes from the rotate table's x and y; if either is missing, empty or
				// not an integer, it stays at 0,0.
				Hashtable rotateSettings = (Hashtable) filterAttributes.get("rotate");
				
				String sX = (String) rotateSettings.get("x");
				String sY = (String) rotateSettings.get("y");
	
				if (sX != null && !sX.equals("") && sY != null && !sY.equals("")) {
					try {
						int x = Integer.parseInt(sX);
						int y = Integer.parseInt(sY);
						
						rotatePoint = new Point(x, y);
					} catch (NumberFormatException e2) {
						System.out.println("Unable to parse rotation coordinate for spin filter");
					}
				}
				
				try {
					// The spin filter receives the angle as its progress and the pivot as its
					// offset.
					sf = (Keyframe) Class.forName("com.zenvinor.cca.awt.image.ImageSpinFilter").newInstance();
					sf.setProgress(rotateFactor);
					sf.setOffset(rotatePoint);
				} catch (Exception e) {
					System.out.println("Error dynamically creating a SpinFilter in applyFilters()");
				}
				
				// The region covers the whole image so far, placed at 0,0, so adding its x and y
				// leaves the attribute position unchanged, and setLocation re-applies that
				// position.
				if (imageBounds == null) {
			    	imageBounds = new Rectangle(0, 0, rotatedImage.getWidth(this), rotatedImage.getHeight(this));
			    	sf.setRegion(imageBounds);
			    	setAttrX(getAttrX() + imageBounds.x);
			    	setAttrY(getAttrY() + imageBounds.y);
			    	setLocation(getAttrX(), getAttrY());
				}
				
				rotatedImage = createImage(new FilteredImageSource(rotatedImage.getSource(), (ImageFilter) sf));   
				
				if (rotatedImage != null) {
					MediaTracker rotateTracker = new MediaTracker(this);
					rotateTracker.addImage(rotatedImage, 2);
					
					try {
						rotateTracker.waitForID(2);
					} catch (InterruptedException ie) {
					}
				}
			}
		}
		
		// Background pictures whose attribute size differs from the source are scaled by attrWidth
		// over the source width, after any filters; this runs even when there is no filter table.
		if (background && needsScaling(sourceImage)) {
            try {            
				if (rotatedImage == null) {
					rotatedImage = sourceImage.getImage();
				}

				double scale = attrWidth / sourceImage.getWidth();

				rotatedImage = createImage(new FilteredImageSource(rotatedImage.getSource(),
						new ImageScaleFilter(scale, 
                                             (int)(sourceImage.getWidth() * scale),
                                             (int)(sourceImage.getHeight() * scale))));
				
				if (rotatedImage != null) {
					MediaTracker scaleTracker = new MediaTracker(this);
					scaleTracker.addImage(rotatedImage, 1);
					
					try {
						scaleTracker.waitForID(1);
					} catch (InterruptedException ie) {
					}
				}
		    } catch (Exception e2) {
		        System.out.println("Unable to create scale filter for ImageItem: " + e2);
		    }
		}
				
		// The final image gets a fresh tracker with ID 1 and keeps the source's name.
		if (rotatedImage != null) {
			MediaTracker rotationTracker = new MediaTracker(this);
			rotationTracker.addImage(rotatedImage, 1);
			scaledImage = new TrackedImage(rotationTracker, rotatedImage, 1, sourceImage.name);
		}
		
		return scaledImage;
	}
	
	/**
	* 
	* Applies a mask to the image returning result as Image object.
	* 
	*/
	protected TrackedImage applyMask(TrackedImage sourceImage) {
	
		Image maskedImage = null;
		Image solid = null;
		TrackedImage outputImage = null;
		
		// make sure our image is loaded
		sourceImage.ensureLoaded();

		// The mask is a solid block of maskColor at maskAlpha, the same size as the source, merged
		// over the picture; sourceImage must not be null, because ensureLoaded is called on it
		// first.
		solid = GraphicsHelper.createSolidImage(sourceImage.getWidth(), sourceImage.getHeight(), maskColor, maskAlpha, false, 0, 0);
		maskedImage = GraphicsHelper.mergeImages(sourceImage.getImage(), solid, sourceImage.getWidth(), sourceImage.getHeight());

		// If the merge gives no image, null is returned and loadImageFile keeps the unmasked
		// picture.
		if (maskedImage != null) {
			MediaTracker maskTracker = new MediaTracker(this);
			maskTracker.addImage(maskedImage, 1);
			outputImage = new TrackedImage(maskTracker, maskedImage, 1, sourceImage.name);
		}
		
		return outputImage;
	}

	

    /**
     * @param fileName The file name of the image to load, including path
     * @param _trackLoading If true, track the loading of the image
     */
    protected TrackedImage loadImageFile(String fileName, boolean _trackLoading)
    {
        int fileIndex;
          
		// When the session reports ready, nothing is loaded, null is returned and loaded is left
		// unchanged.
		if (CourseSettings.isSessionReady())
			return null;
			
        TrackedImage image = null;
        TrackedImage outputImage = null;

        loaded = true;

        try
        {   // get image from File or Stream
		
		 String filePath; 

            // Ordinary course pictures are fetched by URL: the topicPath attribute, then
            // media/graphics/, then the file name, resolved against the player's document base.
            if (getAttributes() != null && !getAttributes().getBoolean("isAsset") && !getAttributes().getBoolean("highlighter")) 
            { 
				String mediaPathEntry = (String)getAttributes().getObject("topicPath"); 
				String mediaPath = mediaPathEntry + "media/graphics/"; 
	            // since image is not an asset, load image file from media folder
		        image = ImageCache.getImageFromUrl(new URL(PlayerContext.getInstance().getDocBase(),
		                                                              mediaPath + fileName), _trackLoading);
            }
            else 
            {   
                // Assets and highlighters use a relative path under assets/img8x6/, with course/
                // added for highlighters; isCustomAssetPath drops the prefix and uses the file
                // name as given.
                filePath = "assets/img8x6/";
                
                // check if this is the highlighter asset
                if (getAttributes() != null && getAttributes().getBoolean("highlighter")) {
                    filePath += "course/";
                }
                
                // check if this asset is a custom data - ie pass in the file path verbatim
                if (getAttributes() != null && getAttributes().getBoolean("isCustomAssetPath")) {
                    filePath = "";
                }
                
                filePath += fileName;
                
                // get custom highlighter graphic instead of using default highlighter
                if (getAttributes() != null && getAttributes().getBoolean("highlighter")) {
                    // With a course frame name, that name becomes a directory just before the file
                    // name. Example: for assets/img8x6/course/hl.gif and frame blue, the last
                    // slash is found, the backslash search gives -1, and the path becomes
                    // assets/img8x6/course/blue/hl.gif.
                    CourseDocument theCourse = CcaPlayerContext.getCourseInfo();
                    if (theCourse.getFrameName() != null) {
                        fileIndex = filePath.lastIndexOf('/');
                        int fileIndex2 = filePath.lastIndexOf('\\');
                        fileIndex = (fileIndex >= fileIndex2) ? fileIndex : fileIndex2;
                        String sectionDir = (fileIndex >= 0) ? filePath.substring(0, fileIndex + 1) : "";
                        String name = filePath.substring(fileIndex + 1, filePath.length());
                        filePath = sectionDir + theCourse.getFrameName() + "/" + name;
                    }
                }
                
                // Autostart items are read through getCachedImage with false; all others through
                // getImage.
                if (getAttributes() != null && getAttributes().getBoolean("autostart"))
                    image = ImageCache.getCachedImage(filePath, false);
                else    
                    image = ImageCache.getImage(filePath);
            }
            
	        // Masking replaces image with a new tracked image. This is skipped when the edit-mode
	        // course property is true.
	        if (masked && 
	                !CourseSettings.getInstance().getBooleanProperty("SynergyEditMode", false))  { 
	            // The mask is not applied in edit mode
	       		TrackedImage mask = applyMask(image);  
	        
	        	if (mask != null) {
	        	    // This process (mask) always creates a new image
	        	    // so dispose of the old one
	        	    image.checkLoaded();
	                image = mask;  
	            }
			}
			
			// apply filters if there are any.
			if(this.getAttributes() != null)
				outputImage = applyFilters2(getAttributes().getAttributes(), image);

			// applyFilters2 returns null when no step changed anything, so the unfiltered picture
			// is used; otherwise the pre-filter image gets checkLoaded. The component is then
			// sized to the final picture.
			if (outputImage == null)
				outputImage = image;
			else
				image.checkLoaded();
			
			setSize(outputImage.getWidth(), outputImage.getHeight());

        } catch (Exception e) {
			// Exceptions are printed, not rethrown, and outputImage is returned as it stood, null
			// if the failure came before it was set.
			System.out.println("Unable to load image: " + fileName + "  Exception: " + e);
        }

		return outputImage;
	} // loadImageFile
	
    /**
     * Convenience form that always tracks loading.
     */
    protected TrackedImage loadImageFile(String file)
    {
        return loadImageFile(file, true);
    }
    
	/**
	 * Goes through getSourceImage, so it loads nothing once loaded is true.
	 */
	public void loadImage() {
		getSourceImage();
	} // loadImage
	

	/**
	 * Setting false lets the next getSourceImage call load fileName again.
	 */
	public void setLoaded(boolean load) {
		loaded = load;
	}

	public boolean isloaded() {
		return loaded;
	} // isloaded

	public String getFileName() {
		return fileName;
	} // getFileName

	public void setFileName(String name) {
		fileName = name;
	}

	/** Load the source image if not yet loaded and return a reference to it */
	public TrackedImage getSourceImage() {
	    // Lazy load: while loaded is false, fileName is loaded and stored; otherwise the stored
	    // image is returned, which may be null.
	    if (!loaded)
            loadedImage = loadImageFile(fileName);
		return loadedImage;
	} // getSourceImage
    
    /** Capture the background of the image into an Image object */
    protected Image captureBackground() {
        // Builds an image the size of the loaded picture that holds what the page shows behind
        // this item. loadedImage must be set and the page must be showing, since
        // getLocationOnScreen is called on it.
        int width = loadedImage.getWidth(), height = loadedImage.getHeight();
        int x, y;
        
        x = getBounds().x;
        y = getBounds().y;
        
        Point parentLocation = new Point(0, 0);
        
        // A hidden parent counts as 0,0 in the offset sums below.
        if (getParent().isVisible())
              parentLocation = getParent().getLocationOnScreen();
            
        Image dest = getParent().createImage(width, height);
        Graphics gDest = dest.getGraphics();
        
        /* Paint the page behind this image into an offscreen buffer.
         */
         PageAwt page = CourseUtils.findParentPage(this);
         
         // The whole page is painted offscreen first: its background image, then the items beneath
         // this one.
         Image pageImage = getParent().createImage(page.getBounds().width,
                                                   page.getBounds().height);
                                                   
         Graphics pageGraphics = pageImage.getGraphics();
         
         if (page.getPageBackgroundImageObj() != null)
             page.getPageBackgroundImageObj().drawImage(pageGraphics, 0, 0);

        /* Hide this image while the components behind it are painted.
         */
        boolean originalVis = isVisible();
        // Hiding goes through this class's setVisible, so an attached effect is told to hide and a
        // saved effect is hidden; the earlier state is restored after painting.
        setVisible(false);
         
        // Each component of the page behind this image is painted separately.
        for (int i = page.getComponentCount() - 1; i >= 0; i--)
        {
            // The loop runs from the highest index, which AWT draws lowest, and stops at this
            // item, so only items beneath it are painted, bottom first.
            Component comp = page.getComponent(i);
            
            if (comp == this)  // no need to continue completing background
                break;
            else
            {
                // Only paint visible items that are not displayed on top.
                if (comp instanceof ItemVisibility && !((ItemVisibility)comp).isDisplayedOnTop() &&
                            ((ItemVisibility)comp).isVisible())
                {    
                    // Each item paints into a graphics clipped and translated to its own bounds,
                    // so it draws in its own local coordinates.
                    Graphics clip = pageGraphics.create(comp.getBounds().x,
                                                        comp.getBounds().y,
                                                        comp.getBounds().width,
                                                        comp.getBounds().height);
                    
                    comp.paint(clip);
                    clip.dispose();
                }
            }
        }
        
        // put back visible status
        setVisible(originalVis);
         
		// Offset example: page at screen 100,50, parent at 110,60 and this item at 20,30 give a
		// draw position of -30,-40, putting this item's area of the page at the buffer's origin.
		Point pageLoc = page.getLocationOnScreen();

		// Use pageLoc to offset the location of this object into the pageImage.
		gDest.drawImage(pageImage, pageLoc.x - parentLocation.x - x,
                                        pageLoc.y - parentLocation.y - y, null);

		pageImage.flush();
		pageGraphics.dispose();
        gDest.dispose();
          
		return dest;
	}
	
	/**
	 * Both forward to the effect and do nothing without one.
	 */
	public void resetState() {
		if (effect != null)
			effect.resetState();
	}
	
	public void goToEnd() {
		if (effect != null)
			effect.goToEnd();
	}
	
	protected boolean shouldPaintImage() {
		return true;
	}
	
	/**
	 * Draws only when no effect is attached: dx,dy go to the base class paint and sx,sy place the
	 * picture. The getSourceImage call can load the picture on first paint.
	 */
	public void paintStatic(Graphics g, int dx, int dy, int sx, int sy) {  
		if (effect == null)
		{
	        super.paint(g, dx, dy);
	        if (shouldPaintImage() && getSourceImage()!=null)  
	        	loadedImage.drawImage(g, sx, sy);
        }
	}
	
	public void paint(Graphics g, int x, int y) {
		paintStatic(g, x, y, x, y);   
	}
	
	public void paintClip(Graphics g, Rectangle r) {
		paint(g, r.x, r.y);
	}
	
    /**
     * The border is one pixel smaller in each direction, so its right and bottom edges fall inside
     * the component.
     */
    public void paint(Graphics g)
    {
        paint(g, 0, 0);
        
        if (showBorder)
        {
            g.draw3DRect(0, 0, getWidth() - 1, getHeight() - 1, false);
        }
    }    
	
	public void setVisible(boolean b) {	
		if (effect != null) {
			// A hidden effect is shown only when b is true. An effect that is already hidden is
			// not hidden again. Showing plays its in effect; hiding plays its out effect, if any.
			if (effect.isVisible() || b)
				effect.setReversed(b);
		}
		else {
			super.setVisible(b);		
		}	
					
		// Hiding always hides the component itself, even with an effect attached, and also hides a
		// visible saved effect.
		if (!b) {
			super.setVisible(b);			
			if (savedEffect != null && savedEffect.isVisible())
				savedEffect.setVisible(false);
		}
	}
	
	/**
	 * After the base class moves the item, the effect is offset again against the same parent.
	 */
	public void translateCoordinates() {
		super.translateCoordinates();
		if (effect != null) {
			effect.applyOffsets(getParent());
		}
	}
	
    /**
     * Asking for the size can trigger the lazy load; with no picture the size is 0x0.
     */
    public Dimension getPreferredSize() { 
    	if (getSourceImage() == null) 
    		return new Dimension(0, 0);
    	else
    		return new Dimension(loadedImage.getWidth(), loadedImage.getHeight());    		
    }
	
	
    /**
     * True only when both attribute dimensions are non-zero and either differs. Example: attribute
     * 200x100 on a 200x150 source gives true; an attribute width of 0 gives false.
     */
    protected boolean needsScaling(TrackedImage sourceImage) {
    	if (attrHeight != 0 && 
			attrWidth != 0 && 
			(sourceImage.getHeight() != attrHeight ||
			sourceImage.getWidth() != attrWidth)) 
			return true;
			
		return false;
    }
	
	/**
	 * True when every key in both tables is delay or duration, a null table counting as empty;
	 * createEffect then builds no effect, so timing-only settings do not animate.
	 */
	private boolean hasNoEffectKeys(Hashtable showEffect, Hashtable hideEffect) {
		
		boolean nodelayduration = true;
		
		if(showEffect != null) {
			for (Enumeration e = showEffect.keys() ; e.hasMoreElements() ;) {
			   String key = (String)e.nextElement();				   						
			 		if(!(key.equals("delay") || key.equals("duration"))) {					
						nodelayduration = false;
						break;
					}
			 }
		 }
		
		if(nodelayduration) {
			if(hideEffect != null) {
				for (Enumeration e = hideEffect.keys() ; e.hasMoreElements() ;) {
					String key = (String)e.nextElement();				   						
					if(!(key.equals("delay") || key.equals("duration"))) {					
						nodelayduration = false;
						break;
					}
				}
			}
		}
		return nodelayduration;
	}
	
	/**
	 * Returns this item's position among the parent's children, or 0 when it is not a child, which
	 * matches the first child's index.
	 */
	private int indexInContainer(Container parent) {

		int index = 0;

		Component [] p = parent.getComponents();
		
		for(int i = 0; i < p.length; i++) {
			if(p[i] == this)
				return i;
		}
		return index;
	}
	
	/**
	 * Keeps the effect in step with the DISABLE_ANIMATION flag: setting it parks the effect in
	 * savedEffect; clearing it restores the saved one or builds a new one from the constraint kept
	 * by addToParent.
	 */
	public void updateEffects(ContainerAwt animationPage) {
		
		if (CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION")) {
			if(effect != null) {				
				savedEffect = effect;
				effect = null;
			}
		}
		else {
		
			if(savedEffect != null) {
				effect = savedEffect;
				savedEffect = null;
			} else	
				this.addEffect(animationPage);
			
			// Once the page transform is complete, a visible page gets this item's coordinates
			// translated and a hidden one has its transform reset; the effect then takes the
			// item's visibility.
			if (animationPage.isTransformComplete()) {
				if (animationPage.isVisible()) {
					translateCoordinates();
				} else {
					animationPage.resetTransform();
				}
			}
			if (effect != null) {
				effect.setVisible(this.isVisible());
			}
		}
	}
	
	/**
	 * An effect is built only when animation is allowed, at least one of ShowEffectItem and
	 * HideEffectItem exists, and they hold more than timing keys. It is inserted at this item's
	 * index in the parent and copies its initial and current visibility.
	 */
	public void createEffect(Container parent, Object coord) {
		
		if (!CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION")) {

			Hashtable showEffect = (Hashtable)getAttributes().getAttributes().get("ShowEffectItem");
			Hashtable hideEffect = (Hashtable)getAttributes().getAttributes().get("HideEffectItem");
			if (showEffect != null || hideEffect != null ) {
				if(!(hasNoEffectKeys(showEffect, hideEffect))) {
					effect = EffectFactory.create(this, showEffect, hideEffect);
					effect.addWithLayout(parent, coord, indexInContainer(parent));
					effect.setInitiallyVisible(isInitiallyVisible());
					effect.setVisible(isVisible());
				}
			}
		}
	}
	
	public void addEffect(Container p) {
		
		createEffect(p, constraints);
	}
	
	public void addToParent(Container parent, Object coord) {
		// With no layout manager, the item is placed at its attribute coordinates and added at
		// index 0, the top of AWT's stacking; otherwise the constraint goes to the layout.
		if (parent.getLayout() == null) {		
			// Ensures that this item renders at a location determined by its coordinates
			// and not by the parent's layout manager.		
			setLocation(getAttrX(), getAttrY());	
			parent.add(this, 0);
		}
		else {
			parent.add(this, coord);		
		}
		constraints = coord;
	}

	/**
	 * Loads a different file without changing fileName; loadImageFile marks the item loaded.
	 */
	public void reloadImage(String file)
    {
		loadedImage = loadImageFile(file);
	}
	
	public boolean isAsset() {
		return asset;
	}

	public boolean isAnimated() {
		if (effect != null)
			return true;
		else
			return false;
	}
	
	public boolean isImageItem() {
		return true;
	}
	
	/**
	 * Detaches the effect from its parent and flushes it; savedEffect is left as it is.
	 */
	public void removeEffect() {
		if( effect != null) {
			if(effect.getParent() != null) {
			effect.getParent().remove((Component)effect);
			}
			effect.flushReference();
			effect = null;
		} //if
	} //removeEffect
	
	public boolean hasEffects() {
		if (effect == null)
			return false;
		else
			return true;
	}
	
	public Animatable getEffect() {
		return effect;
	}	
	
	/**
	 * Reads flags, mask settings and the file name from the attributes before deciding when to
	 * load.
	 */
	public void init(CourseTopic topic) {
		super.init(topic);
		
		if (getAttributes() != null) {
	
			if (getAttributes().getBoolean("isBackground"))
				background = true;
	
			showBorder = getAttributes().getBoolean("showBorder");
			masked = getAttributes().getBoolean("isMasked");
			
			if (masked) {
				maskAlpha = getAttributes().getInt("mask.alpha");
				maskColor = getAttributes().getColor("mask.color");
				
				if (maskColor == null)
					maskColor = Color.black;
			} //if
	
			/* Retrieve the file name specification for this image.
			*/
			fileName = (String) getAttributes().getObject("file");
	
			// Items that are neither asset, highlighter nor background get size 1x1 and are loaded
			// later on demand; the rest load now, and those that are not backgrounds are marked as
			// assets.
			if (getAttributes() != null && !getAttributes().getBoolean("isAsset") && !getAttributes().getBoolean("highlighter") && !background) {
				setSize(1, 1);
			} else {
				if (fileName != null) {
					loadedImage = loadImageFile(fileName);
				}
	
				if (!background) {
					asset = true;
				}
			}
		}
	}
	
}  // ImageItemAwt
