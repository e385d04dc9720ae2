package com.zenvinor.cca.awt;

class ReturnToParentTask
implements Runnable
{

    public void run()
    {
        // Asks the navigation panel of the drilldown owner to return to its parent level.
        tc.getPlayerOptions(CloseDrilldownListener.getOwner(owner)).getNavigationPanel().returnToParent();
    }

     ReturnToParentTask(CloseDrilldownListener closedrilldownlistener)
    {
        super();
        owner = closedrilldownlistener;
    }

    private final CloseDrilldownListener owner;
}
