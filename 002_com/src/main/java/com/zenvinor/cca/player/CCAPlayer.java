package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.LayeredPanel;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PlayerKeyHandler;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorId;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.io.coursestats.JsBridge;
import com.zenvinor.shared.player.IdleTimer;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.player.RemoteControl;
import com.zenvinor.shared.player.SessionTimer;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DynamicClassHelper;
import com.zenvinor.shared.util.PlayerDialogBridge;
import com.zenvinor.shared.util.VmInfo;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.net.URL;
import java.util.Hashtable;

/**
 * The CCA Applet's main class.  On init(), creates a PlayerContext object.  On
 * start(), sets up the initial interface and window.
 */
public class CCAPlayer extends Applet implements Runnable {
    boolean ready = false;

    public static CcaPlayerContext playerContext = null;


    RemoteControl remoteControl;

    Thread startThread;
    StartupTask start;
    Thread setupThread;
    PlayerStartup setup;

    CCAPlayer myself;

    /**
     * Turns audit mode on or off.
     * 
     * @param auditOn - <code>true</code> if Audits should be performed.
     */
    public void setAuditMode(final Boolean auditOn) {
        // Audit mode is held as the session-ready flag, which also stops init() from setting up
        // the dialog bridge. A null argument throws NullPointerException on unboxing.
        CourseSettings.setSessionReady(auditOn.booleanValue());
    } // setAuditMode()

    /**
     * Invokes the AuditManager to free its statically held resources
     * prior to a Player exit.
     */
    public void freeAuditManager() {
        // The AuditManager is only touched while audit mode is on. It is loaded by name, so this
        // class has no compile-time dependency on it.
        if (CourseSettings.isSessionReady()) {
            Class cls = ItemFactory.loadClass("com.zenvinor.cca.audit.AuditManager");
            ItemFactory.invokeNoArg(cls, null, "freeResources");
            cls = null;
        } // if
    } // freeAuditManager

    /**
     * Invoke AuditManager and tell it to write to the log file.
     */
    public void setAuditLogging(final Boolean flag) {
        // Unlike freeAuditManager(), this runs whether or not audit mode is on.
        final Class cls = ItemFactory.loadClass("com.zenvinor.cca.audit.AuditManager");
        ItemFactory.invokeWithBoolean(cls, null, "setLogging", flag);
    } // setAuditLogging

    /**
     * Hands the methods to call to the AuditManager, loads the page and
     * returns the AuditManager's results, or an empty string if there are none.
     * 
     * @param pageLocatorId  String representing the locator of the page to load.
     * @param hiPageLocatorId String representing the locator of the upper page, may be null.
     * @param aMethodsToCall Hashtable of method names for the AuditManager to invoke
     *                       on the page loaded.  
     * @param getNodesOnly boolean passed on as the jumpTo flag of loadPageForAudit().
     */
    public String audit(final String pageLocatorId,
                         final String hiPageLocatorId,
                            final Hashtable aMethodsToCall,
                                    final boolean getNodesOnly) {
        final Class cls = ItemFactory.loadClass("com.zenvinor.cca.audit.AuditManager");

        ItemFactory.invokeWithHashtable(cls, null, "setMethodsToCall", aMethodsToCall);

        loadPageForAudit(pageLocatorId, hiPageLocatorId, getNodesOnly);

        // retrieve results from the AuditManager:
        final Object aResults = ItemFactory.invokeNoArg(cls, null, "getAuditResults");
        // instanceof already rejects null. Results are cleared only when a String comes back;
        // anything else is left in the AuditManager and "" is returned.
        if (aResults != null && aResults instanceof String) {
            ItemFactory.invokeNoArg(cls, null, "clearAuditResults");
            return (String) aResults;
        } else {
            return "";
        }
    } // audit

    public String audit(final String pageLocatorId,
                            final Hashtable aMethodsToCall,
                                final boolean getNodesOnly) {
        return audit(pageLocatorId, null, aMethodsToCall, getNodesOnly);
    } // audit()

    /**
     * Retrieves the main panel containing the HTML page and navigation bar.
     * 
     * @return mainpanel
     */
    public Container getMainPanel(){
        Container mainpanel = null;
        // Returns null until a course state exists.
        if (playerContext.getCourseState() != null) {
            mainpanel = (Container)playerContext.getCourseState().getDisplay();
        } // if
        return mainpanel;
    } // getMainPanel()

    /**
     * Loads the course and displays the main panel.
     */
    public void loadCourse() {
        final NavigationMgr manager = playerContext.getCourseState();
        // All three steps need both the manager and its loader. The state is initialised after the
        // course loads and before the display is painted.
        if ((manager != null) && (manager.getCourseLoader() != null)) {
            // This seems to mimic the normal main panel
            // display sequence.
            manager.getCourseLoader().loadCourse();
            manager.initCourseState();
            manager.paintDisplay();
        }
    } // loadCourse()

    /**
     * Forces the player to navigate to a page in the course, given the
     * course and page locator ids.
     *
     * @param locatorId the locator id of the page.
     * @param hiPageLocatorId the locator id of the upper page, may be null.
     * @param jumpTo  If set to true the player will actually navigate to the page.
     */
    public void loadPageForAudit(final String locatorId,
                                 final String hiPageLocatorId,
                                 final boolean jumpTo) {
        // The locator string is split into parent id and page id. The upper page is resolved only
        // when one is given.
        LocatorId loId = new LocatorId(locatorId);
        final CcaLocator loLocatorId =
                       LocatorIdFactory.createLocatorIdInCourse(loId.getParentId(), loId.getPageId());
        
        CcaLocator hiLocatorId = null;
        
        if ( hiPageLocatorId != null ) {
            loId = new LocatorId(hiPageLocatorId);
            hiLocatorId=LocatorIdFactory.createLocatorIdInCourse(loId.getParentId(), loId.getPageId());
        }
        
        // With no course state loaded, the request is dropped silently.
        if (playerContext.getCourseState() != null) {
            final NavigationMgr manager = playerContext.getCourseState();
            if (manager != null) {
                // The flag is inverted: jumpTo=true passes false, and that is the call that
                // actually navigates.
                manager.navigateWithParent(loLocatorId, hiLocatorId, !jumpTo);
                manager.refreshDisplay();
            } // if
        } // if
    } // loadPageForAudit()

    /**
     *  setSCORMValue(String)
     *  
     *  allows the calling page to set the CASV (CCA SCORM Value) that the
     *  CCA Player should return to a SCORM course once the course may require
     *  the player to return a value to a SCORM course.
     *  
     *  @param aSCORMValue - String  value to hold until the SCORM API Adapter
     *                                   requests the CASV
     *                                   
     *  @return String returned by the CASV data store.
     */
    public String setSCORMValue(String aSCORMValue) {
        // Null is turned into "" so the store always receives a String.
        if (aSCORMValue == null) {
            aSCORMValue = "";
        } // if
 
        final String msg = "CCAPlayer.setSCORMValue()";

        // get the CASV (CCA SCORM Value) data store, reflectively:
        final Class dataStore =
                   DynamicClassHelper.getReturnValueStore(null, msg);

        // set the CASV's aSCORMValue within the CASV data store, reflectively:
        final Class paramTypes[] = { String.class };
        final Object value = 
            DynamicClassHelper.invokeMethod(null, dataStore, "putReturnValue", paramTypes, new Object[] {aSCORMValue}, msg);

        // The store's result must be a String or null; anything else throws ClassCastException.
        return (String) value;
    } // setSCORMValue()

    /**
     * Set the results (JSResults) for the course.
     *
     * @param aResults String representation of the JavaScript object
     *                   with the results in it.
     */
    public synchronized void setResults(final String aResults){
        // Results arriving before init() are ignored.
        if (playerContext != null) {
            playerContext.setResults(aResults);
        } // if
    } // setResults()
        
    public String getContextExtraInfo() {
        // Assumes init() has created the context; before that this throws NullPointerException.
        return playerContext.getExtraInfo();
    } // getContextExtraInfo()
    
    /**
     * Every focus event returns without calling super, so registered FocusListeners are never
     * notified. The events only arrive here because init() enables FOCUS_EVENT_MASK.
     */
    public void processFocusEvent(final FocusEvent fe) {
        switch (fe.getID()) {
            case FocusEvent.FOCUS_LOST:
            case FocusEvent.FOCUS_GAINED:
            default:
                return;
        } // switch
    } // processFocusEvent

    /**
     * Allows access to System.out for logging from the JavaScript
     *
     * @param logString the String to be logged
     */
    public void log(final String logString){
        System.out.println(logString);
    } // log()
    
    /**
     * Returns the named system property.
     */
    public String getSystemProperty(final String name){
        return System.getProperty(name);
    } // getSystemProperty()

    /**
     * setup is null before init() and after freeResources(), when this throws
     * NullPointerException.
     */
    public void forceRedraw() {
        //forces the paint method to be called.
        setup.release();
    } // forceRedraw()

    /**
     * is the page launched from html and is focus allowed
     */
    public boolean isHtmlPageAllowsFocus() {
        final CcaPlayerContext cpc =(CcaPlayerContext)getPlayerAppletContext();
        final NavigationMgr mgr=cpc.getCourseState();
        // Assumes a context, a course state and a current page all exist.
        PageAwt pageAwt = mgr.currentPage;
        return pageAwt.isPageHtml() && pageAwt.allowsHtmlContentFocus();
    } // isHtmlPageAllowsFocus()

    /**
     * Whether the dialogue version is at least 4.
     */
    public boolean isDialogueMinVersion4() {
        return ((CcaPlayerContext)getPlayerAppletContext()).isDialogueMinVersion4();
    } // isDialogueMinVersion4()
    
    /**
     * Allows another applet to send remote control commands
     * through the player applet.
     */
    public String remoteControl(final String commandString) {
        try {
            initRemoteControl();
            return remoteControl.process(commandString, playerContext, this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    } // remoteControl()
    
    /** 
     * Initalize the remoteControl object by loading it dynamicaly so that
     * the base class com.zenvinor.cca.player don't need dependencies on other packages.
     */
    public void initRemoteControl() {
        try {
            // Created once and kept until freeResources(). If loading fails the field stays null,
            // and remoteControl() then catches the NullPointerException and returns null.
            if (remoteControl == null) {
                remoteControl = (RemoteControl)
                           Class.forName("com.zenvinor.cca.player.RemoteControl").
                                                                    newInstance();
                
                remoteControl.setDisplay(NavBarController.getInstance());
            } // if
        } catch (Exception e) {
            e.printStackTrace();
        } // catch
    } // initRemoteControl()
    
    /**
     * Upon finishing up, disconnect the applet's main containment objects.
     */
    public void destroy() {
    	// freeResources() clears appletLoaded, so cleanup that already ran is not repeated here.
    	if ( appletLoaded ) {
    		freeResources(true);
    	}
        // Exactly one place detaches the children: here for the older plugin, and at the end of
        // freeResources() for the next-generation plugin.
        if (myself != null && !VmInfo.nextGenPlugin) {
            myself.removeAll();
            myself = null;
        } // if
        System.out.println("CCA Applet destroyed");
    } // destroy()

    /**
     * destroy() passes true, which skips pointing the hidden frames at the empty page.
     */
    public void freeResources(final boolean comeBack){
        //stop the audio player.
        NavigationAudioController.getInstance();
        NavigationAudioController.stopCurrentAudio();

        // The context is shut down at most once, even if cleanup runs again.
        if ( playerContext != null && !playerContext.isShutdown() ) {
        	playerContext.shutdown();
        }
        // Stop the timer if it's running
        if (CourseSettings.getInstance().getProperty("IDLE_SECONDS") != null) {
            // Stop any threads that may be running:
            final IdleTimer mIdleTimer = IdleTimer.getInstance();
            mIdleTimer.stopTimer();
        } // if

        if (CourseSettings.getInstance().getProperty("IDLE_SESSION_SECONDS") != null) {
            // Stop any threads that may be running:
            final IdleTimer mSessionTimer = SessionTimer.getInstance();
            mSessionTimer.stopTimer();
        } // if

        // The worker threads are stopped before setup is paused and released.
        if (setupThread != null) {
            if (setupThread.isAlive()) {
                setupThread.stop();
            } // if
            
            setupThread = null;
        } // if

        if (startThread != null) {
            if (startThread.isAlive()) {
                startThread.stop();
            } // if
            
            startThread = null;
        } // if

        if (setup != null) {
            // Audio threads are only exited when audio is enabled. The setting is read here,
            // before CourseSettings is reset below.
            if (CourseSettings.getInstance().isAudioEnabled()) {
                DynamicClassHelper.invokeSSAudioDataStreamMethod(null, "exitThread", null, null, "CCAPlayer.freeResources()");
                DynamicClassHelper.invokeSSAudioMethod(null, "exitAudioThread", null, null, "CCA Player.freeResources()");
            } // if
            
            // now pause 
            setup.pausePlayer();
            setup = null;
        } // if
        
        start = null;
        
        // Point the hidden frames at an empty page so the previous page is released.
        if (playerContext != null && !comeBack) {
            try {
                URL myURL = new URL(playerContext.getCodeBase(), "assets/noop.htm");
                System.out.println("get code base " + myURL.toString());
                
                playerContext.showDocument2(myURL, "HiddenFrame");
                playerContext.showDocument2(myURL, "PageHTMLHiddenFrame");

            } catch (Exception e) {
                // no need.
            } // catch
        }
        
        try {
            // Shutdown is looked up by name; any failure is printed and the rest of cleanup still
            // runs.
            final Class shutdown = Class.forName("com.zenvinor.cca.player.Shutdown");
            shutdown.getMethod("freeResources", new Class[] {PlayerContext.class}).invoke(shutdown, new Object[] {playerContext});
        } catch (SecurityException e) {
            e.printStackTrace();
            
        } catch (Exception e) {
        	e.printStackTrace();
        } // catch
                
        System.gc();

        // Allow for reinitialization of variables so that the player can run again:
        ready = false;
        // Clearing the flag releases an init() waiting in waitForAppletLoaded(). The resets after
        // it may still be running when that player starts.
        appletLoaded = false;
        if (myself != null && VmInfo.nextGenPlugin) {
            myself.removeAll();
            myself = null;
        } // if
        if (remoteControl != null) {
            remoteControl.reset();
            remoteControl = null;
        } // if
        // Reset last, because the earlier steps still read course properties.
        CourseSettings.resetInstance();
        JsBridge.reset();
        System.out.println("CCA Applet resouce cleanup completed");
    }

    /**
     * No actions performed here.  Exists only as a required method of the Runnable interface.
     */
    public void run() {
    } // run()
    
    /**
     * Shared by every player instance in the JVM. It is set once init() gets past
     * waitForAppletLoaded() and cleared at the end of freeResources(), so only one player is set
     * up at a time.
     */
    private static boolean appletLoaded = false;
    /**
     * Blocks until a player that ran before in this JVM has finished freeResources(). It polls
     * every 100 ms, then claims the flag. An interrupt ends the wait early and the flag is still
     * claimed.
     */
    private void waitForAppletLoaded() {
        try {
            while ( appletLoaded ) {
                Thread.sleep(100);
            }
        }catch (InterruptedException ie) {
            System.out.println("exception in sleep before loading applet");
        }
        appletLoaded = true;
    }
    
    /**
     * Starts the start thread and releases the startup task, then listens for resizes.
     */
    public void start() {
        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("Launching player setup in separate thread...");
        } // if
        
        try {
            // Only a thread created by init() and not yet running is started. After
            // freeResources() the thread is null, so a new init() is needed first.
            if ((startThread != null) && (!startThread.isAlive())) {
                startThread.start();
                start.resume();
                
            } else {
                if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                    if (startThread == null) {
                        System.out.println(" CCAPlayer.start():  Failed to start player - startThread was null.");
                    } else {
                        System.out.println(" CCAPlayer.start():  StartThread was already alive.");
                    } // if
                } // if 
            } // if
            
            addComponentListener( new ResizeListener(this));
            
        } catch (Exception e) {
            e.printStackTrace();
            
        } // catch
    } // start()
    
    /**
     *  Returns the boolean member variable ready.
     */
    public boolean isReady() {
        return ready;
    } // isReady

    /**
     * Whether the player was launched straight into one topic (a topic-granular launch).
     */
    public boolean isDirectStart() {
        return CourseSettings.isCcaTopicGrObjLaunch();
    } // isDirectStart
        
    /**
     * Paints directly without clearing the background first, to prevent
     * screen flickering.
     */
    public void update(final Graphics g) {
        // Skips the default background clear before painting.
        paint(g);
    }
    
    public void setSize(final int width, final int height) {
        super.setSize(width, height);
        // Lays out the children again for the new size.
        validate();
    }
     /**
     *  A static method which enables access to the current PlayerContext object held by
     *  com.zenvinor.cca.player.CCAPlayer as a static datamember.  This PlayerContext allows objects to access data provided within
     *  the PlayerContext object's data structure.
     */
    public static PlayerContext getPlayerAppletContext() {
        return playerContext;
    } // getPlayerAppletContext
    
    /**
     * Inquiry on whether or not the setup object -- which initializes the page displays, hence completing 
     * player setup -- has started.
     * 
     * @return true, if the setup object has started.
     */
    public boolean isSetupComplete() {
        boolean complete = false;
        // False before init() and again after freeResources() has released setup.
        if (setup != null && setup.isStarted()) {
            complete = true;
        } // if

        return complete;
    } // isSetupComplete
    
    /**
     * Creates the new playerContext object, instantiates a PlayerStartup object,
     * and creates the setup and start threads.
     */
    public void init() {
        // Runs before the wait, so the path is set even while an earlier player is still cleaning
        // up.
        com.zenvinor.shared.player.SecurityManager.setPath(getParameter("searchString"));
        // Must run before the shared state below is reset, or a player still shutting down could
        // have its statics cleared under it.
        waitForAppletLoaded();
        LayeredPanel.resetSharedState();
        // the exit of a player that ran before in this JVM is not pending for this one
        PlayerContext.exitPending = false;
        enableEvents(AWTEvent.FOCUS_EVENT_MASK);
        playerContext = CcaPlayerContext.getInstance(this);
        // The thread running init() is recorded as the loader thread.
        playerContext.setLoaderThread(Thread.currentThread());
        initRemoteControl();
        // creates the PlayerKeyHandler singleton on this thread.
        PlayerKeyHandler.getInstance();
        
        // The dialog bridge is skipped in audit mode. A failure is printed and init() carries on.
        if (!CourseSettings.isSessionReady()) {
            try {
                PlayerDialogBridge.init(this, NavBarController.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            } // catch
        }
                            
        // The threads are only created here; start() launches the start thread and releases its
        // task.
        myself = this;
        setup = new PlayerStartup(playerContext);         
        setupThread = new Thread(setup, "SetupThread");
        start = new StartupTask(this);
        startThread = new Thread(start, "StartThread");

        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("Initialized the CCA Player");
        } // if
    } // init

} // CCAPlayer class
