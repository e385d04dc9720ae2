package org.garbefen.garbefen.client.swing;

/**
 * Live audio: how the voice is cut into packets when it is recorded and sent (StreamRecorder) and
 * when it is received and played (StreamPlayer).
 */
public class AudioWidget {
    /** The number of 20 ms Speex frames in each packet that we record. */
    public static final int FRAMES_PER_PACKET = 5;

    /** The most frames per packet that a player accepts. */
    public static final int MAX_FRAMES_PER_PACKET = 20;
}
