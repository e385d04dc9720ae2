package com.zenvinor.cca.awt.media;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.image.AlphaFilter;
import com.zenvinor.cca.awt.image.ImageScaleFilter;
import com.zenvinor.cca.awt.image.ImageSpinFilter;
import com.zenvinor.cca.awt.item.InteractiveItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.player.PlayerConstants;
import com.zenvinor.cca.util.GraphicsHelper;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Image;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

public class SpriteDefinition {
	
	/**
	 * Unique id for this resource type.
	 */
	private String id;
	
	/**
	 * Global position (relative to the current animation).
	 */
	private Point position;
	
	/**
	 * Center point for spin rotation.
	 */
	private Point spinCenter;
	
	/**
	 * The base (cached) image.
	 */
	private TrackedImage baseImage;
	
	/**
	 * Working/cached table of image filters that have been constructed.
	 */
	private Hashtable filterTable;
	
	/**
	 * Id of the drag-source page item whose image is picked up.
	 */
	private String pickupId = null;
	
	/**
	 * Cached image from exterior source.
	 */
	private Image pickupImage;
	
    private int filterWidth;

    private double filterFactor;

	
	public void dispose ()
	{
        if (baseImage != null) {
            baseImage.releaseIfReady();
            baseImage = null;
        }
		if (filterTable != null) {
			filterTable.clear();
			filterTable = null;
		}
        position = null;
        spinCenter = null;
        id = null;
        pickupId = null;
        if (pickupImage != null) {
        	pickupImage.flush();
        	pickupImage = null;
        }
	}
	
	
	/**
	 * Returns the absolute position of the sprite on the stage, based on local animation position.
	 *
	 * @return	Actual computed point
	 */
	public Point getAbsolutePosition() { return new Point(position.x+spinCenter.x, position.y+spinCenter.y); }
	
	public void setFilterWidth(int fw){
		this.filterWidth = fw;
	}
	
	public void setFilterFactor(double ff){
		this.filterFactor = ff;
	}
	
	public Point getSpinCenter() {
		return spinCenter;
	}

	public String getId() {
		return id;
	}
	
	public void setPosition(Point p) {
		position = p;
	}
	
	public Point getPosition() {
		return position;
	}

	/** 
	 * @return Returns access to the absolute filter table. */
	public Hashtable getFilterTable() {
		return filterTable;
	}

	public Enumeration getFilterElements() {
		return filterTable.elements();
	}
		
	/**
	 * Finds the stored filter with the same type name as the given filter.
	 */
	public Keyframe findFilter(Object obj) {
		Keyframe rval = null;
		if (filterTable != null)
			rval = (Keyframe)filterTable.get(((Keyframe)obj).getTypeName());
		return rval;
	}
	
	/**
	 * Finds the stored filter for the given type name.
	 */
	public Keyframe findFilter(String key) {
		Keyframe rval = null;
		if (filterTable != null)
			rval = (Keyframe)filterTable.get(key);
		return rval;
	}
	
	/** Associates a defined filter with this source. */
	public void addFilter(Keyframe obj) {
		// The table exists from init onwards, but is null after dispose.
		filterTable.put(obj.getTypeName(),obj);
	}
    
    public boolean isFilterScaled () {
    	boolean scaled = false;
    	if (baseImage != null) {
    		scaled = baseImage.ensureLoaded();
    	}
    	return scaled;
    }

	/**
	 * Returns the image of the drag-source item on the page given by the
	 * locator id, overlaid with the base image; otherwise the base image.
	 */
	public Image getImage(String lid) {
		CcaPlayerContext cxt = (CcaPlayerContext)PlayerContext.getInstance();
		NavigationMgr player = cxt.getCourseState();
		// The pickup image is used only with a pickup id, a locator id and a running player with a
		// topic controller.
		if (pickupId != null && !pickupId.equals("") && lid != null && player != null && player.getTopicController() != null) {
			// Built once and cached; later calls return it even if the source item changes.
			if (pickupImage == null) {
				PageAwt attachPage = null;
				// The page is looked up by locator id unless the course state reports 50 or -1;
				// otherwise the current page is used.
				if(player.getCourseState().getPlaybackMode()!=PlayerConstants.MODE_UNDEFINED && player.getCourseState().getPlaybackState()!=-1)
					attachPage = player.getTopicController().getPageWaiting(LocatorIdFactory.parseLocatorId(lid));
				if (attachPage == null)
					attachPage = player.getCurrentPage();

                if (attachPage != null) {
			        PageItemAwt extItem = attachPage.getPageItemById(pickupId);
			        if (extItem != null && extItem.isDragSourceItem()) {
			        	pickupImage = ((InteractiveItem)extItem).getImage();
			        	// The base image is loaded first so the overlay has pixels to draw.
			        	if (pickupImage != null && baseImage != null) {
		                    baseImage.ensureLoaded();
			        		pickupImage = GraphicsHelper.overlayImages(PlayerContext.getInstance().getParentFrame(), pickupImage, baseImage.getImage());
			        	}
			        }
                }
			}
			if (pickupImage != null)
				return pickupImage;
		}
		if (baseImage != null)
				return baseImage.getImage();
        return null;
	}

	public Image getImage() {
		return getImage((String)null);
	}
	
	public void setBaseImage(TrackedImage impl)
    {
        baseImage = impl;
    }
	
	private boolean needsScaling (TrackedImage impl) {
        // Zero width or factor means no target size is configured.
        if (filterWidth == 0 || filterFactor == 0.0 ||
            (impl.getHeight() == filterWidth && impl.getWidth() == filterFactor)) {
            return false;
        }
        else
            return true;
	}

	
	/**
	 * Reads the position, ids and filters from the attributes.
	 */
	public void parseAttributes(Hashtable attrs) {
		String temp = (String)attrs.get("x");
		String temp2 = (String)attrs.get("y");
		Point origin = null;
		// Position is kept unchanged unless both x and y are present and non-empty; a non-numeric
		// value throws out of this method.
		if (temp != null && !temp.equals("") && temp2 != null && !temp2.equals("")) {
			int x = Integer.parseInt(temp);
			int y = Integer.parseInt(temp2);
			origin = new Point(x,y);
			position = origin;
		}
		id = (String)attrs.get("id");
		pickupId = (String)attrs.get("pickupHsID");
		
		Hashtable filters = (Hashtable)attrs.get("filter");
		if (filters != null) {
			Enumeration f = filters.keys();
			while (f.hasMoreElements()) {
				String e = (String)f.nextElement();
				if (e.equalsIgnoreCase("scale")) {
					Hashtable t = (Hashtable)filters.get(e);
					temp = (String)t.get("factor");
					if (temp != null && !temp.equals("")) {
						try {
					        // Parsed as a float, so the factor has float precision.
					        double factorValue = Float.valueOf(temp).floatValue();
                            // adjust the factor when the image size differs from the filter size
                            if (filterWidth > 0    && filterFactor > 0.0 &&
                                (baseImage.getHeight() != filterWidth      || 
                                 baseImage.getWidth() != filterFactor)
                               ) {
                                    // Rescales to the filter size, e.g. factor 1.0, filterFactor
                                    // 200 and image width 100 give 2.0.
                                    factorValue *= filterFactor / baseImage.getWidth();
                            }
                            
							addFilter(new ImageScaleFilter(factorValue,(int)(factorValue*baseImage.getWidth()),(int)(factorValue*baseImage.getHeight())));
						}
						catch(NumberFormatException f2) { System.out.println("Unable to parse factor for scale filter");}
					}
				}
				else if (e.equalsIgnoreCase("alpha")) {
					Hashtable t = (Hashtable)filters.get(e);
					temp = (String)t.get("factor");
					if (temp != null && !temp.equals("")) {
						try {
							double value = Double.valueOf(temp).doubleValue();
							addFilter(new AlphaFilter(value));
						}
						catch(NumberFormatException f2) { System.out.println("Unable to parse factor for rotate filter");}
					}
				}
				else if (e.equalsIgnoreCase("rotate")) {
					Hashtable t = (Hashtable)filters.get(e);
					temp = (String)t.get("factor");
					if (temp != null && !temp.equals("")) {
						try {
							double factorValue = 0; // default...
							factorValue = Double.valueOf(temp).doubleValue();
							temp = (String)t.get("x");
							temp2 = (String)t.get("y");
							// Without both x and y the spin center from init or an earlier parse
							// is reused.
							if (temp != null && !temp.equals("") && temp2 != null && !temp2.equals("")) {
								try {
									int x = Integer.parseInt(temp);
									int y = Integer.parseInt(temp2);
									spinCenter = new Point(x,y);
								}
								catch(NumberFormatException f2) { System.out.println("Unable to parse rotation coordinate for spin filter"); }
							}
							addFilter(new ImageSpinFilter(factorValue,spinCenter));
						}
						catch(NumberFormatException f2) { System.out.println("Unable to parse factor for rotate filter"); }
					}
				}
			}
		}
	}
	
	/**
	 * Sets the position and creates an empty filter table and spin center.
	 */
	private void init(Point origin) {
		position = origin;
		// A fresh table and a zero spin center are needed before parseAttributes or addFilter.
		filterTable = new Hashtable();
		spinCenter = new Point(0, 0);
	}
	
    public SpriteDefinition(int x, int y) {
		init(new Point(x, y));
	}
	
	public SpriteDefinition(Point p) {
		init(p);
	}
	
	public SpriteDefinition() {
		init(new Point(0, 0));
	}
}
