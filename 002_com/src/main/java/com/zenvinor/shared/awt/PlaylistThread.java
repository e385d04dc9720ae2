/*
 * Keeps a list of StateHolder clips and steps their fades on a worker thread launched by start.
 * The run loop waits on this object's monitor. After each wake-up it advances every fading clip in
 * turn, sleeping interval between passes, until no clip reports an active step; it then sets
 * started and waits again. The started, running, finished, stopRequested and interval fields come
 * from PausableTask.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.util.PausableTask;

import java.util.Enumeration;
import java.util.Vector;

public class PlaylistThread extends PausableTask {
	public Vector clips;

	public void		resetQueue() {
		clearClips();
		clips.removeAllElements();
	}
	
	public boolean		isComplete() {
		return started;
	}
	
	public synchronized void pause() {
		started = false;
		super.pause();
	}

	/**
	 * The loop sets finished before each wait, and stopRequested is checked only right after a
	 * wake-up, so a stop takes effect on the next notify.
	 */
	public synchronized void		run() {
		running = false;
      
		try {
			while (true) {
				finished = true;
				wait();
				if (stopRequested)
					return;
				while (!running) {
					checkAllDone();
					Thread.sleep(interval);
				}

				started = true;
				running = false;
			}
            		}
		catch (InterruptedException ex) {
		}
    }
    
	/**
	 * Marks the list as done once no clip is still fading.
	 */
	private void		checkAllDone() {
		boolean	active = false;
	
		if (null == clips)
			return;

		StateHolder clip;
    
		Enumeration e = clips.elements();
		while (e.hasMoreElements()) {
			clip =  (StateHolder)e.nextElement();
			// A clip counts as active only if it is fading and stepFade returns true; a null list
			// ends the pass at once without marking it done.
			if (clip.isFading()) {
				if (clip.stepFade())
					active = true;
			}
		}
      
		if (! active)
			running = true;
	}

    
	public Vector		getClips() {
		return clips;
	}

	public StateHolder  getClip(int index) {
		return (StateHolder)clips.elementAt(index);
	}

	public void		clearClips() {
		if (clips != null)
			clips.removeAllElements();
	}

	public void		stopAll() {
		StateHolder clip;
	
		if (null == clips)
			return;

		Enumeration e = clips.elements();
		while (e.hasMoreElements()) {
			clip =  (StateHolder)e.nextElement();
			// Clears each clip's fade flags before emptying the list, so no clip is left marked as
			// fading.
			clip.setFadeComplete(false);
			clip.setFading(false);
		}

		clips.removeAllElements();
	}



	public void		addClip(StateHolder clip) {
		// A clip already in the list, compared by equals, is not added again.
		if (! clips.contains(clip))
			clips.addElement(clip);
	}

	public    void    setClip(StateHolder clip) {
		clips.removeAllElements();
		clips.addElement(clip);
	}

	public static Thread	start(int interval, String name, int priority, PlaylistThread pl) {

		pl.setInterval(interval);
		Thread thread = new Thread((Runnable)pl, name);
		thread.setPriority(priority);
		thread.start();
		// Returns only after awaitFinished, and the run loop sets finished just before its first
		// wait.
		pl.awaitFinished();

		return thread;
	}

	public PlaylistThread() {
		super();
		started = true;
		clips = new Vector();
	}

}
