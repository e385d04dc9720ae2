/*
 * Forwards each action event to its AudioApplet by calling loadAudioClip.
 */
package com.zenvinor.shared.audio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoadClipListener
implements ActionListener
{
	private final AudioApplet applet;

	public void actionPerformed(ActionEvent actionEvent)
	{
		this.applet.loadAudioClip();
	}

	LoadClipListener(AudioApplet applet)
	{
		this.applet = applet;
	}
}
