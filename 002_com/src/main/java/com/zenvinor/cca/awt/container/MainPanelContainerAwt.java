package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

/**
 * Main panel container: a simple wrapper for a container that holds the page.
 */

public class MainPanelContainerAwt extends ContainerAwt
{
	public MainPanelContainerAwt()
	{
		super();
		this.setLayout(new BorderLayout());
		// No insets, so the page fills the whole panel.
		this.setInsets(0, 0);

	}

	public void setContent(Component cont)
	{
		Component[] comps = this.getComponents();

		if ((comps != null) && (comps.length > 0))
		{
			// Only one content component is kept; the old one at index 0 is removed before the new
			// one is added.
			remove(0);
		}

		add(BorderLayout.CENTER, cont);
	}

	/**
	 * Width is the width of the parent, if any. The height is the toolbar
	 * height, or 0 if the current page does not use the assessment toolbar.
	 */
	public Dimension getPreferredSize()
	{
		int width = PlayerContext.getInt("mainPanel.width");
		int toolbarHeight = PlayerContext.getInt("toolbar.height");

		// The parent's current width, when present, wins over the configured width.
		if (getParent() != null)
		{
			width = getParent().getBounds().width;
		}

		PageAwt currentPage = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getCurrentPage();

		// With no current page, the configured toolbar height is kept.
		if ((currentPage != null) && (!currentPage.useAssessmentToolbar()))
		{
			toolbarHeight = 0;
		}

		return new Dimension(width, toolbarHeight);
	}
}
