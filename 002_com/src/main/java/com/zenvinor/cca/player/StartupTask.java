package com.zenvinor.cca.player;

import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.PausableTask;
import com.zenvinor.shared.util.PlayerDialogBridge;

/**
 * Finishes the course startup once the setup thread has completed.
 */

class StartupTask extends PausableTask {

    StartupTask(CCAPlayer theApplet) {
        super();
        m_Applet = theApplet;
    }

    // methods exposed by the Runnable interface

    public void run() {
        // The flag is set before any work, so the task counts as finished even if setup fails or
        // throws.
        super.finished = true;

        // ////////////////////////////////////////////////////////////////////////
        // Runs the setup thread, then checks whether the applet is signed and
        // whether the course runs in demo mode.
        // ////////////////////////////////////////////////////////////////////////
        if (m_Applet.setupThread != null) {
            // The setup thread is started here rather than by the applet, and this task polls it
            // every 100 ms instead of joining it.
            m_Applet.setupThread.start();
            try {
                while (m_Applet.setupThread.isAlive())
                    Thread.sleep(100);

                // //////////////////////////////////////////////////////////
                // If the setup failed, exit the course. Otherwise start
                // playing it unless it runs in compact mode.
                // ////////////////////////////////////////////////////////////
                if (m_Applet.setup != null && m_Applet.setup.isStarted()) {

                    // //////////////////////////////////////////////////
                    // If the user did not sign the applet and a signed
                    // applet is required, show the security dialog and
                    // exit the course.
                    // //////////////////////////////////////////////////
                    if ((!com.zenvinor.shared.util.CourseSettings.isSignedApplet())
                        && com.zenvinor.shared.util.CourseSettings.getInstance().getBooleanProperty("REQUIRE_SIGNED", true)) {

                        // Painting is turned off before the security dialog so the course page is
                        // not redrawn behind it.
                        BufferedContainer.inactive = true;
                        PlayerDialogBridge.showSecurityDialog(m_Applet);
                        m_Applet.setupThread = null;
                        CCAPlayer.playerContext.exit(false, false);
                    } else if (PlayerContext.exitPending) {
                        // Already leaving (the demo was used before): no page was opened, painting
                        // goes back on for the shutdown and the start goes no further.
                        m_Applet.setupThread = null;
                        m_Applet.setup.cleanUp();
                    } else if (!CCAPlayer.playerContext.isCompactMode()) {
                        // If we're in demo mode, tell the user now.
                        int demoModeInterval = com.zenvinor.shared.util.CourseSettings.getInstance()
                            .getIntProperty("DEMO_MODE_INTERVAL");
                        // A zero or missing interval means no demo mode: no message and no watcher
                        // thread.
                        if (demoModeInterval > 0) {
                            // The message shows the interval in whole minutes; for example 150
                            // seconds shows as 2.
                            PlayerDialogBridge.showMessage(PlayerContext.getResource(
                                    "M_PlayerVersionString")
                                    + " " + CCAPlayer.playerContext.getNavTitle(),
                                PlayerContext.strings.getValue("M_TransitPrevMode1") + " "
                                        + (demoModeInterval / 60) + " "
                                        + PlayerContext.getResource("M_TransitPrevMode2")
                            );

                            // create a new thread to watch the demo length
                            DemoModeThread demoModeThread = new DemoModeThread(this);
                            // The watcher holds this task so the demo-expiry code can reach back
                            // to it.
                            demoModeThread.start();
                        }

                        // With a web reporter a session must exist before the tracking page loads
                        // in the hidden frame.
                        if (CcaPlayerContext.getCourseInfo().usesWebReporter()) {
                            CCAPlayer.playerContext.createSession();

                            java.net.URL url = new java.net.URL(CCAPlayer.playerContext.getCodeBase(),
                                "assets/html/gotrain.htm"
                            );
                            CCAPlayer.playerContext.showDocument2(url, "HiddenFrame");
                        } else {
                            // get code base
                            java.net.URL url = new java.net.URL(CCAPlayer.playerContext.getCodeBase(),
                                "assets/loaded.htm"
                            );
                            System.out.println("get code base " + url.toString());
                            CCAPlayer.playerContext.showDocument2(url, "HiddenFrame");
                        }

                        // Setup resources are released before completion; the 100 ms pause
                        // separates cleanUp from complete.
                        m_Applet.setupThread = null;
                        m_Applet.setup.cleanUp();
                        Thread.sleep(100);
                        m_Applet.setup.complete();
                        // Compact mode skips this whole branch, so ready stays unset on that path.
                        m_Applet.ready = true;
                    }
                } else {
                    // A failed or missing setup leaves the course through a player exit, not an
                    // error dialog.
                    m_Applet.setupThread = null;
                    CCAPlayer.playerContext.exit(false, false);
                }
            } catch (Exception e) {
                // Any failure during startup still marks the applet ready and repaints, so the
                // player is not left waiting.
                m_Applet.setupThread = null;
                m_Applet.setup.cleanUp();
                m_Applet.repaint();
                m_Applet.ready = true;
            }
        }
    }

    /**
     * The player applet this task was started for.
     */
    static CCAPlayer getPlayer(StartupTask task) {
        return task.m_Applet;
    }

    private final CCAPlayer m_Applet;
}
