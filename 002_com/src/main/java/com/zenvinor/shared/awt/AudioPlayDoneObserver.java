/*
 * Observer that the playing clip notifies. When the reported status equals the STATUS_PLAY_DONE
 * field, read by reflection, and the owner is not running, it tells the controller to advance to
 * the next clip.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.util.DynamicClassHelper;

import java.util.Observable;
import java.util.Observer;

class AudioPlayDoneObserver implements Observer {

	private final AudioClipController owner;

	AudioClipController controller;
	
	public void update(Observable observed, Object arg) {
		if (((Integer) (DynamicClassHelper.invokeSSAudioStatusMethod(arg, "getStatus", null, null, "NavigationAudioController.update()"))).intValue() == DynamicClassHelper.getSSAudioIntField(null, "STATUS_PLAY_DONE", "AudioObserverE3.update()")) {
			if (!owner.running) {
				controller.continueToNextClip();
			}
		}
	}

	public AudioPlayDoneObserver(AudioClipController owner, AudioClipController audioController) {
		this.owner = owner;
		controller = audioController;
	}
}
