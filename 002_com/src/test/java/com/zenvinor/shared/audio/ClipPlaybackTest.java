package com.zenvinor.shared.audio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

/**
 * The page audio path: a .we clip (14-byte speech frames) and an Ogg Speex .spx clip, played by
 * SSAudio through its sound thread on the default line (the ALSA null device on a machine without
 * a sound card) and decoded by the stream classes the player names by type.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class ClipPlaybackTest {

    @TempDir
    File dir;

    static byte[] weFrames(int count) {
        byte[] data = new byte[count * 14];
        new Random(7).nextBytes(data);
        return data;
    }

    /** One second of a 440 Hz tone at 8 kHz, encoded by JSpeex as narrowband Ogg Speex. */
    static byte[] spxTone(File file, double seconds) throws Exception {
        SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(0, 8, 8000, 1);
        int frameSize = encoder.getFrameSize();
        OggSpeexWriter writer = new OggSpeexWriter(0, 8000, 1, 1, false);
        writer.open(file);
        writer.writeHeader("Encoded with JSpeex");
        short[] pcm = new short[frameSize];
        byte[] packet = new byte[2048];
        for (int pos = 0; pos < seconds * 8000; pos += frameSize) {
            for (int i = 0; i < frameSize; i++)
                pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (pos + i) / 8000));
            encoder.processData(pcm, 0, frameSize);
            writer.writePacket(packet, 0, encoder.getProcessedData(packet, 0));
        }
        writer.close();
        return Files.readAllBytes(file.toPath());
    }

    /** Plays the clip and returns the statuses its observer heard, up to the end of the clip. */
    static List<Integer> playToEnd(byte[] data, String type) throws Exception {
        SSAudio clip = new SSAudio(data, type, Boolean.FALSE);
        assertTrue(clip.audioExists(), "no audio line: the player would switch audio off");
        List<Integer> statuses = Collections.synchronizedList(new ArrayList<Integer>());
        clip.addObserver((o, arg) -> statuses.add(((SSAudioStatus) arg).getStatus()));
        clip.play();
        while (!statuses.contains(SSAudio.STATUS_PLAY_DONE) && !statuses.contains(SSAudio.STATUS_STOP))
            Thread.sleep(20);
        return statuses;
    }

    /** The decoded sound the sound thread reads for a clip of this type, as frames. */
    static AudioInputStream decoded(byte[] data, String type) throws Exception {
        SSAudioDataStream stream = (SSAudioDataStream) com.zenvinor.shared.util.DynamicClassHelper
                .newAudioDataStream(type, data);
        Method prepare = SSAudioDataStream.class.getDeclaredMethod("prepare");
        prepare.setAccessible(true);
        prepare.invoke(stream);
        while (!stream.isDone)
            Thread.sleep(10);
        return (AudioInputStream) stream.getAudioInputStream();
    }

    static long frames(AudioInputStream in) throws Exception {
        byte[] buffer = new byte[4096];
        long bytes = 0;
        for (int n; (n = in.read(buffer)) > 0; )
            bytes += n;
        return bytes / in.getFormat().getFrameSize();
    }

    @Test
    void aWeClipPlaysToItsEndAndLastsOneFrameTimeAPerFrame() throws Exception {
        byte[] clip = weFrames(100);
        List<Integer> statuses = playToEnd(clip, "WE");
        assertTrue(statuses.indexOf(SSAudio.STATUS_PLAY_STARTED) >= 0, statuses.toString());
        assertEquals(SSAudio.STATUS_PLAY_DONE, (int) statuses.get(statuses.size() - 1), statuses.toString());

        // 100 frames x 120 samples at 8 kHz = 1.5 s, played as 22 kHz big-endian PCM
        AudioInputStream sound = decoded(clip, "WE");
        assertEquals(16, sound.getFormat().getSampleSizeInBits());
        assertEquals(100 * 120 * 22000 / 8000, frames(sound));
    }

    @Test
    void aSpxClipFromTheSpeexEncoderPlaysToItsEndAndKeepsItsLength() throws Exception {
        byte[] clip = spxTone(new File(dir, "tone.spx"), 1.0);
        List<Integer> statuses = playToEnd(clip, "SPX");
        assertEquals(SSAudio.STATUS_PLAY_DONE, (int) statuses.get(statuses.size() - 1), statuses.toString());

        AudioInputStream sound = decoded(clip, "SPX");
        assertEquals(8000f, sound.getFormat().getSampleRate());
        assertEquals(8000, frames(sound));
    }

    @Test
    void anOggSpeexDecodeReturnsTheCountItWrote() throws Exception {
        OggSpeexStream decoder = new OggSpeexStream(spxTone(new File(dir, "tone.spx"), 1.0));
        int count = (int) decoder.getSampleCount();
        assertEquals(8000, count);
        assertEquals(count, decoder.decode(new short[count], new byte[count], 0));
    }

    /** Starts a daemon thread that waits at the gate and adds what await returned. */
    static Thread waiter(ReadyGate gate, int timeout, List<Integer> results, Thread.State waiting)
            throws InterruptedException {
        Thread t = new Thread(() -> results.add(gate.await(timeout)));
        t.setDaemon(true);
        t.start();
        while (t.getState() != waiting)
            Thread.sleep(10);
        return t;
    }

    @Test
    void aGateOpenedWhileThreadsWaitAtItLetsEveryWaiterGoAtOnce() throws Exception {
        ReadyGate gate = new ReadyGate(false);
        List<Integer> results = Collections.synchronizedList(new ArrayList<Integer>());
        List<Thread> waiters = new ArrayList<>();
        waiters.add(waiter(gate, ReadyGate.WAIT_FOREVER, results, Thread.State.WAITING));
        waiters.add(waiter(gate, ReadyGate.WAIT_FOREVER, results, Thread.State.WAITING));
        waiters.add(waiter(gate, 10000, results, Thread.State.TIMED_WAITING));

        long start = System.currentTimeMillis();
        gate.setReady(true);
        for (Thread t : waiters)
            t.join(3000);
        assertEquals(List.of(ReadyGate.RESULT_READY, ReadyGate.RESULT_READY, ReadyGate.RESULT_READY), results);
        assertTrue(System.currentTimeMillis() - start < 3000, "the waiters were not let go at once");
    }

    @AfterAll
    static void stopThreads() {
        SSAudio.exitAudioThread();
        SSAudioDataStream.exitThread();
    }
}
