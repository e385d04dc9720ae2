package org.garbefen.util.speex;

import javax.sound.sampled.AudioFormat;

/** The sound format that StreamRecorder records and StreamPlayer plays. */
final class SpeexFormat {
    /** Speex narrowband */
    static final int MODE = 0;
    /** Speex encoder quality, 0 to 10 */
    static final int QUALITY = 6;
    /**
     * Recorder and player must agree on this; at 8000 Hz a 20 ms frame is 160 samples.
     */
    static final int SAMPLE_RATE = 8000;
    /** 16 bit signed little-endian mono PCM at 8 kHz */
    static final AudioFormat PCM = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);

    private SpeexFormat() {}
}
