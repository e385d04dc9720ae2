/*
 * Runs connection work on the Swing event thread: runSynchronized queues each task with
 * invokeLater, while go and close do nothing.
 */
package org.garbefen.garbefen.client.swing;

import javax.swing.SwingUtilities;

import org.garbefen.garbefen.client.ConnMutex;

public class GuiConnMutex implements ConnMutex {
	public void go() {}

	public void runSynchronized(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	public void close() {}
}
