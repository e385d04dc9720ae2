/*
 * Runnable that calls restoreSoftwareSimItem and then goNext(true) on the NavigationMgr given at
 * construction, in that order.
 */
package com.zenvinor.cca.player;

class CloseTask implements Runnable
{
    public void run()
    {
        _navigationMgr.restoreSoftwareSimItem();
        _navigationMgr.goNext(true);
    }

    CloseTask( NavigationMgr navigationMgr )
    {
        _navigationMgr = navigationMgr;
    }

    private final NavigationMgr _navigationMgr;
}
