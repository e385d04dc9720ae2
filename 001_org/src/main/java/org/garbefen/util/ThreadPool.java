package org.garbefen.util;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A pool of daemon threads that runs tasks after a delay, once or again and again with a fixed
 * delay between the end of one run and the start of the next. All delays are in milliseconds.
 */
public class ThreadPool {
    /** The lock order */
    public static final LockOrder LOCK_ORDER = new LockOrder(ThreadPool.class);

    private static final Logger LOGGER = Logger.getLogger(ThreadPool.class.getName());

    private final ScheduledThreadPoolExecutor executor;

    /**
     * Construct a new thread pool.
     * @param name The name of the pool; its threads are called name-1, name-2...
     * @param numThreads The number of threads that run tasks
     */
    public ThreadPool(final String name, int numThreads) {
        final AtomicInteger count = new AtomicInteger();
        // A ScheduledThreadPoolExecutor keeps numThreads threads and never grows past them.
        executor = new ScheduledThreadPoolExecutor(numThreads, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                // incrementAndGet starts at 1, so the first thread is name-1. Daemon threads never
                // keep the program from exiting.
                Thread thread = new Thread(r, name + '-' + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Cancelled tasks leave the queue at once, instead of staying there until their delay runs
        // out.
        executor.setRemoveOnCancelPolicy(true);
    }

    /**
     * Run a task once, after a delay.
     * @param task The task to run
     * @param delay The delay before it runs
     * @return The scheduled task, which can be cancelled
     */
    public DelayedTask schedule(Runnable task, long delay) {
        return new DelayedTask(executor.schedule(new Guard(task), delay, TimeUnit.MILLISECONDS));
    }

    /**
     * Run a task repeatedly until it is cancelled.
     * @param task The task to run
     * @param initialDelay The delay before the first run
     * @param delay The delay between the end of one run and the start of the next
     * @return The scheduled task, which can be cancelled
     */
    public DelayedTask scheduleWithFixedDelay(Runnable task, long initialDelay, long delay) {
        // Wrapped in a Guard because the executor suppresses all later runs of a repeated task
        // once a run throws.
        return new DelayedTask(executor.scheduleWithFixedDelay(new Guard(task), initialDelay,
            delay, TimeUnit.MILLISECONDS));
    }

    /** A task that has been scheduled on the pool. */
    public static class DelayedTask {
        private final ScheduledFuture<?> future;

        private DelayedTask(ScheduledFuture<?> future) {
            this.future = future;
        }

        /** Stop the task from running again. A run already under way finishes. */
        public void cancel() {
            // false: a run already under way is not interrupted.
            future.cancel(false);
        }
    }

    /** Logs what a task throws, so that a repeated task keeps running after an error. */
    private static class Guard implements Runnable {
        private final Runnable task;

        Guard(Runnable task) {
            this.task = task;
        }

        public void run() {
            try {
                task.run();
            } catch (Throwable thr) {
                // Throwable, Errors included, is caught here so the executor never sees the
                // failure.
                LOGGER.log(Level.SEVERE, "Task " + task + " failed", thr);
            }
        }
    }
}
