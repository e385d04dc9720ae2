/*
 * Byte stream over audio data that ties each read to its owning DecodingAudioStream. The first
 * read after the notice is re-armed sends a play-started notice. Every read calls await on the
 * owner's done gate, and the result is stored as the owner's bytesRead. close finishes the shared
 * worker and calls the owner's notifyStopped.
 */
package com.zenvinor.shared.audio;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class OwnerInputStream extends ByteArrayInputStream
{
	private final DecodingAudioStream owner;

	public synchronized void close()
			throws IOException
	{
		if (SSAudioDataStream.streamThread != null) {
			SSAudioDataStream.streamThread.finish();
		}

		try
		{
			super.close();
		}
		catch (NoSuchMethodError nsme)
		{
		}

		this.owner.notifyStopped();
	}

	public synchronized int read(byte[] bytes, int off, int len)
	{
		if (DecodingAudioStream.isNotifyPending(this.owner)) {
			this.owner.NotifyObservers(SSAudio.STATUS_PLAY_STARTED, null);

			DecodingAudioStream.setNotifyPending(this.owner, false);
		}

		DecodingAudioStream.getDoneListener(this.owner).await(-1);

		DecodingAudioStream.setBytesRead(this.owner, super.read(bytes, off, 
				len));

		return DecodingAudioStream.getBytesRead(this.owner);
	}

	OwnerInputStream(DecodingAudioStream owner, byte[] data)
	{
		super(data);

		this.owner = owner;

		// Marks the start, so the reset in notifyStopped rewinds to the beginning.
		super.mark(data.length);
	}
}
