package com.zenvinor.shared.awt.item;

import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * A Panel that can paint a rounded background and pushes that color to all nested components.
 */
public class RoundedPanel extends Panel {

    
    /**
     * A color key in "tag||color" form, resolved through getColorWithFallback.
     */
    private String backgroundKey = SkinUtil.colorToTag(Color.white);
    public Color borderColor = Color.white;
    
   /**
    *	Whether to use rounded edges
    */
    public boolean roundedEnabled = false;	// default is false
    
    public void paint(Graphics g)
    {
        // Only the created copy is disposed, and only when rounded. Otherwise the copy is left
        // undisposed.
        Graphics gc = g.create();
        if (gc != null && roundedEnabled)
        {
    	    // Child backgrounds are reset on every paint. borderColor set just below is
    	    // overwritten before any drawing, so it is never used here.
    	    applyColor(com.zenvinor.shared.player.PlayerContext.getInstance().getColorWithFallback(backgroundKey),this);
            gc.setColor(borderColor);
            gc.setColor(com.zenvinor.shared.player.PlayerContext.getInstance().getColorWithFallback(backgroundKey));
            // Inset by 5 pixels on each side with 20-pixel corner arcs. For example, a 100 by 60
            // panel fills 90 by 50 at (5,5).
            gc.fillRoundRect(5,5,getBounds().width-10,getBounds().height-10,20,20);
            gc.dispose();        
        }

        super.paint(g);
    }
    public void applyColor(Color com, java.awt.Container cont)
    {
	Component[] c=cont.getComponents();
	for(int z=0;z<c.length;z++){
	    // Every child is set once here; the branch below sets non-containers again.
	    c[z].setBackground(com);
	    if(c[z] instanceof Container){
		applyColor(com,(Container)c[z]);
	    }
	    else
	    if(c[z] != null){
		c[z].setBackground(com);
	    }
	}
    }

   /**
    *	Creates a new instance of <code>RoundedPanel</code> with the given background key.
    */
    public RoundedPanel(String str)
    {
	this.backgroundKey = str;
    }

    public String getBackgroundKey()
    {
	return this.backgroundKey;
    }

    /**
    *	Returns the border color of this panel
    */
    public Color getBorderColor()
    {
	return borderColor;
    }
    
    /**
     *	Sets the background key for this panel (in format: "tag||color")
     */
    public void setBackgroundKey(String str)
    {
		this.backgroundKey = str;
    }

    /**
    *	Sets the border color for this panel
    */
    public void setBorderColor(Color c)
    {
	borderColor = c;
    }

    /**
    *	Find out whether the current panel is rounded or not
    */
    public boolean isRounded()
    {
	return this.roundedEnabled;
    }

    /**
    *	Whether to use square or rounded edges in the painting
    */
    public void setRounded(boolean isRound)
    {
	roundedEnabled = isRound;
    }

   /**
    *	Creates a new instance of <code>RoundedPanel</code> with the given border color.
    */
    public RoundedPanel(Color c)
    {
        super();
		borderColor = c;
    }


    public RoundedPanel()
    {
        super();
    }

}
