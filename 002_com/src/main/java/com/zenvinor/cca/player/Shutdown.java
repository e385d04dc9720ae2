/*
 * Releases the player's shared static state in one static call. It stops background helpers such
 * as the animation manager and the text caret thread, and resets the given context. It then clears
 * or releases the singleton caches and registries the player built up, ending with the text
 * painter state. It keeps no state of its own, so callers decide when it runs.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.HighlighterAwt;
import com.zenvinor.cca.awt.DragState;
import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.LayeredPanel;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.item.ItemBase;
import com.zenvinor.cca.awt.item.InputTextItem;
import com.zenvinor.cca.awt.item.Scrollbar;
import com.zenvinor.cca.awt.media.AnimationManager;
import com.zenvinor.cca.io.xml.StyleOverrides;
import com.zenvinor.shared.awt.KeyShortcutHandler;
import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.io.ImageCache;
import com.zenvinor.shared.io.StyleSheets;
import com.zenvinor.shared.io.coursestats.CompletionCriteria;
import com.zenvinor.shared.io.coursestats.ScoreRoundingMgr;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.player.SecurityManager;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.ImageGraphics;
import com.zenvinor.shared.util.UrlConnector2;

public class Shutdown
{
   public static void freeResources( PlayerContext pc)
   {
      HighlighterAwt.getInstance().reset();
      LayeredPanel.clearCache();
      UiLockTask.clearAll();
      AnimationManager.shutdown();
      InputTextItem.exitCaretThread();

      // A null context is allowed. Setting the parameter to null affects only this method's local
      // copy.
      if ( pc != null ) {
         pc.reset();
         pc = null;
      }
      ImageCache.clearCache();
      DragState.releaseInstance();
      com.zenvinor.shared.awt.NavBarController.stopWip();
      com.zenvinor.shared.util.PlayerDialogBridge.reset();
      ScoreRoundingMgr.freeResources();
      SecurityManager.reset();
      CompletionCriteria.reset();
      KeyShortcutHandler.reset();
      NavBarController.releaseInstance();
      Scrollbar.freeResources();
      ItemBase.freeAllRegisteredItems();
      StyleOverrides.clearCache();
      UrlConnector2.resetInstance();
      ImageGraphics.clearInstance();
      StyleSheets.freeResources();

      // Only when a session is ready, the audit manager class is loaded by name and its static
      // freeResources is invoked with no instance. The class is never referenced directly here.
      if ( CourseSettings.isSessionReady() ) {
         Class amc = ItemFactory.loadClass( "com.zenvinor.cca.audit.AuditManager" );
         ItemFactory.invokeNoArg( amc, null, "freeResources" );
         amc = null;
      }
      TextPainter.resetSubclassState();
   }
}
