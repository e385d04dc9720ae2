package com.telvelor.hypertalk.ui.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvelor.hypertalk.PropertyManager;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

// Needs DISPLAY and an ALSA default device (the null device .ci/run sets up).
@Timeout(30)
class AudioPanelTest {

    @Test
    void listsSystemDefaultFirstThenTheDevices() {
        AudioPanel panel = new AudioPanel(new PropertyManager());
        assertEquals("System Default", panel.cmbSpeaker.getItemAt(0));
        assertEquals("System Default", panel.cmbMicrophone.getItemAt(0));
        assertTrue(panel.cmbSpeaker.getItemCount() > 1);
        assertTrue(panel.cmbMicrophone.getItemCount() > 1);
    }

    @Test
    void speakerTestPlaysUntilStopped() throws Exception {
        AudioPanel panel = new AudioPanel(new PropertyManager());
        SwingUtilities.invokeAndWait(panel.btnTestSpeaker::doClick);
        assertEquals("Stop", panel.btnTestSpeaker.getText());
        SwingUtilities.invokeAndWait(panel.btnTestSpeaker::doClick);
        assertEquals("Test", panel.btnTestSpeaker.getText());
    }

    @Test
    void microphoneTestRecordsAndPlaysBack() throws Exception {
        AudioPanel panel = new AudioPanel(new PropertyManager());
        SwingUtilities.invokeAndWait(panel.btnTestMic::doClick);
        assertTrue(panel.tc.isTestRunning());
        // The countdown shows once the first block is recorded; a second click ends the test early.
        while (panel.btnTestMic.getText().equals("Test")) {
            Thread.sleep(10);
        }
        SwingUtilities.invokeAndWait(panel.btnTestMic::doClick);
        while (panel.tc.isTestRunning() || !panel.btnTestMic.getText().equals("Test")) {
            Thread.sleep(10);
        }
    }
}
