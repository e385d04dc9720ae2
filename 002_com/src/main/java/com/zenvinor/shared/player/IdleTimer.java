package com.zenvinor.shared.player;

import com.zenvinor.shared.util.CourseSettings;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Allows a Course to stop and timeout if they are Idle for a given
 * amount of time.
  *
  */
public class IdleTimer extends Thread {
    /**
     * Instance
     */
    private static IdleTimer instance = null;
    /**
     * Value being tracked. Changes to inactive duration over time.
     */
    protected long remainingMillis;
    /**
     * Timeout value for the idle timer, counted in ticks.
     */
    protected long idleTimeout = 0;

    /**
     * This instance is enabled?
     */
    protected boolean enabled;

    /**
     * Url to launch when the timer runs out.
     */
    protected String launchUrl = null;

    /**
     * Number of Idle seconds that will cause the idle process to occur
     */
    protected Integer idleSeconds;

    /**
     * Current loop count
     */
    protected int tickCount = 0;

    /**
     * Number of loops between each check
     */
    protected int checkInterval;

    /**
     * Last time of check being performed
     */
    protected long lastCheckTime;

    /**
     * Time when we first noticed idle state
     */
    protected long idleSince;

    /**
     * Milliseconds in a Second
     */
    protected static final int MILLIS_PER_SECOND = 1000;


    /**
     * Number of milliseconds to wait between checks.
     */
    protected static final long TICK_MILLIS = 50L;


    /**
     * To correct for TICK_MILLIS and check against Seconds.
     */
    protected static final long TIMEOUT_FACTOR = 19L;


    /**
     * Adds the whole seconds since idleSince to the course time offset, only while enabled and
     * once idleSince is set.
     */
    private void accumulateIdleTime() {
        if ( enabled && idleSince > 0 ) {
            // Integer division drops the fraction; 2500 ms idle adds 2 seconds.
            long idledSeconds = (System.currentTimeMillis() - idleSince)/1000L;
            com.zenvinor.shared.io.coursestats.SessionTimer.offsetSeconds += idledSeconds;
        }
    }

    /**
     * Called when the countdown runs out; loads the launch url if one is set.
     */
    protected void onIdleTimeout() {
        // With no launch url, a timeout does nothing.
        if ( launchUrl != null && !launchUrl.equals("") ) {
            try {
                PlayerContext pc = PlayerContext.getInstance();
                // Resets the player before loading the launch url and exiting.
                pc.onReset();
                URL url = getLaunchUrl();
                String frameName = "";
                // The named frame is used only when the default flag is on; otherwise an empty
                // frame name is passed.
                if(PlayerContext.defaultEnabled) {
                    frameName = "link";
                }
                pc.loadInFrame(url,frameName);
                PlayerContext.getInstance().exitSafely(false);
            } catch ( MalformedURLException ignored ) { }
        }
    }

    /**
     * Returns a url for the launch action.
     *
     * @return the launch url
     * @throws java.net.MalformedURLException if the launch url is malformed
     */
    public URL getLaunchUrl() throws MalformedURLException {
        return new URL(launchUrl);
    }

    /**
     * Stops a course from timing out
     */
    public void stopTimer() {
        // Thread.stop ends the loop without running onIdleTimeout.
        this.stop();
        instance = null;
    }


    /**
     * Remove the old timer and recreate.
     */
    protected void reset() {
        // Drops the singleton and builds a new one, which reads the course settings again.
        instance = null;
        instance = new IdleTimer();
    }


    /**
     * Occurs when a user has reenabled the timer for use.
     */
    public void restart() {
        // Has no effect when no timeout is configured.
        if ( idleTimeout != 0 ) {

            // Adds this timer's idle time before it is replaced.
            accumulateIdleTime();

            reset();
            // Starts the new instance; a Thread can be started only once, so the old one cannot be
            // reused.
            IdleTimer.getInstance().start();
        }
    }


    /**
     * Enables the idle timer. Be careful using this.
     */
    public void setEnabled( boolean enabled ) {
        this.enabled = enabled;
    }


    /**
     * Resets the countdown to the full timeout.
     */
    public void resetCountdown() {
        // only reset if idleTimeout on
        if ( idleTimeout != 0 ) {
            // remainingMillis counts ticks, not milliseconds, despite its name.
            remainingMillis = idleTimeout;
        }
    }


    /**
     * Subclassable version.
     */
    public void run() {
        lastCheckTime = System.currentTimeMillis();
        tickCount = 0;

        // Each pass sleeps one 50 ms tick and takes one off the count.
        while  ( remainingMillis > 0 ) {
            try {
                Thread.sleep( TICK_MILLIS );
                remainingMillis--;
                tickCount++;
                // Checks the wall clock every 200 ticks, about 10 seconds of sleep.
                if (tickCount == checkInterval) {
                    long now = System.currentTimeMillis();
                    // A gap between checks longer than the idle limit means the thread was held
                    // up, such as by a suspended machine; that gap counts as idle time and the
                    // countdown starts over.
                    if (now  - lastCheckTime > idleSeconds.intValue() * MILLIS_PER_SECOND ) {
                        idleSince = lastCheckTime;
                        accumulateIdleTime();
                        resetCountdown();
                    }
                    tickCount = 0;
                    lastCheckTime = now;
                }
            } catch ( InterruptedException ignored ) { break; }

        }

        // Fires only when the count reached zero; an interrupt leaves it positive.
        if ( remainingMillis == 0 ) {
            idleSince = System.currentTimeMillis();
            onIdleTimeout();
        }
    }

    /**
     * Returns an IdleTimer instance.
     *
     * @return Returns an idle timer singleton instance.
     */
    public static IdleTimer getInstance() {
        if ( instance == null ) {
            instance = new IdleTimer();
        }
        return instance;
    }


    /**
     * Read the course settings and set the timers and launch url as
     * appropriate.
     */
    public IdleTimer() {
        remainingMillis = 0;
        idleSince = 0;
        lastCheckTime = 0;
        launchUrl = null;
        tickCount = 0;
        checkInterval = 200;
        enabled = true;


        if(CourseSettings.getInstance().getProperty("IDLE_SECONDS") != null) {
            // Seconds times 19 ticks of 50 ms, which is 0.95 s per second and allows for loop
            // overhead; for example 60 seconds gives 1140 ticks.
            idleTimeout =  CourseSettings.getInstance().getIntProperty("IDLE_SECONDS") * TIMEOUT_FACTOR;
            enabled = true;

            //  the clock is queried periodically (once per 10 secs)
            //  instead of relying on the sleep loop alone
            idleSeconds = new Integer(CourseSettings.getInstance().getProperty("IDLE_SECONDS"));
        }
        else {
            enabled = false;
        }

        // Read even when disabled; without IDLE_SECONDS, idleTimeout stays 0 and the timer never
        // runs.
        launchUrl = CourseSettings.getInstance().getProperty("URL_LAUNCH_AFTER_IDLE");
        remainingMillis = idleTimeout;
    }
    
    
    
}
