/*
 * Plays a sound resource on the default clip and returns at once, freeing the clip and stream when
 * playback stops.
 */
package com.telvelor.hypertalk.util;

import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class SfxPlayer
{
	public static void play(final URL resource)
	{
		play(resource,0);
	}
	
	/**
	 * The loop argument is the number of extra repeats passed to Clip.loop, so 0, which the
	 * one-argument form uses, plays the sound once.
	 */
	public static void play(final URL resource, int loop)
	{
		AudioInputStream audioIn = null;
		try
		{
			audioIn = AudioSystem.getAudioInputStream(resource);
			final AudioInputStream finalIn = audioIn;
			final Clip clip = AudioSystem.getClip();
			clip.open(audioIn);
			clip.loop(loop);
			// Closing on the STOP event releases the clip and stream without the caller holding
			// any reference to them.
			clip.addLineListener(new LineListener()
			{
				@Override
				public void update(LineEvent event)
				{
					if (event.getType() == LineEvent.Type.STOP)
					{
						clip.close();
						Util.cleanClose(finalIn);
					}
				}
			});
			clip.start();
			System.out.println("Playing async...");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// The stream is closed when opening or starting the sound fails.
			Util.cleanClose(audioIn);
		}
	}
}
