package com.zenvinor.cca.awt.container;

class DeferredRefreshTask implements Runnable
{
    private final HostActionListener container;

    /**
     * The display is refreshed before the toolbar, so the toolbar sees the refreshed view.
     */
    public void run() {
        HostActionListener.getHost(this.container).player.getDisplay().refreshView();
        HostActionListener.getHost(this.container).player.refreshToolbar();
    }

    DeferredRefreshTask(final HostActionListener container) {
        this.container = container;
    }
}
