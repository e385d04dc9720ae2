package com.zenvinor.cca.awt.item;

/**
 *
 * <p>This object is a variation of the PausableTask Object</p>
 *
 */
class CaretBlinkThread extends com.zenvinor.shared.util.PausableTask
{
    InputTextItem textItem;

    /** True while the caret is not blinking; the blink loop ends when it is set. */
    volatile boolean paused;

    public synchronized void run()
    {
        int count = 0;
        // Clears the pause flag set by earlier use before the first wait.
        paused = false;

        try
        {
            // Block forever to await the
            // next request to awaken ourselves.
            while(true)
            {
                // first notify the awaitFinished method,
                // then block until notified again
                // by the next request.
                super.finished = true;

                wait();
                // A stop request is honoured only after a wake-up, not during blinking.
                if(stopRequested)
                    return;

                // After waking up, paint the caret
                // at the prescribed interval
                // until paused.
                while(!paused)
                {
                    textItem.paintCaret();
                    wait(interval);
                }
                started = true;
                paused = false;
            }
        }
        catch(InterruptedException ie)
        {
        }
    }

    /**
     * Convenience method for starting a thread at the specified interval.
     */
    public static Thread startCaretThread(int interval, String name, int priority, CaretBlinkThread runnable)
    {
        runnable.setInterval(interval);
        Thread t = new Thread(runnable, name);
        t.setPriority(priority);
        t.start();
        // Blocks until the thread reaches its first wait, so later wake-ups are not lost.
        runnable.awaitFinished();

        return t;
    }


    /**
     * Wakes the thread from its wait so it paints the caret at the interval until paused.
     */
    public synchronized void startBlinking()
    {
        paused = false;
        notify();
    }

    public void stopBlinking()
    {
        paused = true;
    }

    /**
     * Ends the blink loop and the thread.
     */
    public void terminate()
    {
        paused = true;
        stop();
    }

    public void setTextItem(InputTextItem item)
    {
        textItem = item;
    }

    CaretBlinkThread()
    {
        CaretBlinkThread.this.started = true;
    }


}
