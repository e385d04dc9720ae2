package com.zenvinor.shared.io.coursestats;

import com.zenvinor.shared.awt.ErrorDialog;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.StringUtil;

/**
 * SCORM communication: Java to Javascript bridge.
 */
public class JsBridge {

    /** The Constant DEFAULT_TIMEOUT_SECONDS. */
    private static final int DEFAULT_TIMEOUT_SECONDS = 60;

    /** The timeout millis. */
    private static int timeoutMillis;

    /** The Constant POLL_INTERVAL_MS. */
    public static final int POLL_INTERVAL_MS = 100;

    /** The Constant MAX_CHUNK_LENGTH. */
    private static final int MAX_CHUNK_LENGTH = 1000;

    /** The Constant NO_RESPONSE_VALUE. */
    public static final String NO_RESPONSE_VALUE = "NO_RESPONSE";

    /** The playerContext. */
    private static PlayerContext playerContext = null;

    /** The debug. */
    public static boolean DEBUG = CourseSettings.getInstance().isLmsDebugLevel2() &&
                                   CourseSettings.getInstance().getBooleanProperty("JS_COMM_DEBUG", false);

	 /** The ready. */
	private static boolean ready = true;

	 /** The last response. */
	private static  String lastResponse = NO_RESPONSE_VALUE;

	 /** The initialized. */
	private static  boolean initialized = false;

	/********************************************
	 * Private method that sets the value to be returned.
	 *********************************************/

	private static String evalAndWaitForResponse( String request){

    	// Returns an empty string when evaluation fails or times out, which callers cannot tell
    	// apart from an empty reply.
    	String result = "";
        // Cleared before the request is sent, so a reply left over from an earlier request is
        // never read for this one.
        lastResponse = NO_RESPONSE_VALUE;

        boolean evaluated = evalAndWait(request);

        if ( evaluated ) {

        	/* read value - may be no value if a blank string was returned */
	    	int waitingTime = 0;

			// Waits for setReady(true) from the page, checking every 100 ms until timeoutMillis is
			// reached.
			while ( ( ready == false ) && ( waitingTime < timeoutMillis ) ) {

				try {
					Thread.sleep ( POLL_INTERVAL_MS );
				}
				catch ( InterruptedException e ) {}
				waitingTime += POLL_INTERVAL_MS;
			}
		}
    	//error evaluating js or timed out waiting for response
    	if ( !evaluated || !ready ) {

    		String errorMessage = "ERROR: JS.evalWithResponse():" +
				" timed out waiting for response for request [" + request + "]";

    		System.out.println( errorMessage );
    		if (evaluated) ErrorDialog.showInternalError( errorMessage );
    		// Forces ready back to true after a failure so the next request is not blocked waiting
    		// for this one.
    		ready = true;
    	}
    	else {
	    	result = lastResponse;
    		if (DEBUG) {
   				System.out.println( "Javascript response for [" + request + "] = " + result );
   			}
   		}
    	return result;
	}

    /***************************************************
     * Breaks up a string that exceeds maximum allowable length into chunks that
     * satisfy length requirement, and preserves concatenation at runtime.
     ****************************************************/
	 private static String evalBufferedWithResponse( String request ) {

	    String result = "";
    	int requestLength = request.length();

    	if ( DEBUG && requestLength > MAX_CHUNK_LENGTH ) {
    		System.out.println("**** JS evaluation request length [" + requestLength +
    		           "] exceeds maximum allowable length [" + MAX_CHUNK_LENGTH + "], command will be buffered");
    	}
    	String fragment;
    	// The first chunk goes through initCommand, middle chunks through appendCommand, and the
    	// remainder through appendAndExecute. Each chunk must answer "true", or the returned
    	// result stops the sequence.
    	String command = "initCommand(\"";

    	while ( request.length() > MAX_CHUNK_LENGTH ) {

	    		fragment = request.substring( 0, MAX_CHUNK_LENGTH);
    			request = request.substring( MAX_CHUNK_LENGTH );
    			// Backslashes and double quotes are escaped, and escaping happens after the 1000-char split,
    			// so a sent chunk can be longer than 1000. A 2500-char request is sent as 1000 +
    			// 1000 + 500.
    			command += StringUtil.replace( StringUtil.replace( fragment, "\\", "\\\\" ), "\"", "\\\"" ) + "\")";
    			result = evalAndWaitForResponse( command );
    			if ( ! "true".equals ( result ) ) {
    				System.out.println("evalWithResponseSingle returned \"" + result + "\" in evalWithResponseBuffered");
    				return result;
    			}
    		// Reassigned after each chunk so that only the first chunk starts a new command.
    		command = "appendCommand(\"";
    	}
    	command = "appendAndExecute(\"" + StringUtil.replace( StringUtil.replace( request, "\\", "\\\\" ), "\"", "\\\"" ) + "\")";
    	result = evalAndWaitForResponse( command );
    	return result;
	}



	/********************************************
	 * Evaluate a Javascript statement string, wait for and return the results (used by all SCORM operations)
	 *********************************************/

	public static String evalWithResponse( String request ) {

    	if ( request.length() > MAX_CHUNK_LENGTH) return evalBufferedWithResponse( request );
		else {
			return evalAndWaitForResponse( request );
		}
	}

 	/********************************************************
 	 * Evaluate a Javascript statement string, but do not wait for return value
 	 ********************************************************/
  	 public static void evalNoReturn(String request) {

  		evalCommand( request, false );
  	}

  	/** Eval command. */
	public static boolean evalCommand( String request, boolean isRemote) {

	   boolean evaluated = true;
	   ensureInitialized();

	   // The eval page is told whether a reply is expected. The request is appended to the URL as
	   // is, without encoding.
	   String eval = "?x-evalStr=";
	   if ( !isRemote ) eval = "?x-evalStrNoReturn=";

    	String url = "assets/html/eval.htm" + eval + request;
    	 /* wait for any pending request to complete */

    	int waitingTime = 0;
		// Waits for any earlier request to clear. After the timeout it drops this request and
		// frees the flag.
		while ( ( ready == false ) && ( waitingTime < timeoutMillis ) ) {

			try {
				Thread.sleep ( POLL_INTERVAL_MS );
			}
			catch ( InterruptedException e ) {}
			waitingTime += POLL_INTERVAL_MS;
		}
		if ( ready == false ) {
			System.out.println("ERROR: JS.eval(): Timed out waiting for SCORMHiddenFrame to clear." +
				" Will not evaluate command [" + request + "]" );
				ready = true;
				evaluated = false;
		}
		else {
			// Marked busy before the page loads; setReady(true) from the page or the no-return
			// branch clears it.
			ready = false;
			playerContext.showJs(url, "SCORMHiddenFrame");

			/*sleep after a NoReturn*/
       		if ( !isRemote ) {

        		try {
        			// A no-return command gets a fixed 200 ms pause and then frees the flag
        			// itself, since no reply will arrive.
        			Thread.sleep( 200 );
       			}
       			catch ( InterruptedException e ) {}
       			ready = true;
       		}
		}
   		return evaluated;
	}

	/** Eval and wait. */
	public static boolean evalAndWait( String request) {

		return evalCommand( request, true );
	}

	/** Escapes backslashes and single quotes for use inside a single-quoted argument. */
	private static String escapeArg(String arg) {

		return StringUtil.replace(StringUtil.replace(arg, "\\", "\\\\"), "'", "\\'");
	}

	/** Call function with args. */
	public static String callFunctionWithArgs(String functionName, String arg1, String arg2) {

		String result = "";
		String parm1 = "";
		String parm2 = "";
		if (arg1 != null) parm1 = escapeArg(arg1);
		if (arg2 != null) parm2 = escapeArg(arg2);
		// Arguments are wrapped in single quotes, with backslashes and single quotes escaped.
		// A null argument becomes ''.
		String func = functionName + "('" + parm1 + "'," + "'" + parm2 + "')";
		result = JsBridge.evalWithResponse(func);
		return result;
	}

	/** Call function with arg. */
	 public static String callFunctionWithArg(String functionName, String arg) {

		String result = "";
		String parm = "";
		if (arg != null) parm = escapeArg(arg);
		String func = functionName + "('" + parm + "')";
		result = JsBridge.evalWithResponse(func);
		return result;
	}

  /**Execute function passing arg. */
	public static void executeFunctionWithArg(String functionName, String arg) {

		String parm = "";
		if (arg != null) parm = escapeArg(arg);
		String func = functionName + "('" + parm + "')";
		JsBridge.evalNoReturn(func);
	}

 	/**
 	 * Execute the specified function.
 	 * @param functionName javascript function name
 	 */
	public static void executeFunction(String functionName) {

		String func = functionName + "()";
		JsBridge.evalNoReturn(func);
	}

	/**
	 * Execute the specified function and return result;
	 * @param functionName the name of the javascript function to execute
	 */
	public static String callFunction(String functionName) {

		String result = "";
		String func = functionName+ "()";
		result = JsBridge.evalWithResponse(func);
		return result;
	}

	public static void setLastResponse(String str) {

		lastResponse = str;
	}

	public static void setReady(boolean b) {

		ready = b;
	}

	public static void reset() {

		playerContext = null;
		ready = true;
		lastResponse = NO_RESPONSE_VALUE;
		initialized = false;
	}

	private static void loadTimeoutSetting() {

		int seconds = 0;
		// A malformed value falls back to 60 seconds. A missing, zero or negative value also ends
		// up as 60.
		try { seconds = CourseSettings.getInstance().getIntProperty("SCORM_TIMEOUT_SECONDS" ); }
		catch ( NumberFormatException e ) { seconds = DEFAULT_TIMEOUT_SECONDS; }
		if ( seconds <= 0 ) {

			if ( DEBUG ) {

				if ( seconds == 0 ) {
					System.out.println("JS.init(): WARNING - SCORM_TIMEOUT_SECONDS property not present or contains invalid value," +
                                                       " using default (" + DEFAULT_TIMEOUT_SECONDS + ")");
				}
				else {

					System.out.println("JS.init(): WARNING - SCORM_TIMEOUT_SECONDS in PagePlayer.properties file is set to " + seconds +
                                                       ", using default (" + DEFAULT_TIMEOUT_SECONDS + ")");
				}
			}
			seconds = DEFAULT_TIMEOUT_SECONDS;
		}

		timeoutMillis = seconds * 1000;

	}

	 /**
 	 * Ensure initialized.
 	 */
	public static void ensureInitialized() {

		// Runs only once until reset() is called, so a changed timeout property is not reread.
		if (!initialized) {
			playerContext = PlayerContext.getInstance();
			loadTimeoutSetting();
			initialized = true;
		}
	}
}
