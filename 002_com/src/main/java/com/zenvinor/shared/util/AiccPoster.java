package com.zenvinor.shared.util;

import com.zenvinor.shared.player.SecurityManager;

import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.StringTokenizer;

/** Posts AICC commands to an AICC compliant LMS and returns its response.
 */
public class AiccPoster {
	
	protected UrlConnector2 connector;
	protected URL lmsUrl;
    protected int timeout;
	protected AiccErrorReporter errors;
	
	/**
	 * Checks the first "error" entry of the aicc server response for
	 * an error code of zero.
	 *
	 * @param rawString The string returned from the AICC server
	 *
	 * @return <code>true</code> If the first error entry holds the code 0,
	 * false otherwise
	 */
	protected boolean isErrorResponse(String rawString) {
	
		// Despite its name, true means the server reported code 0, i.e. success.
		boolean isError = false;
	
		if (rawString != null) {
		
			StringTokenizer tokenizer = new StringTokenizer(rawString, "=\n\r"); 
		
			while (!isError && tokenizer.hasMoreElements()) {
			
				String token = tokenizer.nextToken().trim();
				// Only the first "error" key is examined; the loop stops after it whether or not
				// its value parses.
				if (token.toLowerCase().equals("error") && 
				    tokenizer.hasMoreElements()) {
				
					token = tokenizer.nextToken().trim();				
					try {
					
						int errorCode = Integer.parseInt(token);
					
						if (errorCode == 0) {
						
							isError = true;
						}
					} catch (NumberFormatException e) {
					
						//not a number, so do nothing.
					}
					break;
				}
			}			
		}
				
		return isError;
	}

	/** Sends an AICC command to the LMS server.
	 * @param command The command data to post.
	 * @return The response, or an empty string on failure.
	 */
    public String sendCommand(String command) {
		
		// Returned on a write failure; later failures return an empty string as well.
		String output = "";
		FilterInputStream connectionIN = null;
		String data = null;
		
		boolean debug = CourseSettings.getInstance().isLmsDebugEnabled();
		
		if (debug) {
		
			System.out.println("AiccPoster.sendAiccCMD(): LMS Results URL: " + lmsUrl);
            
			String msg = SkinUtil.urlDecode(command);
			System.out.println("AiccPoster.sendAiccCMD(): Sending: " + msg);
		}
				
		try {
			
			// Open the connection to the LMS
			connector.launch(lmsUrl);
			// launch() does nothing in UrlConnector2 and returns 0; the connection itself comes
			// from openConnection(), which disables caching.
			URLConnection connection = connector.openConnection(lmsUrl);
		  		 
			// Write the command to the LMS
			DataOutputStream aiccS = SecurityManager.openDataOutputStream(connection);
	           	
			try {

				aiccS.writeBytes(command);
				aiccS.flush();
	           	
			} catch (Exception e) {
	           	
				errors.reportServerException(e);
				// Returning here skips closing the output stream.
				return output;
			}

			// Close the output stream
			try {
				
				aiccS.close();

			} catch (Exception closeExc) {

				// Errors on closing are only reported; the response is still read.
				errors.reportCloseError(closeExc, lmsUrl.toString());
			}

			// Read the response
			connectionIN = SecurityManager.openDataInputStream(connection);
			// A null data value would fail at trim() below and end up in the outer handler as an
			// empty result.
			data = SkinUtil.readStreamAsString(connectionIN);

			if (debug) {

				System.out.println("AiccPoster.sendAiccCMD(): AICC DATA RECEIVED: " + data);  
			}
				
			try {
				
				connectionIN.close();

			} catch (Exception closeExc) {

				errors.reportCloseError(closeExc, "Response stream close");
			}
				
			// The quick text check matches "error=0" only with no spaces around the equals sign;
			// the tokenizing check accepts whitespace around it.
			if (data.trim().toLowerCase(Locale.ENGLISH).indexOf("error=0") == -1) {
			    					
				if (!isErrorResponse(data)) {
		      			   			
					errors.reportServerError(data);
				}
			}
			   
		} catch (Exception aiccExc) {
			
			errors.reportServerException(aiccExc);
			data = "";
		}
			
		return data;
	}
	
	/** Construct an AiccPoster.
	 * @param connector UrlConnector2 used to open the connection.
	 * @param lmsUrl An URL for the AICC server side script.
	 * @param timeout The timeout.
	 * @param errors Object that reports errors of the poster; a new one is used when null.
	 */
    public AiccPoster(UrlConnector2 connector, URL lmsUrl, int timeout, AiccErrorReporter errors) {
    	super();
    	this.connector = connector;
    	this.lmsUrl = lmsUrl;
		this.timeout = timeout;
		// The fallback keeps the errors field non-null, so error reporting never needs a null
		// check.
		if (errors == null) {
			errors = new AiccErrorReporter();
		}
		this.errors = errors;
	}
}
