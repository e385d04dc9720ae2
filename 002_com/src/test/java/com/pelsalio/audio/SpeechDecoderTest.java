/*
 * Checks SpeechDecoder against CelpDecoder on the same random frames. At ratio 1.0 each call reads
 * one frame and finishes a block. At ratio 1.25 one frame can fill more than one block, and
 * getState reports that output is still pending. Both decoders must give identical samples on
 * every call, including calls that resume a frame.
 */
package com.pelsalio.audio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;
import org.junit.jupiter.api.Test;

class SpeechDecoderTest {

    private static byte[][] frames(int count) {
        // The fixed seed makes every call return the same frames, so the decoders see identical
        // input in every test and run.
        Random random = new Random(7);
        byte[][] frames = new byte[count][SpeechDecoder.sideInfoBits];
        for (byte[] frame : frames)
            random.nextBytes(frame);
        return frames;
    }

    @Test
    void eachFrameGivesOneBlockOfSoundAndMatchesTheOtherCopyOfTheCodec() {
        SpeechDecoder decoder = new SpeechDecoder();
        CelpDecoder other = new CelpDecoder();
        short[] pcm = new short[SpeechDecoder.frameLength];
        short[] otherPcm = new short[CelpDecoder.FRAME_SIZE];
        long energy = 0;
        for (byte[] frame : frames(50)) {
            // At ratio 1.0 the return equals one frame's byte count, and state 0 means no output
            // is left over.
            assertEquals(SpeechDecoder.sideInfoBits, decoder.decodeFrame(frame, pcm, 3, 1.0));
            assertEquals(0, decoder.getState());
            other.decodeFrame(frame, otherPcm, 3, 1.0);
            assertArrayEquals(otherPcm, pcm);
            for (short s : pcm)
                energy += Math.abs(s);
        }
        assertTrue(energy > 0, "decoded frames are silent");
    }

    @Test
    void aSlowerRatioStretchesTheSoundAndKeepsTheRestForTheNextCall() {
        SpeechDecoder decoder = new SpeechDecoder();
        short[] pcm = new short[SpeechDecoder.frameLength];
        int blocks = 0, framesRead = 0;
        for (byte[] frame : frames(40)) {
            // Dividing the return by the frame size counts the frames actually read; a resumed
            // call returns 0 and adds nothing.
            framesRead += decoder.decodeFrame(frame, pcm, 1, 1.25) / SpeechDecoder.sideInfoBits;
            // State 2 means a full block is ready while more output is pending, so the same frame
            // is passed again, reads no bytes, and gives the next block.
            while (decoder.getState() == 2) {
                blocks++;
                assertEquals(0, decoder.decodeFrame(frame, pcm, 1, 1.25));
            }
            if (decoder.getState() == 0)
                blocks++;
        }
        assertEquals(40, framesRead);
        // 60 samples a half frame become 74 at 1.25: 40 frames give 5920 samples, 49 whole blocks
        assertEquals(5920 / SpeechDecoder.frameLength, blocks);
    }

    @Test
    void aFrameResumedInTheNextCallKeepsItsPitchLagChangeInBothCopies() {
        SpeechDecoder decoder = new SpeechDecoder();
        CelpDecoder other = new CelpDecoder();
        short[] pcm = new short[SpeechDecoder.frameLength];
        short[] otherPcm = new short[CelpDecoder.FRAME_SIZE];
        for (byte[] frame : frames(40)) {
            do {
                decoder.decodeFrame(frame, pcm, 1, 1.25);
                other.decodeFrame(frame, otherPcm, 1, 1.25);
                assertArrayEquals(otherPcm, pcm);
            } while (decoder.getState() == 2);
        }
    }
}
