/*
 * Carries one request string and the GenericRemoteControl that handles it; process queues these
 * with the owner and handler both set to itself.
 */
package com.zenvinor.shared.player;

class RemoteRequest
{
		private final GenericRemoteControl owner;
    public String request;

    public GenericRemoteControl handler;

    public RemoteRequest(GenericRemoteControl owner, String inRequest, GenericRemoteControl inHandler)
    {
    	this.owner = owner;
    	request = null;
        handler = null;
        request = inRequest;
        handler = inHandler;
    }
}
