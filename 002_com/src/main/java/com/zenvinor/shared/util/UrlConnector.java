package com.zenvinor.shared.util;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens connections to URLs and launches URLs.
 */
public interface UrlConnector 
{
	 /**
	 * Returns a URLConnection with the specified URL and flag to use the cache.
	 *
	 * @param        url        URL to create a URLConnection to
	 * @param        useCache   a boolean indicating where to use the cache for this connection
	 *
	 * @return       URLConnection created
	 *
	 * @exception    IOException error occurred getting the URLConnection
	 *
	 * @see          URLConnection
	 */
	 URLConnection openConnection( URL url, boolean useCache ) throws IOException;

	/**
	 * Returns a URLConnection to the specified URL.
	 *
	 * @param        url        URL to create a URLConnection to
	 *
	 * @return       URLConnection created
	 *
	 * @exception    IOException error occurred getting the URLConnection
	 *
	 * @see          URLConnection

	 */
	 URLConnection openConnection( URL url ) throws IOException;
 
	 /**
	 * Launches the passed URL.
	 *
	 * @param        url        URL to launch
	 * @param        parentFrame the parent frame
	 *
	 * @return       return code
	 *
	 * @exception    IOException error occurred launching the URL
	 */
	 int launch( URL url, Frame parentFrame ) throws IOException;

	/**
	 * Launches the passed URL.
	 *
	 * @param        url        URL to launch
	 *
	 * @return       return code
	 *
	 * @exception    IOException error occurred launching the URL
	 */
	 int launch( URL url ) throws IOException;

}
