/*
 * A panel whose CardLayout switches between two toolbar cards, a simulation toolbar and an
 * assessment toolbar, both taken lazily from the navigation control returned by the player
 * context's loadExtensionHelper. Each show method adds its card the first time it is needed. It
 * then points the host at that card, shows the host's controls, flips the layout to it and
 * uncollapses the panel. releaseCards refreshes and drops both cards and clears the layout, card
 * names and host, which ends the panel's use.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.awt.ComponentPanel;
import com.zenvinor.shared.awt.NavigationControl;
import com.zenvinor.shared.awt.image.TrackedImage;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The toolbar container, with a two card layout.
 */
public class CardToolbar extends LayeredPanel
{
	/**
	 * Fetched on first use by getToolbarHost and cleared by releaseCards, so the next call fetches
	 * it again.
	 */
	private NavigationControl toolbarHost;
	/**
	 * True until the first applyBackground, which makes the background setup run only once.
	 */
	private boolean pendingBackground;
	/**
	 * When true, getPreferredSize reports a height of 0 and the panel is hidden.
	 */
	private boolean collapsed;

	CardLayout cards;
	String simTbCardName;
	String assessTbCardName;
	ComponentPanel simToolbar = null;
    AssessmentToolbar assessToolbar = null;

	/** Get the object to render the Toolbar **/
	protected NavigationControl getToolbarHost() {
		if (null==toolbarHost) {
			toolbarHost = ((CcaPlayerContext)PlayerContext.getInstance()).loadExtensionHelper();
		}
		return toolbarHost;
	}

	/**
	 * True only when page is the very same object as one of the two cards; null, or any other
	 * panel, gives false.
	 */
	public boolean isActiveCard(ComponentPanel page)
	{
		boolean ret = false;

		if (null!=page) {
			ret = page == assessToolbar || page == simToolbar;
		}

		return ret;
	}

	/**
	 * Draw the background
	 *
	 * @param g
	 */
	protected void paintBackground(Graphics g)
	{
		// draw a bg color
		if (getPageName() != null)
		{
			// The page name holds a color property name ("toolbar.color" when no skin image was
			// found), which the player context resolves with a fallback.
			g.setColor(PlayerContext.getInstance().getColorWithFallback(getPageName()));

			try
			{
				// Fills only the preferred size, not the actual size; any exception from the fill
				// is swallowed so the image below still draws.
				g.fillRect(0,0, this.getPreferredSize().width, this.getPreferredSize().height);
			}
			catch (Exception ignored) {}
		}

		// draw bg image on top
		if (centerBorderImage != null)
		{
			// The image is scaled to the panel's current size, so it stretches to fill the panel.
			g.drawImage(centerBorderImage.getImage(), 0, 0, getSize().width, getSize().height, this);
		}
	}

	public void setBackgroundImage(TrackedImage image)
	{
		centerBorderImage = image;
	}

	private void applyBackground(){
		if (pendingBackground) {
			// A skin image wins; without one the plain toolbar color is used instead.
			ImageItemAwt bgImage = loadSkinImage("toolbar.background.image");
			if (bgImage != null) {
				setBackgroundImage(bgImage.getSourceImage());
			}
			else {
				setPageName("toolbar.color");
			}

			pendingBackground = false;
		}
	}

	public Dimension getPreferredSize() {
		// Width comes from the parent's bounds when there is a parent, else from mainPanel.width;
		// e.g. a parent 1024 wide with toolbar.height 40 gives 1024x40, or 1024x0 while collapsed.
		int w = PlayerContext.getInt("mainPanel.width");
		int h = PlayerContext.getInt("toolbar.height");

		if(getParent() != null)
			w = getParent().getBounds().width;

		if(collapsed)
			h=0;

		return(new Dimension(w, h));
	}

	public ComponentPanel showSimToolbar()
	{
		// The card is added to the layout once and reused on later calls.
		if (simToolbar == null) {
			simToolbar = getToolbarHost().getNextPage();
			add(simTbCardName, (Component)simToolbar);
		}

		getToolbarHost().setPage(simToolbar);
		getToolbarHost().showControls();
		cards.show(this, simTbCardName);
		setCollapsed(false);

		return simToolbar;

	}

	public AssessmentToolbar showAssessToolbar() {
		if (assessToolbar == null) {
			// The host's navigator panel is cast to AssessmentToolbar, so it must be one.
			assessToolbar = (AssessmentToolbar) getToolbarHost().getNavigatorPanel();

			add(assessTbCardName, assessToolbar);
		}

		getToolbarHost().setPage(assessToolbar);
		getToolbarHost().showControls();
		cards.show(this, assessTbCardName);
		setCollapsed(false);

		return assessToolbar;
	}

	public void setCollapsed(boolean b)
	{
		collapsed = b;

		// Visibility follows the flag so that a collapsed toolbar takes no room and is not drawn.
		setVisible(!b);
	}

	public void releaseCards()
	{
		// Each card is refreshed before it leaves the layout so it can free its own items.
		if (assessToolbar != null) {
			assessToolbar.refresh();
			cards.removeLayoutComponent(assessToolbar);
			assessToolbar = null;
		}

		if (simToolbar != null) {
			simToolbar.refresh();
			cards.removeLayoutComponent((Component)simToolbar);
			simToolbar = null;
		}

		assessTbCardName = null;
		simTbCardName = null;
		cards = null;
		toolbarHost = null;

		super.dispose();
	}

	/**
	 * The card names must be set before the show methods use them as layout keys.
	 */
	public CardToolbar() {
		assessTbCardName = "AssessTBCard";
		simTbCardName = "SimTBCard";
		cards = new CardLayout();
		collapsed = false;
		pendingBackground = true;
		toolbarHost = null;

		// The layout is installed before applyBackground, which runs once here because
		// pendingBackground starts true.
		setLayout(cards);
		applyBackground();
	}
}
