package com.zenvinor.shared.audio;

/**
 * Writes decoded 16-bit samples into a decoder's PCM byte buffer, one byte (the high, signed
 * 8-bit part) per sample, so the buffer sized from the sample count holds them all.
 */
public class PendingTask {

	/**
	 * Writes every sample from position on and returns the number written.
	 */
	public int writeSamples(short[] samples, byte[] audio, int position) {
		for (int i = 0; i < samples.length; i++) {
			// The low 8 bits are dropped: 0x1234 gives 0x12, and -1 stays -1 through the signed
			// shift. audio must hold position plus samples.length bytes, or this throws.
			audio[position + i] = (byte)(samples[i] >> 8);
		}
		return samples.length;
	}
}
