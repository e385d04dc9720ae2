package com.telvelor.hypertalk.util;

public class Util
{
	/**
	 * Closes a line, stream or other resource, ignoring null and any error on close.
	 * @param closeable The resource to close (may be null)
	 */
	public static void cleanClose(AutoCloseable closeable)
	{
		if(closeable == null)
			return;
		try
		{
			closeable.close();
		}
		catch(Exception ex)
		{
		}
	}
}
