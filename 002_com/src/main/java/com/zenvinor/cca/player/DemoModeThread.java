package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.NavigationAudioController;

/**
 * Thread that ends the demo once the demo interval has passed.
 */

class DemoModeThread extends Thread {

    DemoModeThread(StartupTask theTask) {
        m_Task = theTask;
    }

    // methods exposed by the Thread class

    public void run() {
        // Wait the required interval
        int demoModeInterval = com.zenvinor.shared.util.CourseSettings.getInstance().getIntProperty(
            "DEMO_MODE_INTERVAL"
        );
        try {
            // The interval is in seconds; 600 gives a 600000 ms sleep. An interrupt ends the demo
            // early.
            sleep(demoModeInterval * 1000);
        } catch (InterruptedException e) {
        }

        // Turn off audio
        NavigationAudioController.stopCurrentAudio();

        // Suppress painting of our page.
        BufferedContainer.suppressPaint = true;

        // Start executing a task. We don't need the return value
        // since we do not care when re-paint happens.
        UiLockTask.lock(new DemoExpiredTask(this), true).waitUntilReady();
    }

    /**
     * Lets the expiry task reach the startup task that launched this thread.
     */
    StartupTask getTask() {
        return m_Task;
    }

    private final StartupTask m_Task;
}
