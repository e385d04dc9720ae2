/*
 * Action listener that, on any action event, wraps itself in a StartTestSessionTask, runs that
 * task under a UI lock and then calls waitUntilReady on the returned lock task.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.UiLockTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener
    implements ActionListener
{
    private final AssessPage page;

    public void actionPerformed(ActionEvent actionevent)
    {
        UiLockTask.lock(new StartTestSessionTask(this), false).waitUntilReady();
    }

    DialogActionListener(AssessPage assesspage)
    {
        page = assesspage;
    }
}
