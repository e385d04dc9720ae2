/*
 * Observable that makes setChanged public, so code outside a subclass can mark it changed.
 */
package com.zenvinor.shared.audio;

import java.util.Observable;

public class SyncObservable extends Observable
{
	public synchronized void setChanged()
	{
		super.setChanged();
	}
}
