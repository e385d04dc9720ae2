/*
 * Builds a settings panel where the user picks a speaker and a microphone from the system's sound
 * mixers and tests each one. The constructor scans the mixers into the outputs and inputs arrays
 * and shows them in two combo boxes in the same order, so a combo index is used directly as an
 * array index. The speaker Test button toggles a looping test sound on the chosen output. The
 * microphone Test button starts a TestRecording thread that records up to five seconds from the
 * chosen input and plays it back on the selected speaker. The panel stores no settings.
 */
package com.telvelor.hypertalk.ui.panels;

import com.telvelor.hypertalk.PropertyManager;
import com.telvelor.hypertalk.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class AudioPanel extends ValidatablePanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Both arrays start empty so that the constructor's toArray calls allocate arrays of the right
	 * length.
	 */
	private Mixer.Info[] inputs = new Mixer.Info[0];
	private Mixer.Info[] outputs = new Mixer.Info[0];
	JButton btnTestSpeaker = new JButton("Test");
	JButton btnTestMic = new JButton("Test");
	JComboBox cmbSpeaker;
	JComboBox cmbMicrophone;
	
	/**
	 * Lists all available audio devices of a certain type
	 * @param lineType The type of line (TargetDataLine or SourceDataLine)
	 * @return A list of audio devices (null is system default)
	 */
	private Collection<Mixer.Info> listAudioDevices(Class<?> lineType)
	{
		// The null entry goes first, so combo index 0 is the system default.
		ArrayList<Mixer.Info> ret = new ArrayList<Mixer.Info>();
		ret.add(null);
		
		Mixer.Info[] mixerInfos = AudioSystem.getMixerInfo();
		for(Mixer.Info mixerInfo: mixerInfos)
		{
			Mixer mixer = AudioSystem.getMixer(mixerInfo);
			Line.Info[] lineInfos;
			// Microphones are target lines and speakers are source lines, so the requested type
			// decides which of the mixer's lists is checked.
			if(lineType.equals(TargetDataLine.class))
				lineInfos = mixer.getTargetLineInfo();
			else
				lineInfos = mixer.getSourceLineInfo();
			for(Line.Info lineInfo: lineInfos)
			{				
				// The contains check stops a mixer from being added twice when several of its
				// lines match.
				if(!ret.contains(mixerInfo) && mixer.isLineSupported(lineInfo))
				{
					// This matches when the line's class is the requested type or a supertype of
					// it, such as a plain DataLine.
					if (lineInfo.getLineClass().isAssignableFrom(lineType))
					{
						ret.add(mixerInfo);
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Each entry is mapped by position, so the result lines up with its source array. A null entry
	 * becomes "System Default", and a mixer becomes its name followed by its description in
	 * parentheses with no space, such as Name(Desc).
	 */
	public String[] getFormattedNames(Mixer.Info... info)
	{
		String[] ret = new String[info.length];
		for(int i=0; i<ret.length; i++)
		{
			if(info[i] == null)
				ret[i] = "System Default";
			else
				ret[i] = info[i].getName()+"("+info[i].getDescription()+")";
		}
		return ret;
	}
	
	
	/**
	 * Create the panel.
	 */
	public AudioPanel(PropertyManager propManager)
	{
		setSize(337, 238);
		setLayout(null);
		
		
		JLabel lblMicrophone = new JLabel("Microphone:");
		lblMicrophone.setBounds(12, 142, 100, 17);
		add(lblMicrophone);
		
		JLabel lblSpeaker = new JLabel("Speaker:");
		lblSpeaker.setBounds(12, 63, 60, 17);
		add(lblSpeaker);
		
		// This must run before the combo boxes are built, because the boxes and both test handlers
		// index these arrays by the selected index.
		outputs = listAudioDevices(SourceDataLine.class).toArray(outputs);
		inputs = listAudioDevices(TargetDataLine.class).toArray(inputs);
		
		cmbMicrophone = new JComboBox(getFormattedNames(inputs));
		cmbMicrophone.setBounds(12, 161, 313, 26);
		add(cmbMicrophone);
		
		
		cmbSpeaker = new JComboBox(getFormattedNames(outputs));
		cmbSpeaker.setBounds(12, 82, 313, 26);
		add(cmbSpeaker);
		
		btnTestSpeaker.addActionListener(this);
		btnTestSpeaker.setBounds(255, 122, 70, 27);
		add(btnTestSpeaker);
		
		btnTestMic.addActionListener(this);
		btnTestMic.setBounds(255, 199, 70, 27);
		add(btnTestMic);
		
		lblEnterSettingsFor = new JLabel("Enter settings for your audio devices.");
		lblEnterSettingsFor.setBounds(12, 12, 313, 17);
		add(lblEnterSettingsFor);
	}
	
	/**
	 * This field is non-null while the speaker test is playing, and actionPerformed uses it to
	 * choose between starting and stopping.
	 */
	private Clip clip = null;
	private AudioInputStream inputStream = null;
	TestRecording tc = new TestRecording(this);
	private JLabel lblEnterSettingsFor;
	
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == btnTestSpeaker)
		{
			if(clip == null) {
				btnTestSpeaker.setText("Stop");
				int sel = cmbSpeaker.getSelectedIndex();
				try
				{
					inputStream = AudioSystem.getAudioInputStream(getClass().getResource("/testsnd.wav"));
					clip = AudioSystem.getClip(outputs[sel]);
					clip.open(inputStream);
					// A loop count of Integer.MAX_VALUE keeps the sound repeating until Stop is
					// pressed.
					clip.loop(Integer.MAX_VALUE);
					clip.start();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					btnTestSpeaker.setText("Test");
					Util.cleanClose(clip);
					Util.cleanClose(inputStream);
					// Resetting the field after a failure lets the next click try again instead of
					// being treated as a stop.
					clip = null;
				}
			} else {
				btnTestSpeaker.setText("Test");
				clip.stop();
				Util.cleanClose(clip);
				Util.cleanClose(inputStream);
				clip = null;
			}
		} else if(e.getSource() == btnTestMic) {
			
			if(!tc.isTestRunning()) {
				tc.runTest();
			} else {
				tc.end();
			}
		}
 	}

	/**
	 * Runs one record-then-play microphone test on its own thread. The self field is non-null
	 * during recording, and that is what isTestRunning reports.
	 */
	class TestRecording implements Runnable
	{
		private boolean cancelled = false;
		private AudioPanel soundPanel;
		private Thread self = null;
		public TestRecording(AudioPanel configureDialog)
		{
			soundPanel = configureDialog;
		}
		public void run()
		{
			recordAndPlay();
		}
		public void runTest()
		{
			// A second click while a recording thread exists does nothing; self is cleared once
			// play() is reached or the recording fails.
			if(self != null) return;
			cancelled = false;
			self = new Thread(this);
			self.start();
		}
		public boolean isTestRunning()
		{
			if(self != null)
				return true;
			return false;
		}
		/**
		 * This only sets a flag. The recording loop sees it once its current blocking read
		 * returns, then plays back what it has captured so far.
		 */
		public void end()
		{
			cancelled = true;
		}
		private void recordAndPlay()
		{

			try
			{
				int sel = cmbMicrophone.getSelectedIndex();
				Mixer mixer = AudioSystem.getMixer(soundPanel.inputs[sel]);
				// 8000 Hz, 16 bit, mono, signed, little endian
				AudioFormat format = new AudioFormat(8000.0f, 16, 1, true, false);
				DataLine.Info lineInfo = new DataLine.Info(TargetDataLine.class, format);

				TargetDataLine microphone = (TargetDataLine) mixer.getLine(lineInfo);
				microphone.open(format);
				microphone.start();

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// At 8000 two-byte samples a second, the line delivers 16000 bytes a second. One
				// 4096-byte read is therefore about a quarter second, and a full run collects
				// about 80000 bytes.
				byte[] buffer = new byte[4096];

				long end = System.currentTimeMillis() + 5000; // five seconds
				int count;

				System.out.println("Recording...");
				while (System.currentTimeMillis() < end && !cancelled)
				{
					// This call blocks until the requested data is received.
					count = microphone.read(buffer, 0, buffer.length);
					if (count > 0)
					{
						out.write(buffer, 0, count);
					}
					// Whole seconds are shown using integer division, so 4300 ms remaining shows
					// as 4.
					soundPanel.btnTestMic.setText("" + (end - System.currentTimeMillis()) / 1000);
				}
				microphone.stop();
				microphone.close();
				System.out.println("Recording stopped");

				byte[] audioData = out.toByteArray();
				play(format, audioData);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				// State is cleared only if this thread is still the registered one.
				if (self == Thread.currentThread())
				{
					self = null;
					soundPanel.btnTestMic.setText("Test");
				}
			}
		}

		private void play(AudioFormat format, byte[] data) throws Exception
		{
			// Clearing self before the clip opens lets the user start another test while this
			// recording plays back.
			self = null;
			int sel = cmbSpeaker.getSelectedIndex();
			Clip clip = AudioSystem.getClip(soundPanel.outputs[sel]);
			clip.open(format, data, 0, data.length);
			clip.start();
			soundPanel.btnTestMic.setText("Test");
		}
	}

	/**
	 * Validation always passes, because the panel keeps no values that need checking.
	 */
	@Override
	public boolean validateSettings()
	{
		return true;
	}

	@Override
	public void updateProperties(PropertyManager propManager)
	{
		
	}
	
}
