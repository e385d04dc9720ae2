package org.garbefen.go.swing.sgf.movie;

import java.io.InputStream;

import org.garbefen.util.Emitter;
import org.garbefen.util.speex.StreamPlayer;

/**
 * Plays the voice track of a movie: a stream of Speex packets as written by StreamRecorder, at a
 * volume that can be changed while it plays. It emits an event of type 0 once the voice has
 * started to play.
 */
public class SpeexPlayer extends Emitter {
    private final StreamPlayer player;
    /**
     * Both flags are volatile because they are set and read by different threads.
     */
    private volatile float volume = 1.0f;
    private volatile boolean opened = false;

    /**
     * Start playing a voice track.
     * @param in The stream of Speex packets
     * @param framesPerPacket The number of 20 ms frames in each packet
     */
    public SpeexPlayer(InputStream in, int framesPerPacket) {
        player = new StreamPlayer(in, framesPerPacket) {
            protected boolean writePcmData(float[] floatPcmData, int size) {
                // The volume is read once per packet, so a whole packet is scaled by one value.
                float vol = volume;
                for (int i = 0; i < size; ++i) {
                    floatPcmData[i] *= vol;
                }
                // Fires on the first PCM data written, never again.
                if (!opened) {
                    opened = true;
                    SpeexPlayer.this.emit(0);
                }
                return super.writePcmData(floatPcmData, size);
            }
        };
        // Playback starts as soon as the player is constructed.
        player.start();
    }

    /** @return true once the voice has started to play */
    public boolean isOpened() {
        return opened;
    }

    /** @return The volume, from 0 (silent) to 1 (as recorded) */
    public float getVolume() {
        return volume;
    }

    /** @param newVolume The volume, from 0 (silent) to 1 (as recorded) */
    public void setVolume(float newVolume) {
        volume = newVolume;
    }

    /** Stop playing and close the stream. */
    public void close() {
        player.close();
    }
}
