package com.telvelor.hypertalk;

import com.telvelor.hypertalk.ui.panels.AudioPanel;
import com.telvelor.hypertalk.util.SfxPlayer;

import javax.swing.JFrame;

/**
 * The README example: the audio settings panel in a frame, and a sound played through SfxPlayer.
 */
public class AudioPanelExample
{
	public static void main(String[] args)
	{
		SfxPlayer.play(AudioPanelExample.class.getResource("/testsnd.wav"));

		AudioPanel panel = new AudioPanel(new PropertyManager());
		panel.setPreferredSize(panel.getSize());
		JFrame frame = new JFrame("Audio settings");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
	}
}
