/*
 * Plays encoded bytes through Java Sound. getAudioInputStream wraps the data, lets AudioSystem
 * find a file reader, and converts to 16-bit signed little-endian PCM when no SourceDataLine
 * supports the decoded format. If service lookup rejects the data, useJavaSoundSpi is switched off
 * for every instance, and the Speex reader and converter are then created by class name and kept
 * in the shared providerCache. prepare does no decoding and only marks the stream done.
 */
package com.zenvinor.shared.audio;

import com.zenvinor.shared.util.CourseSettings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.sound.sampled.spi.AudioFileReader;
import javax.sound.sampled.spi.FormatConversionProvider;

public class JavaSoundStream extends SSAudioDataStream
{
	/**
	 * SourceDataLine class, loaded lazily on the first getAudioInputStream call and then reused.
	 */
	static Class sourceDataLineClass;
	protected String format = null;

	protected FormatConversionProvider conversionProvider = null;

	protected AudioFileReader fileReader = null;
	public static Hashtable providerCache;
	/**
	 * Static, so once service lookup fails, all later instances go straight to the explicit
	 * providers.
	 */
	public static boolean useJavaSoundSpi = true;

	public static final String CONVERSION_PROVIDER_CLASS = "org.xiph.speex.spi.SpeexFormatConvertionProvider";

	public static final String READER_PROVIDER_CLASS = "org.xiph.speex.spi.SpeexAudioFileReader";

	static
	{
		sourceDataLineClass = null;

		providerCache = new Hashtable();
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, so callers need not handle a checked
	 * exception.
	 */
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public int getMasterGainAdjFactor()
	{
		return 11;
	}

	protected void prepare()
	{
		setDoneDataStream(true);
	}

	protected FormatConversionProvider getConversionProvider()
	{
		if (this.conversionProvider == null) {
			// Only "SPX" names a provider class.
			String provider = "";
			if (this.format.equals("SPX")) {
				provider = "org.xiph.speex.spi.SpeexFormatConvertionProvider";
			}

			// Instances share one provider per class name through providerCache; load failures are
			// swallowed and leave the field null.
			this.conversionProvider = ((FormatConversionProvider)providerCache
					.get(provider));

			if (this.conversionProvider == null) {
				try {
					this.conversionProvider = ((FormatConversionProvider)Class
							.forName(provider).newInstance());
					providerCache.put(provider, this.conversionProvider);
				} catch (ClassNotFoundException cnfe) {
				} catch (IllegalAccessException iae) {
				} catch (InstantiationException ie) {
				}
			}
		}
		return this.conversionProvider;
	}

	protected AudioFileReader getFileReader2()
	{
		if (this.fileReader == null) {
			String provider = "";
			if (this.format.equals("SPX")) {
				provider = "org.xiph.speex.spi.SpeexAudioFileReader";
			}

			this.fileReader = ((AudioFileReader)providerCache.get(provider));

			if (this.fileReader == null)
				try {
					this.fileReader = ((AudioFileReader)Class.forName(provider)
							.newInstance());
					providerCache.put(provider, this.fileReader);
				} catch (ClassNotFoundException cnfe) {
					// Load failures are only logged when the DEBUG flag is set, and the method
					// then returns null.
					if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
						System.out
						.println("getFileReader() ClassNotFoundException");
					}
				}
				catch (IllegalAccessException iae) {
					if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
						System.out
						.println("getFileReader() IllegalAccessException");
					}
				}
				catch (InstantiationException ie) {
					if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
						System.out
						.println("getFileReader() InstantiationException");
					}
				}
		}
		return this.fileReader;
	}

	/**
	 * Keeps rate and channels and uses 2 bytes per channel per frame, so stereo gives 4-byte
	 * frames; frame rate equals sample rate.
	 */
	protected AudioFormat toPcm16Format(AudioFormat af)
	{
		return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 
				af.getSampleRate(), 16, af.getChannels(), af.getChannels() * 2, 
				af.getSampleRate(), false);
	}

	public InputStream getAudioInputStream()
	{
		AudioInputStream ais = null;

		AudioFormat decodedFormat = null;

		AudioFormat pcmFormat = null;

		ByteArrayInputStream stream = 
				new ByteArrayInputStream(super.data);

		// Service lookup is tried first; an UnsupportedAudioFileException flips the static switch,
		// so the explicit reader below runs now and on every later call.
		if (useJavaSoundSpi)
			try {
				ais = AudioSystem.getAudioInputStream(stream);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			catch (UnsupportedAudioFileException uafe)
			{
				if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
					System.out
					.println("NOTE: JavaSound SPI service lookup not available for current JRE; JavaSound services for the audio will be instantiated explicitly");
				}

				useJavaSoundSpi = false;
			}
		if (!useJavaSoundSpi) {
			try {
				AudioFileReader afr = getFileReader2();
				ais = afr.getAudioInputStream(stream);
			}
			catch (IOException ioe) {
			} catch (UnsupportedAudioFileException uafe) {
				uafe.printStackTrace();
			}
		}
		// One of the two paths must have produced a stream by here; its format decides whether
		// conversion is needed.
		decodedFormat = ais.getFormat();

		DataLine.Info info = 
				new DataLine.Info(
						sourceDataLineClass == null ? (JavaSoundStream.sourceDataLineClass = loadClass("javax.sound.sampled.SourceDataLine")) : JavaSoundStream.sourceDataLineClass, 
								decodedFormat);

		// Conversion uses AudioSystem or the cached converter, matching whichever path produced
		// the stream.
		if (!AudioSystem.isLineSupported(info))
		{
			pcmFormat = toPcm16Format(decodedFormat);
			if (useJavaSoundSpi) {
				ais = AudioSystem.getAudioInputStream(pcmFormat, ais);
			} else {
				FormatConversionProvider cp = getConversionProvider();

				ais = cp.getAudioInputStream(pcmFormat, ais);
			}
		}
		return ais;
	}

	/**
	 * Only format is kept here; the data goes to the superclass.
	 */
	public JavaSoundStream(byte[] _data, String format)
			throws IOException
	{
		super(_data);
		this.conversionProvider = null;
		this.format = null;

		this.format = format;
	}
}
