package org.garbefen.go.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.UIManager;

import org.garbefen.go.Loc;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.Prefs;

/**
 * Draw a go stone.  Also listens for mouse presses and releases and
 * produces the correct cursor type.
 */
public class StoneWidget extends Component implements MouseListener {
   /**
    * When anti-skid is on, a press within this many milliseconds of the mouse entering this point
    * is ignored.
    */
   private static final int MIN_NONSKID_MS = 250;

   /** Cursor type that paints the stone with a cursor mark. */
   public static final int COLOR_CURSOR = 3;
   private boolean mouseOver;
   private boolean mousePressed = false;
   private int color = 2;
   /**
    * 2 means no cursor. paint adds no cursor bits for it, and every reset returns to it.
    */
   private int cursorType = 2;
   private int mark = 0;
   private String label = null;
   private final int whiteImageId;
   private int gridType;
   public final Loc loc;
   private GobanController controller = null;
   private long mouseEnterDate = 0;
   private StoneImages images = null;

   /** Show KOs pref */
   public static String SHOW_KO_PREF = "i?AA3|zy";

    /**
    * Construct the object.
    *
    * @param loc The location associated with this stone.
    *
    * @param boardSize The size of the board.
    *
    * @param curStone The stone type to draw on the board.
    *
    * @param gridType The kind of grid to draw behind the stone.
    */
   public StoneWidget(final Loc loc, final int boardSize,
         final int curStone, final int gridType)
   {
      this.whiteImageId = StoneImages.whiteImageId();
      this.color = curStone;
      this.loc = loc;
      addMouseListener( this);
      this.gridType = gridType;
   }


   public void setGridType(final int newGridType) {
      this.gridType = newGridType;
   }


   public void clearImages() {
      this.images = null;
   }


   /**
    * Display this component.
    */
   @Override
   public void paint( final Graphics g) {
      // The image size leaves room for the shadow offset, so the stone plus its shadow fit inside
      // the width.
      final int size = (int)Math.floor( getSize().width / (1 + StoneImages.shadowOffsetRatio));
      // Images are rebuilt only when the size changes, or after clearImages.
      if (this.images == null || this.images.size != size) {
         this.images = StoneImages.create( size);
      }
      final Graphics2D g2d = (Graphics2D)g;
      g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING,
         RenderingHints.VALUE_ANTIALIAS_ON
      );
      g2d.setRenderingHint( RenderingHints.KEY_STROKE_CONTROL,
         RenderingHints.VALUE_STROKE_PURE
      );
      g2d.setColor( Color.black);
      // Paint this stone
      int shownMarks = this.mark;
      // The 0x100 ko mark is hidden only in the painted copy. The stored mark keeps it.
      if ((shownMarks & 0x100) != 0 && !Prefs.getBoolean( SHOW_KO_PREF, true)) {
         shownMarks &= ~0x100;
      }
      // Cursor bits are added for painting only and never stored in mark.
      switch (this.cursorType) {
         case 0:            shownMarks |= 0x200; break;
         case 1:            shownMarks |= 0x400; break;
         case COLOR_CURSOR: shownMarks |= 1;     break;
         default: break;
      }
      this.images.paintStone( g2d, this.color, shownMarks, this.whiteImageId, this.label, this.gridType);
   }


   @Override
   public Dimension getMinimumSize() {
      return new Dimension( 5, 5);
   }


   @Override
   public Dimension getPreferredSize() {
      final int fontH = UIManager.getInt( "org.garbefen.fontH");
      return new Dimension( fontH, fontH);
   }


   public void setController( final GobanController newController) {
      this.controller = newController;
      // Re-query the cursor from the new controller. The null event leaves the skid timer
      // untouched and uses no modifiers.
      if (this.mouseOver && !this.mousePressed) {
         mouseEntered( null);
      }
   }


   /**
    * Response to the mouseClicked event.  Clicks are handled through
    * mousePressed and mouseReleased instead.
    */
   @Override
   public void mouseClicked( final MouseEvent e) {
      // ignore clicks
   }


   /**
    * Response to the mousePressed event.
    * @param event The details of the mouse event.
    */
   @Override
   public void mousePressed( final MouseEvent event) {
      // A skid press only rings the bell. mousePressed stays false, so the following release makes
      // no click.
      if (this.controller != null && this.controller.useAntiSkid() && getParent().isEnabled() &&
         System.currentTimeMillis() <= this.mouseEnterDate + MIN_NONSKID_MS)
      {
         // This could be a skid: the press came too soon after the mouse
         // entered this point. Ignore this press.
         if (this.controller != null && this.controller.useAntiSkid() && getParent().isEnabled()) {
            Defs.ringBell();
         }
      }
      else {
         this.mousePressed = true;
         if (this.controller != null && getParent().isEnabled()) {
            final int oldCursorType = this.cursorType;
            final int modifiers = event.getModifiers();
            this.cursorType = this.controller.getCursor( this.loc,
                  modifiers, isShifted( modifiers)
            );
            if (this.cursorType != oldCursorType) repaint();
            if (this.cursorType != 2) return;
         }
      }
   }


   /**
    * Respond to mouseReleased events.
    * @param event The details of the mouseReleased event.
    */
   @Override
   public void mouseReleased( final MouseEvent event) {
      // The flag is read and cleared first, so a click fires only for a press that began on this
      // point.
      final boolean mouseWasPressed = this.mousePressed;
      this.mousePressed = false;
      final int modifiers = event.getModifiers();
      final boolean shifted = isShifted( modifiers);
      // The click fires only if the mouse is still over this point at release.
      if (this.mouseOver && mouseWasPressed && this.controller != null && getParent().isEnabled()) {
         this.controller.boardClicked( this.loc, event.getModifiers(), shifted);
      }
      final int oldCursorType = this.cursorType;
      this.cursorType = 2;
      if (this.mouseOver && this.controller != null && getParent().isEnabled()) {
         this.cursorType = this.controller.getCursor( this.loc, modifiers, shifted);
      }
      if (this.cursorType != oldCursorType) repaint();
   }


   /**
    * Respond to mouseEntered events.
    * @param event The details of the mouseEntered event.
    */
   @Override
   public void mouseEntered( final MouseEvent event) {
      this.mouseOver = true;
      // A null event, from setController, does not restart the skid timer.
      if (event != null) this.mouseEnterDate = System.currentTimeMillis();
      final int oldCursorType = this.cursorType;
      this.cursorType = 2;
      if (this.controller != null && getParent().isEnabled()) {
         final int modifiers = (event == null ? 0 : event.getModifiers());
         this.cursorType = this.controller.getCursor( this.loc,
            modifiers, isShifted( modifiers));
      }
      if (oldCursorType != this.cursorType) repaint();
   }


   /**
    * Respond to mouseExited events.
    * @param event The details of the mouseExited event.
    */
   @Override
   public void mouseExited( final MouseEvent event) {
      this.mouseOver = false;
      if (this.cursorType != 2) {
         this.cursorType = 2;
         repaint();
      }
   }


   /**
    * Set the stone at this widget to the given color.
    * @param newColor The new stone color.
    */
   public void set( final int newColor) {
      if (newColor != this.color) {
         this.color = newColor;
         repaint();
      }
   }


   /**
    * Clear all the marks at this widget.
    */
   public void clearMark() {
      // -1538 is ~0x601. It leaves bits 1, 0x200 and 0x400, the ones paint adds for cursors, and
      // clears the rest.
      clearMark( -1538);
   }


   /**
    * Clear the specified mark at this board widget.
    * @param oldMarks A bitmask of marks to erase.
    * @return true if anything changed; false otherwise.
    */
   public boolean clearMark( final int oldMarks) {
      // Returns true only if at least one of the given bits was set.
      if ((this.mark & oldMarks) != 0) {
         this.mark &= ~oldMarks;
         repaint();
         return true;
      }
      return false;
   }


   /**
    * Get the color of the stone at this widget.
    */
   public final int getColor() {
      return this.color;
   }


   /**
    * Get the mark at this widget.
    */
   public final int getMark() {
      return this.mark;
   }


   /**
    * Get the label at this widget.
    */
   public String getLabel() {
      // Clearing bit 2 hides the label without erasing the stored text.
      if ((this.mark & 2) == 0) return null;
      return this.label;
   }


   /**
    * Set one or more markers at this location.
    *
    * @param newMarks A bitmask indicating the desired marks.
    *
    * @return true if this had a change (i.e., if there wasn't already a mark of this type);
    * false otherwise.
    */
   public boolean setMark( final int newMarks) {
      // Returns true only if at least one requested bit was not already set.
      if ((this.mark & newMarks) != newMarks) {
         this.mark |= newMarks;
         repaint();
         return true;
      }
      return false;
   }


   /**
    * Set this to a letter mark with the given label.
    *
    * @param label The label to draw at this point.
    */
   public final void setLabel( final String label) {
      // Repaints only when the label bit is newly set or the text differs.
      if ((this.mark & 2) == 0 || !label.equals( this.label)) {
         this.label = label;
         this.mark |= 2;
         repaint();
      }
   }


   private boolean isShifted( final int modifiers) {
      try {
         // Shift held wins first. Caps lock counts only when the controller asks for it. The
         // toolkit may throw UnsupportedOperationException when it cannot report the caps lock
         // state.
         return (modifiers & InputEvent.SHIFT_MASK) != 0 ||
            (this.controller != null && this.controller.isCapsLockShift() &&
            getParent().isEnabled() && getToolkit().getLockingKeyState( KeyEvent.VK_CAPS_LOCK));
      }
      catch (final UnsupportedOperationException excep) {
         return false;
      }
   }


   /**
    * Stone widgets never take keyboard focus.
    */
   @Override
   public boolean isFocusTraversable() { return false; }


   /**
    * @return A string representation for this StoneWidget
    */
   @Override
   public String toString() {
      return "StoneWidget[" + this.loc.x + ',' + this.loc.y + ']';
   }
}
