/*
 * Holds the URL and frame target name of one document for DocumentLoader to pass to the applet
 * context.
 */
package com.zenvinor.shared.player;

import java.net.URL;

public class DocumentRequest {
	
	private final PlayerContext context;
	    public String target;

	    public URL url;
	    public DocumentRequest(PlayerContext context, URL url, String target)
	    {
	    	this.context = context;
	        this.url = null;
	        this.target = null;
	        this.url = url;
	        this.target = target;
	    }

}
