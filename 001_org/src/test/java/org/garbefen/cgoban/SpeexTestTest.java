package org.garbefen.cgoban;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.garbefen.garbefen.shared.IBundle;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.TBlock;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.xiph.speex.SpeexEncoder;

import com.fenletro.client.KCBundle;

/**
 * The microphone test window records, plays back and reports whether the voice was loud enough.
 * There is no sound card: the window runs in a second JVM whose ALSA default device records from
 * a file holding one second of a tone (then silence) and plays into another file.
 */
public class SpeexTestTest {
    private static final String BUNDLE = "org.garbefen.cgoban.res.Res";

    @Test
    @Timeout(90)
    public void reportsALoudAndAQuietVoice(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        IBundle.set(new KCBundle(BUNDLE, Locale.US, false));
        // 24000 is expected to pass as loud enough and 3000 to be reported too quiet; both fit a
        // signed 16-bit sample, whose largest value is 32767.
        assertEquals(Defs.getString(CGobanRes.TEST_SUCCESSFUL), runWindow(dir, 24000));
        assertEquals(Defs.getString(CGobanRes.TOO_QUIET), runWindow(dir, 3000));
    }

    /** Run the window with a tone of the given amplitude at the microphone; return the result. */
    private static String runWindow(Path dir, int amplitude) throws Exception {
        // The file is 32000 bytes. The loop fills the first 16000 with 8000 samples of two bytes
        // each, one second at 8000 samples per second. The zeros left behind are a second of
        // silence.
        byte[] tone = new byte[8000 * 2 * 2];
        for (int i = 0; i < 8000; ++i) {
            // This is a 440 Hz sine sampled at 8000 Hz, so one cycle takes about 18 samples.
            int s = (int)Math.round(amplitude * Math.sin(2 * Math.PI * 440 * i / 8000));
            // The low byte comes first, so the samples are little-endian.
            tone[2 * i] = (byte)s;
            tone[2 * i + 1] = (byte)(s >> 8);
        }
        Path in = dir.resolve("tone.raw");
        Files.write(in, tone);
        // The file plugin reads capture from infile and writes everything played to out.raw. The
        // null slave means no real device is touched.
        Files.write(dir.resolve(".asoundrc"), ("pcm.!default {\n type plug\n slave.pcm {\n"
            + "  type file\n  slave.pcm null\n  file \"" + dir.resolve("out.raw") + "\"\n"
            + "  infile \"" + in + "\"\n  format raw\n }\n}\n").getBytes(StandardCharsets.UTF_8));
        // The child runs the same java as this JVM. Its classpath is built from the jars or class
        // directories of this test, the window and the Speex encoder.
        ProcessBuilder pb = new ProcessBuilder(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", location(SpeexTestTest.class) + File.pathSeparator + location(SpeexTest.class)
                + File.pathSeparator + location(SpeexEncoder.class),
            SpeexTestTest.class.getName()).redirectErrorStream(true);
        // ALSA reads ~/.asoundrc, so pointing HOME at dir makes the child use the file device
        // written above.
        pb.environment().put("HOME", dir.toString());
        Process proc = pb.start();
        // This returns only when the child closes its output, which it does on exit. The output is
        // drained before waitFor, so a full pipe cannot stall the child.
        String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(proc.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, proc.exitValue(), out);
        // The recording was played back: at least the second of tone reached the speakers.
        assertTrue(Files.size(dir.resolve("out.raw")) >= tone.length / 2, out);
        // The file is deleted so that the next call's size check measures only its own playback.
        Files.delete(dir.resolve("out.raw"));
        // Standard error is merged in, so anything the child prints besides the result line makes
        // the caller's comparison fail.
        return out.trim();
    }

    /** Runs in the second JVM: record, play back, print the test result. */
    public static void main(String[] args) throws Exception {
        // The buttons and the result block are found by their localized text, so the bundle must
        // be set before the search.
        IBundle.set(new KCBundle(BUNDLE, Locale.US, false));
        // The array is a holder that the lambda run on the Swing thread can assign.
        SpeexTest[] window = new SpeexTest[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new SpeexTest());
        JButton record = null;
        JButton play = null;
        for (JButton button : find(window[0].getContentPane(), JButton.class)) {
            if (button.getText().equals(Defs.getString(CGobanRes.START_RECORDING))) {
                record = button;
            } else if (button.getText().equals(Defs.getString(CGobanRes.PLAY_BACK))) {
                play = button;
            }
        }
        TBlock result = null;
        String before = Defs.getString(CGobanRes.NO_TEST_YET);
        // The result block is the one still showing the not-yet-tested text.
        for (TBlock block : find(window[0].getContentPane(), TBlock.class)) {
            if (block.getText().equals(before)) {
                result = block;
            }
        }
        SwingUtilities.invokeAndWait(record::doClick);
        // The file device records faster than real time; wait until the recording holds the
        // second of tone: 15 packets of 100 ms (each a 2-byte length, then its bytes).
        Field recordOut = SpeexTest.class.getDeclaredField("recordOut");
        // recordOut is a private field, so it is read through reflection.
        recordOut.setAccessible(true);
        // Waiting is capped at 30 s; after that, playback starts with whatever was recorded.
        long recorded = System.currentTimeMillis() + 30000;
        while (packets(((ByteArrayOutputStream)recordOut.get(window[0])).toByteArray()) < 15
                && System.currentTimeMillis() < recorded) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(play::doClick);
        long end = System.currentTimeMillis() + 50000;
        String[] text = new String[1];
        TBlock resultOut = result;
        // The result text is read on the Swing thread every 100 ms until it differs from the
        // not-yet-tested text or 50 s pass.
        do {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> text[0] = resultOut.getText());
        } while (text[0].equals(before) && System.currentTimeMillis() < end);
        System.out.println(text[0]);
        // The open window keeps the JVM alive, so exit is explicit. Exit code 0 is returned even
        // if the text never changed, and then the caller's comparison fails.
        System.exit(0);
    }

    /**
     * Each packet is a big-endian 2-byte length followed by that many bytes. A packet whose body
     * has not fully arrived is still counted: 00 03 a b c 00 01 gives 2.
     */
    private static int packets(byte[] speex) {
        int n = 0;
        for (int i = 0; i + 2 <= speex.length; ++n) {
            i += 2 + ((speex[i] & 0xff) << 8 | speex[i + 1] & 0xff);
        }
        return n;
    }

    /**
     * This walks depth first in component order, so matches inside nested containers are included.
     */
    private static <T> List<T> find(Container parent, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
            if (child instanceof Container) {
                result.addAll(find((Container)child, type));
            }
        }
        return result;
    }

    private static String location(Class<?> cl) throws Exception {
        return new File(cl.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
}
