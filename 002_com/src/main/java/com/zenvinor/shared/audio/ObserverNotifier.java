/*
 * Marks the stream's observable as changed and sends its observers a play-done status.
 */
package com.zenvinor.shared.audio;

class ObserverNotifier
implements Runnable
{
	private final SSAudioDataStream stream;

	public void run()
	{
		this.stream.m_Observable.setChanged();
		this.stream.m_Observable.notifyObservers(new SSAudioStatus(SSAudio.STATUS_PLAY_DONE));
	}

	ObserverNotifier(SSAudioDataStream owner)
	{
		this.stream = owner;
	}
}
