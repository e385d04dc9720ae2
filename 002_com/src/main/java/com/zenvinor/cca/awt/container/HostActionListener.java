/*
 * Handles an action by running a DeferredRefreshTask built from this listener under UiLockTask and
 * waiting for it; getHost gives that task the wrapped NavigationContainer.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.UiLockTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostActionListener implements ActionListener
{

	public void actionPerformed(ActionEvent event)
	{
		UiLockTask.lock( new DeferredRefreshTask(this), false).waitUntilReady();
	}

	private final NavigationContainer host;

	static NavigationContainer getHost(HostActionListener listener)
	{
		return listener.host;
	}

	HostActionListener(NavigationContainer host)
	{
		super();
		this.host = host;
	}
}
