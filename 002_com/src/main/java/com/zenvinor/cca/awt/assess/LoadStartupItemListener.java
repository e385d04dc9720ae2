/*
 * An action listener that, on each action, runs a LoadStartupItemTask under the UI lock and blocks
 * until the lock reports ready.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.UiLockTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadStartupItemListener implements ActionListener
{

    private final AssessPage owner;

    public void actionPerformed(ActionEvent e)
    {
        UiLockTask.lock(new LoadStartupItemTask(this), false).waitUntilReady();
    }

    LoadStartupItemListener(AssessPage assesspage)
    {
        owner = assesspage;
    }
}
