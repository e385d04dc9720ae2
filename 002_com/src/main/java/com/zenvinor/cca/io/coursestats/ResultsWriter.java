/*
 * Background loop that sends the queued commands of one CCATransportHTTP. run holds this object's
 * monitor except while waiting, so wakeWriter and requestStop block until the writer waits, and
 * their notify is not lost. Each pass waits, then sends queued strings oldest first, retrying a
 * failed one after 100 ms until RETRY_COUNT is used up and then dropping it. After draining, it
 * sends exitau and ends if the transport's exit flag is set, or ends if a stop was requested.
 */
package com.zenvinor.cca.io.coursestats;

import com.zenvinor.shared.util.CourseSettings;

class ResultsWriter implements Runnable {

  /**
   * volatile so the flag set by requestStop's caller thread is read fresh by the loop.
   */
  private volatile boolean stopRequested;
  private boolean ready;
  private CCATransportHTTP transport;

  public synchronized void wakeWriter() {
    this.notify();
  }

  public synchronized void requestStop() {
    this.stopRequested = true;
    this.notify();
  }
  
  /**
   * Polls every 50 ms and ignores interrupts.
   */
  public void awaitReady() {
    while(!this.ready) {
      try {
        Thread.sleep(50);
      } catch(InterruptedException ex) {}
    }
  }

  public synchronized void run() {
    int retryCount;
    while(true) {

      try {

        retryCount = CourseSettings.getInstance().getIntPropertyWithDefault("RETRY_COUNT", 1);
        this.ready = true;
        // The monitor is released only here, which is where wakeWriter's and requestStop's notify
        // can arrive.
        this.wait();
        // Example with RETRY_COUNT 1: a failing command is sent twice and then removed, and the
        // counter is reset for the next command.
        while(!this.transport.writeQueue.isEmpty()) {
          String dataString = (String) this.transport.writeQueue.firstElement();

          if(!this.transport.synchronousWriteResults(dataString)) {

            if(retryCount > 0) {
              Thread.sleep(100);
              --retryCount;
            } else {
              boolean remRes = this.transport.writeQueue.removeElement(dataString);
              if(!remRes)
                System.out.println("[CCATransportHTTP]ResultsWriter.run(): Unable to remove the command from the write queue");
              retryCount = CourseSettings.getInstance().getIntPropertyWithDefault("RETRY_COUNT", 1);
            }

          } else {
            boolean remRes = this.transport.writeQueue.removeElement(dataString);
            if(!remRes)
              System.out.println("[CCATransportHTTP]ResultsWriter.run(): Unable to remove the command from the write queue");
            retryCount = CourseSettings.getInstance().getIntPropertyWithDefault("RETRY_COUNT", 1);
          }

        }
        if(this.transport.sendAICCExit) {
          this.transport.sendExitCmd();
          break;
        } else if(this.stopRequested)
          break;
        // Sleeps while still holding the monitor, so a producer's wakeWriter waits until the next
        // wait.
        Thread.sleep(100);
      } catch(InterruptedException ex) {}
    }
  }

  public ResultsWriter(CCATransportHTTP trans) {
    this.transport = trans;
    this.ready = false;
    this.stopRequested = false;
  }

}
