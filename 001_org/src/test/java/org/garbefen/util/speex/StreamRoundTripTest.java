package org.garbefen.util.speex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.garbefen.garbefen.client.swing.AudioWidget;
import org.garbefen.util.Emitter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.xiph.speex.SpeexEncoder;

/**
 * What StreamRecorder records and encodes, StreamPlayer decodes and plays back with the same length
 * and level. There is no sound card: the recording runs in a second JVM whose ALSA default device
 * captures from a file holding one second of a 440 Hz tone followed by silence and plays into
 * another file.
 */
public class StreamRoundTripTest {
    private static final int RATE = 8000;
    private static final int TONE_SAMPLES = RATE;
    private static final int AMPLITUDE = 8000;

    @Test
    @Timeout(60)
    public void recordedToneIsPlayedBackWithItsLengthAndLevel(@TempDir Path dir) throws Exception {
        // One second of tone, then silence: the file device does not write a buffer after the end
        // of its input file, so the file is longer than the recording.
        byte[] tone = new byte[TONE_SAMPLES * 2 * 4];
        for (int i = 0; i < TONE_SAMPLES; ++i) {
            int s = (int)Math.round(AMPLITUDE * Math.sin(2 * Math.PI * 440 * i / RATE));
            // Little-endian, low byte first, as samples() reads it back.
            tone[2 * i] = (byte)s;
            tone[2 * i + 1] = (byte)(s >> 8);
        }
        Path in = dir.resolve("tone.raw");
        Path out = dir.resolve("out.raw");
        Files.write(in, tone);
        // The child JVM gets HOME set to this directory, so it reads this .asoundrc as its ALSA
        // configuration.
        Files.write(dir.resolve(".asoundrc"), ("pcm.!default {\n type plug\n slave.pcm {\n"
            + "  type file\n  slave.pcm null\n  file \"" + out + "\"\n  infile \"" + in + "\"\n"
            + "  format raw\n }\n}\n").getBytes(StandardCharsets.UTF_8));

        List<String> cmd = new ArrayList<String>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        // The child needs the classes of this test, the speex and util code, AudioWidget and the
        // Speex encoder, each from where it was loaded.
        cmd.add(location(StreamRoundTripTest.class) + File.pathSeparator + location(StreamPlayer.class)
            + File.pathSeparator + location(Emitter.class) + File.pathSeparator
            + location(AudioWidget.class) + File.pathSeparator + location(SpeexEncoder.class));
        cmd.add(StreamRoundTripTest.class.getName());
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("HOME", dir.toString());
        Process proc = pb.start();
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String report = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(proc.waitFor(50, TimeUnit.SECONDS));
        assertEquals(0, proc.exitValue(), report);
        String[] words = report.trim().split("\\s+");
        assertEquals("played", words[0], report);
        // main prints "played" and the packet count as its last line.
        int packets = Integer.parseInt(words[1]);

        // Every recorded frame comes back as 160 samples, and the line got all of them.
        short[] played = samples(Files.readAllBytes(out));
        // Each frame is RATE / 50 = 160 samples, 20 ms at 8000 Hz.
        int recorded = packets * AudioWidget.FRAMES_PER_PACKET * RATE / 50;
        // More than 10000 samples, 1.25 s, so the recording must run past the end of the tone.
        assertTrue(recorded > TONE_SAMPLES * 5 / 4, report);
        assertEquals(recorded, played.length);

        // The tone comes back at its level, for as long as it was, then silence.
        double toneRms = AMPLITUDE / Math.sqrt(2);
        // Samples 800 to 7200: the first and last 100 ms of the tone are left out.
        double rms = rms(played, RATE / 10, TONE_SAMPLES - RATE / 10);
        assertTrue(rms > toneRms * 0.7 && rms < toneRms * 1.3, "tone rms " + rms);
        // From 50 ms after the tone to the end, the level must be under 5% of the tone.
        assertTrue(rms(played, TONE_SAMPLES + RATE / 20, recorded) < toneRms * 0.05, "after the tone");
        // The last 100 to 50 ms of the tone must still be loud, so the tone was not cut short.
        assertTrue(rms(played, TONE_SAMPLES - RATE / 10, TONE_SAMPLES - RATE / 20) > toneRms * 0.5,
            "end of the tone");
    }

    /** Runs in the second JVM: records the tone, then plays the recording. */
    public static void main(String[] args) throws Exception {
        // Recorder and player events share this queue; any event stops the recording loop.
        BlockingQueue<Integer> events = new ArrayBlockingQueue<Integer>(10);
        ByteArrayOutputStream recordOut = new ByteArrayOutputStream();
        StreamRecorder recorder = new StreamRecorder(recordOut, AudioWidget.FRAMES_PER_PACKET);
        recorder.addListener(event -> events.add(event.type));
        recorder.start();
        // The file device records faster than real time: stop after one and a half seconds of sound.
        long end = System.currentTimeMillis() + 20000;
        // Stops at 15 packets, at any event, or after 20 s, whichever comes first.
        while (countPackets(recordOut.toByteArray()) < 15 && events.isEmpty()
            && System.currentTimeMillis() < end) {
            Thread.sleep(2);
        }
        // Exit code 1 fails the parent's exitValue check, with this line in its message.
        if (!recorder.stop(2000)) {
            System.out.println("recorder did not stop " + events);
            System.exit(1);
        }
        byte[] recording = recordOut.toByteArray();
        StreamPlayer player = new StreamPlayer(new ByteArrayInputStream(recording),
            AudioWidget.FRAMES_PER_PACKET);
        player.addListener(event -> events.add(event.type));
        player.start();
        Integer type = events.poll(30, TimeUnit.SECONDS);
        // The first event must be DONE; a timeout or any other event fails.
        if (type == null || type != StreamPlayer.DONE) {
            System.out.println("event " + type);
            System.exit(1);
        }
        System.out.println("played " + countPackets(recording));
    }

    /**
     * Each packet is a 2-byte big-endian length followed by that many bytes. A packet whose body
     * runs past the end is not counted.
     */
    private static int countPackets(byte[] data) {
        int count = 0;
        for (int pos = 0; pos + 2 <= data.length; ++count) {
            pos += 2 + (((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff));
            if (pos > data.length) {
                break;
            }
        }
        return count;
    }

    private static String location(Class<?> cl) throws Exception {
        // Path of the jar or class directory the class was loaded from.
        return new File(cl.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    private static short[] samples(byte[] data) {
        short[] result = new short[data.length / 2];
        for (int i = 0; i < result.length; ++i) {
            // The low byte is masked; the high byte keeps its sign, so the result is a signed
            // 16-bit sample.
            result[i] = (short)((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return result;
    }

    private static double rms(short[] s, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; ++i) {
            sum += (double)s[i] * s[i];
        }
        return Math.sqrt(sum / (to - from));
    }
}
