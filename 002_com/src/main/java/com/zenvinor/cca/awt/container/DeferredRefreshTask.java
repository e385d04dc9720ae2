package com.zenvinor.cca.awt.container;

class DeferredRefreshTask implements Runnable
{
    private final HostActionListener container;

    /**
     * The view is refreshed before the controller updates, so the update sees the refreshed view.
     */
    public void run() {
        HostActionListener.getHost(this.container).controller.getView().refresh();
        HostActionListener.getHost(this.container).controller.update();
    }

    DeferredRefreshTask(final HostActionListener container) {
        this.container = container;
    }
}
