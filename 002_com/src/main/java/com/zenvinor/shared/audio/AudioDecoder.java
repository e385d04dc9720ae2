/*
 * Decoder contract: fill sample and byte buffers, report sample count, close.
 */
package com.zenvinor.shared.audio;

public abstract interface AudioDecoder
{
	public abstract void close();

	public abstract int decode(short[] samples, byte[] audio, int position);

	public abstract long getSampleCount();
}
