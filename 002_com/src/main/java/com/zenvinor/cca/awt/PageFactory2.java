package com.zenvinor.cca.awt;

import com.zenvinor.cca.util.CcaLocator;

/**
 * Creates pages from locators; init is expected before createPage.
 */
public interface PageFactory2 {

	public void init();

	public PageAwt createPage(CcaLocator locator);
}
