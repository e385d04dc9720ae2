/*
 * Base for streams whose bytes are decoded, by the AudioDecoder that createDecoder returns, into
 * the samples and pcmBuffer arrays on the shared SSAudioDataStream.streamThread. The constructor
 * sizes both arrays from the decoder's sample count and attaches itself to that thread, creating a
 * StreamPlayer the first time. prepare wakes the thread, which calls decodeData; when decoding
 * ends, setDoneDataStream marks the stream done and opens its done gate. The package-static
 * accessors let OwnerInputStream read and update the stream's read count and notification flag.
 */
package com.zenvinor.shared.audio;

import java.io.IOException;
import java.io.InputStream;

public abstract class DecodingAudioStream extends SSAudioDataStream
{
	private OwnerInputStream inputStream = null;
	private ReadyGate doneListener;
	private boolean notifyPending;
	private int bytesRead;
	protected short[] samples = null;

	protected byte[] pcmBuffer = null;
	public AudioDecoder decoder;

	static int getBytesRead(DecodingAudioStream stream)
	{
		return stream.bytesRead;
	}

	static int setBytesRead(DecodingAudioStream stream, int bytes)
	{
		stream.bytesRead = bytes;return bytes;
	}

	static ReadyGate getDoneListener(DecodingAudioStream stream)
	{
		return stream.doneListener;
	}

	static boolean setNotifyPending(DecodingAudioStream stream, boolean b)
	{
		stream.notifyPending = b;return b;
	}

	static boolean isNotifyPending(DecodingAudioStream stream)
	{
		return stream.notifyPending;
	}

	public void freeResources()
	{
		super.freeResources();

		this.pcmBuffer = null;
		this.samples = null;
		// Closing an OwnerInputStream also finishes the shared worker loop and calls
		// notifyStopped.
		if (this.inputStream != null) {
			try {
				this.inputStream.close();
				this.inputStream = null;
			}
			catch (IOException e) {
			}
		}
		if (this.decoder != null) {
			this.decoder.close();
			this.decoder = null;
		}
	}

	public void NotifyObservers(int event, int[] bytes)
	{
		// A stop that follows a read reaching end of data (bytesRead -1) is reported as play-done
		// instead.
		if ((this.bytesRead == -1) && (event == SSAudio.STATUS_STOP))
		{
			event = SSAudio.STATUS_PLAY_DONE;
		}
		super.NotifyObservers(event, bytes);
	}

	protected synchronized void notifyStopped()
	{
		try {
			// Re-arms the play-started notice and rewinds the input to its mark, so the next read
			// starts from the beginning.
			this.notifyPending = true;
			if (this.inputStream != null) {
				this.inputStream.reset();
			}
			super.notifyStopped();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDoneDataStream(boolean data)
	{
		if (data) {
			super.isDone = true;
			if (this.doneListener != null)
				this.doneListener.setReady(true);
		}
	}

	public InputStream getAudioInputStream()
	{
		return this.inputStream;
	}

	public void decodeData()
	{
		int retVal = 1;
		super.decodeFailure = false;
		if (this.decoder == null) {
			setDoneDataStream(true);
			return;
		}
		// Stops at end of input (-1), or as soon as finish has been called on the shared thread.
		while ((retVal != -1) && (!SSAudioDataStream.streamThread.isFinished()))
			try {
				retVal = this.decoder.decode(this.samples, this.pcmBuffer, 
						0);
				if (retVal != -1) {
					setStartedDataStream();
				}
			} catch (Exception e) {
				super.decodeFailure = true;
				break;
			}
		// A decode exception still marks the stream done, so readers waiting on the gate are
		// released; decodeFailure records the error.
		setDoneDataStream(true);
	}

	protected void prepare()
	{
		SSAudioDataStream.streamThread.start();
	}

	public abstract AudioDecoder createDecoder(byte[] data);

	public DecodingAudioStream(byte[] data)
			throws IOException
	{
		super(data);this.samples = null;
		this.bytesRead = 0;
		this.notifyPending = true;
		this.inputStream = null;
		this.decoder = createDecoder(data);
		this.pcmBuffer = new byte[(int)this.decoder.getSampleCount()];
		this.samples = new short[(int)this.decoder.getSampleCount()];
		if (SSAudioDataStream.streamThread == null) {
			SSAudioDataStream.streamThread = new StreamPlayer(this);
		}
		else
			SSAudioDataStream.streamThread.setStream(this);
	}
}
