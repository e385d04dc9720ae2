package com.zenvinor.shared.util;

/**
 * This object is used by the AiccPoster to output formatted error messages.
 */
public class AiccErrorReporter {

	/**
	 * Report an error response returned by the AICC server.
	 * @param message Error string
	 */
	public void reportServerError(String message) {
		// The prefix names the poster method so these lines can be matched to AiccPoster output.
		System.out.println("AiccPoster.sendAiccCMD(): Error: AICC Server request error: " + message);
	}
	
	/**
	 * Report an exception caught while calling the AICC server.
	 * @param exc The exception
	 */
	public void reportServerException(Exception exc) {
		
		System.out.println("AiccPoster.sendAiccCMD(): Error: AICC Server request exception: " + exc);
		// The stack trace is printed only when the DEBUG course flag is set.
		if (CourseSettings.getInstance().isFlagSet("DEBUG"))
		{
			exc.printStackTrace();
		}
	}
	
	/**
	 * Report an error while closing a connection stream.
	 * @param exc The exception
	 * @param urlName What was being closed; "LMS." when null or empty
	 */
	public void reportCloseError(Exception exc, String urlName) {
		
		// An empty or null name is replaced so the message always names a target.
		if (urlName == null || urlName.equals(""))
		{
			urlName = "LMS.";
		}

		System.out.println("AiccPoster.sendAiccCMD(): Error while closing connection to " + urlName + " exception: " + exc);
		if (CourseSettings.getInstance().isFlagSet("DEBUG"))
		{
			exc.printStackTrace();
		}
	}
	
	/**
	 * Report a close error without a known target.
	 * @param exc The exception
	 */
	public void reportUnknownCloseError(Exception exc) {
		
		reportCloseError(exc, "");
	}
}
