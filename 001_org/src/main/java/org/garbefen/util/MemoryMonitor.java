package org.garbefen.util;

import java.util.logging.Logger;

/**
 * Logs the memory the program uses at a fixed interval, for as long as the program runs (CGoban's
 * -memcheck switch).
 */
public class MemoryMonitor implements Runnable {
    private static final Logger logger = Logger.getLogger(MemoryMonitor.class.getName());
    private final int intervalMs;

    /** Starts logging every intervalMs milliseconds. */
    public MemoryMonitor(int intervalMs) {
        this.intervalMs = intervalMs;
        // A daemon thread, so monitoring never keeps the program from exiting.
        Thread thread = new Thread(this, "MemoryMonitor");
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        Runtime rt = Runtime.getRuntime();
        try {
            // Only an interrupt during the sleep ends this loop.
            for (;;) {
                long total = rt.totalMemory();
                long used = total - rt.freeMemory();
                // Shifting by 10 gives kilobytes, rounded down.
                logger.info("Memory: " + (used >> 10) + "k used of " + (total >> 10) + "k, max "
                        + (rt.maxMemory() >> 10) + "k");
                Thread.sleep(intervalMs);
            }
        } catch (InterruptedException excep) {
            // Stop monitoring.
        }
    }
}
