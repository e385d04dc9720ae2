/*
 * Gives AWT containers an off-screen image to draw into, shared between containers of the same
 * size through the static imageCache. It also holds static flags that LockUiTask sets and clears
 * around its locked work; update paints only while suppressPaint is clear. dispose empties and
 * drops the shared cache for every container, so a new imageCache is needed before the next buffer
 * is made. resetIdleTimers rewinds or restarts whichever idle and session countdowns are
 * configured.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.player.IdleTimer;
import com.zenvinor.shared.player.SessionTimer;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Hashtable;

public abstract class BufferedContainer extends Container {

   public static boolean inPaintPass = false;
   public static boolean dirty = false;
   public static boolean inactive = false;
   public static boolean painting = false;
   public static boolean suppressPaint = false;
   public static Hashtable imageCache = null;
   public Image backBuffer;

   /**
    * imageCache must be non-null on the first call for a container, because the lookup below runs
    * before any null check. Each call returns a new Graphics made by create() on the buffer, or
    * null when no buffer could be made.
    */
   public Graphics getOffscreenGraphics() {
      if(this.backBuffer == null) {
         int height = this.getSize().height;
         // A negative height becomes 100 and anything over 1024 becomes 1024, but width is not
         // clamped. A 640x2000 container therefore shares the buffer keyed "640_1024".
         if(height < 0) {
            height = 100;
         }

         if(height > 1024) {
            height = 1024;
         }

         // back buffers are shared between containers of the same size
         this.backBuffer = (Image)imageCache.get(Integer.toString(this.getSize().width) + "_" + height);
         if(this.backBuffer == null) {
            try {
               this.backBuffer = this.createImage(this.getSize().width, height);
            } catch (IllegalArgumentException ignored) {
               ;
            }

            if(this.backBuffer != null) {
               imageCache.put(Integer.toString(this.getSize().width) + "_" + height, this.backBuffer);
            }
         }
      }

      try {
         return this.backBuffer != null && this.backBuffer.getGraphics() != null?this.backBuffer.getGraphics().create():null;
      } catch (Exception e) {
         return null;
      }
   }

   public void update(Graphics g) {
      // Calls paint directly and does nothing while suppressPaint is set; LockUiTask.prologue sets
      // that flag and epilogue clears it.
      if(!suppressPaint) {
         this.paint(g);
      }

   }

   public void dispose() {
      this.removeAll();
      this.backBuffer = null;
      if(imageCache != null) {
         imageCache.clear();
         imageCache = null;
      }

      painting = false;
   }

   public void onActivate(boolean stealFocus) {
   }

   public void onUpdate() {
   }

   public static void resetIdleTimers() {
      if(CourseSettings.getInstance().getProperty("IDLE_SECONDS") != null) {
         if(IdleTimer.getInstance().isAlive()) {
            IdleTimer.getInstance().resetCountdown();
         } else {
            IdleTimer.getInstance().restart();
         }
      }

      if(CourseSettings.getInstance().getProperty("IDLE_SESSION_SECONDS") != null) {
         if(SessionTimer.getInstance().isAlive()) {
            SessionTimer.getInstance().resetCountdown();
         } else {
            SessionTimer.getInstance().restart();
         }
      }

   }
}
