/*
 * Defers one action event on a feedback item: run hands the stored event to fireActionEventNow on
 * whichever thread runs this Runnable.
 */
package com.zenvinor.cca.awt.item;

import java.awt.event.ActionEvent;

class ActionEventRunnable
implements Runnable
{

    private final FeedbackItem target;
	private final ActionEvent event;

    public void run()
    {
    	target.fireActionEventNow(event);
    }

    ActionEventRunnable(FeedbackItem feedbackitem, ActionEvent actionevent)
    {
        target = feedbackitem;
        event = actionevent;
    }
}
