package com.telvelor.hypertalk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

// Needs an ALSA default device (the null device .ci/run sets up).
@Timeout(10)
class SfxPlayerTest {

    @Test
    void playsTheTestSound() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            SfxPlayer.play(SfxPlayerTest.class.getResource("/testsnd.wav"));
        } finally {
            System.setOut(out);
        }
        assertEquals("Playing async...", printed.toString().trim());
    }
}
