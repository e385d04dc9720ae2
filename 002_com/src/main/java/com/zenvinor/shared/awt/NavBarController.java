/*
 * Drives a busy indicator for the navigation bar. Static methods manage one shared WipTask on a
 * low-priority thread: LockUiTask.prologue calls startWip and epilogue calls clearWip, while
 * stopWip discards the task so the next start builds a new one. Each instance shows, promotes and
 * hides an image item on its own page, and its callbacks map onto those steps. navBarMgr is
 * static, so constructing or resetting any instance replaces or clears it for all of them.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.ImageItem;
import com.zenvinor.shared.awt.item.ItemComponent;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PausableTask;
import com.zenvinor.shared.util.VmInfo;

import java.awt.Graphics;

public abstract class NavBarController implements ItemEventListener {
   public static boolean wipEnabled = true;
   protected static NavBarManager navBarMgr;
   public static WipTask wipTask;
   public static Thread wipThread;
   public ImageItem pendingItem;
   public ImageItem currentItem;
   public ItemComponent overlay;
   public boolean animationDisabled = false;
   protected Page2 page;

   public static synchronized void clearWip() {
      PausableTask.awaitStart(wipTask);
   }

   /**
    * Does nothing unless the indicator is enabled and a manager is set with at least one page
    * offering a wip source. The first call creates the thread at priority 1 (Thread.MIN_PRIORITY),
    * waits in awaitFinished, then resumes. Later calls only resume the existing task.
    */
   public static synchronized void startWip() {
      if(wipEnabled) {
         if(navBarMgr == null && CourseSettings.getInstance().isFlagSet("DEBUG")) {
            System.out.println("can\'t start indicator thread until navBarMgr is set in GenericWorkInProgress");
         }

         if(navBarMgr != null && (navBarMgr.getFirstPage().getWipSource() != null || navBarMgr.getSecondPage().getWipSource() != null)) {
            if(wipTask == null) {
               wipTask = new WipTask(navBarMgr.getFirstPage().getWipSource(), navBarMgr.getSecondPage().getWipSource());
               wipThread = new Thread(wipTask, "__WIP_TASK");
               wipThread.setPriority(1);
               wipThread.start();
               wipTask.awaitFinished();
               wipTask.resume();
            } else {
               wipTask.resume();
            }
         }
      }

   }

   private void dumpThreads(String msg) {
      System.out.println(msg);
      Thread[] threads = new Thread[Thread.activeCount()];
      int count = Thread.enumerate(threads);

      for(int i = 0; i < count; ++i) {
         System.out.println("    Thread List [" + i + "] = " + threads[i].getName());
      }

   }

   public void hideNavigation() {
      // Detaches with a null item before hiding. The source image is flushed once, and a second
      // time on macOS when offline or on an E3 launch.
      this.page.detachItem((ImageItem)null);
      if(this.overlay != null) {
         this.overlay.setVisible(false);
      }

      if(this.currentItem != null) {
         this.currentItem.setVisible(false);
         if(this.currentItem.getSourceImage() != null) {
            this.currentItem.getSourceImage().flushImage();
            if(VmInfo.isMacOs() && (PlayerContext.getInstance().isOffline() || CourseSettings.getInstance().isE3Launch())) {
               this.currentItem.getSourceImage().flushImage();
            }
         }
      }

   }

   public void attachCurrent() {
      this.page.attachItem(this.currentItem);
   }

   /**
    * Also clears the static manager, which stops startWip for every controller until another one
    * is constructed.
    */
   public synchronized void reset() {
      this.currentItem = null;
      this.pendingItem = null;
      this.overlay = null;
      navBarMgr = null;
   }

   /**
    * With animation disabled, the pending item never becomes current. A promoted hidden item is
    * made visible only when this controller's page is the manager's current page, and navBarMgr
    * must be set then.
    */
   public void promotePending() {
      if(!this.animationDisabled) {
         this.currentItem = this.pendingItem;
         if(this.currentItem != null && !this.currentItem.isVisible() && navBarMgr.getCurrentPage() == this.page) {
            this.currentItem.setVisible(true);
         }
      }

   }

   public void showNavigation() {
      // Skipped entirely with a screen reader; otherwise the pending item is promoted, and the
      // current item is detached and attached again on the page.
      if(!CourseSettings.getInstance().isScreenReader()) {
         this.promotePending();
         if(this.overlay != null) {
            this.overlay.setVisible(true);
         }

         this.page.detachItem(this.currentItem);
         this.page.attachItem(this.currentItem);
      }

   }

   public void paintItems(Graphics g) {
      if(this.currentItem != null) {
         this.currentItem.paint(g);
      }

      if(this.overlay != null) {
         this.overlay.paint(g);
      }

   }

   public ItemComponent getOverlay() {
      return this.overlay;
   }

   /**
    * The player has been busy for a while: the indicator is shown.
    */
   public void pause() {
      this.showNavigation();
   }

   /**
    * Each further busy tick brings the pending image forward.
    */
   public void cancel() {
      this.promotePending();
   }

   /**
    * The work is done: the indicator is hidden.
    */
   public void finish() {
      this.hideNavigation();
   }

   public void release() {
      this.hideNavigation();
   }

   public void dispose() {
      this.reset();
   }

   public ItemComponent getItem() {
      return this.currentItem;
   }

   protected abstract void setTaskName(String name);

   /**
    * Calls the abstract setTaskName during construction, before subclass field initializers have
    * run. This path leaves animationDisabled false and page null.
    */
   protected NavBarController() {
      this.currentItem = null;
      this.pendingItem = null;
      this.overlay = null;
      this.setTaskName("Wip");
   }

   public NavBarController(NavBarManager navBarMgr, Page2 page) {
      this.currentItem = null;
      this.pendingItem = null;
      this.overlay = null;
      // Read once here, so a later change to the DISABLE_ANIMATION flag does not affect this
      // controller.
      this.animationDisabled = CourseSettings.getInstance().isFlagSet("DISABLE_ANIMATION");
      NavBarController.navBarMgr = navBarMgr;
      this.page = page;
   }

   /**
    * Also nulls both references, so a later startWip creates a fresh task and thread.
    */
   public static void stopWip() {
      if(wipTask != null) {
         wipTask.stop();
         wipTask = null;
         wipThread = null;
      }

   }
}
