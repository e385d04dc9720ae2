package com.zenvinor.cca.awt;

class ReturnToParentTask
implements Runnable
{

    public void run()
    {
        // Asks the player of the drilldown owner to return to the parent page.
        tc.getPlayerOptions(CloseDrilldownListener.getOwner(owner)).returnToPreviousPage();
    }

     ReturnToParentTask(CloseDrilldownListener closedrilldownlistener)
    {
        super();
        owner = closedrilldownlistener;
    }

    private final CloseDrilldownListener owner;
}
