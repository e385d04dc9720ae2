package org.garbefen.go.swing.sgf.movie;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import org.garbefen.go.Game;
import org.garbefen.go.Loc;
import org.garbefen.go.swing.BoardBackground;
import org.garbefen.go.swing.GobanWidget;

/**
 * The board of a recording played back: it can show the presenter's pointer, an arrow pointing
 * at a point, over the stones.
 */
public class PointerGoban extends GobanWidget {
    /** The point the pointer shows, or null when it is hidden. */
    private Loc pointer = null;

    public PointerGoban(Game game) {
        super(game);
    }

    /** Show the pointer at a point, or hide it (null or Loc.PASS). */
    public void setPointer(Loc loc) {
        pointer = loc == Loc.PASS ? null : loc;
        repaint();
    }

    public Loc getPointer() {
        return pointer;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        BoardBackground bg = getBoardBackground();
        if (pointer == null || bg == null)
            return;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        float s = bg.gridW;
        // The tip is on the middle of the point; the arrow points up and left.
        float x = getXOffset() + bg.gridOffset + pointer.x * s + s / 2;
        float y = getYOffset() + bg.gridOffset + pointer.y * s + s / 2;
        GeneralPath arrow = new GeneralPath();
        arrow.moveTo(x, y);
        arrow.lineTo(x + s * 0.9f, y + s * 0.35f);
        arrow.lineTo(x + s * 0.55f, y + s * 0.55f);
        arrow.lineTo(x + s * 0.35f, y + s * 0.9f);
        arrow.closePath();
        g2.setColor(Color.red);
        g2.fill(arrow);
        g2.setColor(Color.black);
        g2.setStroke(new BasicStroke(Math.max(1f, s / 20)));
        g2.draw(arrow);
        g2.dispose();
    }
}
