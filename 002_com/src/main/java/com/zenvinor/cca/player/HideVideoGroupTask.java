/*
 * Runnable that hides the named video group. It acts on the page the course state holds as current
 * at the time run is called, not when the task is built.
 */
package com.zenvinor.cca.player;

class HideVideoGroupTask
implements Runnable
{
    private final RemoteControl control;
    private final String groupName;
    private final CcaPlayerContext context;
    
    public void run()
    {
        this.context.getCourseState().getCurrentPage().hideVideoGroup(this.groupName);
    }
    
    HideVideoGroupTask(RemoteControl theControl, CcaPlayerContext context, String groupName)
    {
        this.control = theControl;
        this.context = context;
        this.groupName = groupName;
    }
}
