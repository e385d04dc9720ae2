/*
 * Runnable that redisplays the NavigationMgr's current page by passing its currentPage to
 * showPage.
 */
package com.zenvinor.cca.player;

class ReloadTask implements Runnable
{
    public void run()
    {
        _navigationMgr.showPage(_navigationMgr.currentPage);
    }

    ReloadTask (NavigationMgr navigationMgr)
    {
        _navigationMgr = navigationMgr;
    }

    private final NavigationMgr _navigationMgr;
}
