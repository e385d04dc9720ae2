/*
 * Radio button that records its selection index as the session's status code when it is activated.
 * init forces radio style, removes the label's length limit and fetches the session manager from
 * the player context. paint draws the radio image and then, to its right, either the item image or
 * the label, and the hit test spans the same horizontal range.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.io.course.TestSession;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Graphics;
import java.awt.Point;

public class SelectionItem extends RadioButtonItem
{
	int selectionIndex;
	TestSession courseSelector;

	public void freeAllResources()
	{
		super.freeAllResources();
		courseSelector = null;
	}

	public void freePageResources()
	{
		super.freePageResources();
	}

	public void setActive(boolean flag)
	{
		if(flag)
			courseSelector.setStatusCode(selectionIndex);
		pending = flag;
		clippedPaint();
	}

	public boolean isInside(Point point)
	{
		int offS = offsetX;
		// Example: offsetX 5, radioWidth 16, textOffset 4 and a 100-pixel label give a hit range
		// from 5 to 125, inclusive; y is ignored.
		int offE=offS + radioWidth + textOffset;
		if(image != null)
			offE += image.getWidth();
		else
		if(labelItem != null)
			offE += labelItem.getStringWidthFor(labelItem.getFont(), this, labelItem.getText2());
		if(point.x>=offS && point.x <= offE)
			return true;
		return false;
	}

	public void paint(Graphics g, int offS, int offE)
	{
		if(!isVisible())
			return;
		// paintRadioImage returns its start x, so the content starts after the radio width and the
		// gap.
		offS = paintRadioImage(g, offS, offE) + radioWidth + textOffset;
		if(image != null)
		{
			g.drawImage(image.getImage(), offS, offE, null, this);
			paintFocusRing(g, offS, offE, image.getWidth(), image.getHeight());
			return;
		}
		if(labelItem != null)
		{
			labelItem.setForegroundColorName(getForegroundColor());
			// The label is raised by its own offsetY so its text lines up with the radio image.
			offE -= labelItem.offsetY;
			paintInsetFocusRing(g, offS, offE, labelItem.getItemWidth());
			labelItem.paint(g, offS, offE);
		}
	}

	protected int paintRadioImage(Graphics g, int offS, int offE)
	{
		int offX=offS;
		paintImage(g, offX, offE, selectImage());
		return offX;
	}

	protected void updateFieldWidth()
	{
		// The label gets the width that remains after the radio, the gap and padding on both
		// sides.
		if(labelItem != null)
			labelItem.attrWidth = getContentWidth() - radioWidth - textOffset - 2 * offsetX;
	}

	public int getContentWidth()
	{
		// The width is computed once and kept in attrWidth; this needs labelItem to be set.
		if(attrWidth <= 0.0D)
			attrWidth = radioWidth + textOffset + labelItem.getItemWidth() + 2 * offsetX;
		return	(int)attrWidth;
	}

	public void setSelectionIndex(int i)
	{
		selectionIndex = i;
	}

	public void init(CourseTopic coursetopic)
	{
		super.init(coursetopic);
		setRadioStyle(true);
		labelItem.setMaxLength(0);
		courseSelector = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState().getSessionManager();
	}

	public SelectionItem()
	{
		courseSelector = null;
		// -1 means no index has been assigned yet.
		selectionIndex = -1;
	}
}
