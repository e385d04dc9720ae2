/*
 * Runnable that shows the given caption text under the given id. It acts on the page the course
 * state holds as current when run is called, not when the task is built.
 */
package com.zenvinor.cca.player;

class ShowCaptionTask
implements Runnable
{
    private final RemoteControl control;
    private final CcaPlayerContext context;
    private final int captionId;
    private final String caption;
    
    public void run()
    {
        this.context.getCourseState().getCurrentPage().showCaption(this.captionId, this.caption);
    }
    
    ShowCaptionTask(RemoteControl theControl, CcaPlayerContext context, int captionId, String caption)
    {
        this.control = theControl;
        this.context = context;
        this.captionId = captionId;
        this.caption = caption;
    }
}
