/*
 * Keeps the board widget's marks in step with the game tree's active node. When the active node
 * changes, it clears all marks and redraws every property of the new node. When a property is
 * added to or removed from the active node, it adds or removes just that mark. Ko points reported
 * by the game can be marked too, and all handling must run on the event dispatch thread.
 */
package org.garbefen.go.swing;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.garbefen.games.Clock;
import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.sgf.GameUpdater;
import org.garbefen.go.sgf.Prop;
import org.garbefen.go.sgf.Tree;
import org.garbefen.util.Event;

public class Updater extends GameUpdater {
   /**
    * Held weakly, so the updater does not by itself keep the widget reachable; the handlers stop
    * once it is gone.
    */
   private final WeakReference<GobanWidget> gobanRef;
   private final boolean markKos;
   /**
    * Set when ko marks were drawn, so that a move change knows old ones must be cleared.
    */
   private boolean koPresent = false;

   public Updater( final GobanWidget goban, final Tree tree, final boolean markKos,
      final Clock wClock, final Clock bClock)
   {
      super( tree, goban.getGame(), wClock, bClock);
      this.markKos = markKos;
      this.gobanRef = new WeakReference<GobanWidget>( goban);
      // Marks the node that is already active at construction.
      markNode( goban);
   }


   @Override
   protected void treeEvent( final Event event) {
      // Tree events touch Swing widgets, so calls from other threads are rejected.
      if (!SwingUtilities.isEventDispatchThread()) {
         throw new RuntimeException( "Calling GUI updater from a non-dispatch thread");
      }
      super.treeEvent( event);
      if (event.type == Tree.ACTIVE_NODE_EVENT) {
         final GobanWidget goban = this.gobanRef.get();
         if (goban == null) return;
         goban.clearMarks();
         this.koPresent = false;
         markNode( goban);
      }
      else if (event.source == tree.getActiveNode() && (
         event.type == Tree.PROP_ADDED_EVENT || event.type == Tree.PROP_REMOVED_EVENT))
      {
         final GobanWidget goban = this.gobanRef.get();
         if (goban == null) return;
         if (((Prop)event.arg).type == Prop.MOVE) {
            // A move change can leave old ko marks stale, so they are cleared before the node is
            // marked again.
            if (this.koPresent) goban.clearMarks();
            markNode( goban);
            goban.enablePassBut();
         }
         else if (event.type == Tree.PROP_ADDED_EVENT) {
            markProp( goban, (Prop)event.arg);
         }
         else {
            unmarkProp( goban, (Prop)event.arg);
         }
      }
   }


   private void markNode( final GobanWidget goban) {
      for (final Iterator<Prop> props = this.tree.getActiveNode().iterator(); props.hasNext();) {
         markProp( goban, props.next());
      }
      if (this.markKos) {
         final Game game = getGame();
         if (game != null) {
            for (final Iterator<Loc> locs = game.allLocs(); locs.hasNext();) {
               final Loc loc = locs.next();
               // Bit 256 is the ko mark that StoneWidget hides when its ko preference is off.
               if (game.isLegal( loc) == Game.KO) {
                  this.koPresent = true;
                  goban.setMark( loc, 256);
               }
            }
         }
      }
   }


   protected void markProp( final GobanWidget goban, final Prop prop) {
      if (prop.type == Prop.LABEL) {
         goban.setLabel( prop.getLoc(), prop.getText());
      }
      else {
         final int mark = markMask( prop);
         // Types whose mask is 0 have no mark and are skipped.
         if (mark != 0) goban.setMark( prop.getLoc(), markMask( prop));
      }
   }


   /**
    * Return the mark determined by the given property.
    *
    * @return A bitmask similar to what StoneWidget.getMark()
    * returns.
    */
   protected int markMask( final Prop prop) {
      switch (prop.type) {
        case Prop.MOVE:
          return 4096;

        case Prop.CIRCLE:
          return 16;

        case Prop.LABEL:
          // Bit 2 is the one StoneWidget.getLabel checks before returning its label.
          return 2;

        case Prop.TRIANGLE:
          return 4;

        case Prop.SQUARE:
          return 8;

        case Prop.TERRITORY:
           // Territory of any colour other than black gets 64.
           return prop.getColor() == Game.BLACK ? 32 : 64;

        case Prop.DAME:
           return 128;

        case Prop.CROSS:
           return 2048;

        default: return 0;
      }
   }


   protected void unmarkProp( final GobanWidget goban, final Prop prop) {
      final int mask = markMask( prop);
      if (mask != 0) {
         final Loc loc = prop.getLoc();
         // Only this property's bit is cleared, so other marks at the point stay.
         goban.clearMark( loc, mask);
      }
   }
}
