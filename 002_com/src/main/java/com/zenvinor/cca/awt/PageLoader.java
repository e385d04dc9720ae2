package com.zenvinor.cca.awt;

import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.cca.util.CcaLocator;

/**
 * Loads a page for a locator; init is expected before loadPage.
 */
public interface PageLoader
{

	public PageAwt loadPage( NavigationMgr navigationMgr, CcaLocator locator );

	public void init();
}
