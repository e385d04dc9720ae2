package com.zenvinor.cca.awt;

import com.zenvinor.cca.util.CcaLocator;

/**
 * Loads a page for a locator; init is expected before getPage (PageFactory answers both).
 */
public interface PageLoader
{

	public PageAwt getPage( CcaLocator locator );

	public void init();
}
