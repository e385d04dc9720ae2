/*
 * Turns speech decoded by the frame decoder from createDecoder into a Java Sound stream.
 * getAudioInputStream resamples the decoded samples from 8000 to 22000 per second by linear
 * interpolation and smooths them with a fourth-order recursive low-pass filter. It then writes
 * them big-endian after the 24-byte header copied from SSAudio.SUN_PCM_HEADER_BYTES, for
 * AudioSystem to parse. A pending halt on the Java Sound thread stops the build and yields null.
 */
package com.zenvinor.shared.audio;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class PcmAudioStream extends DecodingAudioStream
{
	public int getMasterGainAdjFactor()
	{
		return 6;
	}

	public AudioDecoder createDecoder(byte[] audio)
	{
		return new LucentAudioDecoder(audio);
	}

	private void applyLowPass(short[] data) {
		int nz = 4;
		int np = 4;
		double[] y = new double[nz + 1];
		double[] x = new double[np + 1];

		double dcgain = 97.97762769D;

		double[] coeffs = { 
				-0.1204141587D, 
				0.7245981418D, 
				-1.736095549D, 
				1.9686089795D };

		for (int i = 0; i < data.length; i++) {
			// Checks for a pending halt on every sample, so a long filter pass can stop part-way.
			if (SSAudio.getJavaSoundThread().isHaltPending()) {
				break;
			}
			x[0] = x[1];
			x[1] = x[2];
			x[2] = x[3];
			x[3] = x[4];
			// x keeps the last five inputs, each divided by dcgain, and y keeps the last five
			// outputs; each output is x0+4x1+6x2+4x3+x4 plus the coefficient-weighted earlier
			// outputs.
			x[4] = (data[i] / dcgain);

			y[0] = y[1];
			y[1] = y[2];
			y[2] = y[3];
			y[3] = y[4];
			y[4] = 
					x[0] + x[4] + 4.0D * (x[1] + x[3]) + 6.0D * x[2] + 
					coeffs[0] * y[0] + 
					coeffs[1] * y[1] + 
					coeffs[2] * y[2] + 
					coeffs[3] * y[3];

			data[i] = ((short)(int)Math.round(y[4]));
		}
	}

	/**
	 * Writes the high byte first, so 0x1234 gives 0x12 then 0x34.
	 */
	private static void writeShortBE(short val, byte[] buffer, int offset)
	{
		buffer[(offset++)] = ((byte)((val & 0xFF00) >> 8));
		buffer[offset] = ((byte)(val & 0xFF));
	}

	private short[] resample(short[] samples) {
		double sourceFrequency = 8000.0D;
		double targetSampleRate = 22000.0D;
		// Output length scales by 22000/8000, so 8000 input samples give 22000.
		double samplesPerBuffer = samples.length / sourceFrequency * targetSampleRate;

		int targetSamples = (int)Math.round(samplesPerBuffer);
		int sourceSamples = samples.length;
		short[] resampled = new short[targetSamples];
		for (int i = 0; i < targetSamples; i++) {
			double targetTime = i / targetSampleRate;
			int lowerPoint = (int)(targetTime * sourceFrequency);
			int lowerPointVal = lowerPoint < sourceSamples ? samples[lowerPoint] : 0;

			// Interpolates between the two nearest source samples, and a neighbour past the end
			// counts as 0. For example, output 11 falls at source position 4.0, so it equals
			// sample 4.
			double weight = targetTime * sourceFrequency - lowerPoint;
			int upperPointVal = lowerPoint + 1 < sourceSamples ? samples[(lowerPoint + 1)] - lowerPointVal : 0;

			resampled[i] = ((short)(lowerPointVal + (int)Math.round(upperPointVal * weight)));
		}
		return resampled;
	}

	private byte[] buildPcmBytes() {
		if (this.samples == null) {
			return null;
		}
		short[] upsampledSamples = resample(this.samples);

		applyLowPass(upsampledSamples);
		if (SSAudio.getJavaSoundThread().isHaltPending()) {
			return null;
		}
		// Two bytes per sample follow the header, so 22000 samples give 44024 bytes.
		byte[] audioBytes = new byte[24 + upsampledSamples.length * 2];
		System.arraycopy(SSAudio.SUN_PCM_HEADER_BYTES, 0, audioBytes, 0, 
				24);

		int offset = 24;
		for (int i = 0; i < upsampledSamples.length; i++) {
			writeShortBE(upsampledSamples[i], audioBytes, offset++);
			offset++;
		}
		return audioBytes;
	}

	public InputStream getAudioInputStream()
	{
		AudioInputStream audioStream = null;

		byte[] audioBytes = buildPcmBytes();
		if (audioBytes != null)
		{
			try {
				ByteArrayInputStream source = new ByteArrayInputStream(
						audioBytes);
				AudioFormat fmt = AudioSystem.getAudioFileFormat(source)
						.getFormat();
				audioStream = AudioSystem.getAudioInputStream(source);
				// If the parsed stream reports nothing available, the same source is wrapped again
				// with unknown length (-1).
				if (audioStream.available() <= 0)
					audioStream = new AudioInputStream(source, fmt, -1L);
			}
			catch (IOException e)
			{
				audioStream = null;
			}
			catch (UnsupportedAudioFileException e)
			{
				audioStream = null;
			}
		}
		return audioStream;
	}

	public PcmAudioStream(byte[] _data)
			throws IOException
	{
		super(_data);
	}
}
