package com.zenvinor.shared.util;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Singleton URL connector that opens URL connections; its launch methods do nothing.
 */
public class UrlConnector2 implements UrlConnector {
	
	/**
	 * Protected so a subclass can install its own instance; getInstance() only creates one when
	 * this is null.
	 */
	protected static UrlConnector2 instance = null;
	
	/**
	 * Construct an UrlConnector2.
	 */
	protected UrlConnector2() {
		super();
	}
	
	/** Reset the singleton instance to null. */	
	public static void resetInstance() {
		instance = null;
	}
	
	/**
	 * Get a singleton instance.
	 * @return	A UrlConnector2.
	 */
	public static UrlConnector2 getInstance() {
		
		if (instance == null) {
			instance = new UrlConnector2();
		}
		return instance;
	}
	
	/**
	* Connect to a URL using the given frame.  Does nothing here.
	* @param url		The URL to connect to.
	* @param frame		The "calling object" used to compute the proper destination frame.
	* @param timeout	Timeout value for the connection; it has no effect.
	* @return Always 0.
	* @exception IOException if there is a failure connecting to the URL.
	*/
	public int connectWithFrame(URL url, java.awt.Frame frame, int timeout) throws IOException {
		// The frame and timeout are ignored, and no IOException is ever thrown here.
		return 0;
	}
	
	/**
	* Create an URLConnection to a URL.
	* @param url			The URL to connect to.
	* @param allowCaches	Whether caches may be used; always used on VMs flagged by VmInfo.isJava15.
	*/
	public URLConnection openConnection(URL url, boolean allowCaches) {

		URLConnection connection = null;
		
		try {
			
			connection = url.openConnection();
			
			// When the VM is flagged by VmInfo.isJava15, caching is forced on whatever the caller
			// asks.
			if (VmInfo.isJava15) {
				connection.setUseCaches(true);
			} else {
				connection.setUseCaches(allowCaches);
			}
			
			// This is a static setter, so it changes the default for every connection created
			// afterwards, not only this one.
			URLConnection.setDefaultAllowUserInteraction(false);
			connection.setDoInput(true);
			connection.setDoOutput(false);

		} catch (Exception exc) {

			// Failures are only printed; the caller gets null, or a connection that was opened but
			// not fully configured.
			exc.printStackTrace();
		}
		
		return connection;
		
		
	}
	
	/**
	* Create an URLConnection to a URL without caching.
	* @param url	The URL to connect to.
	*/
	public URLConnection openConnection(URL url) {
		
		// Plain calls never allow caches, except on a VM flagged by VmInfo.isJava15.
		return openConnection(url, false);
		
	}
		
	/** Launch a URL window.  Does nothing here.
	 *
	 * @param target_url The URL to launch
	 * @param frame		 The "calling object" used to compute the proper destination frame.
	 * @return Always 0.
	 */
	public int launch(URL target_url, java.awt.Frame frame) {
	
		return 0;
	}

	 /** Launch a URL window without a frame.
	  *
	  * @param target_url The URL to launch
	  * @return 		 The result of launch(URL, Frame)
	  */		  
	public int launch(URL target_url) throws IOException {
		
		// Declared to throw IOException but the frameless call always returns 0.
		return launch(target_url, null);
	}
	
}
