/*
 * Runnable that hides the caption with the stored id. It acts on whatever page the course state
 * holds as current when run is called, not when the task is built.
 */
package com.zenvinor.cca.player;

class HideCaptionTask
implements Runnable
{
    private final RemoteControl control;
    private final int captionId;
    private final CcaPlayerContext context;
    
    public void run()
    {
        this.context.getCourseState().getCurrentPage().hideCaption(this.captionId);
    }
    
    HideCaptionTask(RemoteControl theControl, CcaPlayerContext context, int captionId)
    {
        this.control = theControl;
        this.context = context;
        this.captionId = captionId;
    }
}
