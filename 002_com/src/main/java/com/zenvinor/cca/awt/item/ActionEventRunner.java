/*
 * Runnable that, when run, passes one stored ActionEvent to the owning hotspot's actionListener
 * field.
 */
package com.zenvinor.cca.awt.item;

import java.awt.event.ActionEvent;

class ActionEventRunner implements Runnable {
private final HotspotItem owner;
private final ActionEvent event;

public void run() {
	owner.actionListener.actionPerformed(event);
}

ActionEventRunner(HotspotItem _owner, ActionEvent _event) {
	owner = _owner;
	event = _event;
}
}
