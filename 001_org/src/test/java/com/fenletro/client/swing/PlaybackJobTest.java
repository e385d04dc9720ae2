/*
 * Plays a lecture back and checks that its moves reach the board and its sound reaches an audio
 * device. The JUnit test writes an ALSA configuration into a temporary HOME whose default device
 * writes raw samples to out.raw, then starts this class's main in a new JVM with that HOME. In the
 * child, play logs in, opens the lecture chooser, clicks the first lecture, presses play and
 * prints how many moves were shown. The parent checks the child's exit code, that printed line and
 * the size of the sound file.
 */
package com.fenletro.client.swing;

import static com.fenletro.client.swing.GuiJobSupport.find;
import static com.fenletro.client.swing.GuiJobSupport.onEdt;
import static com.fenletro.client.swing.GuiJobSupport.waitFor;
import static com.fenletro.client.swing.GuiJobSupport.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import org.garbefen.go.Game;
import org.garbefen.go.sgf.Node;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.swing.GamePanel;
import org.garbefen.go.swing.sgf.movie.Controller;
import org.garbefen.garbefen.client.PlaybackInfo;
import org.garbefen.garbefen.client.swing.PlaybackChooser;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.garbefen.server.standin.GameServer;
import org.garbefen.util.swing.Defs;

/**
 * A lecture played back from the stand-in server: charlie opens the lectures from the client
 * window, picks the newest, and presses play; its moves come onto the board and its voice goes
 * to the speakers. There is no sound card: the client runs in a second JVM whose ALSA default
 * device plays into a file.
 */
class PlaybackJobTest {

    @Test
    @Timeout(120)
    void aLecturePlaysItsMovesWithItsVoice(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The file plugin writes the played samples here.
        Path out = dir.resolve("out.raw");
        // The plug PCM converts to what its slave accepts; the file slave copies everything
        // written to out.raw as raw data and passes it on to the null device, so no sound card is
        // needed.
        Files.write(dir.resolve(".asoundrc"), ("pcm.!default {\n type plug\n slave.pcm {\n"
            + "  type file\n  slave.pcm null\n  file \"" + out + "\"\n  format raw\n }\n}\n")
            .getBytes(StandardCharsets.UTF_8));
        // The child uses this JVM's java binary and a class path built from the locations of the
        // test, client, server, Speex decoder and JUnit classes.
        ProcessBuilder pb = new ProcessBuilder(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", classPath(PlaybackJobTest.class, KGuiClient.class, GameServer.class,
                org.xiph.speex.SpeexDecoder.class, org.junit.jupiter.api.Assertions.class,
                org.opentest4j.AssertionFailedError.class),
            PlaybackJobTest.class.getName())
            .redirectErrorStream(true);
        // HOME points at the temporary directory, so ALSA in the child reads the .asoundrc written
        // above.
        pb.environment().put("HOME", dir.toString());
        Process proc = pb.start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe;
        // readAllBytes returns only once the child closes its output.
        String output = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(proc.waitFor(90, TimeUnit.SECONDS));
        // The child's output is the failure message, so a stack trace from the child shows up in
        // the report.
        assertEquals(0, proc.exitValue(), output);
        // At least three moves were shown, with their voice: a second of sound at 8 kHz.
        assertTrue(output.contains("moves shown: "), output);
        // 16000 bytes is one second at 8000 samples a second with two bytes a sample.
        assertTrue(Files.size(out) >= 16000, "sound played: " + Files.size(out));
    }

    /** @return the class path of the places these classes come from. */
    private static String classPath(Class<?>... classes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Class<?> cl : classes) {
            if (sb.length() > 0)
                sb.append(File.pathSeparator);
            // Each class's code source location becomes one path entry; classes from the same jar
            // or directory add the same entry again.
            sb.append(new File(cl.getProtectionDomain().getCodeSource().getLocation().toURI()));
        }
        return sb.toString();
    }

    /** Runs in the second JVM. */
    public static void main(String[] args) {
        try {
            play();
            // System.exit ends the JVM even while Swing threads are alive; any Throwable gives
            // exit code 1, after its trace is printed to the output the parent reads.
            System.exit(0);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }

    private static void play() throws Exception {
        GuiJobSupport.setUp("playback");
        GameServer server = GuiJobSupport.startServer();
        KGuiClient charlie = GuiJobSupport.login(server, "charlie", "charlie1");
        onEdt(() -> GuiJobSupport.menuItem(charlie.getClientWindow(),
            Defs.getString(SCRes.LECTURES_MI)).doClick());
        PlaybackChooser chooser = window(PlaybackChooser.class, w -> true);
        @SuppressWarnings("unchecked")
        JList<PlaybackInfo> list = onEdt(() -> find(chooser, JList.class).get(0));
        // Waits for the chooser to fill its list from the server.
        waitFor("the lectures of this month", () -> list.getModel().getSize() > 0);
        onEdt(() -> {
            Rectangle r = list.getCellBounds(0, 0);
            // A synthetic single click two pixels inside the first cell, instead of a selection
            // call, so the chooser's own mouse handling opens the lecture.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
        });
        PlaybackWindow win = window(PlaybackWindow.class, w -> true);
        Controller controller = onEdt(() -> find(win, Controller.class).get(0));
        // Component 1 of the controller's button panel is taken as the play button, which depends
        // on the panel's button order.
        onEdt(() -> ((JButton) controller.getButtonPanel().getComponent(1)).doClick());
        GamePanel panel = onEdt(() -> find(win, GamePanel.class).get(0));
        // A 40-second wait, because the moves arrive as the lecture plays.
        waitFor("three moves", 40000, () -> moves(panel) >= 3);
        // The board shows the lecture's game: a 9x9 board with the stones of the moves.
        assertEquals(9, (int) onEdt(() -> panel.getGame().size));
        // Counts the board points that are not Game.EMPTY.
        int stones = onEdt(() -> {
            int n = 0;
            for (java.util.Iterator<org.garbefen.go.Loc> it = panel.getGame().allLocs(); it.hasNext();)
                if (panel.getGame().getColor(it.next()) != Game.EMPTY)
                    ++n;
            return n;
        });
        assertTrue(stones >= 3, "stones " + stones);
        // The pause lets more of the lecture's sound reach the file before the JVM exits.
        Thread.sleep(1500);
        // The parent looks for this prefix in the child's output.
        System.out.println("moves shown: " + onEdt(() -> moves(panel)));
    }

    /**
     * Counts the nodes holding a move on the path from the active node up to the root, which gives
     * the moves played up to the current position, e.g. 3 once the third move's node is active.
     */
    private static int moves(GamePanel panel) {
        int n = 0;
        for (Node node = panel.getSgfTree().getActiveNode(); node != null; node = node.parent)
            if (node.findProp(Prop.MOVE) != null)
                ++n;
        return n;
    }
}
