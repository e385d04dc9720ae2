/*
 * Decodes fixed 14-byte frames with SpeechDecoder into 120-sample blocks. Each block is stored in
 * samples and handed to PendingTask, which writes bytes into audio. The constructor estimates the
 * sample count as whole frames times 120, so 700 input bytes give 50 frames and 6000 samples. It
 * buffers the whole input, and decode drains it in one call.
 */
package com.zenvinor.shared.audio;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import com.pelsalio.audio.SpeechDecoder;

public class LucentAudioDecoder implements AudioDecoder
{
	private SpeechDecoder lucentDecoder = null;
	private PendingTask resampler = null;
	private static final float unitGain = 1.0F;
	private long sampleCount = 0L;
	private static int bandMode = 0;
	private boolean firstFrame = true;
	private BufferedInputStream input = null;

	public void close() {
		if (this.input != null) {
			try {
				this.input.close();
			} catch (IOException e) {
			}
		}
		this.input = null;
		this.lucentDecoder.releaseBuffers();
	}

	public int decode(short[] samples, byte[] audio, int position) {
		int OUTPUT_SAMPLE_SIZE = 120;
		int INPUT_FRAME_SIZE = 14;
		short[] output = new short[OUTPUT_SAMPLE_SIZE];
		byte[] input = new byte[16];
		int totalDecoded = 0;
		int retVal = -1;
		if (this.lucentDecoder == null) {
			return -1;
		}
		int decoderState = 0;
		// The decoder state is read before the first frame; while it is 2, the previous input
		// bytes are decoded again and no new frame is read.
		if (this.firstFrame)
		{
			this.firstFrame = false;

			decoderState = this.lucentDecoder.getState();
		}
		try {
			while (this.input.available() > 0)
			{
				if (decoderState != 2)
				{
					int index = 0;int read = 0;int errorCount = 0;
					// Up to five read attempts are made to fill one 14-byte frame.
					while ((index != INPUT_FRAME_SIZE) && (read != -1) && 
							(errorCount++ < 5))
					{
						read = this.input.read(input, index, 
								INPUT_FRAME_SIZE - index);
						index += read;
					}
				}
				this.lucentDecoder.decodeFrame(input, output, bandMode, 
						1.0D);

				decoderState = this.lucentDecoder.getState();
				for (int i = 0; i < output.length; i++) {
					samples[(position + totalDecoded + i)] = output[i];
				}
				// totalDecoded advances by the amount PendingTask writes, and it also sets where
				// the next block lands in samples.
				totalDecoded += this.resampler.writeSamples(output, audio, 
						position + totalDecoded);

				retVal = totalDecoded;
			}
		} catch (Exception e) {
		}
		// Returns -1 when no frame was decoded; an exception ends decoding and returns the count
		// reached so far.
		return retVal;
	}

	public long getSampleCount() {
		return this.sampleCount;
	}

	public LucentAudioDecoder(byte[] audio)
	{
		this.sampleCount = audio.length;
		this.sampleCount /= 14L;
		this.sampleCount *= 120L;
		this.input = new BufferedInputStream(
				new ByteArrayInputStream(audio), 128000);
		bandMode = 3;
		this.lucentDecoder = new SpeechDecoder();
		this.resampler = new PendingTask();
	}
}
