/*
 * Shows queued documents in the browser from a worker thread. Callers enqueue DocumentRequest
 * objects and call wakeUp. run holds the object's monitor, waits, then drains the queue in arrival
 * order, passing each URL and target to the applet context. stop sets a flag that run checks only
 * after a drain, so requests already queued are still shown before the loop exits.
 */
package com.zenvinor.shared.player;

import com.zenvinor.shared.util.CourseSettings;
import java.util.Vector;

class DocumentLoader implements Runnable
{
		private final PlayerContext context;
    private long lastShowTime;

    private Vector pendingDocuments;

    private boolean ready;

    private volatile boolean stopRequested;

    /**
     * Polls every 50 ms until run has set ready. run then keeps the monitor until it enters wait,
     * so a wakeUp issued after this returns cannot be lost.
     */
    public void awaitReady() {
        while (!ready)
            try {
                    Thread.sleep(50L);
            } catch (InterruptedException _e) {
            }
    }

    public synchronized void wakeUp() {
        notify();
    }

    public synchronized void stop() {
        stopRequested = true;
        notify();
    }

    public synchronized void enqueue(DocumentRequest request) {
        pendingDocuments.addElement(request);
    }

    public synchronized void run() {
        do {
            try {
                    ready = true;
                    // wait is the only place run gives up the monitor, so enqueue, wakeUp and stop
                    // only get in here; the 50 ms sleep below keeps the monitor and holds them
                    // off.
                    wait();
                    while (!pendingDocuments.isEmpty()) {
                        DocumentRequest dr = (DocumentRequest)
                        pendingDocuments.firstElement();
                        pendingDocuments.removeElement(dr);
                        if (CourseSettings.getInstance().getBooleanProperty(
                                "JS_COMM_DEBUG", false)) {
                            System.out.println(
                                "(DocLoader)playerAppletContext.showDocument(): url: "
                                + dr.url);
                            System.out.println(
                                "(DocLoader)playerAppletContext.showDocument(): target: "
                                + dr.target);
                        }
                        lastShowTime = System.currentTimeMillis();
                        // When there is no applet the request has already been removed, so it is
                        // dropped.
                        if (context.applet != null)
                            context.applet.getAppletContext().showDocument(
                                dr.url, dr.target);
                    }
                    if (stopRequested)
                        break;
                    Thread.sleep(50L);
            } catch (InterruptedException e) {
                    if (CourseSettings.getInstance().isFlagSet(
                            "DEBUG")) {
                        System.out.println("PC : task> interrupted");
                        e.printStackTrace();
                    }
            }
        } while (true);
    }

    DocumentLoader(PlayerContext context)
    {
	    this.context = context;
    	lastShowTime = 0L;
        pendingDocuments = new Vector();
        ready = false;
        stopRequested = false;
        lastShowTime = System.currentTimeMillis();
    }
}
