package com.zenvinor.cca.player;

import com.zenvinor.cca.io.course.CourseContext;
import com.zenvinor.cca.synergy.player.CCAPageRenderer;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.ImageLoader;
import com.zenvinor.shared.player.ImageLoader2;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PlayerDialogBridge;
import com.zenvinor.shared.util.PropertyStore;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class CoursePlayer extends CcaPlayerContext {

	// Private variables
	// ====================================================================
	private static final String remoteOpenArgs = "-remote openURL";
	private static final String mozillaCommand = "mozilla";
	private static final String fileProtocolArgs = "url.dll,FileProtocolHandler";
	private static final String rundll32Command = "rundll32";
	private static final String windowsOsName = "Windows";
	private Hashtable parameters;
	private Container container;
	private String basePath = "plugins/synergy/players/scp/";

	// Protected variables
	// ====================================================================
	protected static URL codeBaseUrl;
   	protected PropertyStore contentHandler;
   	protected PlayerContext playerContext;
	protected static final String defaultBasePath = "plugins/synergy/players/scp/";
	
	/**
	 * Sets the code base path using the specified url rather than using the <code>basePath</code>.
	 * Method should be called before creating a CoursePlayer instance. 
	 * 
	 * @param url the url of the playback codebase.
	 */	
	public static void setCodeBase(URL url) {
		codeBaseUrl = url;
	}
	
	
	public Frame getParentFrame() {
		Frame parent = null;
		Component c = container;
		
		// Climbs every ancestor without stopping, so the outermost Frame wins over any nearer one;
		// returns null when no ancestor is a Frame. The container must be set, or the first
		// getParent call throws.
		while((c = c.getParent()) != null) {
			if(c instanceof Frame) {
				parent = (Frame)c;
			}
		}
		return parent;
	}

    /**
     * Extracts the course directory from the text after the '=' in <code>lastLocale</code>,
     * dropping a trailing "_c" if present.
     *
     * @param courseConfig not used
     * @param locale not used
     * @return the course directory.
     */
    protected String buildResourcePath(String courseConfig, String locale)
    {
		String path;
		
		// Worked example: "CBTLAUNCH=abc_c" gives "abc"; "CBTLAUNCH=abc" gives "abc". Without an
		// '=' indexOf returns -1, so the whole string is used.
		if (lastLocale.endsWith("_c"))
		{
			String temp = lastLocale.substring(lastLocale.indexOf('=') + 1);
			// Drops exactly the two characters of the "_c" suffix checked above.
			path = temp.substring(0, temp.length() - 2);
		} 
		else 
		{
			path = lastLocale.substring(lastLocale.indexOf('=') + 1);
		}

		if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
			System.out.println("locateCourseDir returned "+path);
		}
		return path;
    }

	public static boolean isWindows() {
		String osName = System.getProperty("os.name");
		
		// Matches by prefix, so any os.name starting with "Windows" counts; a missing property
		// counts as not Windows.
		if(osName != null && osName.startsWith(windowsOsName)) {
			return true;
		}
		
		return false;
	}
	
	public static void openInBrowser(String url) {
		boolean windows = isWindows();
		String cmd = null;

		try {
			if (windows) {
				//important, the quotes!!!!!
				cmd = rundll32Command + " " + fileProtocolArgs + " \"" + url + "\"";
				System.out.println(cmd);

				Process p = Runtime.getRuntime().exec(cmd);
				try {
					// Blocks the calling thread until the launcher process ends.
					int count = p.waitFor();

					System.out.println("Launch returned exit code " + p.exitValue());
					
					if (count != 0) {
						System.out.println("Launch returned exit code " + p.exitValue());

					}
				} catch (InterruptedException x) {
					System.out.println("Error bringing up browser, cmd='" + cmd + "'");
					System.out.println("Caught: " + x);
				}
			} else {
				// Generate the appropriate command line
				cmd = mozillaCommand + " " + remoteOpenArgs + "(" + url + ")";
				Process p = Runtime.getRuntime().exec(cmd);
				int count;

				try {
					count = p.waitFor();

					// If there was no mozilla browser, start a new one
					if (count != 0) {
						// Falls back to starting a fresh mozilla with the URL as its argument;
						// this second process is not waited on.
						cmd = mozillaCommand + " " + url;
						Runtime.getRuntime().exec(cmd);
					}
				} 
				catch (InterruptedException x) 
				{
					System.out.println("Error bringing up browser, cmd='" + cmd + "'");
					System.out.println("Caught: " + x);
				}
			}
		} catch (IOException x) {
			System.out.println("Could not invoke browser, command=" + cmd);
			System.out.println("Caught: " + x);
		}
	}

	
	/**
	 * Sets the exit flags, optionally creates a session and, when confirmation
	 * is requested, shows a dialog and exits the player.
	 * <ol>
	 * <li>Sets <code>compactMode</code> or <code>highContrast</code> depending on <code>exitStatus</code>.</li>
	 * <li>Creates a session if requested and no course stats exist.</li>
	 * <li>Shows an OK dialog or a yes/no dialog and returns unless the user confirmed.</li>
	 * <li>Commits the course stats and calls <code>System.exit(0)</code>.</li>
	 * </ol>
	 * 
	 * @param confirmExit  if <b>true<b> then the confirmation of exit dialog is shown 
	 * @param setStatus    if <b>true</b> a session is created when no course stats exist
	 * @param confirmMessage the message to be displayed in the confirmation exit dialog
	 * @param confirmTitle the message to be displayed in the title of confirmation exit dialog
	 * @param exitMessage  the message to be displayed in the confirmation exit dialog (if necessary)
	 * @param exitStatus   if <b>true</b> only an OK dialog is shown and the player is not exited
	 */
	public void launchCourse(boolean confirmExit, boolean setStatus, String confirmMessage, String confirmTitle, String exitMessage, boolean exitStatus)
	{
		if(exitStatus)
		{
			// Exactly one of these two static flags is set per call; neither is cleared here, only
			// by resetStatics.
			PlayerContext.compactMode = true;
		}
		else		
		{
			PlayerContext.highContrast = true;
		}

		if(setStatus && CcaPlayerContext.courseStats == null)
		{
			PlayerContext.getInstance().createSession();
	    }
		
		boolean exit = false;

		if (confirmExit)
		{
			// With a screen reader active the container is marked dirty while the dialog is up,
			// and cleared again on every path that returns without exiting.
			if (CourseSettings.getInstance().isScreenReader()) BufferedContainer.dirty = true; 

			if(exitStatus) 
			{
				// With exitStatus the OK dialog leaves exit false, so the method always returns
				// below without committing or exiting.
				PlayerDialogBridge.showOkDialog(PlayerContext.instance.getContainer(), confirmMessage, confirmTitle);
			} 
			else 					
			{
			   // Only a yes answer sets exit and leads to the commit and System.exit below.
			   exit = PlayerDialogBridge.showYesNoDialog(container, confirmMessage, confirmTitle, exitMessage, 2);
			}
			
			if(!exit) 
			{
				BufferedContainer.dirty = false; 
				return;
			}
			else
			{
				if (!exitStatus)
				{
					// Marked initialized before finishing so the course state and stats can be
					// closed out.
					initialized = true;
	
					if (getCourseState() != null)
					{
						// A status state of 1 is finished before commit; other states are
						// committed as they are.
						if (getCourseState().getCourseState().getPlaybackState() == 1 )
						{
							getCourseState().getSessionManager().complete();
						}
					}
				
					// Assumes courseStats is set by now; setStatus alone only creates a session
					// when it was null.
					courseStats.saveResults(true);
				}
			}
	
			// Terminates the whole JVM; nothing after this runs.
			if (exit) System.exit(0);
		}
	}
	
	public URL getCodeBase() {
		// A URL given through setCodeBase takes precedence over the path built from the working
		// directory.
		if(codeBaseUrl != null) {
			return codeBaseUrl;
		} else {
            File currentDirectory = new File(".");
			URL codeBase = null;
		
			try {
				// Make the codebase path to an absolute path and strip off the
				// last level
				String path = currentDirectory.getAbsolutePath();
        		// getAbsolutePath of "." ends in "."; cutting at the last '.' keeps the trailing
        		// separator, e.g. "/home/u/." becomes "/home/u/" before basePath is appended.
        		path = path.substring(0, path.lastIndexOf("."));
        
				// Create a URL from the path
				codeBase = new URL ("file:///" + path + basePath);
			} 
		
			catch (Exception e) {
	            // On failure null is returned, so callers must allow a null code base.
	            System.out.println("Failed to create a URL for the code base. Exception: " + e);
			}
		
        	return codeBase;
		}
	}
	
	/**
	 * Method to set the current page URL string
	 * 
	 * @param u URL string
	 */
	public void setCurrentPageUrl(String u) {
		String docBase = getDocBase().toExternalForm();
		
		if (u.startsWith(docBase)) {
			// Makes exactly one '/' sit between docBase and the rest: "base" + "x" becomes
			// "base/x", "base" + "/x" stays "base/x".
			int index = u.substring(docBase.length()).startsWith("/") ? 0 : 1;
			currentPageUrl = docBase + (index == 0 ? "" : "/")
					+ u.substring(docBase.length());
		} else {
			currentPageUrl = u;
		}
	}
	
	/**
	 * Method to load the default search document (ie: the default playback document). 
	 * The search string is the "searchString" parameter set by the constructor.
	 */
	protected void loadSearchDocument() {
		String searchString = getParameter("searchString");
		URL codeBase = null;
		
		try {
			// Make the codebase path to an absolute path and strip off the
			// last level
			File currentDirectory = new File(".");
			String path = currentDirectory.getAbsolutePath();
			// Same directory derivation as getCodeBase, but always from the working directory,
			// ignoring any URL from setCodeBase.
			path = path.substring(0, path.lastIndexOf("."));

			// Create a URL from the path
			codeBase = new URL("file:///" + path + basePath);
			loadPage(codeBase, searchString);
		} catch (Exception e) {
			System.out.println("Failed to create a URL for the document base (" 
			                    + codeBase + "). Exception: " + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Image loading is not supported here.
	 * 
	 * @param connection the URL connection used to get the image
	 * @return always <code>null</code>
	 */
	protected static Image loadImage(URLConnection connection) {
		return null;
	}

	
	/**
	 * Gets a stored parameter value.
	 * 
     * @param	parameterName the parameter name
	 * @return  parameter value
	 */
	public String getParameter(String parameterName) {
		// Returns null for an unknown name; throws if no parameter has been stored yet, since the
		// table is created lazily by setParameter.
		return (String)parameters.get(parameterName);
	}

	/**
	 * Method to store a parameter. 
	 * 
	 * @param key   key for the parameter to be stored
	 * @param value value for the parameter to be stored
	 */
	public void setParameter(String key, String value) {
		if(parameters == null) {
			parameters = new Hashtable();
		}
		
		parameters.put(key, value);
	}

	/**
	 * Gets the container object associated with the player. The container
	 * is effectively the player's parent container.
	 * 
	 * @return the containing object
	 */
	public Container getContainer() {
		return container;
	}
	
	/**
	 * Opens the current page URL in the default browser; the given URL and target are only logged.
	 * 
	 * @param url the URL of the document to display 
	 * @param target the name of the window to display the document in
	 */
	public void loadInFrame(URL url, String target) {
        System.out.println("PREVIEW MODE --- Show document call: " + 
        		url + " " + target + " Launching " + getCurrentPageUrl());
        
        // Always open using the OS default browser
        openInBrowser(getCurrentPageUrl());
	}
	
	/** 
	 * Method to determine if the course should be run in the simulation only mode.
	 * 
	 * @return  always true
	 */
	public boolean isSimulationOnly() {
		// Every instance reports simulation only; loadInFrame relies on this to open pages in an
		// external browser.
		return true; // We are always in "preview" mode
	}
	/**
	 * Clears the process-wide static state so a new player can start fresh; the course session is
	 * disposed before its reference is dropped.
	 */
	public static void resetStatics()
    {
        CourseContext.reset();

        PlayerContext.resultsPosted = false;
        PlayerContext.learnerName = "";
        PlayerContext.aiccSessionId = null;
        PlayerContext.instance = null;
        PlayerContext.strings = null;
        PlayerContext.compactMode = false;
        PlayerContext.highContrast = false;
        PlayerContext.docLoader = null;
        PlayerContext.docLoaderThread = null;
        LocatorIdFactory.resetAll();

        if (CcaPlayerContext.courseSession != null)
        {
            CcaPlayerContext.courseSession.release();
			CcaPlayerContext.courseSession = null;
        }  
    }

	@Override
	public void reset() {
		
		// Releases the stats before dropping the reference so their resources are not left held.
		if (CcaPlayerContext.courseStats != null) {
			CcaPlayerContext.courseStats.freeTransport();
			CcaPlayerContext.courseStats = null;
		}
		
		skinFile = "Not Initialized";
		skinPath = "Not Initialized";
		mentoringUrl = "Not Initialized";
		applet = null;
		

		courseInfoBase = "";
		
		if(reflectiveData != null) {
			reflectiveData.clear();
			reflectiveData = null;
		}
		
		playerContext = null;
		contentHandler = null;
		PlayerContext.instance = null;
		PlayerContext.strings = null;
	}
	
	public void publishContext() {
		PlayerContext.instance = playerContext;
		PlayerContext.strings = contentHandler;
		// Throws if there is no course state, after the instance and strings have already been
		// published.
		CcaPlayerContext.courseSession = this.getCourseState().getCourseLoader();
	}
	
	private void configureBasePath() {
		// The test harness plays from the working directory itself; all other player ids use the
		// plugin path.
		if(CCAPageRenderer.playerId.equals("scp_test_harness")) {
			basePath = "./";
		} else {
			basePath = "plugins/synergy/players/scp/";
		}
	}

    /*
     * Returns the shared CoursePlayer, creating a new one when there is none
     * or when it belongs to a different container.
     * @param   appletContainer - the parent container (applet object)
     * @param   loc             - the player's display locale
     * @param   productId       - the product id used in the search string
     * @return  the single instance of the CoursePlayer object
     */
     public static CoursePlayer getInstance(Container appletContainer, String loc, String productId) 
     {
		 // A new player replaces the shared one whenever the caller's container differs, so one
		 // shared instance serves one container at a time.
		 if( PlayerContext.instance == null || appletContainer != PlayerContext.instance.getContainer()) 
		 {
		     PlayerContext.instance = new CoursePlayer(appletContainer, loc, productId);
		 }
       
        return (CoursePlayer)PlayerContext.instance;
    }
	
	/**
	 * Constructor.  This constructor will create an instance of 
	 * the CoursePlayer using the default locale (i.e. English).
	 * 
     * @param    appletContainer The container into which the player is placed.
	 */
	protected CoursePlayer(Container appletContainer) 
	{
		this(appletContainer, "en", "");
	}
	
	/**
	 * Constructor.  This constructor will create an instance of the CoursePlayer 
	 * which is associated with a specific locale (i.e. en_US, en_UK etc).
	 * 
	 * @param	appletContainer		The container into which the player is placed.
	 * @param	loc 				Locale
	 * @param	productId			Product id used in the search string
	 */
	protected CoursePlayer(Container appletContainer, String loc, String productId) 
	{
		super();

		playerContext = null;
		contentHandler = null;
		
		this.container = appletContainer;
		
		configureBasePath();
		
		// An empty product id stays empty, giving "CBTLAUNCH="; otherwise "abc" becomes
		// "CBTLAUNCH=abc_c", whose suffix buildResourcePath strips.
		if (!productId.equals("")) productId += "_c";

		this.setParameter("searchString", "CBTLAUNCH=" + productId );
		
		// Size is read at construction time; later container resizes are not reflected in these
		// parameters.
		this.setParameter("width", "" + appletContainer.getWidth());
		this.setParameter("height", "" + appletContainer.getHeight());
		this.setParameter("version", "4");
		this.setParameter("section508Mode", "false");
		this.setParameter("player_locale", loc);

		locale = loc;
		localePath = locale + "/";
		
		CourseSettings.getInstance().put("COURSE_LOCALE", locale);
		
		initialized = false;

		checkAccessibleAvailable();
		this.reportUrl = null;
		// Must run after configureBasePath, since the code base path depends on basePath.
		assetBase = getCodeBase();
		
		try {
			// Prefers the loader class loaded by name and falls back to the plain ImageLoader if
			// it cannot be created or cast.
			imageSource = (ImageLoader2)Class.forName("com.zenvinor.shared.player.sb").newInstance();
		} catch (Exception ex) {
			System.out.println("Exception creating image loader, defaulting to standard image loader");
			imageSource = new ImageLoader();
		}
	
		// Page loading uses basePath and the searchString parameter, so both must be set before
		// this call.
		loadSearchDocument();
		
		this.initPlayer(getDocBase(), this.getParameter("searchString"));

        CourseSettings.getInstance().put("CCA_ALLOW_10X7_MODE", "true");
        this.sectionIndex = appletContainer.getWidth();
		this.scoreCount = appletContainer.getHeight();
        this.currentPage = 0;
        CourseSettings.getInstance().put("CCA_SET_10x7_MODE_DEFAULT", "true");
		
		CourseSettings.getInstance().put("RESOLUTION_8X6", "true");

		// Saved last, after initPlayer has filled PlayerContext.strings, so publishContext can
		// restore both later.
		playerContext = this;
		contentHandler = PlayerContext.strings;
	}
}
