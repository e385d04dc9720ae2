/*
 * A singleton background thread used as a countdown timer. While running and unpaused, it sleeps
 * 50 ms per tick and decrements remainingTicks. At zero it pauses itself and calls onExpired,
 * which asks the navigation manager to auto-advance. getInstance creates, starts and then pauses
 * the thread, and setDuration or reset reloads the count and resumes it. ticksPerUnit is static,
 * so the last duration set carries over to any new instance.
 */
package com.zenvinor.cca.util;

import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.player.PlayerContext;

public class Settings extends Thread
{
    protected boolean paused = false;
    protected String counterName;
    protected long remainingTicks;
    protected boolean stopped;
    protected static long ticksPerUnit = 0;

    private static Settings instance;

    protected static final int maxCount = 1000;
    protected static final long sleepMillis = 50;
    protected static final long defaultTicksPerUnit = 19;

    protected void onExpired()
    {
        NavigationMgr navigation = ( ( CcaPlayerContext ) PlayerContext.getInstance() ).getCourseState();

        if ( navigation != null )
        {
            navigation.goAutoAdvance();
        }
    }

    public void resumeTicks()
    {
        // Locks the singleton, which is the same monitor run() waits on when this is the running
        // instance. notify() wakes that wait.
        synchronized      ( instance      )
        {
            instance.paused = false;

            instance.notify();
        }
    }

    public void pauseTicks()
    {
        synchronized      ( instance      )
        {
            instance.paused = true;
        }
    }

    public void shutdown()
    {
        // stopped is set before resuming, so a waiting run loop wakes, sees the flag, and returns.
        instance.stopped = true;
        resumeTicks();
        counterName = null;
        instance    = null;
    }

    public boolean isExpired()
    {
        // True only at exactly zero; a new instance starts at ticksPerUnit.
        return ( remainingTicks == 0 );
    }

    public void setDuration( int units )
    {
        if ( units > 0 )
        {
            // setDuration(3) gives 57 ticks, about 57 × 50 ms of sleeping. Zero or negative units
            // keep the previous ticksPerUnit but still reset the count.
            ticksPerUnit = units * defaultTicksPerUnit;
        }

        reset();
    }

    public void reset()
    {
        if ( ticksPerUnit == 0 )
        {
            pauseTicks();
        }
        else
        {
            remainingTicks = ticksPerUnit;

            resumeTicks();
        }
    }

    // counts remaining ticks down in sleepMillis steps, then pauses and fires onExpired()
    public void run()
    {
        while  (   true  )
        {
            synchronized      ( this      )
            {
                while  (   paused  )
                {
                    try
                    {
                        wait();
                    }
                    catch  (   Exception ex  )
                    {
                    }
                }
            }

            if  (   stopped  )
            {
                return;
            }

            // Re-checked outside the lock, because pauseTicks or shutdown can change the flags
            // after the wait loop exits.
            if  (   ( paused == false )  &&  ( stopped == false )  )
            {
                if  (   remainingTicks > 0  )
                {
                    try
                    {
                        sleep  (   sleepMillis  );

                        --remainingTicks;
                    }
                    catch  (   InterruptedException ie  )
                    {
                    }
                }
                else
                {
                    // Pausing before onExpired makes the loop wait for the next reset instead of
                    // firing again on every pass at zero.
                    pauseTicks();
                    onExpired();
                }
            }
        }
    }

    public static Settings getInstance()
    {
        if  (   instance == null  )
        {
            instance = null;

            ( instance = new Settings() ).start();

            // The new thread is started and then paused; counting is meant to run after reset or
            // setDuration resumes it.
            instance.pauseTicks();
        }

        return instance;
    }

    public Settings()
    {
        counterName     = null;
        remainingTicks  = 0;
        stopped         = false;

        // When no duration has been set, the shared ticksPerUnit takes the default of 19, and the
        // count starts there.
        if  (   ticksPerUnit == 0  )
        {
            ticksPerUnit = defaultTicksPerUnit;
        }

        counterName    = "resetCounter";
        remainingTicks = ticksPerUnit;
    }
}
