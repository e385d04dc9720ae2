/*
 * Runs UI work on one worker thread while painting, audio and focus are held back, then replays
 * what was held. A caller sets the work with setWork and calls waitUntilReady, which wakes run;
 * run then calls prologue, the work and epilogue in that order. Between prologue and epilogue,
 * trackObject diverts audio objects to pendingAudio and containers to paintQueue, while
 * queueResize and queueRepaint collect resize events and repaints. epilogue plays the last queued
 * audio, paints and activates the queued containers, and runs the subclass execute. It then
 * delivers the queued resizes, repaints and focus. All queues and flags are static, so every
 * instance shares them.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DynamicClassHelper;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Enumeration;
import java.util.Vector;

public abstract class LockUiTask implements Runnable {
   public static boolean running = false;
   public static boolean busy = false;
   protected static Thread workerThread;
   protected static LockUiTask instance;
   // pairs of {ComponentListener, ComponentEvent} waiting to be delivered
   protected static Vector componentListeners;
   protected static Vector paintQueue;
   protected static Vector repaintQueue;
   protected static Vector pendingTasks;
   protected static Vector pendingAudio;
   protected static BufferedContainer activeView;
   protected static Component lockComponent;
   /**
    * True from prologue until flushAudioRequests runs in epilogue; outside that window trackObject
    * intercepts nothing and returns 0.
    */
   protected static boolean audioScanActive;
   protected static boolean suppressStop = false;
   protected static boolean savedLock = false;
   protected static boolean uiLocked = false;
   protected static boolean transitionPending = false;
   protected static final int POLL_INTERVAL_MS = 50;
   protected Runnable work;
   /**
    * Set each time run is about to wait and never cleared here, so only the first waitUntilReady
    * call actually blocks on it.
    */
   protected boolean ready;
   /**
    * Set once prologue has returned, not when the work ends, so waitUntilReady releases its caller
    * while the work may still be running.
    */
   protected boolean completed;
   protected boolean finished;
   public static final int STATE_ON = 1;
   public static final int STATE_OFF = 0;

   public static boolean hasLockComponent() {
      return null != lockComponent;
   }

   public static void clearPendingTasks() {
      if(pendingTasks != null) {
         pendingTasks.removeAllElements();
      }

   }

   public static void removePendingTask(PendingTask task) {
      if(task != null && pendingTasks != null && pendingTasks.contains(task)) {
         pendingTasks.removeElement(task);
      }

   }

   public static void addPendingTask(PendingTask task) {
      if(pendingTasks == null) {
         pendingTasks = new Vector();
      }

      if(pendingTasks != null && task != null && !pendingTasks.contains(task)) {
         pendingTasks.addElement(task);
      }

   }

   /**
    * Only the last SSAudio or VideoAudio in the vector is played, and the rest are dropped. Seeing
    * any VideoAudio makes that last item play even with navigation audio off: for [SSAudio A,
    * VideoAudio V, SSAudio B], B plays regardless of the setting. Matching is by exact class name,
    * so subclasses are ignored. This also ends the audio-scan window.
    */
   protected static void flushAudioRequests(Vector audio) {
      if(audio != null) {
         Object last = null;
         audioScanActive = false;
         boolean video = false;

         for(Enumeration items = audio.elements(); items.hasMoreElements(); ) {
            Object obj = items.nextElement();
            String className = obj.getClass().getName();
            if(className.equals("com.zenvinor.shared.audio.SSAudio")) {
               last = obj;
            } else if(className.equals("com.zenvinor.cca.video.VideoAudio")) {
               last = obj;
               video = true;
            }
         }

         if(last != null && (NavigationAudioController.isAudioEnabled() || video)) {
            NavigationAudioController.resetClipBookmark();
            DynamicClassHelper.invokeSSAudioMethod(last, "play", null, null, "LockUITask.flushAudioRequests()");
         }

         audio.removeAllElements();
      }

   }

   public abstract void execute();

   protected void epilogue() {
      BufferedContainer.inPaintPass = true;
      BufferedContainer.suppressPaint = false;
      if(this.canBegin()) {
         // Nothing happens unless canBegin is true. A pending flag takes priority: it stops the
         // transition and is cleared. Otherwise a transition is started only if the subclass
         // reports one pending.
         if(transitionPending) {
            this.stopTransition();
            transitionPending = false;
         } else if(this.hasPendingTransition()) {
            this.startTransition();
         }
      }

      flushAudioRequests(pendingAudio);
      Enumeration paints = paintQueue.elements();

      BufferedContainer acts;
      while(paints.hasMoreElements()) {
         acts = (BufferedContainer)paints.nextElement();
         // While tracking is active, queued containers are not painted here, but they are still
         // activated below.
         if(!CourseSettings.isTrackingActive()) {
            acts.paint(acts.getGraphics());
         }
      }

      Enumeration acts1 = paintQueue.elements();

      while(acts1.hasMoreElements()) {
         BufferedContainer p = (BufferedContainer)acts1.nextElement();
         p.onActivate(CourseSettings.getInstance().isScreenReader());
      }

      // Emptied only after both passes, so each queued container is painted and activated once per
      // run; trackObject never adds the same container twice.
      paintQueue.removeAllElements();
      NavBarController.clearWip();
      this.execute();
      // inPaintPass stays true through execute and is cleared before resizes, repaints and focus
      // are delivered.
      BufferedContainer.inPaintPass = false;
      busy = false;
      this.fireComponentListeners();
      this.repaintQueued();
      this.restoreFocus();
      if(CourseSettings.isTrackingActive()) {
         // The loop has an empty body; its update step calls onUnlock on every pending task. This
         // runs only while tracking is active, and pendingTasks must then be non-null.
         for(Enumeration tasks = pendingTasks.elements(); tasks.hasMoreElements(); ((PendingTask)tasks.nextElement()).onUnlock()) {
            ;
         }
      }

      BufferedContainer.painting = false;
   }

   protected void prologue() {
      BufferedContainer.suppressPaint = true;
      busy = true;
      enableAudioScan();
      NavBarController.startWip();
      // The current audio is stopped only if setSuppressStop(true) was not called beforehand,
      // audio is enabled and allowed, this is not a test-prep launch and something is playing.
      if(!suppressStop && CourseSettings.getInstance().isAudioEnabled() && NavigationAudioController.isAudioAllowed() && !CourseSettings.getInstance().isTestPrepLaunch() && NavigationAudioController.getCurrent() != null) {
         DynamicClassHelper.invokeSSAudioMethod((Object)null, "StopCurrentAudioStat", (Class[])null, (Object[])null, "LockUITask.prologue()");
      }

      // Reset after each prologue, so a suppression covers one run only.
      suppressStop = false;
   }

   /**
    * Returns 1 when the object was queued here or has a BufferedContainer parent, and 0 otherwise.
    * Outside the audio-scan window the result is always 0. BufferedContainers go to paintQueue
    * once each, and on a CCA launch only when enabled. Any other object is cast to Component, so
    * it must be one.
    */
   public static int trackObject(Object object) {
      int r = 0;
      if(audioScanActive) {
         if(object.getClass().getName().equals("com.zenvinor.shared.audio.SSAudio") || object.getClass().getName().equals("com.zenvinor.cca.video.VideoAudio")) {
            r = 1;
            pendingAudio.addElement(object);
         } else if(object instanceof BufferedContainer) {
            if(!paintQueue.contains(object)) {
               if(CourseSettings.getInstance().isCcaLaunch()) {
                  if(((BufferedContainer)object).isEnabled()) {
                     paintQueue.addElement(object);
                  }
               } else {
                  paintQueue.addElement(object);
               }
            }

            r = 1;
            // Pages are still queued, but they return 0 while a page is being restored, so the
            // caller paints them too.
            if(object instanceof Page2 && PlayerContext.getInstance().getCourseTracker().isLoadingPage()) {
               r = 0;
            }
         } else if(((Component)object).getParent() instanceof BufferedContainer) {
            r = 1;
         }
      }

      return r;
   }

   /**
    * One-shot: the component given to setLockComponent gets focus after the run and is then
    * forgotten.
    */
   protected synchronized void restoreFocus() {
      if(lockComponent != null) {
         lockComponent.requestFocus();
      }

      lockComponent = null;
   }

   public static synchronized void setLockComponent(Component comp) {
      lockComponent = comp;
   }

   protected synchronized void repaintQueued() {
      Enumeration queued = repaintQueue.elements();

      while(queued.hasMoreElements()) {
         BufferedContainer view = (BufferedContainer)queued.nextElement();
         view.repaint();
      }

      repaintQueue.removeAllElements();
   }

   public static synchronized void queueRepaint(BufferedContainer view) {
      if(!repaintQueue.contains(view)) {
         repaintQueue.addElement(view);
      }

   }

   /**
    * Delivers componentResized for each queued pair in queue order, then empties the list. Holding
    * the list's monitor blocks queueResize on other threads during delivery.
    */
   protected void fireComponentListeners() {
      synchronized(componentListeners) {
         Enumeration pending = componentListeners.elements();

         while(pending.hasMoreElements()) {
            Object[] vector = (Object[])pending.nextElement();
            ComponentListener l = (ComponentListener)vector[0];
            l.componentResized((ComponentEvent)vector[1]);
         }

         componentListeners.removeAllElements();
      }
   }

   // Only one pending resize is kept per listener.
   public static void queueResize(ComponentListener listener, ComponentEvent event) {
      Object[] vector = null;
      synchronized(componentListeners) {
         boolean found = false;
         Enumeration pending = componentListeners.elements();

         while(pending.hasMoreElements()) {
            vector = (Object[])pending.nextElement();
            if((ComponentListener)vector[0] == listener) {
               found = true;
               break;
            }
         }

         // The earliest event wins: if listener L already has event E1 queued, a later E2 for L is
         // discarded and L receives E1.
         if(!found) {
            vector = new Object[]{listener, event};
            componentListeners.addElement(vector);
         }

      }
   }

   protected static void enableAudioScan() {
      audioScanActive = true;
   }

   /**
    * Sets finished and clears work, so the woken run loop marks completed and returns instead of
    * running a task.
    */
   public synchronized void requestStop() {
      this.finished = true;
      this.work = null;
      this.notify();
   }

   /**
    * Holds this monitor except while in wait, so resumeRun, setWork and requestStop block until
    * the loop is waiting, and their notify is not lost. epilogue runs even if the work throws; the
    * exception then reaches the outer catch, is printed, and the loop waits again. An interrupt
    * also just returns to waiting.
    */
   public synchronized void run() {
      while(true) {
         try {
            do {
               this.ready = true;
               running = false;
               this.wait();
               running = true;
               if(this.work != null) {
                  try {
                     this.prologue();
                  } finally {
                     this.completed = true;
                  }

                  try {
                     this.work.run();
                  } finally {
                     this.epilogue();
                  }
               } else {
                  this.completed = true;
               }
            } while(!this.finished);

            running = false;
            return;
         } catch (InterruptedException e) {
            if(CourseSettings.getInstance().isFlagSet("DEBUG")) {
               System.out.println("task> interrupted");
               e.printStackTrace();
            }
         } catch (Exception e) {
            System.out.println("task> failed");
            e.printStackTrace();
         }
      }
   }

   public synchronized void setWork(Runnable work) {
      this.work = work;
   }

   protected synchronized void resumeRun() {
      this.completed = false;
      this.notify();
   }

   /**
    * Polls every 50 ms until the worker has first reached wait, wakes it, then polls until
    * prologue has finished. Interrupted sleeps are ignored and polling goes on.
    */
   public void waitUntilReady() {
      while(!this.ready) {
         try {
            Thread.sleep(50L);
         } catch (InterruptedException ignored) {
            ;
         }
      }

      this.resumeRun();
      int count = 0;

      while(!this.completed) {
         try {
            Thread.sleep(50L);
         } catch (InterruptedException ignored) {
            ;
         }
      }
   }

   public static void restoreUiLock() {
      uiLocked = savedLock;
   }

   public static void lockUi() {
      uiLocked = true;
   }

   public static boolean isUiLocked() {
      return uiLocked;
   }

   public static void engageUiLock() {
      uiLocked = true;
   }

   protected abstract boolean canBegin();

   protected abstract void stopTransition();

   protected abstract void startTransition();

   protected abstract boolean hasPendingTransition();

   public static void setSuppressStop(boolean stopState) {
      suppressStop = stopState;
   }

   public static void setTransitionPending(boolean flag) {
      transitionPending = flag;
   }

   public static boolean isTransitionPending() {
      return transitionPending;
   }

   /**
    * Stops the worker only if its thread is alive, then drops every shared queue.
    * activeView.dispose also clears BufferedContainer's shared image cache. Afterwards the queues
    * are null, so trackObject, epilogue and queueResize need them recreated before the next run.
    */
   public static void clearAll() {
      if(workerThread != null && workerThread.isAlive()) {
         instance.requestStop();
      }

      workerThread = null;
      instance = null;
      if(pendingAudio != null) {
         pendingAudio.removeAllElements();
         pendingAudio = null;
      }

      if(activeView != null) {
         activeView.dispose();
         activeView = null;
      }

      if(paintQueue != null) {
         paintQueue.removeAllElements();
         paintQueue = null;
      }

      if(pendingTasks != null) {
         pendingTasks.removeAllElements();
         pendingTasks = null;
      }

      if(repaintQueue != null) {
         repaintQueue.removeAllElements();
         repaintQueue = null;
      }

      if(componentListeners != null) {
         componentListeners.removeAllElements();
         componentListeners = null;
      }

      busy = false;
      lockComponent = null;
      uiLocked = false;
      suppressStop = false;
   }

   public static boolean isOnLockThread() {
      // Relies on the worker thread having been named "__LOCK_UI_TASK" when it was created.
      return Thread.currentThread().getName().equals("__LOCK_UI_TASK");
   }
}
