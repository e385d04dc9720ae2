/*
 * Panel that paints only its background, sized from its attribute height and width. The width
 * falls back to the parent's inner width when it is zero.
 */
package com.zenvinor.cca.awt.item;

import java.awt.Dimension;
import java.awt.Graphics;

public class PanelItem extends PageItemAwt
{
	protected boolean roundedCorners;
	
	protected void paintRoundedFill(Graphics g, int offS, int offE, int arcX, int arcY)
	{
		if(g!=null)
		{
			// The fill covers the whole component; with rounded corners the arcs are 20 by 20
			// pixels.
			if(roundedCorners) 
				g.fillRoundRect(0,0,getSize().width, getSize().height,20,20);
			else
				g.fillRect(0,0,getSize().width, getSize().height);
		}
	}

	public void paint(Graphics g)
	{
		paintBackground(g, 0, 0);
	}

	public int getPreferredHeight()
	{
		return attrHeight;
	}
	public int getPreferredWidth()
	{
		// Only a width of exactly zero falls back to the parent width less its left and right
		// insets.
		if (attrWidth == 0 && this.getParent() !=null)
			return (getParentWidth() - this.getParent().getInsets().left - this.getParent().getInsets().right);
		return (int)attrWidth;
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(getPreferredWidth(), getPreferredHeight());
	}

	public void setRoundedCorners(boolean corners) { roundedCorners = corners; }
	public PanelItem(String strBgColorProp)
	{
		this();
		this.setBackgroundColorPropName(strBgColorProp);
	}
	public PanelItem()
	{
		// Panels paint their background by default, with fill mode 1.
		roundedCorners = false;
		this.setPaintBackground(true);
		this.bgFill = 1;
	}
}
