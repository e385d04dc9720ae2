/*
 * Builds, for one stone size, the shapes for black-and-white outline stones and grid crossings.
 * The constructor makes every shape before anything is painted. drawStoneImage fills a black disc,
 * or a white disc under a thin black ring. paintGrid picks the grid piece for a board point by
 * adding a horizontal code to a vertical code, or uses HOSHI for star points.
 */
package org.garbefen.go.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import org.garbefen.go.Loc;

/**
 * This class paints go stones and grid shapes as plain black and white
 * outlines.
 */
public class StonePrinter extends StoneImages {
   /** Draw just the lines on the left. */
   public static final int H_LEFT = 0;

   /** Draw just the horizontal lines */
   public static final int H_MIDDLE = 1;

   /** Draw just the lines on the right. */
   public static final int H_RIGHT = 2;

   /** Draw just the lines at the top. */
   public static final int V_TOP = 0;

   /** Draw just the vertical lines */
   public static final int V_MIDDLE = 3;

   /** Draw just the lines at the bottom. */
   public static final int V_BOTTOM = 6;

   /** Draw a star point */
   public static final int HOSHI = 9;


   private final Shape wStone;
   private final Shape bStone;
   /**
    * Inset by half the ring width, so the white fill reaches under the ring and no gap shows; for
    * size 60 it spans 0.5 to 59.5, while the ring's hole spans 1 to 59.
    */
   private final Shape wStoneInside;

   /**
    * Slots 0 to 8 are an H_ code plus a V_ code, and slot 9 is the HOSHI star point.
    */
   private final Shape[] gridShapes = new Shape[10];


   /**
    * Construct the object and build the stone and grid shapes.
    *
    * @param size Desired size in pixels.
    */
   public StonePrinter( double size) {
      super( size, false);
      drawGrids( size, true, true);
      drawMarks( size);
      // black stones
      this.bStone = new Ellipse2D.Double( 0, 0, size, size);
      // white stones
      final double stoneBorder = size/60;
      // The white outline is the full disc minus a disc inset by stoneBorder on every side.
      final Area tempW = new Area( this.bStone);
      tempW.subtract( new Area(
         new Ellipse2D.Double( stoneBorder, stoneBorder,
            size-2*stoneBorder, size-2*stoneBorder
         )
      ));
      this.wStone = tempW;
      this.wStoneInside = new Ellipse2D.Double(
         stoneBorder*.5, stoneBorder*.5,
         size-stoneBorder, size-stoneBorder
      );
   }


   private void drawGrids( double locSize, boolean pureLines, boolean thickenOutside) {
      double lineW = locSize / 30;
      double mid;
      if (!pureLines && lineW < 1) {
         // Lines thinner than a pixel are centred on a pixel centre, so size 24 gives 12.5 rather
         // than 12.
         mid = Math.floor( locSize * 0.5) + 0.5;
      }
      else {
         mid = locSize * 0.5;
      }
      double midLo;
      for (int x=0; x<3; x++) {
         for (int y=0; y<9; y+=3) {
            double lo=0;
            double len = locSize;
            double ltemp = lineW;
            // Lines along the board edge are drawn thicker.
            if (thickenOutside && (y==0 || y==6)) {
               ltemp *= 2;
            }
            midLo = mid - ltemp*.5;
            // At the left edge the horizontal bar runs from the vertical line to the right border,
            // and at the right edge from 0 to the line's far side; for size 30 at the top-left
            // corner, ltemp is 2 and the bar is (14,14,16,2).
            if (x==0) {
               lo = midLo;
               len -= midLo;
            }
            else if (x==2) {
               len = midLo + ltemp;
            }
            final Area grid = new Area( new Rectangle2D.Double( lo, midLo, len, ltemp));
            lo = 0;
            len = locSize;
            ltemp = lineW;
            if (thickenOutside && (x==0 || x==2)) {
               ltemp *= 2;
            }
            midLo = mid - ltemp*.5;
            if (y==0) {
               lo = midLo;
               len -= midLo;
            }
            else if (y==6) {
               len = midLo + ltemp;
            }
            grid.add( new Area( new Rectangle2D.Double( midLo, lo, ltemp, len)));
            this.gridShapes[x+y] = grid;
         }
      }

      // The star dot's diameter is a fixed multiple of the line width, about 4.57 for size 30; it
      // is centred on mid and merged with the interior cross.
      lineW *= 4.571428571428571;
      mid -= lineW*.5;
      final Area hoshi = new Area( new Ellipse2D.Double( mid, mid, lineW, lineW));
      hoshi.add( (Area)this.gridShapes[H_MIDDLE+V_MIDDLE]);
      this.gridShapes[HOSHI] = hoshi;
   }


   @Override
   protected void drawStoneImage( final Graphics2D g, final int imageId) {
      if (imageId == 0 || imageId == 1) {
         g.fill( this.bStone);
      }
      else {
         // White is filled first so that the black ring painted after it covers the overlapping
         // edge.
         g.setColor( Color.white);
         g.fill( this.wStoneInside);
         g.setColor( Color.black);
         g.fill( this.wStone);
      }
   }


   @Override
   protected void drawSmallStoneImage(final Graphics2D g, final int imageId, final int offset) {
   }


   public final void paintGrid(final Graphics2D g2d, final Loc loc, final int boardSize) {
      int gridShapeId;
      // On 9x9 only points whose two coordinates are each 2 or 6 are star points. On larger boards
      // each coordinate must be 3, size-4, or the centre on odd sizes, e.g. 3, 9 and 15 on 19x19.
      // Boards under 9 get none.
      if ((boardSize==9 && (loc.x==2 || loc.x==6) && (loc.y==2 || loc.y==6)) ||
               (boardSize > 9 &&
                  (loc.x == 3 || loc.x == boardSize - 4 ||
                     ((boardSize & 1) == 1 && loc.x == boardSize/2)
                  ) &&
                  (loc.y == 3 || loc.y == boardSize-4 ||
                     ((boardSize & 1) == 1 && loc.y == boardSize/2)
                  )
               ))
      {
         gridShapeId = HOSHI;
      }
      else {
         final int hId;
         // Point (0,18) on 19x19 gives H_LEFT plus V_BOTTOM, which is slot 6, the bottom-left
         // corner.
         if (loc.x == 0)              hId = H_LEFT;
         else if (loc.x == boardSize-1) hId = H_RIGHT;
         else                         hId = H_MIDDLE;
         if (loc.y== 0)             gridShapeId = V_TOP + hId;
         else if (loc.y== boardSize-1) gridShapeId = V_BOTTOM + hId;
         else                         gridShapeId = V_MIDDLE + hId;
      }
      g2d.fill( this.gridShapes[gridShapeId]);
   }
}
