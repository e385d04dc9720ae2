package org.garbefen.cgoban;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.client.swing.AudioWidget;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.speex.StreamPlayer;
import org.garbefen.util.speex.StreamRecorder;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.TBlock;

/**
 * This implements a sound test window.<br>
 */
public class SpeexTest
extends DFrame
implements ActionListener, EventListener, ChangeListener
{
    /** The integer gain minimum.
     */
    private static final int INT_GAIN_MIN = -100;

    /** The integer gain maximum.
     */
    private static final int INT_GAIN_MAX = 400;

    /** The integer gain step that doubles the floating-point gain.
     */
    private static final int INT_GAIN_10DB = 100;

    private JButton recordBut;
    private JButton playBut;
    private StreamRecorder recorder;
    private ByteArrayOutputStream recordOut;
    private VolumeTrackingPlayer player;
    private Timer timer;
    private TBlock testResultsOut;
    private JSlider gainSlider;

    /**
     * If the loudest sample played back is below this value, the result message is replaced by a
     * different one when playback ends.
     */
    private static final float RECOMMENDED_AMPLITUDE = 20000;

    /**
     * Creates a new sound test window.<br>
     */
    public SpeexTest() {
        super(Defs.getString(CGobanRes.MIC_TEST_WIN));
        addButton(Defs.getString(SURes.CLOSE), this);
        this.getMainPanel().add("xGrow=t,yGrow=f,xSpan=2",
                new TBlock(Defs.getString(CGobanRes.MIC_TEST_HELP), 40));
        recordBut = new JButton(Defs.getString(CGobanRes.START_RECORDING));
        recordBut.addActionListener(this);
        this.getMainPanel().add("x=0,xSpan=1", recordBut);
        playBut = new JButton(Defs.getString(CGobanRes.PLAY_BACK));
        playBut.addActionListener(this);
        playBut.setEnabled(false);
        this.getMainPanel().add(playBut);
        JPanel panel = new JPanel(new BorderLayout());
        gainSlider = new JSlider(JSlider.HORIZONTAL, INT_GAIN_MIN,
                INT_GAIN_MAX, convertGainToInt(StreamRecorder.getGain()));
        // One minor tick per 100 slider units, so the ticks mark each doubling of the gain.
        gainSlider.setMinorTickSpacing(INT_GAIN_10DB);
        gainSlider.setPaintTicks(true);
        gainSlider.setPaintLabels(true);
        Hashtable<Integer,JComponent> labels =
            new Hashtable<Integer,JComponent>();
        Font labelFont = UIManager.getFont("Label.font");
        labelFont = labelFont.deriveFont(labelFont.getSize()*0.75f);
        JLabel label = new JLabel(Defs.getString(
                CGobanRes.NORMAL_GAIN));
        label.setFont(labelFont);
        // Label 0 marks unit gain, since convertGainToFloat(0) is 1.
        labels.put(new Integer(0), label);
        label = new JLabel(Defs.getString(CGobanRes.QUIET_GAIN));
        label.setFont(labelFont);
        labels.put(new Integer(INT_GAIN_MIN), label);
        label = new JLabel(Defs.getString(CGobanRes.LOUD_GAIN));
        label.setFont(labelFont);
        labels.put(new Integer(INT_GAIN_MAX), label);
        gainSlider.setLabelTable(labels);
        panel.add(BorderLayout.NORTH, gainSlider);
        panel.add(new TBlock(Defs.getString(
                        CGobanRes.MIC_GAIN_HELP), 40));
        panel.setBorder(BorderFactory.createTitledBorder(
                    Defs.getString(CGobanRes.GAIN)));
        this.getMainPanel().add("x=0,xSpan=2", panel);
        gainSlider.addChangeListener(this);
        testResultsOut = new TBlock(
                Defs.getString(CGobanRes.NO_TEST_YET), 40);
        JPanel outerBorder = new JPanel();
        outerBorder.setLayout(new BorderLayout());
        outerBorder.setBorder(BorderFactory.createTitledBorder(
                    Defs.getString(CGobanRes.TEST_RESULTS)));
        outerBorder.add(testResultsOut);
        this.getMainPanel().add("x=0,yGrow=t", outerBorder);
        pack();
        setVisible(true);
    }

    // Callback from button presses and the recording timer.
    public void actionPerformed(ActionEvent anEvent) {
        Object src = anEvent.getSource();
        if (src == recordBut) {
            if (player != null) {
                player.stop();
                player = null;
            }
            recordBut.setEnabled(false);
            // Play is enabled while recording so that pressing it ends the recording and plays it
            // back.
            playBut.setEnabled(true);
            recordOut = new ByteArrayOutputStream();
            recorder = new StreamRecorder(recordOut,
                    AudioWidget.FRAMES_PER_PACKET);
            recorder.addListener(this);
            // Recording is capped at 60 seconds. The timer then calls back here and stops the
            // recorder.
            timer = new Timer(60000, this);
            timer.start();
            recorder.start();
        } else if (src == playBut) {
            // If the recorder does not stop cleanly, the recording is not played.
            if (closeRecorder() == false)
                return;
            if (player != null) {
                player.stop();
                player = null;
            }
            player = new VolumeTrackingPlayer(
                    new ByteArrayInputStream(recordOut.toByteArray()),
                    AudioWidget.FRAMES_PER_PACKET);
            player.addListener(this);
            player.start();
        } else if (src instanceof JButton) {
            dispose();
        } else if (anEvent.getSource() == timer) {
            if (closeRecorder())
                recordBut.setEnabled(true);
        }
    }

    /**
     * Stops and nulls the timer, and stops the recorder.
     * Produces error messages if appropriate.
     * @return true if there was no error, false if there was.
     */
    private boolean closeRecorder() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        // Waits up to 750 ms for the recorder to stop. The recorder is dropped only when stopping
        // fails. On success it is kept, so a later close or dispose stops it again.
        if (recorder != null && recorder.stop(750) == false) {
            // There was an error!
            testResultsOut.setText(
                Defs.getString(CGobanRes.CANT_CLOSE_MIC));
            recorder = null;
            return false;
        }
        return true;
    }

    /**
     * Gets an event.
     * @param anEvent The Event to handle.
     */
    public void handleEvent(final Event anEvent) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                gotSpeexEvent(anEvent);
            }
        });
    }

    /**
     * Gets an event - run in AWT thread.
     * @param anEvent The Event to handle.
     */
    private void gotSpeexEvent(Event anEvent) {
        switch (anEvent.type) {
        case 0:
            testResultsOut.setText(Defs.getString(CGobanRes.CANT_OPEN_AUDIO));
            recordBut.setEnabled(true);
            break;
        case 1:
            recordBut.setEnabled(true);
            int msgId = CGobanRes.TEST_SUCCESSFUL;
            // A missing player counts as loud enough, so the normal result message is shown.
            if (player != null && player.getMaxAmplitude() <
                    RECOMMENDED_AMPLITUDE)
                msgId = CGobanRes.TOO_QUIET;
            testResultsOut.setText(Defs.getString(msgId));
            break;
        case 2:
            recordBut.setEnabled(true);
            testResultsOut.setText(Defs.getString(
                        CGobanRes.ERROR_PLAYING,
                        Config.get("adminEmail")));
            break;
        case 3:
            testResultsOut.setText(Defs.getString(SCRes.MIC_CANT_OPEN));
            recordBut.setEnabled(true);
            playBut.setEnabled(false);
            break;
        case 4: // Fall through.
        case 5:
            testResultsOut.setText(Defs.getString(CGobanRes.ERROR_RECORDING,
                        Config.get("adminEmail")));
            recordBut.setEnabled(true);
            playBut.setEnabled(false);
            break;
        case 6:
            testResultsOut.setText(Defs.getString(CGobanRes.CANT_CLOSE_MIC));
            break;
        case 7:
            testResultsOut.setText(Defs.getString(SCRes.MIC_NOTHING));
            recordBut.setEnabled(true);
            playBut.setEnabled(false);
            break;
        };
    }

    /**
     * Gets the preferred window size.<br>
     */
    public Dimension getDefaultPreferredSize() {
        // Makes the window at least as tall as it is wide. It is copied first so the size returned
        // by the superclass is not changed.
        Dimension dim = new Dimension(super.getDefaultPreferredSize());
        if (dim.height < dim.width)
            dim.height = dim.width;
        return dim;
    }

    /**
     * Closes and disposes of the window.<br>
     */
    public void dispose() {
        if (recorder != null) {
            recorder.stop(500);
            recorder = null;
        }
        if (player != null) {
            player.stop();
            player = null;
        }
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        super.dispose();
    }

    /**
     * Converts from a floating-point gain to the integer gain for the
     * slider.
     * @param fGain The floating-point gain to convert.
     * @return The integer gain that corresponds to the parameter.
     */
    private int convertGainToInt(float fGain) {
        // 100 units per doubling, so 100*log2(gain): gain 2 gives 100, gain 0.5 gives -100, gain
        // 16 gives 400. The result is truncated toward zero.
        return (int)(Math.log(fGain) * (INT_GAIN_10DB / Math.log(2)));
    }

    /**
     * Converts from an integer gain from the slider to a
     * floating-point gain.
     * @param iGain The integer gain to convert.
     * @return The floating point gain that corresponds to the parameter.
     */
    private float convertGainToFloat(int iGain) {
        // Inverse of convertGainToInt: 2^(iGain/100). For example, 100 gives 2.0 and 400 gives
        // 16.0.
        return (float)Math.exp(Math.log(2) / INT_GAIN_10DB * iGain);
    }

    /**
     * Implements ChangeListener. Receives state change updates from
     * the slider controlling gain.
     * @param e The ChangeEvent indicating the state change.
     */
    public void stateChanged(ChangeEvent e) {
        // The gain is static on StreamRecorder, so moving the slider affects every recorder, not
        // just this window's.
        StreamRecorder.setGain(convertGainToFloat(gainSlider.getValue()));
    }

    /** A StreamPlayer that keeps track of the maximum and RMS amplitudes
     * as it plays its data.
     */
    public static class VolumeTrackingPlayer
    extends StreamPlayer
    {
        private float maxAmplitude = 0;
        private float rmsSum = 0;
        private int numSamples = 0;

        /**
         * Creates a new VolumeTrackingPlayer object.
         */
        public VolumeTrackingPlayer(InputStream in, int framesPerPacket) {
            super(in, framesPerPacket);
        }

        /** Override of parent writePcmData.  Keeps track of volume history,
         * then passes the PCM data to the parent (super) unaltered.
         */
        protected boolean writePcmData(float[] floatPcmData, int size) {
            // The whole array length is scanned, not just size. The totals accumulate across all
            // data played by this player.
            for (int i=0; i<floatPcmData.length; i++) {
                float val = floatPcmData[i];
                rmsSum += val * val;
                ++numSamples;
                if (Math.abs(val) > maxAmplitude)
                    maxAmplitude = Math.abs(val);
            }
            return super.writePcmData(floatPcmData, size);
        }

        /** Get the maximum amplitude of the audio that has been played.
         */
        public float getMaxAmplitude() {
            return maxAmplitude;
        }

        /** Get the root mean square (RMS) amplitude of the audio that has
         * been played.
         */
        public float getRmsAmplitude() {
            // Returns NaN if nothing has played yet, since numSamples is then 0.
            return (float)Math.sqrt(rmsSum / numSamples);
        }
    }
}
