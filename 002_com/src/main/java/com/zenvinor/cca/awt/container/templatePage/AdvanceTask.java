/*
 * Screen-refresh task that calls navigateForward() on a RolePlayPage2. When that call returns
 * true, it moves the course on with the page's navigation manager through goNext(false).
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

/**
 * call the navigateForward() method of the target page
 */
public class AdvanceTask extends ScreenRefreshListener {

	protected AdvanceTask( RolePlayPage2 page ) {
		this.page = page;
	}

	public void run() {
		boolean returnToServerSearch = page.navigateForward();
        
        if ( returnToServerSearch ) {
	    	page.getNavigationMgr().goNext(false); 
        } 
    }

	private final RolePlayPage2 page;
}
