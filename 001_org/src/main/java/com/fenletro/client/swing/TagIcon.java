/*
 * Paints a square icon sized to the look-and-feel font height by filling a precomputed vector
 * shape in the component's colour. The shape is built once in unit-square coordinates from the
 * geometric constants, as a tag outline with an inner mark, then rotated about the centre;
 * paintIcon only translates, scales and fills it.
 */
package com.fenletro.client.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.UIManager;

public class TagIcon implements Icon {
    
    // Geometric defs in the unit square (before rotation)
    private static final float TAG_W = 0.05f;
    private static final float TAG_HALF_HEIGHT = .35f; // Half the tag height, not including the nose
    private static final float TAG_NOSE_WIDTH = 0.25f;
    /**
     * atan(1.4) matches the outer nose edge, which rises 0.35 over 0.25; its sine (about 0.814)
     * and cosine (about 0.581) give NOSE_INSET near 0.061 and NOSE_SHOULDER_X near 0.336.
     */
    private static final double NOSE_ANGLE = Math.atan(1.4f); // ~ 55 degrees
    private static final float NOSE_INSET = TAG_W / (float) Math.sin(NOSE_ANGLE);
    private static final float NOSE_SHOULDER_X = TAG_NOSE_WIDTH + TAG_W / (float) Math.cos(NOSE_ANGLE);
    
    // Write stuff
    private static final float WRITE_A_X = NOSE_SHOULDER_X + TAG_W;
    private static final float WRITE_A_Y = 0.75f;
    private static final float WRITE_WIDTH = 1.f - (WRITE_A_X + 2 * TAG_W);
    private static final float WRITE_HEIGHT = 0.5f;
    /**
     * With WRITE_A_X near 0.386 and WRITE_WIDTH near 0.514, WRITE_I_X (about 0.618) and WRITE_D_X
     * (about 0.668) sit one TAG_W apart, centred in an area ending at 1 - 2 * TAG_W = 0.9.
     */
    private static final float WRITE_I_X = WRITE_A_X + (WRITE_WIDTH - TAG_W) * .5f;
    private static final float WRITE_D_X = WRITE_A_X + (WRITE_WIDTH + TAG_W) * .5f;
    private static final float WRITE_D_Y = 0.25f;
    /**
     * The atan term is the angle from vertical of the diagonal from WRITE_A_X to WRITE_D_X over
     * WRITE_HEIGHT, and the asin term adds the angle TAG_W subtends at that diagonal's length;
     * about 0.60 radians in all, giving WRITE_Y_OFFSET near 0.073 and WRITE_I_Y near 0.41.
     */
    private static final float WRITE_ANGLE =
            (float) (Math.atan((WRITE_D_X - WRITE_A_X) / WRITE_HEIGHT) +
            Math.asin(TAG_W / Math.sqrt((WRITE_D_X - WRITE_A_X) * (WRITE_D_X - WRITE_A_X) + WRITE_HEIGHT * WRITE_HEIGHT)));
    private static final float WRITE_I_Y = (WRITE_A_Y - (float) Math.tan(Math.PI / 2 - WRITE_ANGLE) * (WRITE_I_X - WRITE_A_X));
    private static final float WRITE_Y_OFFSET = (float) (TAG_W / Math.tan(WRITE_ANGLE));
    
    /**
     * UIManager.getInt returns 0 when the key holds no Integer, which would give a zero-size icon.
     */
    @Override public int getIconHeight() { return UIManager.getInt("org.garbefen.fontH"); }
    
    @Override public int getIconWidth() { return UIManager.getInt("org.garbefen.fontH"); }
    
    @Override public void paintIcon(Component c, Graphics g, int x, int y) {
        // Works on a copy so colour, hints and transforms do not leak into the caller's Graphics.
        final Graphics2D g2d = (Graphics2D) g.create();
        if (c.isEnabled()) {
            g2d.setColor(c.getForeground());
        } else {
            g2d.setColor(UIManager.getColor("org.garbefen.stdBg").darker());
        }
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.transform(AffineTransform.getTranslateInstance(x, y));
        // Scaling is uniform; with a font height of 20 the unit square maps to about 18.5 pixels.
        final double size = (float) UIManager.getInt("org.garbefen.fontH") * 0.922778056559;
        g2d.transform(AffineTransform.getScaleInstance(size, size));
        g2d.fill(BASE_SHAPE);
        g2d.dispose();
    }
    
    public static GeneralPath buildBaseShape() {
        final GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, 8);
        
        path.moveTo(0, 0.5f);
        path.lineTo(TAG_NOSE_WIDTH, 0.5f - TAG_HALF_HEIGHT);
        path.lineTo(1, 0.5f - TAG_HALF_HEIGHT);
        path.lineTo(1, 0.5f + TAG_HALF_HEIGHT);
        path.lineTo(TAG_NOSE_WIDTH, 0.5f + TAG_HALF_HEIGHT);
        path.closePath();
        
        // Traced in the opposite direction to the outer pentagon, so under the non-zero rule it
        // cancels it and leaves a frame.
        path.moveTo(NOSE_INSET, 0.5f);
        path.lineTo(NOSE_SHOULDER_X, 0.5f + TAG_HALF_HEIGHT - TAG_W);
        path.lineTo(1 - TAG_W, 0.5f + TAG_HALF_HEIGHT - TAG_W);
        path.lineTo(1 - TAG_W, 0.5f - TAG_HALF_HEIGHT + TAG_W);
        path.lineTo(NOSE_SHOULDER_X, 0.5f - TAG_HALF_HEIGHT + TAG_W);
        path.closePath();

        // Lies inside the hole, where the winding count is zero, so it is filled whichever way it
        // winds.
        path.moveTo(WRITE_A_X, WRITE_A_Y);
        path.lineTo(WRITE_A_X, WRITE_A_Y - WRITE_Y_OFFSET);
        path.lineTo(WRITE_D_X, WRITE_D_Y);
        path.lineTo(WRITE_D_X, 1 - WRITE_I_Y);
        path.lineTo(1 - 2 * TAG_W, WRITE_D_Y);
        path.lineTo(1 - 2 * TAG_W, WRITE_D_Y + WRITE_Y_OFFSET);
        path.lineTo(WRITE_I_X, WRITE_A_Y);
        path.lineTo(WRITE_I_X, WRITE_I_Y);
        path.closePath();
        
        // Rotates everything by -18 degrees about the square's centre.
        final AffineTransform af = AffineTransform.getRotateInstance(-Math.PI / 10, .5f, .5f);
        path.transform(af);
        
        return path;
    }
    
    /**
     * Declared after every constant it uses: static fields initialise in text order, so moving
     * this above them would build the path from zeroed computed values.
     */
    private static final GeneralPath BASE_SHAPE = buildBaseShape();
}
