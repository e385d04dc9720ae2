package com.zenvinor.shared.audio;

public class ReadyGate {
   
    private boolean ready = true;
  
    public static final boolean FLAG_OFF = false;
    public static final boolean FLAG_ON = true;
  
    public static final int WAIT_FOREVER = -1;
    public static final int RESULT_TIMED_OUT = 3;
    public static final int RESULT_READY = 2;
    public static final int RESULT_WAITING = 1;
  
    /**
     * A timeout of -1 waits once until notified, 0 polls, and a positive value waits up to that
     * many milliseconds, releasing the lock so that setReady(true) can end the wait.
     */
    public synchronized int await(int timeout) {
     
     int result = RESULT_READY; // default to ready so that we can bypass the waiting
     
     if (ready) return RESULT_READY;
      
     if (timeout == WAIT_FOREVER)
     {
         try
         {
            // There is no loop, so a spurious wakeup also returns READY.
            if (!ready) wait();
            result = RESULT_READY;
         }
         catch (Exception e) {
            // interrupted: keep the default result
         }
     }
     else if (timeout == 0)
     {
         // return immediately based on wait state of ready
         result = (ready ? RESULT_READY : RESULT_WAITING);
     }
     else {
      
         try
         {
             if (ready) result = RESULT_READY; 
             else
             {
                 wait(timeout);   
                 if (!ready) result = RESULT_TIMED_OUT;
                 else result = RESULT_READY;
             }
         }
         catch (Exception e) {
             // interrupted: keep the default result
         }

     }
     
     return result;
    }
    
    public synchronized void setReady(boolean state) {
      ready = state;
      // every waiter is woken: the gate is open for all of them
      if (ready) notifyAll();
    }
      
    public ReadyGate(boolean state)
    {
         setReady(state);
    }
    
    public ReadyGate() {}
 }
