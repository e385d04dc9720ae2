/*
 * Background task that manages two ItemEventListener objects while the task is idle. After each
 * wake-up it polls every 100 ms while not running. At the tenth tick it pauses both listeners, and
 * from the eleventh tick on it cancels them on each tick. Once running again, it finishes them and
 * resets its idle count.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.util.PausableTask;

class WipTask extends PausableTask
{
    ItemEventListener secondaryTask;
    ItemEventListener primaryTask;
    
    // number of idle ticks after which the listeners are paused
    private static final int IDLE_TICKS = 10; 
    
    public synchronized void run()
    {
      
        int idleTime = 0;
        
        try
        {
            while (true)
            {
                finished = true;
                wait();
                // A stop request ends the loop without finishing the listeners.
                if(stopRequested) {
                    break;
                }

                // pause once after IDLE_TICKS, then cancel on every further tick until running again
                while (!running)
                {
                    ++idleTime;										
                    // With the 100 ms sleep, the pause comes after about 900 ms of idling and the
                    // first cancel about 100 ms later.
                    if (idleTime == IDLE_TICKS) {                        
                        pauseTasks();
                    } else if(idleTime > IDLE_TICKS) {
                        try {
                            cancelTasks();
                        } catch (Exception e) {
                            System.out.println("Exception in WipTask:" + e);
                            e.printStackTrace();
                            // A failed cancel sets running, so the idle loop ends and finishTasks
                            // runs instead of another cancel.
                            running = true;
                        }
                    }
                    Thread.sleep(100);

                }

                try {
                  finishTasks();
                } catch (Exception e) {
                  System.out.println("Exception in WipTask:" + e);
                  e.printStackTrace();
                }
			
                started = true;
                running = false;
                idleTime = 0;
            }
        }
        catch (InterruptedException e)
        {
            
        }
    }
    
    
    /**
     * Pauses running of the task.
     */
    public synchronized void pause() {
        started = false;
        super.pause();
    }
    
    private void finishTasks() {
        if (primaryTask != null)
            primaryTask.finish();
        if (secondaryTask != null)
            secondaryTask.finish();
    }

    private void cancelTasks() {
        if (primaryTask != null)
            primaryTask.cancel();
        if (secondaryTask != null)
            secondaryTask.cancel();
    }

    private void pauseTasks() {
        if (primaryTask != null)
            primaryTask.pause();
        if (secondaryTask != null)
            secondaryTask.pause();
    }


    /**
     * The secondary listener comes first in the parameter list; either listener may be null, since
     * the helper methods check for it.
     */
    public WipTask(ItemEventListener secondaryTask, ItemEventListener primaryTask) {
        this.primaryTask = primaryTask;
        this.secondaryTask = secondaryTask;
        started = false;
    }
    
}
