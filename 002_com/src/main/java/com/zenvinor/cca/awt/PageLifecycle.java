/*
 * Declares freeing of page or all resources, return target and scroll setup.
 */
package com.zenvinor.cca.awt;

public interface PageLifecycle {

	public void freePageResources();

	public void freeAllResources();

	public void releasePageState();
	
	public void setReturnToPage(PageAwt page);  

	public void initScroll();	
}
