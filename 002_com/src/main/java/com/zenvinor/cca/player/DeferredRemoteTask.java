/*
 * Runnable that, when run, calls processVideoStarted on the RemoteControl it was built with.
 */
package com.zenvinor.cca.player;

class DeferredRemoteTask
implements Runnable
{
    private final RemoteControl control;
    
    public void run()
    {
        this.control.processVideoStarted();
    }
    
    DeferredRemoteTask(RemoteControl theControl)
    {
        this.control = theControl;
    }
}
