/*
 * A task that, when run, calls translateCoordinates on the current page of the page view it was
 * built with.
 */
package com.zenvinor.cca.awt;

class PageSectionRunner implements Runnable {

	private final PageView pageView;

    public void run() {
        pageView.currentPage.translateCoordinates();
	}
	
	PageSectionRunner(PageView pv) {
		pageView = pv;
	}
    
}
