package com.zenvinor.cca.awt;

import com.zenvinor.cca.util.CcaLocator;

/**
 * Creates pages from locators; init clears the pages it has built.
 */
public interface PageFactory2 {

	public void init();

	public PageAwt getPage(CcaLocator locator);
}
