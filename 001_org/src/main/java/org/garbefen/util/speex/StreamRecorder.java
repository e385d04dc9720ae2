package org.garbefen.util.speex;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import org.garbefen.util.Emitter;
import org.xiph.speex.Bits;
import org.xiph.speex.SpeexEncoder;

/**
 * Records from the microphone and writes the sound, Speex encoded, to a stream. Each packet holds
 * <code>framesPerPacket</code> frames of 20 ms and is written as a 2-byte length followed by the
 * Speex bytes; <code>StreamPlayer</code> reads this format back. Recording runs on its own thread
 * from <code>start</code> until <code>stop</code>. Problems are reported as events whose type is
 * one of the constants below.
 */
public class StreamRecorder extends Emitter implements Runnable {
    /** Event type: the microphone could not be opened (there is none, or it is in use). */
    public static final int CANT_OPEN = 3;
    /** Event type: reading from the microphone failed. */
    public static final int READ_ERROR = 4;
    /** Event type: writing the encoded sound to the stream failed. */
    public static final int WRITE_ERROR = 5;
    /** Event type: the microphone could not be closed. */
    public static final int CLOSE_ERROR = 6;
    /** Event type: recording ended without any sound from the microphone. */
    public static final int NO_SOUND = 7;

    /** The gain applied to every recording; 1 leaves the sound as the microphone gives it. */
    private static volatile float gain = 1.0f;

    private final DataOutputStream out;
    private final int framesPerPacket;
    private Thread thread;
    private volatile TargetDataLine line;
    private volatile boolean stopped;
    /**
     * Set by the recording thread and read by stop after the join.
     */
    private volatile boolean closeFailed;
    private boolean heardSound;

    /**
     * Construct a new recorder.
     * @param out Where the encoded packets are written
     * @param framesPerPacket The number of 20 ms frames in each packet
     */
    public StreamRecorder(OutputStream out, int framesPerPacket) {
        this.out = new DataOutputStream(out);
        this.framesPerPacket = framesPerPacket;
    }

    /** @return The gain applied to all recordings */
    public static float getGain() {
        return gain;
    }

    /** @param newGain The gain to apply to all recordings; 1 leaves the sound unchanged */
    public static void setGain(float newGain) {
        gain = newGain;
    }

    /** Start recording on a new thread. */
    public void start() {
        thread = new Thread(this, "StreamRecorder");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Stop recording. A packet that is only partly recorded is dropped.
     * @param timeout The longest time, in milliseconds, to wait for the recorder to finish
     * @return true if the recorder finished and closed the microphone within the time
     */
    public boolean stop(long timeout) {
        // stopped is set before the line stops, so when the blocked read returns short, record
        // sees stopped and ends without an error.
        stopped = true;
        TargetDataLine l = line;
        if (l != null) {
            // This makes a blocked read return.
            l.stop();
        }
        if (thread != null) {
            try {
                thread.join(timeout);
            } catch (InterruptedException excep) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
            if (thread.isAlive()) {
                return false;
            }
        }
        // Read after the join, so a close failure during shutdown is seen.
        return !closeFailed;
    }

    public void run() {
        TargetDataLine l;
        try {
            l = AudioSystem.getTargetDataLine(SpeexFormat.PCM);
            l.open(SpeexFormat.PCM);
        } catch (LineUnavailableException | IllegalArgumentException | SecurityException excep) {
            emit(CANT_OPEN);
            return;
        }
        // Published so that stop can halt the line from another thread.
        line = l;
        try {
            // NO_SOUND is only for a recording that ended by a stop and gave nothing but zero
            // samples. Failures have already reported their own event.
            if (!stopped && record(l) && !heardSound) {
                emit(NO_SOUND);
            }
        } finally {
            // Runs however recording ends. A failure to close is reported as an event, not thrown.
            try {
                l.stop();
                l.close();
            } catch (RuntimeException excep) {
                closeFailed = true;
                emit(CLOSE_ERROR);
            }
            line = null;
        }
    }

    /**
     * Record until stopped.
     * @return true if recording ended because it was stopped, false if it failed
     */
    private boolean record(TargetDataLine l) {
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(SpeexFormat.MODE, SpeexFormat.QUALITY, SpeexFormat.SAMPLE_RATE, 1);
        int frameSize = encoder.getFrameSize();
        // Two bytes per sample: with 160-sample frames and 2 frames per packet, 640 bytes, or 40
        // ms of sound.
        byte[] pcm = new byte[frameSize * 2 * framesPerPacket];
        float[] frame = new float[frameSize];
        byte[] packet = new byte[Bits.DEFAULT_BUFFER_SIZE];

        l.start();
        while (!stopped) {
            int got;
            try {
                got = readFully(l, pcm);
            } catch (RuntimeException excep) {
                if (stopped) {
                    return true;
                }
                emit(READ_ERROR);
                return false;
            }
            // A short read after a stop is the partial packet, which is dropped.
            if (got < pcm.length) {
                if (stopped) {
                    return true;
                }
                emit(READ_ERROR);
                return false;
            }
            // Read once per packet, so a new gain applies from the next packet on.
            float g = gain;
            for (int f = 0; f < framesPerPacket; ++f) {
                int base = f * frameSize * 2;
                for (int i = 0; i < frameSize; ++i) {
                    // Low byte unsigned, high byte signed: little-endian 16 bit, as the PCM format
                    // is set up.
                    int sample = (short)((pcm[base + 2 * i] & 0xff) | (pcm[base + 2 * i + 1] << 8));
                    if (sample != 0) {
                        heardSound = true;
                    }
                    float val = sample * g;
                    // Clamped after the gain so the encoder only gets values in the 16 bit range.
                    if (val > 32767) {
                        val = 32767;
                    } else if (val < -32768) {
                        val = -32768;
                    }
                    frame[i] = val;
                }
                encoder.processData(frame, frameSize);
            }
            // One packet holds all framesPerPacket frames, encoded together.
            int size = encoder.getProcessedData(packet, 0);
            try {
                // The 2-byte length that StreamPlayer reads with readUnsignedShort.
                out.writeShort(size);
                out.write(packet, 0, size);
                // Flushed after each packet so a player at the other end gets it without waiting
                // for a buffer to fill.
                out.flush();
            } catch (IOException excep) {
                emit(WRITE_ERROR);
                return false;
            }
        }
        return true;
    }

    /** Read until the buffer is full or the line is stopped. */
    private int readFully(TargetDataLine l, byte[] buf) {
        int got = 0;
        while (got < buf.length && !stopped) {
            int n = l.read(buf, got, buf.length - got);
            // A stopped or closed line returns 0 or less; the loop then ends with got short of the
            // buffer length.
            if (n <= 0) {
                // The line was stopped or closed.
                break;
            }
            got += n;
        }
        return got;
    }
}
