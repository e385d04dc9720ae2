package com.zenvinor.shared.player;

import com.zenvinor.shared.util.CourseSettings;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Allows a Course to stop and timeout if the session is Idle for a given
 * amount of time.
 * On timeout, restarts the base idle timer before launching the session
 * timeout url.
 */
public class SessionTimer extends IdleTimer {
    /** Instance */
    private static SessionTimer instance2 = null;

    /**
     * Stops a course from timing out
     */
    public void stopTimer() {
        this.stop();
        instance2 = null;
    }


    /**
     * Clears the session timeout setting, restarts the idle timer and then
     * runs the base timeout action.
     */
    protected void onIdleTimeout() {
        // The session timeout fires only once: the setting is removed, so a later SessionTimer
        // gets idleTimeout 0 and never counts down.
        if(CourseSettings.getInstance().getProperty("IDLE_SESSION_SECONDS") != null) {
            CourseSettings.getInstance().remove("IDLE_SESSION_SECONDS");
            // Restarts the plain idle timer, which replaces itself with a fresh instance.
            IdleTimer.getInstance().restart();
            instance2 = null;
        }
        super.onIdleTimeout();
    }


    /**
     * Remove the old timer and recreate.
     */
    protected void reset() {
        // Only swaps the static reference; the running thread is not stopped here.
        instance2 = null;
        instance2 = new SessionTimer();
    }



    /**
     * Returns an IdleTimer instance.
     *
     * @return Returns an idle timer singleton instance.
     */
    public static IdleTimer getInstance() {
        if ( instance2 == null ) {
            instance2 = new SessionTimer();
        }
        return instance2;
    }


    /**
     * Read the course settings and set the timers and launch url as
     * appropriate.
     */
    public SessionTimer() {

        if(CourseSettings.getInstance().getProperty("IDLE_SESSION_SECONDS") != null) {
            // Seconds times 19 ticks; for example 60 seconds gives 1140 ticks.
            idleTimeout =  CourseSettings.getInstance().getIntProperty("IDLE_SESSION_SECONDS") * TIMEOUT_FACTOR;
        }

        launchUrl = CourseSettings.getInstance().getProperty("URL_LAUNCH_AFTER_SESSION_TIMEOUT");
        remainingMillis = idleTimeout;
        // Starts disabled, so its idle time is never added to the course time offset.
        super.enabled = false;
    }

    /**
     * Returns the launch url in an absolute url format
     * @return the launch url resolved against the code base
     * @throws MalformedURLException if the launch url is malformed
     */
    public URL getLaunchUrl() throws MalformedURLException {
        // A relative launch url is resolved against the code base; a null url throws
        // MalformedURLException.
        return new URL(PlayerContext.getInstance().getCodeBase(),launchUrl);
    }
}
