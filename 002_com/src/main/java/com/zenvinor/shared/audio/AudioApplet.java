package com.zenvinor.shared.audio;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Plays the clip named by the "clip" parameter (relative to the code base) through SSAudio;
 * LoadClipListener calls loadAudioClip on any action. ".spx" clips are Speex, any other is WE.
 */
public class AudioApplet extends Applet {

	private SSAudio clip;

	public void loadAudioClip() {
		String name = getParameter("clip");
		if (name == null || name.length() == 0) {
			return;
		}
		try {
			// Resolved against the code base, so an absolute URL in the parameter replaces the
			// code base entirely.
			InputStream in = new URL(getCodeBase(), name).openStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				data.write(buffer, 0, read);
			}
			in.close();
			// The old clip is halted only after the new data has loaded, so a failed load leaves
			// it playing.
			if (clip != null) {
				clip.halt();
			}
			// The extension test ignores case: "A.SPX" is decoded as Speex.
			clip = new SSAudio(data.toByteArray(), name.toLowerCase().endsWith(".spx") ? "SPX" : "WE");
			clip.play();
		} catch (IOException e) {
			System.out.println("AudioApplet.loadAudioClip(): cannot load " + name + ": " + e);
		}
	}
}
