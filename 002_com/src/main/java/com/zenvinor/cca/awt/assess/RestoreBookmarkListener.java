/*
 * An action listener that, on each action, runs a RestoreBookmarkTask under the UI lock and waits
 * until the lock reports ready before returning.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.UiLockTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RestoreBookmarkListener implements ActionListener
{

    private final AssessPage owner;

    public void actionPerformed(ActionEvent e)
    {
        UiLockTask.lock(new RestoreBookmarkTask(this), false).waitUntilReady();
    }

    RestoreBookmarkListener(AssessPage assesspage)
    {
        owner = assesspage;
    }
}
