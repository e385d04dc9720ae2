package com.zenvinor.cca.awt.container;

class DeferredRefreshTask implements Runnable
{
    private final HostActionListener container;

    /**
     * The close button of the test status page: back to the page the status was opened over.
     */
    public void run() {
        HostActionListener.getHost(this.container).player.returnToPreviousPage();
    }

    DeferredRefreshTask(final HostActionListener container) {
        this.container = container;
    }
}
