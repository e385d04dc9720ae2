package com.zenvinor.cca.awt.image;

import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * This is a placeholder for graphics.  If no graphic file is defined in the
 * attributes, then a container box is painted to show the user where the picture
 * should go.
 */
public class GraphicPlaceholderItem
  extends ImageItemAwt{

	private com.zenvinor.shared.awt.GridOverlay placeholder = null;

	public void init(CourseTopic topic){
		super.init(topic);
	}


    /**
     * Paints the background of the item. If no image file is defined and the
     * settings are suspended, a blank area with a grid placeholder is painted.
     *
     * @param   g   the specified Graphics window
     */
    protected void paintBackground(Graphics g, int x, int y){
		// The parent background is painted first so the white fill and grid are drawn over it.
		super.paintBackground(g,x,y);

		// If no image file is defined, show the player we're using placeholders
		if (((getFileName()==null)||(getFileName().equals("")))&&CourseSettings.isSuspended()){
			int w=0, start_x=0, start_y=0, h=0;
			if (g!=null){
				// The fill covers the inside of the borders on both sides and leaves the drop
				// shadow width clear.
				w = getBounds().width - (2*borderWidth) - dropShadowWidth;
				h = getBounds().height - (2*borderWidth) - dropShadowWidth;
				start_x = x + borderWidth;
				start_y = y + borderWidth;

				// Blank the area of the image - this makes sure if we're scaled, everything lines up properly
				com.zenvinor.cca.util.GraphicsHelper.fillRectOrRound(g, Color.white, start_x, start_y, w,h,false,arcWidth,arcHeight);
			}

			// The grid overlay is created once and resized on each paint to follow the current
			// bounds.
			if (placeholder==null)
				placeholder = new com.zenvinor.shared.awt.GridOverlay(this, getBounds().width, getBounds().height);
			placeholder.setSize(getBounds().width, getBounds().height);
			placeholder.paintGrid(g);
		}
    }

    public boolean isVisible(){
		boolean vis = super.isVisible();
		if (vis){
			// With no file name the item is shown only while suspended in SynergyEditMode; an
			// empty file name does not hide it here.
			if ((getFileName()==null) && !(CourseSettings.isSuspended() && CourseSettings.getInstance().getBooleanProperty("SynergyEditMode",false)))
				vis = false;
		}
		return vis;
	}

    public TrackedImage getSourceImage(){
		if ((!loaded)&&(fileName!=null)){
        	loadedImage = loadImageFile(fileName);
		}
		return loadedImage;
	}

    // without an image file, the size is a placeholder box in edit mode
    // and empty otherwise
    public Dimension getPreferredSize(){
		int w=0, h=0;
		if ((getFileName()==null)||(getFileName().equals(""))){
			if (CourseSettings.isSuspended() && CourseSettings.getInstance().getBooleanProperty("SynergyEditMode",false)){
				h = attrHeight;
				if (getParent()!=null)
	                w = getParent().getBounds().width;

	            if (h==0)
					h = 40;
				if (w==0)
					w = 40;
				return new Dimension(w, h);
			}
			else
				return new Dimension(0,0);
		}
		else //with an image
			return super.getPreferredSize();
	}

	public boolean isGraphicPlaceholder(){ return true; }
}
