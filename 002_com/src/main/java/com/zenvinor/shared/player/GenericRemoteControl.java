/*
 * Dispatches string requests from page script to player actions. process sends any request whose
 * prefix is on the asynchronous list to a RemoteRequestQueue, which runs on its own thread started
 * by the constructor, and returns at once. Every other request goes synchronously through
 * processRequest, an if-else chain that maps request names to PlayerContext getters or actions and
 * returns their string, or "" when there is nothing to return. Subclasses supply applet setup, the
 * HTML file name, exit and redraw. After reset, process handles every request synchronously.
 */
package com.zenvinor.shared.player;

import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.KeyShortcutHandler;
import com.zenvinor.shared.awt.NavBarManager;
import com.zenvinor.shared.awt.NavigationAudioController;
import com.zenvinor.shared.io.coursestats.JsBridge;
import com.zenvinor.shared.util.CourseSettings;
import java.applet.Applet;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.StringTokenizer;

public abstract class GenericRemoteControl implements RemoteControl {

	// public variables
	public final boolean debugMode = CourseSettings.getInstance().isFlagSet("DEBUG");
	/**
	 * This flag and debugMode above are read once when the object is built, so later changes to
	 * the course settings do not reach this instance.
	 */
	public final boolean jsCommDebug = CourseSettings.getInstance().getBooleanProperty("JS_COMM_DEBUG", false);
	/**
	 * isAsyncThread finds the handler thread by this name alone.
	 */
	public static final String asyncThreadName = "AsyncReqHandlerThread";
	public RemoteRequestQueue requestQueue = null;
	public Thread asyncThread = null;
	/**
	 * Sentinel that scripts send in place of an empty value; the setFrameReady handler turns it,
	 * like "undefined", into "".
	 */
	public final String emptyString = "EMPTY_STRING";
	
	// protected variables
	protected NavBarManager playerView;
	
	public GenericRemoteControl() {
		
		// Field initializers run before this body, so requestQueue is still null here and this
		// branch runs for every new instance.
		if (requestQueue == null) {
			requestQueue = new RemoteRequestQueue(this);
			asyncThread = new Thread(requestQueue, asyncThreadName);
			asyncThread.start();
			requestQueue.waitUntilReady();
			new RemoteRequest(this, null, null);
		}
		
	}
	
	public static boolean isAsyncThread() {
		// Any thread given this same name also counts as the handler thread.
		return Thread.currentThread().getName().equals(asyncThreadName);
	}
	
	public void setDisplay(NavBarManager playerView) {
		this.playerView = playerView;
	}
	
	/**
	 * Tells whether a request is handed to the asynchronous handler thread.
	 */
	private boolean isAsyncRequest(String request){
		boolean result = false;
		// Prefix matching, so "gotopage?5" qualifies, and so does any longer name that begins with
		// a listed word. A null request gives false.
		if (request != null && (request.startsWith("e3ToolbarData")||
				request.startsWith("e3playWeFile") ||
				request.startsWith("e3focusNavbar") ||
				request.startsWith("e3moveToNextPage") ||
				request.startsWith("e3moveToPreviousPage") ||
				request.startsWith("e3InFrontPage") ||
				request.startsWith("e3UaeToolbarData") ||
				request.startsWith("setFrameReady") ||
				request.startsWith("requestAppletFocus") ||
				request.startsWith("testRemote") ||
				request.startsWith("forceRedraw") ||
				request.startsWith("callExit") ||
				request.startsWith("callShowHelp") ||
				request.startsWith("flashLoadComplete") ||
				request.startsWith("gotopage") ||
				request.startsWith("videoStarted") ||
				request.startsWith("videoComplete") ||
				request.startsWith("showCaption") ||
				request.startsWith("ContinueRolePlay") ||
				request.startsWith("setRolePlayNextButton") ||
				request.startsWith("ExitRolePlay") ||
				request.startsWith("setPrevButton") ||
				request.startsWith("switchToNonVideoMode") ||
				request.startsWith("displayNotes") ||
				request.startsWith("returnToParentPage")
				))//TODO: determine what other requests should be handled asynchronously
			result = true; 
		return result;
	}
	
	/**
	 * Stops the asynchronous request handler.
	 */
	public void reset(){
		// Safe to call more than once. After this, process sees a null queue and sends every
		// request down the synchronous path.
		if (requestQueue != null)
			requestQueue.finish();
		requestQueue = null;
		asyncThread = null;
	}
	
	/**
	 * Abstract interface methods to be implemented by particular course player classes
	 */
	public abstract void initApplet(Applet theApplet);
	public abstract String getHtmlFileToOpen();
	public abstract void callExit(boolean bPrompt);
		
	/**
	 * Generic Methods
	 */
	
	public void postKeyEvent(KeyEvent ke) {
		KeyShortcutHandler.getInstance().onKeyPressed(ke);
	}
	

	public void requestButtonFocus(){
		// Each link from the view to the focus control is checked, so a missing one makes this do
		// nothing.
		if (playerView != null) {
			if (playerView.hasFocusedPage())
				if (playerView.getSecondPage() != null)
					if (playerView.getSecondPage().getFocusControl()!= null)
						playerView.getSecondPage().getFocusControl().requestFocus();
		}
	}
	
	public void refreshView(){
		// playerView must have been set through setDisplay before this runs.
		playerView.focusCurrent();
	}
	
	public void focusApplet(Applet theApplet) {
		theApplet.requestFocus();
		refreshView();
	}
	
	/**
	 * Splits the comma-separated parameters following the '?' of a request.
	 */
	public StringTokenizer parseParameters(String inString) {
        String id = "?";
        String delemiter = ",";
        StringTokenizer st;
        // Only the first '?' counts. For "shortcut?2,65" the tokens are "2" and "65". Repeated
        // commas yield no empty tokens, and without a '?' the tokenizer is empty.
        int idx = inString.indexOf(id);
        int idxTo = 0;
        StringTokenizer returnEmpty = new StringTokenizer("");

        if (idx > -1)
            {
            idxTo = idx + id.length();
            String strPrep = inString.substring(idxTo);
            st = new StringTokenizer(strPrep, delemiter);
            return st;
            }
        else
            {
            return returnEmpty;
            }
    }
		
	/**
	 * Posts a key event built from the "modifiers,keyCode" parameters of the request.
	 */
	public void handleShortcut(String inString, Applet theApplet) {
        StringTokenizer st = parseParameters(inString);
        int mods = KeyEvent.VK_UNDEFINED;
        int keyVal = -1;

        try {
            if (st.hasMoreTokens()) {
                String thisStr = st.nextToken();
                // Integer.hashCode returns the int value, so "2" gives 2.
                mods = new Integer(thisStr).hashCode();
            }
            if (st.hasMoreTokens()) {
                String thisStr = st.nextToken();
                keyVal = new Integer(thisStr).hashCode();
            }
        } catch (Exception e) {
            if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
                System.out.println("Remote Control: Problem with Shortcut key");
                e.printStackTrace();
            }
            // A non-numeric token throws NumberFormatException, and resetting keyVal ensures no
            // event is posted.
            keyVal = -1;
        }//catch

        // VK_UNDEFINED is 0, so a request with zero modifiers, or with only one token, posts
        // nothing. For "shortcut?2,65" the event has modifier 2 and key code 65.
        if (keyVal != -1 && mods != KeyEvent.VK_UNDEFINED) {
        	KeyEvent keyEvent = new KeyEvent(theApplet,
                    KeyEvent.KEY_PRESSED, 0, mods, keyVal);
        	postKeyEvent(keyEvent);
        }//if
    }
	
	/*
	 * Force full redraw
	 */
	public abstract void forceRedraw();

	
	
	public String processRequest(String request, PlayerContext playerContext, Applet theApplet) {
		if (playerContext == null) {
			if(CourseSettings.getInstance().isFlagSet("DEBUG")) 
				System.out.println("Player.remoteControl(): playerContext is null");
			// A null request fails at startsWith below, and the catch at the end also turns that
			// into "".
			return "";
		}
		
		try {

        	if (request.startsWith("setFrameReady")) {
	            // Set ready flag so we know the frame is ready to pass in the course data
            	try{
	        		// "setFrameReady?abc" stores "abc" as the last response. "setFrameReady?" has
	        		// no character after the '?', so no response is stored, but the ready flag is
	        		// still set.
	        		int url = request.indexOf("?");
	        		int startParam = url + 1;
	        		if ( (url != -1) && (request.length() > startParam) ) { // we have a parameter
	        			String val = request.substring(startParam);
	        			if (val.equals(emptyString) || (val.equals("undefined")))//edge cases
	        				val = "";
						JsBridge.setLastResponse(val);
	        		}
	        		JsBridge.setReady(true);
	            }
	            catch(Exception e)
	            {
	            	e.printStackTrace();
	            }
	            return "";
            }
        	else
            if (request.equals("staticImageLoaded")) {
	            playerContext.clearFlashStarted();
	            return "";
            }
	        else
            if (request.equals("callShowHelp")) {
            	// While painting is suppressed or the container is dirty, help is ignored and the
            	// caller still gets "".
            	if (!BufferedContainer.suppressPaint && !BufferedContainer.dirty)
     	           playerContext.showHelp();
	            return "";
            }
        	else
            if (request.startsWith("callExit")) {
            	if (!BufferedContainer.suppressPaint && !BufferedContainer.dirty) {
	            boolean bPrompt = true;
	            // Only a first parameter of exactly "noPrompt", as in "callExit?noPrompt", skips
	            // the prompt. Any other value, or none, keeps it.
	            StringTokenizer st = parseParameters(request);
	            if (st.hasMoreTokens()) {
	                    String pType = st.nextToken();
	                    if (pType != null) {
	                        if (pType.equals("noPrompt"))
	                            bPrompt = false;
	                    }
	                }
	            BufferedContainer.resetIdleTimers();
	            callExit(bPrompt);
            	}
	            return "";
            }
        	else
            if (request.equals("getCourseName")) {
	            // Each 'get' request in this chain returns a PlayerContext value unchanged, using
	            // the mapping fixed here: getHeaderTitle yields the course id, getPrintableText
	            // the course title, and the reflective report requests the language name and skin
	            // code.
	            return playerContext.getCourseInfoBase();
            } 
        	else
            if (request.equals("getExternalHTMLFileToDisplay")) {
	            return playerContext.getCurrentPageUrl();
            }
        	else
            if (request.equals("getExternalHTMLDisplayOptions")) {
	            return playerContext.getOptionsTitle();
            }
        	else
            if (request.equals("getHeaderTitle")) {
	            return playerContext.getCourseId();
            } 
        	else
            if (request.equals("getHeaderSkinPath")) {
	            return playerContext.getSkinFile();
            } 
        	else
            if (request.equals("getPrintableText")) {
            	return playerContext.getCourseTitle();
            }
	        else  
            if (request.equals("getReflectiveReportText")) {
	            return playerContext.getLanguageName();
            } 
	        else
            if (request.equals("getReflectiveReportText4Mozilla")) {
            	return playerContext.getSkinCode();
            } 
        	else  
            if (request.equals("gotReflectiveReportText")) {
	            playerContext.exitDefault();
	            return "";
            }
        	else  
            if (request.equals("getResults")) {
	            return playerContext.getCourseData();
            } 
        	else
            if (request.equals("getStudentName")) {
	            String studentName = playerContext.getLearnerName();
	            if(CourseSettings.getInstance().isFlagSet("DEBUG")) 
	            	System.out.println("Player.remoteControl(): playerContext.getStudentName(): " + studentName);
                return studentName;
            }
        	else  
            if (request.equals("cookieWritten")) {
	            playerContext.setExitOnFinish(true);
	            return "";  
            }
        	else  
            if (request.equals("exitResults")) {
            	playerContext.onStart();
	            return "";
            }
        	else
            if (request.equals("htmlFileToOpen")) {
	            return getHtmlFileToOpen();
            }
        	else
            if (request.startsWith("requestAppletFocus")) {
	            focusApplet(theApplet);
	            return "";
            } 
        	else
            if (request.equals("requestButtonFocus")) {
	            requestButtonFocus();
	            return "";
            } 
        	else
            if (request.equals("releaseFocus")) {
	            initApplet(theApplet);
	            if (theApplet.getParent() != null)
	                    theApplet.getParent().requestFocus();
	            return "";
            } 
        	else
            if (request.equals("getImportJS")) {
    			URL pageHTMLURL = null;
    			String stringURL="";
    			try {
    				pageHTMLURL = new URL(PlayerContext.getInstance().getCodeBase(), "assets/html/pageHtml.js");      	        	
    			} catch (Exception e) {
    				System.out.println("GenericRemoteControl: error retrieving url for pageHTML.js");
    			}
      			stringURL = pageHTMLURL.toString();
      			return stringURL;
            } 
        	else
            if (request.startsWith("shortcut")) {
            	// Keyboard shortcut from e3
            	handleShortcut(request, theApplet);
            	return "";
            }
        	else 
        	if (request.startsWith("forceRedraw")) {
            	forceRedraw();
            	return "";
        	}
        	else {
            	// Unrecognised requests, including asynchronous-only names such as e3ToolbarData
            	// when they arrive here, return "".
            	return "";
            }
        
		}
		catch (NullPointerException e) {
			e.printStackTrace();
			return "";
		}
		
	}
	
	public String process(String request, PlayerContext playerContext, Applet theApplet) {
		// A request on the asynchronous path never reaches the processRequest chain from this
		// call, and its playerContext and applet arguments are not queued with it.
		if (requestQueue != null && isAsyncRequest(request)) {
			if (jsCommDebug) System.out.println("GenericRemoteControl: ENQUEUING request [ " + request + "] for ASYNCHRONOUS HANDLING");
				// Both the owner and the handler of the queued request are this instance.
				requestQueue.enqueue(new RemoteRequest(this, request, this));
				requestQueue.wakeUp();
				// A videoStarted caller gets an immediate answer: "true" when navigation audio is
				// disabled, "false" otherwise. All other queued requests return "".
				if (request.startsWith("videoStarted")) {
					String result = "false";
					if (!NavigationAudioController.isAudioEnabled()) {
						result = "true";
					}
					return result;
				}
				return "";
			}
		else {
			if (jsCommDebug) System.out.println("GenericRemoteControl: processing request [ " + request + "]");
			return processRequest(request, playerContext, theApplet);
		}
	}
}
