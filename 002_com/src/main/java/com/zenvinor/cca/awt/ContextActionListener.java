/*
 * Turns an action event into a UI-locked run of a ReloadRunnable built on this listener and blocks
 * until it is ready. The static getOwner lets package code holding only the listener reach its
 * toolbar.
 */
package com.zenvinor.cca.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContextActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        UiLockTask.lock(new ReloadRunnable(this), false).waitUntilReady();
    } // actionPerformed
    private final AssessmentToolbar owner;

    ContextActionListener(AssessmentToolbar owner) {
        this.owner = owner;
    } // ContextActionListener

    static AssessmentToolbar getOwner(ContextActionListener aParent) {
        return aParent.owner;
    } // getOwner
}
