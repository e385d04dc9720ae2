/*
 * Runs remote requests one at a time on a worker thread, handing each to the handler stored with
 * it. Producers call enqueue and then wakeUp, because enqueue does not notify the waiting thread.
 * waitUntilReady polls until run has started, and finish makes run return once the queue is
 * drained. Requests ending in the :isQueuedRequest marker have it stripped, and after such a
 * request is processed a script setting callInProgress to false is sent to a hidden frame.
 */
package com.zenvinor.shared.player;

import java.applet.Applet;
import java.util.Vector;

import com.zenvinor.shared.util.CourseSettings;

class RemoteRequestQueue implements Runnable {
    private final GenericRemoteControl host;
    private Vector queue;
    private boolean ready;
    private volatile boolean finished;
    PlayerContext context;
    Applet applet;
    
    /** Wait until ready */
    public void waitUntilReady() {
        // Polls every 50 ms; ready is set at the top of the run loop, so this returns only after
        // the worker thread has started.
        while( !ready ) {
            try {
                Thread.sleep( 50 );
            } catch( java.lang.InterruptedException e ) {
            }
        }
    }
    
    /** Wake the thread */
    public synchronized void wakeUp() {
        notify();
    }

    /** Signal the queue thread to stop and wake it if it's asleep */
    public synchronized void finish() {
        finished = true;
        notify(); // Wake up!
    }
    
    /** Remove first item from queue and return it */
    public synchronized RemoteRequest dequeue() {
        // Throws NoSuchElementException on an empty queue, so run checks isQueueEmpty before each
        // call.
        RemoteRequest remReq = (RemoteRequest )(queue.firstElement());
        queue.removeElement( remReq );
        return remReq;
    }
    
    /** Add item to end of queue */
    public synchronized void enqueue( RemoteRequest req ) {
        queue.addElement( req );
    }
    
    /** Is queue empty ? */
    public synchronized boolean isQueueEmpty() {
        return queue.isEmpty();
    }
    
    /** Run method for thread */
    public void run() {
        boolean nonQueued = true;
        
        for(;;) {
            try {
                ready = true;
                synchronized( this ) {
                    // Blocks until wakeUp or finish notifies; testing finished here keeps a finish
                    // issued before the wait from blocking forever.
                    if( isQueueEmpty() && !finished ) {
                        wait();
                    }
                }
                while( !isQueueEmpty() ) {
                    RemoteRequest remReq = dequeue();
                    nonQueued = true;
                    String request = remReq.request;
                    if(host.jsCommDebug) {
                       System.out.println("GenericRemoteControl: processing QUEUED request [" + request + "]");
                    }
                    // The marker and everything after it are cut off before the handler sees the
                    // request, so open:isQueuedRequest becomes open.
                    int index = request.indexOf(":isQueuedRequest");
                    if(index != -1) {
                        nonQueued = false;
                        request = request.substring(0,index);
                    }
                    remReq.handler.processRequest( request, context, applet );
                    if(nonQueued != true) {
                        String s = "assets/html/eval.htm?x-evalStrNoReturn=" + "callInProgress=false;";
                        if (CourseSettings.getInstance().isE3Launch()) {
                        context.showJs( s, "UtilHiddenFrame" );
                        } else {
                        context.showJs( s, "HiddenFrame" );    
                        }
                    }
                }
                // finished is checked only after the queue is empty, so pending requests are still
                // processed before the thread stops.
                if( finished ) {
                    return;
                }
                Thread.sleep( 50 );
            } catch( java.lang.InterruptedException e ) {
            }
        }
    }
    
    public RemoteRequestQueue(GenericRemoteControl host) {
        this.host = host;
        queue = new Vector();
        ready = false;
        finished = false;
        context = PlayerContext.getInstance();
        applet = context.getApplet();   
    }
}
