package com.zenvinor.shared.util;

import com.zenvinor.shared.awt.FocusNavigator;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

public class SkinUtil {

	private static int debugLevel = -1;

	// Stored in the reset properties built by overrideProperties when a key
	// had no previous value; mergeProperties removes such keys again.
	private static final String NULL_VALUE_MARKER = "old_value_was_null";
	
	private static final int BUFFER_SIZE = 2048;
	
	static Class toolkitClass;
	static Class propertyListenerClass;
	static Class stringClass ;
	static Class listClass;
	
	/** 
	 * Attempts to locate and return a Class in the currently executing VM.
	 * @param nameString String representing the name of the class whose 
	 * definition is to be returned.
	 * @return java.lang.Class refering to the str class if found, 
	 * otherwise, throws a java.lang.NoClassDefFoundError.
	 * @exception java.lang.NoClassDefFoundError - if the class was not found.
	 */
	static Class loadClass(String nameString) 
	{
		try
		{
			return Class.forName(nameString);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	
	public static void  logIfFlag(String str, String flag)
	{
		if ( CourseSettings.getInstance().isFlagSet(flag) )
			debugPrint(str);
	}

	public static void logIfLevel(String msg, int levelLimit)
	{
		// Prints when the limit is at or above the configured level, and only if the DEBUG flag is
		// also set.
		if (levelLimit >= getDebugLevel()) {
			debugPrint(msg);
		}

	}

	public static void debugPrint(String str)
	{
		if ( CourseSettings.getInstance().isFlagSet("DEBUG"))
		{
			System.out.println( str );
		}
	}

	private static int getDebugLevel() {
		// -1 means not read yet; the setting is read once and then cached. Negative values are
		// stored as 0, so later calls never read it again.
		if( -1 == debugLevel){
			debugLevel = CourseSettings.getInstance().getIntProperty("DEBUG_LEVEL");
			if( debugLevel < 0 )
			{
				debugLevel = 0;
			}
		}
		return debugLevel;
	}

	public static String stripColorPrefix(String colorString)
	{
		// Returns what follows the first "Color."; anything before it is dropped too, e.g.
		// "xColor.red" gives "red".
		int train = colorString.indexOf("Color.");
		if ( train < 0 )
			return colorString;

		return colorString.substring(train+6);
	}
	
	/**
	 * @return Boolean (default is false) - returns true only when we
	 * know for sure that this user has "High Contrast" turned on.  This
	 * is reflection based, so it should always be safe.
	 */
	public static Boolean isHighContrast()
	{
		// Stays false when the Toolkit call fails or the property is unknown. A non-Boolean value
		// makes the cast throw, and that is caught too.
		Boolean hic = new Boolean(false);
		
		// get the Toolkit class
		try
		{
		Class tk = (toolkitClass == null ? toolkitClass = loadClass("java.awt.Toolkit") : toolkitClass);
		if( tk != null )
		{
			// get the getDesktopProperty method
			Method dtpMethod = tk.getMethod( 
					"getDesktopProperty",
					new Class[]{
						(stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass)
					}
					);
	
			Object []args = { new String("win.highContrast.on") }; 
			hic = (Boolean)dtpMethod.invoke(Toolkit.getDefaultToolkit(), args);		
			if ( hic == null )
				hic = new Boolean(false);
		}
		}
		catch(Exception ex)
		{
			//NOP
		}
		
		return hic;
	}
		
	public static String wrapColorName(String colorString)
	{
		if ( colorString != null )
			return "Color." + colorString;

		return "NullColor";
	}

	public static String colorToTag(Color color)
	{
		if ( color != null )
			return "Color." + colorToHex(color);

		return "NullColor";
	}

	public static String stripUnderscores(String str)
	{
		String text = new String();
		if ( str != null )
		{
			for ( int i = 0; i < str.length(); i++ )
			{
				char curChar = str.charAt(i);
				if ( !(curChar == '_' )) 
					text += curChar;
			}
			return text;
		}
		else
			return text;
	}

	public static String spacesToUnderscores(String str)
	{
		String text = new String();
		if ( str != null )
		{
			for ( int i = 0; i < str.length(); i++ )
			{
				char curChar = str.charAt(i);
				if ( Character.isWhitespace(curChar) )
					text += "_";
				else
					text += curChar;
			}
			return text;
		}
		else
			return text;
	}

	public static String getToolTipPair()
	{
		String tipText = "";

		String printToolTip = PlayerContext.getInstance().getResource("M_PrintButtonToolTip");
		String compToolTip = PlayerContext.getInstance().getResource("M_CompletionStatusButtonToolTip");

		return printToolTip + "/" + compToolTip;
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[8192];
		int bufferSize = buffer.length;
		int n;
		// A read of 0 bytes keeps looping; only a negative count ends the copy.
		while ( (n = in.read(buffer, 0, bufferSize) ) >= 0 )
			out.write(buffer, 0, n);
	}

	public static byte[] readStreamBytes( InputStream in ) throws IOException
	{
		ByteArrayOutputStream fileByteBuffer = new ByteArrayOutputStream();
		copyStream(in, fileByteBuffer);
		// Closes the input only after a complete copy; if copyStream throws, the stream is left
		// open.
		in.close();
		return fileByteBuffer.toByteArray();
	}

	public static String getTransitEndMessage()
	{
		PlayerContext pc = PlayerContext.getInstance();
		String returnMessage = pc.getResource( "M_TransitEndCourse" );
		if ( CourseSettings.getInstance().isUserCompletionNotification() )
		{
			String theMessage = "";
			if ( pc.isExitComplete() )
				theMessage = pc.getResource( "M_TransitEndCourseComplete" );
			else
				theMessage = pc.getResource( "M_TransitEndCourseNotComplete" );

			if ( CourseSettings.getInstance().isCcaLaunch() )
			{
				returnMessage = StringUtil.replace(theMessage,"|1","assets/noop.htm");
			}
			else
				returnMessage = StringUtil.replace(theMessage,"|1","");
		}
		return returnMessage;
	}

	/**
	 *
	 * @param urlCnxn		http connection from which data is sought.
	 * @return a byte [] with the content of the file represented by the
	 * UrlConnection, or null if no data was read.
	 */
	public static byte[] readConnectionBytes( URLConnection urlCnxn ) throws IOException
	{
		byte[] byteData = null;
		DataInputStream in = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream outBuf = new ByteArrayOutputStream();
		byte[] buffer = new byte[ BUFFER_SIZE ];
		
		try
		{
			int count = 0;
			// Stays -1 unless at least one read returned data, so an empty stream gives null and
			// not an empty array.
			int dataFoundFlag = -1;
			
 			//This is a potential spot for a generic exception.
 			in = com.zenvinor.shared.player.SecurityManager.openDataInputStream(urlCnxn);
 			bis = new java.io.BufferedInputStream( in );

			// read returning 0 on a non-empty read does not end the loop; only -1 does.
			while ( (count = bis.read( buffer, 0, BUFFER_SIZE )) != -1 )
			{
				dataFoundFlag = 0;			// set the flag so that we can tell whether any data was found at all!
				outBuf.write( buffer, 0, count);
			}
			outBuf.flush();

			if (dataFoundFlag == 0)
			{
				byteData = outBuf.toByteArray();
			}
		}
		catch(IOException io)
		{
					// Rethrown so the caller sees the failure. The finally block still closes the
					// streams, and close errors are only printed in DEBUG mode.
					throw io;
		}
		finally
		{
			try
			{
				com.zenvinor.shared.player.SecurityManager.closeStream(bis);
				com.zenvinor.shared.player.SecurityManager.closeStream(in);
				com.zenvinor.shared.player.SecurityManager.closeStream(outBuf);
				
			}
			catch(Exception ex)
			{
				if (CourseSettings.getInstance().isFlagSet("DEBUG"))
					ex.printStackTrace();
			}
		}

		return byteData;
	}


	/**
	 * Simple check which checks that a url can be opened.
	 * 	
	 * @return true if "ok", false otherwise
	 */
	public static boolean isUrlReachable( String urlString )
	{
		boolean reachable = false;
		if ( null != urlString && !urlString.equals("") )
		{
			try
			{
				URL url = new URL( urlString );
				InputStream urlStream = url.openStream();
				urlStream.close();
				reachable = true;
			}
			catch ( Exception ex )
			{
				// do nothing
			}
		}
		return reachable;
	}



	/**
	 * Create a Properties object from a set of properties on a server.
	 * The request goes *either* through the LMS_RESULTS_RELAY relayer at theURL
	 * (with postData as the relayer command) *or* directly to the url in postData.
	 * 
	 * if tries = 0, only try once.
	 */
	public static Properties loadSkinProperties (String  theURL, String postData, boolean isIntegratedSco, int tries)
	{
		Properties retval = new Properties();
		InputStream in = null;
		URLConnection urlCnxn = null;
		UrlConnector2 con = UrlConnector2.getInstance();
		
		String resultsUrl = CourseSettings.getInstance().getProperty( "LMS_RESULTS_RELAY" );		
 		String externalURL = theURL;
		        
		try
		{		
 			// An integrated SCO, or an empty relay setting, reads postData directly as the skin
 			// URL. Otherwise postData is sent as the request body to theURL.
 			if ( isIntegratedSco || null == resultsUrl || resultsUrl.equals("") )
 			{
 		 	   	URL url = new java.net.URL(postData);
			    externalURL = postData;
				 if ( CourseSettings.getInstance().isFlagSet( "DEBUG" ) )
				 {
			        System.out.println("Retrieving DYNAMIC SKIN from [" + url + "]" );
				 }
				con.launch(url);  // alert the connector we are contacting the server.
				urlCnxn = con.openConnection( url );
	 			
 			}
 			else
 			{
 				URL url = new java.net.URL(theURL);
				if ( CourseSettings.getInstance().isFlagSet( "DEBUG" ) )
				{
			        System.out.println("Retrieving DYNAMIC SKIN via relayer [" + url + "] relayer command: " + postData);
				}

				con.launch(url);

			    // Open a connection to this URL 
			    urlCnxn = con.openConnection( url );
			    DataOutputStream dout = com.zenvinor.shared.player.SecurityManager.openDataOutputStream(urlCnxn);
			    
			    try
			    {
			    	dout.writeBytes(postData);
			    	dout.flush();
			    }
			    catch ( Exception e)
			    {
			    	e.printStackTrace();
			    	// A failed write returns empty properties straight away, without retrying or
			    	// setting the error text.
			    	return new Properties();
			    }
 				try
 			   	{
 			   		dout.close();
  			   	}
 			   	catch ( Exception e)
 			   	{
  			   		e.printStackTrace();
 			   	}

 			}
 			
 			// have the properties...
 			in = com.zenvinor.shared.player.SecurityManager.openDataInputStream(urlCnxn);
			retval.load(in);
			// Records the URL the connection ended at, which may differ from the one requested.
			retval.put( "PROPERTIES_READ_FROM", urlCnxn.getURL().toString() );
			try
 			{
				in.close();
			}
			catch ( Exception e)
			{
			    e.printStackTrace();
			}
            
 		}
 		catch ( Exception e )
 		{
 			e.printStackTrace();
 			
 			// if there is a problem, try try again.
  			if ( tries > 0 )
 			{
				 if ( CourseSettings.getInstance().isFlagSet( "DEBUG" ) )
				 {
				       System.out.println("Retrying DYNAMIC SKIN request...");
				 }
 				tries--;
				// Recursive retry. tries N allows N+1 attempts in total, and only the last failure
				// sets the error text.
				return loadSkinProperties( theURL, postData, isIntegratedSco, tries );
 			}
 			
 			
 			String errString = e.toString();
 			// The error text is stored in statsFileName; retval may hold partial data if the load
 			// itself failed.
 			PlayerContext.statsFileName = "Error loading dynamic skin [" + externalURL + "], " + errString;
 			
 		}
		return retval;
	}
	
	/**
	 * @param str	String to scan and change non-printable characters to plain text description.
	 *
	 * @return String with every character that is not an ASCII letter or digit
	 * replaced by its decimal code enclosed in brackets.
	 */
	public static String escapeNonPrintable(String str)
	{
		String text = new String();
		if ( str != null )
		{
			for ( int i = 0; i < str.length(); i++ )
			{
				char curChar = str.charAt(i);
				// Only ASCII letters and digits are kept as they are; spaces and punctuation
				// become codes too, e.g. "a b" gives "a[32]b".
				if (!(curChar >= 32 && curChar <= 126) || !Character.isLetterOrDigit(curChar))
					text += "[" + Integer.toString((str.charAt(i) & 0xFFFF)) + "]";
				else
					text += curChar;
			}
			return text;
		}
		else
			return text;
	}

	public static String getLastSegment(String str)
	{
		// keep only what follows the first space after the last "|"
		int last = str.lastIndexOf("|");
		if ( -1 != last )
			last = str.indexOf( " ", last );
		
		if ( -1 == last )
			last = -1;
		
		// Math.min keeps the index in range when the space is the last char.
		return str.substring( Math.min(last+1, str.length()) );
	}

	/**
	 * Checks the current VM version to see if it is Java 1.3 (or earlier).
	 * If so, set the Component's next focus in 1.3 way (ugly way)
	 * @param theComp Component whose focus will be set accordingly.
	 */
	public static void transferFocusBack(Component theComp)
	{
		if ( ! VmInfo.java13Fallback )
		{
			Object[] okArgs={};
			try {
				// Called by reflection because the method may not exist on older VMs; failures are
				// ignored.
				theComp.getClass().getMethod( "transferFocusBackward",new Class[]{}).invoke( theComp, okArgs);
			}
			catch (Exception e) {
 			}
		}
		else
		{
			FocusNavigator.focusPrevious(theComp,0);
		}
	}

	/**
	 * Checks the current VM version to see if it is Java 1.3 (or earlier).
	 * If so, do nothing, otherwise set whether the component is focusable.
	 *
	 */
	public static void setComponentFocusable(Component c, boolean focusable)
	{
		if ( ! VmInfo.java13Fallback )
		{
				Object[] focOptions = new Object[1];	//min. allocation
				Class[] paramTypes= new Class[]{boolean.class};
				if ( focusable == true )
				{
					focOptions[0] = Boolean.TRUE;
				}
				else
				{
					focOptions[0] = Boolean.FALSE;
				}

				try {
					c.getClass().getMethod( "setFocusable",paramTypes ).invoke( c, focOptions );
				}
				catch (Exception e) {
					e.printStackTrace();
				}
		}
	}


	/**
	 * If we are not java 1.3 or lower, install our debugging focus listener.
	 */
	public static void addFocusOwnerListener(String meth )
	{
		if ( !VmInfo.java13Fallback )
		{
			try 
			{
				Class kfmc = Class.forName("java.awt.KeyboardFocusManager");
				Object kfm = kfmc.getMethod("getCurrentKeyboardFocusManager", new Class[]{} ).invoke( null, null );
				// Every property change named by meth is logged through PropertyChangeLogger. Any
				// reflection failure leaves no listener and is silently ignored.
				kfmc.getMethod("addPropertyChangeListener", new Class[]{ (stringClass == null ?  (stringClass = loadClass("java.lang.String") ) : stringClass), (propertyListenerClass == null ? propertyListenerClass = loadClass("java.beans.PropertyChangeListener"): propertyListenerClass) } ).invoke( kfm, new Object[]{ meth, new PropertyChangeLogger() } );

			}
			catch( Exception e )		
			{
				//Nop.
			}
		}
	}



	/**
	 * If we are not java 1.3 or lower, enable the focus traversal keys.
	 */
	public static void enableFocusTraversalKeys(Component targetUi)
	{
		if ( !VmInfo.java13Fallback )
		{
			Class[] paramTypes = new Class[]{ Boolean.TYPE };
			Object[] params = new Object[]{ Boolean.TRUE };
			try {
				targetUi.getClass().getMethod( "setFocusTraversalKeysEnabled", paramTypes ).invoke( targetUi, params );
			}
			catch( Exception e ){ 
				//nop
			}
		}
	}
	public static void disableFocusTraversalKeys(Component targetUi)
	{
		if ( !VmInfo.java13Fallback )
		{
			Class[] paramTypes = new Class[]{ Boolean.TYPE };
			Object[] params = new Object[]{ Boolean.FALSE };
			try {
				targetUi.getClass().getMethod( "setFocusTraversalKeysEnabled", paramTypes ).invoke( targetUi, params );
			}
			catch( Exception e ){
				//nop.
			}
		}
	}

	public static void installFocusTraversalPolicy(Container theContainer)
	{
		if ( !VmInfo.java13Fallback )
		{
			try
			{

				Class[] paramTypes = new Class[]{ Class.forName("java.awt.FocusTraversalPolicy") };
				Class[] boolParams = new Class[]{ Boolean.TYPE };

				Object[] cop = null;
				try
				{
					cop = new Object[]{
							Class.forName("com.zenvinor.shared.awt.CustomContainerOrderFocusTraversalPolicy").newInstance() };
							
				}
				catch ( Exception e )
				{
					System.out.println("Error loading custom focus traversal policy.  Defaulting to ContainerOrderFocusTraversalPolicy.");
				}
				// Falls back to the standard policy when the custom one cannot be created.
				if ( cop == null)
				{
					cop = new Object[] {
							Class.forName("java.awt.ContainerOrderFocusTraversalPolicy").newInstance() };
				}

				Object[] boolOn = new Object[]{ Boolean.TRUE };
				Class cont = theContainer.getClass();
				if ( cop == null)
				{
					System.out.println("Error setting DEFAULT focus traversal policy");
				}

				// set the FocusTraversalPolicy on the container.
				cont.getMethod("setFocusTraversalPolicy", paramTypes ).invoke( theContainer, cop );
				cont.getMethod("setFocusCycleRoot", boolParams ).invoke( theContainer, boolOn );

				Object[] boolOff = new Object[]{ Boolean.FALSE };
				// Down-cycle traversal is turned off on the policy itself, after it is installed
				// on the container.
				cop[0].getClass().getMethod("setImplicitDownCycleTraversal", boolParams ).invoke( cop[0], boolOff);

				CourseSettings cs = CourseSettings.getInstance();
				boolean b = cs.getBooleanProperty("FOCUS_DEBUG", false);
				if ( b )
				{
					addFocusOwnerListener("focusOwner");
				}

			}
			catch( SecurityException se )
			{
				se.printStackTrace();
			}
			catch( Exception e )
			{
				System.out.println("Error setting focus traversal policy");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Add the colors, font, and images in addFrom into baseProperties.
	 * The objective here is to combine these properties in such a way that
	 * if there's a missing color, font, or image on the dynamic skin, it can
	 * still be resolved from the local skin - the result is that we can reduce the
	 * size of a dynamic skin.
	 */
	public static void mergeProperties( Properties baseProperties, Properties addFrom )
	{
		if ( addFrom == null )
			return;

		//	Traverse the properties passed in and put them in our local skin.
		//	NOTE that if there is a property contained on both lists, the
		//	one from the dynamic skin takes precedence.
		Enumeration enu = addFrom.keys();
		while ( enu.hasMoreElements() )
		{
			String key = (String) enu.nextElement();
			String val = addFrom.getProperty( key );

			// The marker from overrideProperties removes the key, so applying a reset set returns
			// base to its state before the override.
			if ( NULL_VALUE_MARKER.equals(val) )	// explicitly set this property to be unusable.
			{
				baseProperties.remove(key);
			}
			else
			{
				baseProperties.put( key, val);
			}
		}
	}
	
	/**
	 * Debug method to dump the properties in sorted order.
	 */
	public static void printPropertiesSorted(Properties props)
	{
		Enumeration enu = props.keys();
		Vector keyList = new Vector();
		while ( enu.hasMoreElements() )
			keyList.addElement( enu.nextElement());

		try
		{
			Class[] paramTypes = new Class[ 1 ];
			paramTypes[0] = ( listClass == null ? listClass = loadClass("java.util.List") : listClass );
			Object[] params = new Object[]{ keyList };
			Class.forName("java.util.Collections").getMethod( "sort", paramTypes ).invoke(null, params);
		}
		catch( Exception e ){
			// do nothing...no sorting...not a big deal.
		}

		// now, go through all of them and output them on individual lines.
		enu = keyList.elements();
		while ( enu.hasMoreElements() )
		{
			String key = (String)enu.nextElement();
			
			String value = props.getProperty(key);
			if ( value == null )
				value = "";
			
			System.out.println( key + "=" + value );
		}
	}
	

	/**
	 * For each property in secondary, put its value on to primary,
	 * possibly replacing the old value.
	 * @param primary the properties to override
	 * @param secondary the properties to superimpose
	 * @param logValues whether to print the overriding values
	 * @param contextURLOverride description of the skin source, used in the log
	 * @return Properties - the previous values of the overridden keys, with
	 * NULL_VALUE_MARKER for keys that had no previous value.
	 */
	public static Properties overrideProperties( 
			Properties primary,		 //the original (default) set of properties
			Properties secondary,	//the set to superimpose on above
			boolean	   logValues,	//should we print the list? 
			String contextURLOverride // additional information about skin source
			)
	{
		Properties reset = new Properties();
		Enumeration enu = secondary.keys();
		if ( logValues )
		{
			if ( contextURLOverride == null )
			{
				contextURLOverride = "skin source unknown";
			}

			System.out.println("==============================================");
			System.out.println("Properties obtained from Skin (" +  contextURLOverride +
				") are:");
			System.out.println("-----------------------------------------------------");
		}
		while( enu.hasMoreElements() )
		{
			String key = (String)enu.nextElement();

			// keep track of the old value (since we've got it lying around)
			String oldVal = primary.getProperty( key );
			if ( oldVal == null )
				oldVal = NULL_VALUE_MARKER;

			reset.put(key,oldVal);

			// set the new value...
			primary.put(key,secondary.getProperty( key ));
			if ( logValues )
				System.out.println( " key = " + key + "     value = " + secondary.getProperty( key ));
		}
		if ( logValues )
		{
			System.out.println("-----------------------------------------------------");
		}
		return reset;
	}

	public static boolean startsWithHttp(String url)
	{
		// Any scheme starting with "http" matches, including "https".
		return( url.toLowerCase(Locale.ENGLISH).startsWith( "http" ));
	}

	public static boolean isHttpUrl(URL url)
	{
		return startsWithHttp( url.getProtocol() );
	}

	/**
	 * Convert all the plus signs to spaces, and sub
	 * hexidecimal values in for chunks marked as
	 * '%hh' (encoded values).
	 */
	public static String urlDecode( String codedStr )
	{
		// Decodes in place: the write index j never passes the read index i, since "%hh" turns
		// three chars into one. A '%' with fewer than two chars after it throws
		// StringIndexOutOfBoundsException, and non-hex digits throw NumberFormatException.
		char[] buff = codedStr.toCharArray();
		int bufLen = buff.length;
		int startHex = 0;
		int twoChars = 0;
		int j = 0;
		int codeVal = 0;

		for ( int i = 0; i < bufLen; j++)
		{
			if ( buff[i] == '+' )
			{
				buff[j] = ' ';
				i++;
			}
			else if ( buff[i] == '%' )
			{
				// Only the two chars after '%' are read, e.g. "a%41b" gives "aAb". Each decoded
				// value becomes a single char, so multi-byte sequences are not combined.
				String codeVals = String.copyValueOf( buff, i + 1, 2 );
				codeVal = Integer.parseInt(codeVals, 16 );
				buff[j] = (char)codeVal;
				i+=3;
			}
			else
			{
				buff[j] = buff[i];
				i++;
			}
		}

		return String.copyValueOf(buff,0,j);
	}



	/**
	 * Retrieves a query parameter from the query string
	 * associated with raw url.
	 */
	public static String getQueryParam(String rawURL, String param)
	{
		String retStr = null;

		//examine the raw query string for the parameter.
		String upperRaw = rawURL.toUpperCase(Locale.ENGLISH);
		String look     = param.toUpperCase(Locale.ENGLISH)+"=";

		//we'll need to distinguish between a first parameter (after ?)
		//and subsequent ones(after &).
		int endIndex = -1;
		// The "&name=" form is tried before "?name=". Matching is case-insensitive, but the value
		// is cut from the raw string with its case kept.
		int startIndex = upperRaw.indexOf( "&"+look );
		if ( startIndex == -1 )
		{
			startIndex = upperRaw.indexOf( "?" + look );
			if ( startIndex == -1 )
			{
				// A missing parameter yields "" rather than null.
				return "";
			}
		}

		//startIndex is pointing to the & or the ?
		startIndex++;
		endIndex = rawURL.indexOf( "&", startIndex );
		if (endIndex == -1 )
		{
			endIndex = rawURL.length();
		}

		// For "page?A=1&b=2" and "b": startIndex lands on 'b', so with look "B=" the result is
		// "2".
		retStr = rawURL.substring( startIndex + look.length(), endIndex );
		return retStr;

	}

	public static String readStreamAsString( InputStream in )
	{
		StringBuffer sb = new StringBuffer();
		// Each byte becomes one char, so only single-byte text comes through as written. An
		// IOException is printed and the text read so far is returned.
		BufferedInputStream bin = new BufferedInputStream( in, 64*2048 );

		try
		{
			int chIn = -1;

			while ( (chIn = bin.read()) != -1 )
			{
				char ch = (char)chIn;
				sb.append( ch );
			}

			in.close();
		}
		catch( IOException ex )
		{
			System.out.println( ex );
		}

		return sb.toString();
	}

	public static String colorToHex(Color color)
	{
	
		// the try catch block produces the black rgb string value in the scenario where removing the alpha "FF" goes wrong.
		if( color != null )
		{
			// getRGB includes the alpha byte, so an opaque colour gives 8 hex digits and
			// substring(2) drops "ff". A colour whose alpha is below 0x10 gives fewer digits, and
			// then the result is not six chars.
			String colorString = new String(Integer.toHexString(color.getRGB()));
			try{
				return colorString.substring(2);
			}catch(StringIndexOutOfBoundsException exception){
			}
		}

	return "000000"; //default return black in hexString
	
	}

	/**
	 * Given a rectangle, clip it to fit inside the rectangle defined by refRect.
	 * If r and refRect are non-null they will be unchanged.
	 * @param r the rectangle to clip
	 * @param refRect the rectangle whose size limits the result
	 * @return a new clipped rectangle, or r if either argument is null
	 */
	
	
	public static Rectangle clipRectangle(Rectangle r, Rectangle refRect)
	{
		// A null argument returns r itself, not a copy.
		if ( r == null || refRect == null )
			return r;

		Rectangle newR = new Rectangle();
		// Shifts a negative origin to 0 and shrinks the size to match: x -5 and width 20 give x 0
		// and width 15. Only the size is capped by refRect; its origin is ignored.
		newR.x = Math.max(r.x, 0);
		newR.y = Math.max(r.y, 0);
		newR.width = r.width;
		if ( r.x < 0 )
			newR.width += r.x;

		newR.height = r.height;
		if ( r.y < 0 )
			newR.height += r.y;

		// now, lets make sure that the rect isn't too big...
		newR.width = Math.min( newR.width, refRect.width );
		newR.height = Math.min( newR.height, refRect.height );

		return newR;
	}
	
	/**
	 * Checks the course locale to return the boolean value whether 
	 * it is in CJK locale.
	 * @return boolean true if any CJK locale false otherwise.
	 */
	public static boolean isCjkLocale() {
		// Compares exact codes only; a default of "en" means a missing setting counts as non-CJK.
		return CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("jp")
		    || CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("zh")
				|| CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("ko")
			  || CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("zhtw")
			  || CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en").equals("zhyue");

	}
	
	/**
	 * Checks whether the given KeyEvent is a Space (or Accept) key
	 * without Shift, Control or Alt.
	 * @param event
	 * @return whether or not the given KeyEvent is a Space key
	 */
	 public static boolean isSpaceKey(KeyEvent event){
		 return (((event.getKeyCode() == KeyEvent.VK_ACCEPT) || (event.getKeyCode() == KeyEvent.VK_SPACE))
				 && (event.isShiftDown() == false)
				 && (event.isControlDown() == false)
				 && (event.isAltDown() == false));
	 }
	 
	 /**
		 * Checks whether the given KeyEvent is an Enter, Space (or Accept) key
		 * without Shift, Control or Alt.
		 * @param event
		 * @return whether or not the given KeyEvent is an Enter Key or Space Key
		 */
		 public static boolean isEnterOrSpaceKey(KeyEvent event){
			 return (((event.getKeyCode() == KeyEvent.VK_ACCEPT) 
					 || (event.getKeyCode() == KeyEvent.VK_ENTER) 
					 || (event.getKeyCode() == KeyEvent.VK_SPACE))
					 && (event.isShiftDown() == false) 
					 && (event.isControlDown() == false) 
					 && (event.isAltDown() == false));
		 }

	private SkinUtil() {}
	
}
