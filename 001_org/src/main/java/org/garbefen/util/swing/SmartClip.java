package org.garbefen.util.swing;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * A short sound (such as a stone click) with a volume. The sound is read and the audio line
 * opened only when it is first played; playing it while it still sounds starts it over. Where
 * there is no audio device the clip stays silent.
 */
public class SmartClip {
    private final URL source;
    private Clip clip = null;
    /**
     * Once set, the clip never tries to open again and stays silent.
     */
    private boolean unavailable = false;
    private float volume = 1.0f;

    public SmartClip(URL source) {
        this.source = source;
    }

    /** The volume, from 0 (silent) to 1 (as recorded). */
    public float getVolume() {
        return volume;
    }

    public synchronized void setVolume(float newVolume) {
        // Out of range values are clamped: 1.5 becomes 1 and -0.2 becomes 0.
        volume = Math.max(0f, Math.min(1f, newVolume));
        applyVolume();
    }

    public synchronized void play() {
        // At volume 0 the sound is neither played nor opened.
        if (volume <= 0f || !open()) {
            return;
        }
        // Stop and rewind so a clip that is still sounding starts over from the beginning.
        clip.stop();
        clip.setFramePosition(0);
        clip.start();
    }

    private boolean open() {
        if (clip != null) {
            return true;
        }
        if (unavailable || source == null) {
            return false;
        }
        try {
            AudioInputStream in = AudioSystem.getAudioInputStream(source);
            try {
                Clip newClip = AudioSystem.getClip();
                newClip.open(in);
                // Set only after open succeeds, so a failed open leaves clip null.
                clip = newClip;
            } finally {
                in.close();
            }
        } catch (LineUnavailableException | UnsupportedAudioFileException | IOException |
                IllegalArgumentException excep) {
            // Without an audio device or a readable sound there is nothing to play; stay silent.
            Logger.getLogger("global").log(Level.INFO, "SmartClip: Cannot play " + source, excep);
            unavailable = true;
            return false;
        }
        // A volume set before the first play takes effect here.
        applyVolume();
        return true;
    }

    private void applyVolume() {
        // Without a master gain control the clip plays at its recorded level.
        if (clip == null || !clip.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            return;
        }
        FloatControl gain = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
        // Volume is an amplitude factor; the control takes decibels.
        float db = (volume <= 0f) ? gain.getMinimum() : (float) (20.0 * Math.log10(volume));
        // Clamped to the control's range, since setValue rejects values outside it.
        gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
    }
}
