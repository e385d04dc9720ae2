/*
 * Turns an action event into a UI-locked RefreshTask and waits until ready; RefreshTask calls
 * getOwner to reach the toolbar's navigation state.
 */
package com.zenvinor.cca.awt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e){
	
	UiLockTask.lock(new RefreshTask(this), false).waitUntilReady();
	
    } // actionPerformed
    private final AssessmentToolbar owner;

    RefreshActionListener(AssessmentToolbar owner) {
        this.owner = owner;
    } // RefreshActionListener

    static AssessmentToolbar getOwner(RefreshActionListener aParent) {
        return aParent.owner;
    } // getOwner
}
