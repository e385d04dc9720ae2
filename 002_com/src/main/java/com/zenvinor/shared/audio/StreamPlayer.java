/*
 * Owns a decode thread running a DecodeWorker. The constructor starts the thread and raises it to
 * maximum priority when the MAX_AUDIO_PRIORITY setting is "true". start waits until the worker is
 * parked, then wakes it for one decode pass. stop ends the worker loop and drops both worker and
 * thread, so no other method may be called afterwards.
 */
package com.zenvinor.shared.audio;

import com.zenvinor.shared.util.CourseSettings;

public class StreamPlayer {
	private Thread thread;
	private DecodeWorker worker = new DecodeWorker(false);

	public void start() {
		this.worker.awaitReady();
		this.worker.wakeUp();
	}

	public void stop() {
		this.worker.requestStop();
		this.worker.clearStream();
		this.worker = null;
		this.thread = null;
	}

	public boolean isFinished() {
		return this.worker.isFinished();
	}

	public void finish() {
		this.worker.finish();
	}

	public void setStream(SSAudioDataStream clip) {
		this.worker.setStream(clip);
	}

	public StreamPlayer(SSAudioDataStream clip) {
		this.worker.setStream(clip);
		this.thread = new Thread(this.worker);
		String prop_maxAudioPriority = CourseSettings.getInstance().getProperty(
				"MAX_AUDIO_PRIORITY");

		if ((prop_maxAudioPriority != null)
				&& (prop_maxAudioPriority.trim().equalsIgnoreCase("true"))) {
			this.thread.setPriority(10);
		}
		this.thread.start();
	}
}
