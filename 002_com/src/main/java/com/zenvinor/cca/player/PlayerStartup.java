/*
 * Runs the player's start sequence on its own thread. It waits for JavaScript communication when
 * needed, starts the idle and session timers and configures the prefetcher. It then resets text,
 * image and scrollbar state, creates the course session and the NavigationMgr, and opens the first
 * item. Painting is suppressed for the whole run and turned back on when the first item is opened,
 * or by cleanUp. complete finishes setup through initPlayer. pausePlayer and release act on the
 * NavigationMgr, so both need run to have created it first.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.item.ItemBase;
import com.zenvinor.cca.awt.item.Scrollbar;
import com.zenvinor.cca.awt.media.AnimationManager;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.NavigationAudioController;
import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.player.IdleTimer;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.player.SessionTimer;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DynamicClassHelper;
import com.zenvinor.shared.util.VmInfo;

public class PlayerStartup
implements Runnable
{
    /**
     * Set only once run has opened the initial topic or decided to skip it.
     */
    private boolean started = false;
    private CcaPlayerContext context;
    protected NavigationMgr player;
    
    /**
     * Polls the context's ready flag every 500 ms for at most 60 tries, about 30 seconds, and goes
     * on whether or not the flag became true. With JS_COMM_DEBUG it logs every fourth try and the
     * outcome.
     */
    private void waitForJsComm()
    {
        boolean DEBUG = CourseSettings.getInstance().isFlagSet("JS_COMM_DEBUG");
        int counter = 0;
        int max = 60;
        while ((!this.context.getReadyFlag()) && (++counter <= max)) {
            try
            {
                if ((DEBUG) && (counter % 4 == 0)) {
                    System.out.println("JS_COMM:  Thread [" + Thread.currentThread().getName() + "] --- waiting for Java-JavaScript comm init --- try " + counter + " of " + max);
                }
                Thread.sleep(500L);
            }
            catch (InterruptedException ex)
            {
                if (DEBUG) {
                    System.out.println("JS_COMM:  Thread [" + Thread.currentThread().getName() + "] --- EXCEPTION waiting for Java-JavaScript comm init --- try " + counter);
                }
            }
        }
        if (DEBUG) {
            if (this.context.getReadyFlag()) {
                System.out.println("JS_COMM:  JS-to-Java comms initialized.");
            } else {
                System.out.println("JS_COMM:  JS-to-Java comms initialization FAILED.");
            }
        }
    }
    
    /**
     * Opens the item the context reports as current. Some starts go through a DelayedHandlerTask
     * run under a UI lock: a page other than S00 or S02, a course where isCcaBusChall or
     * isCcaBusImpact holds, the screen-reader case in alwaysForceOpen, or a top-level locator with
     * a direct start. All other starts dispatch the locator right away.
     */
    private void openInitialTopic()
    {
        CcaLocator startID = ((CcaPlayerContext) PlayerContext.getInstance()).getCurrentCourseInfo();
        boolean needDelayedHandler = false;
        boolean isCCABusDev = (!CourseSettings.getInstance().isCcaBusChall()) && (!CourseSettings.getInstance().isCcaBusImpact());
        boolean isScreenReader = CourseSettings.getInstance().isScreenReader();
        boolean alwaysForceOpen = (!isCCABusDev) && (isScreenReader);
        if (((startID.isPage()) && (!startID.isS00()) && (!startID.isS02())) || (alwaysForceOpen) || (CourseSettings.getInstance().isCcaBusChall()) || (CourseSettings.getInstance().isCcaBusImpact()) || ((startID.isTopLevel()) && (CcaPlayerContext.getCcaPlayer().isDirectStart()))) {
            needDelayedHandler = true;
        }
        if (needDelayedHandler)
        {
            // Painting is switched back on before the UI is locked, and the caller blocks until
            // the delayed task is ready.
            BufferedContainer.suppressPaint = false;
            
            UiLockTask.lock(new DelayedHandlerTask(this, startID), false).waitUntilReady();
        }
        else
        {
            // On this path the item is dispatched while painting is still suppressed, and painting
            // resumes only afterwards.
            this.player.dispatchItem(startID);
            BufferedContainer.suppressPaint = false;
        }
    }
    
    public void pausePlayer()
    {
        if (this.player != null) {
            this.player.release();
        }
    }
    
    public boolean isStarted()
    {
        return this.started;
    }
    
    /**
     * The page controller is created before audio init and prefetching, and the display is painted
     * after the startup prefetch request. Both navigation pages are reset only after the WIP flag
     * below is decided.
     */
    public void initPlayer()
    {
        this.player.createPageController();
        AnimationManager.getInstance();
        initAudio();
        this.player.prefetchAtStartup();
        this.player.paintDisplay();
        // WIP stays on only if DISABLE_WIP is unset and no screen reader is in use.
        // DISABLE_WIP_JRE must also be unset, or the VM vendor type must be neither 2 nor 3.
        if (CourseSettings.getInstance().isFlagSet("DISABLE_WIP")) {
            com.zenvinor.shared.awt.NavBarController.wipEnabled = false;
        } else if (((VmInfo.getVendorType() == 2) || (VmInfo.getVendorType() == 3)) && (CourseSettings.getInstance().isFlagSet("DISABLE_WIP_JRE"))) {
            com.zenvinor.shared.awt.NavBarController.wipEnabled = false;
        } else if (CourseSettings.getInstance().isScreenReader()) {
            com.zenvinor.shared.awt.NavBarController.wipEnabled = false;
        } else {
            com.zenvinor.shared.awt.NavBarController.wipEnabled = true;
        }
        NavBarController.getInstance().resetBothPages();
    }
    
    /**
     * With audio enabled, the audio init method is invoked reflectively; with audio off,
     * auto-advance is forced off. In both cases the navigation audio settings are refreshed and
     * both navigation pages are reloaded.
     */
    public void initAudio()
    {
        if (CourseSettings.getInstance().isAudioEnabled()) {
            DynamicClassHelper.invokeSSAudioMethod(null, "init", null, null, "CCASetup.run()");
        } else {
            System.out.println("Audio disabled, therefore disabling CCA_AUTO_ADVANCE");
            CourseSettings.getInstance().put("CCA_AUTO_ADVANCE", "false");
        }
        NavigationAudioController.refreshAudioSettings();
        NavBarController.getInstance().reloadBothPages();
    }
    
    public void release()
    {
        this.player.refreshDisplay();
    }
    
    /**
     * Turns painting back on once the setup thread is done, also when it skipped or failed the
     * initial topic.
     */
    public void cleanUp()
    {
        BufferedContainer.suppressPaint = false;
    }
    
    /**
     * Finishes the player once the start thread has shown the course: page controller, audio,
     * prefetching and the first paint.
     */
    public void complete()
    {
        initPlayer();
    }
    
    public void run()
    {
        // Resets the flag for this run and holds off painting until the first item is opened or
        // cleanUp runs.
        this.started = false;
        BufferedContainer.suppressPaint = true;
        String browser = this.context.getParameter("browser");
        if (browser != null) {
            // Waits for JavaScript communication only for the IE browser parameter in test mode. A
            // missing parameter skips the wait.
            if ((browser.equals("IE")) && (this.context.isTestMode())) {
                waitForJsComm();
            }
        }
        ItemBase.initRegistry();
        // Each timer starts only when its property is present and no session is ready yet.
        if ((CourseSettings.getInstance().getProperty("IDLE_SECONDS") != null) && (!CourseSettings.isSessionReady())) {
            com.zenvinor.shared.io.coursestats.SessionTimer.resetOffset();
            IdleTimer.getInstance().start();
        }
        if ((CourseSettings.getInstance().getProperty("IDLE_SESSION_SECONDS") != null) && (!CourseSettings.isSessionReady())) {
            SessionTimer.getInstance().start();
        }
        System.out.println(PlayerContext.strings.getValue("M_PlayerVersionString") + this.context.getNavTitle());
        // Whether prefetching is enabled is decided here, before the course session and the
        // NavigationMgr exist.
        PagePrefetcher.configure(this.context);
        
        TextPainter.initPlatformFlags();
        ImageCache.reset();
        Scrollbar.initIcons();
        this.context.initCourseSession();
        this.player = new NavigationMgr(CcaPlayerContext.courseSession);
        // A course that could not be read (the loader showed the error) keeps no lessons: the
        // start stops here, not started, and StartupTask leaves the player.
        if (CcaPlayerContext.courseSession.getCourse().getChapters() == null) {
            return;
        }
        // A skipped initial topic still counts as started. In that case local colours are not
        // refreshed and onStartupComplete is not called.
        if (this.context.shouldSkipInitialTopic())
        {
            this.started = true;
            return;
        }
        openInitialTopic();
        this.started = true;
        // Listeners are refreshed only when local colours are in use; after that the context is
        // told startup is complete.
        if (PlayerContext.useLocalColors()) {
            PlayerContext.getInstance().refreshListeners();
        }
        this.context.onStartupComplete();
    }
    
    public PlayerStartup(CcaPlayerContext context)
    {
        this.context = context;
    }
}
