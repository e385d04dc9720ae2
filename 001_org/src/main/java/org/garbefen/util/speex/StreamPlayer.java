package org.garbefen.util.speex;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.garbefen.util.Emitter;
import org.xiph.speex.SpeexDecoder;

/**
 * Plays Speex packets, as written by <code>StreamRecorder</code>, from a stream. Playing runs on
 * its own thread from <code>start</code> until the stream ends or <code>stop</code> or
 * <code>close</code> is called. The player reports what happens as events whose type is one of
 * the constants below; stopping it reports nothing.
 */
public class StreamPlayer extends Emitter implements Runnable {
    /** Event type: the speakers could not be opened. */
    public static final int CANT_OPEN = 0;
    /** Event type: the stream ended and all of it has been played. */
    public static final int DONE = 1;
    /** Event type: reading or decoding the stream failed. */
    public static final int PLAY_ERROR = 2;

    private final DataInputStream in;
    private final int framesPerPacket;
    /**
     * Volatile because it may be set from any thread; the playing thread reads it once per packet.
     */
    private volatile int dropLimit = -1;
    private Thread thread;
    private volatile SourceDataLine line;
    private volatile boolean stopped;
    /**
     * Reused from packet to packet and only ever grown.
     */
    private byte[] pcmBytes = new byte[0];

    /**
     * Construct a new player.
     * @param in The stream of packets
     * @param framesPerPacket The number of 20 ms frames in each packet
     */
    public StreamPlayer(InputStream in, int framesPerPacket) {
        this.in = new DataInputStream(in);
        this.framesPerPacket = framesPerPacket;
    }

    /** @return The number of 20 ms frames in each packet */
    public int getFramesPerPacket() {
        return framesPerPacket;
    }

    /**
     * Set how far playing may fall behind the stream. When the packets waiting in the stream hold
     * more than this much sound, packets are skipped until the player has caught up.
     * @param ms The limit in milliseconds; negative for no limit (the default)
     */
    public void setDropLimit(int ms) {
        dropLimit = ms;
    }

    /** Start playing on a new thread. */
    public void start() {
        thread = new Thread(this, "StreamPlayer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stop playing at once. The sound not yet played is thrown away. */
    public void stop() {
        stopped = true;
        SourceDataLine l = line;
        if (l != null) {
            l.stop();
            l.flush();
        }
    }

    /** Stop playing and close the stream. */
    public void close() {
        stop();
        try {
            in.close();
        } catch (IOException excep) {
            // Nothing more can be done with it.
        }
    }

    public void run() {
        SourceDataLine l;
        try {
            l = AudioSystem.getSourceDataLine(SpeexFormat.PCM);
            l.open(SpeexFormat.PCM);
        } catch (LineUnavailableException | IllegalArgumentException | SecurityException excep) {
            emit(CANT_OPEN);
            return;
        }
        // Published before playing starts, so stop can halt and flush the line from another
        // thread.
        line = l;
        try {
            // stopped is checked again after each blocking step, so a stop never leads to DONE.
            if (!stopped) {
                l.start();
                if (play() && !stopped) {
                    l.drain();
                    if (!stopped) {
                        emit(DONE);
                    }
                }
            }
        } finally {
            // Closed however playing ends, and cleared so that a later stop leaves it alone.
            l.close();
            line = null;
        }
    }

    /**
     * Decode and play packets until the stream ends.
     * @return true if the stream ended, false if playing was stopped or failed
     */
    private boolean play() {
        SpeexDecoder decoder = new SpeexDecoder();
        decoder.init(SpeexFormat.MODE, SpeexFormat.SAMPLE_RATE, 1, true);
        // 8000 / 50 = 160 samples per 20 ms frame.
        int frameSize = SpeexFormat.SAMPLE_RATE / 50;
        short[] samples = new short[frameSize * 2];
        // Room for one packet of decoded sound: with 2 frames per packet, 320 samples.
        float[] pcm = new float[frameSize * framesPerPacket];
        byte[] packet = new byte[0];
        try {
            for (;;) {
                int size;
                try {
                    // This is the 2-byte length that StreamRecorder writes. An end of stream here,
                    // between packets, is the normal end. One inside a packet reaches the
                    // IOException handler as a play error.
                    size = in.readUnsignedShort();
                } catch (EOFException excep) {
                    return true;
                }
                if (packet.length < size) {
                    packet = new byte[size];
                }
                in.readFully(packet, 0, size);
                if (stopped) {
                    return false;
                }
                int limit = dropLimit;
                // The bytes available, divided by this packet's size plus its 2 length bytes,
                // estimate the packets waiting. With 3000 bytes, 38-byte packets and 2 frames
                // each, that is 75 packets, or 3000 ms. The long keeps the product from
                // overflowing.
                if (limit >= 0
                    && (long)in.available() / (size + 2) * framesPerPacket * 20 > limit) {
                    // Too far behind: skip this packet.
                    continue;
                }
                int got = 0;
                for (int f = 0; f < framesPerPacket; ++f) {
                    if (f == 0) {
                        // Only the first frame reads the packet bytes; the later frames are
                        // decoded from the bits already loaded.
                        decoder.processData(packet, 0, size);
                    } else {
                        decoder.processData(false);
                    }
                    int n = decoder.getProcessedData(samples, 0);
                    // got never passes pcm.length, however many samples the decoder gives.
                    for (int i = 0; i < n && got < pcm.length; ++i) {
                        pcm[got++] = samples[i];
                    }
                }
                if (!writePcmData(pcm, got)) {
                    return false;
                }
            }
        } catch (IOException | RuntimeException excep) {
            if (!stopped) {
                emit(PLAY_ERROR);
            }
            return false;
        }
    }

    /**
     * Play decoded sound. Subclasses may look at or change the sound before passing it on here.
     * @param floatPcmData The samples, from -32768 to 32767
     * @param size The number of samples to play from the start of the array
     * @return true to go on playing, false if the player has been stopped
     */
    protected boolean writePcmData(float[] floatPcmData, int size) {
        SourceDataLine l = line;
        if (stopped || l == null) {
            return false;
        }
        if (pcmBytes.length < size * 2) {
            pcmBytes = new byte[size * 2];
        }
        for (int i = 0; i < size; ++i) {
            float val = floatPcmData[i];
            // Rounds half away from zero, then clamps to the 16 bit range.
            int sample = (int)(val > 0 ? val + 0.5f : val - 0.5f);
            if (sample > 32767) {
                sample = 32767;
            } else if (sample < -32768) {
                sample = -32768;
            }
            // Low byte first, as the little-endian PCM format requires.
            pcmBytes[2 * i] = (byte)sample;
            pcmBytes[2 * i + 1] = (byte)(sample >> 8);
        }
        l.write(pcmBytes, 0, size * 2);
        // A stop may have come during the blocking write; checking again ends playing at once.
        return !stopped;
    }
}
