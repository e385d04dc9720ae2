package org.garbefen.go.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * The icons of the buttons that move through a game or a recording, drawn in the button's
 * foreground color (grayed when the button is disabled). Types: 0 back one, 1 back many,
 * 2 forward one (play), 3 forward many (fast forward), 4 up (the variation above), 5 down (the
 * variation below), 6 pause, 7 to the start, 8 to the end.
 */
public class FwdBackIcon implements Icon {
    private final int type;

    public FwdBackIcon(int type) {
        // Only types 0 to 8 exist. The switch's default branch draws type 8, so without this check
        // any other number would quietly draw "to the end".
        if (type < 0 || type > 8)
            throw new IllegalArgumentException("No icon type " + type);
        this.type = type;
    }

    @Override
    public int getIconWidth() {
        return size();
    }

    @Override
    public int getIconHeight() {
        return size();
    }

    /**
     * The icon is square, with its side set to the font height from the UIManager. It is 15 when
     * that key is unset or not positive.
     */
    private static int size() {
        int fontH = UIManager.getInt("org.garbefen.fontH");
        return fontH > 0 ? fontH : 15;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Work on a copy so the translate, antialiasing and color set here never reach the
        // caller's Graphics; the copy is disposed once the path is filled.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.translate(x, y);
        float s = size();
        if (c != null)
            g2.setColor(c.isEnabled() ? c.getForeground() : UIManager.getColor("Label.disabledForeground"));
        // Falls back to gray when no color came from the component or the UIManager.
        if (g2.getColor() == null)
            g2.setColor(java.awt.Color.gray);
        GeneralPath path = new GeneralPath();
        // The bars are a seventh of the size but never under 2 pixels; at size 15 that is 15 / 7,
        // about 2.1.
        float bar = Math.max(2f, s / 7);
        switch (type) {
        case 0:
            triangle(path, s * 0.75f, s * 0.2f, s);
            break;
        case 1:
            triangle(path, s * 0.55f, s * 0.05f, s);
            triangle(path, s * 0.95f, s * 0.45f, s);
            break;
        case 2:
            triangle(path, s * 0.25f, s * 0.8f, s);
            break;
        case 3:
            triangle(path, s * 0.05f, s * 0.55f, s);
            triangle(path, s * 0.45f, s * 0.95f, s);
            break;
        case 4:
            path.moveTo(s * 0.5f, s * 0.2f);
            path.lineTo(s * 0.85f, s * 0.75f);
            path.lineTo(s * 0.15f, s * 0.75f);
            path.closePath();
            break;
        case 5:
            path.moveTo(s * 0.5f, s * 0.8f);
            path.lineTo(s * 0.85f, s * 0.25f);
            path.lineTo(s * 0.15f, s * 0.25f);
            path.closePath();
            break;
        case 6:
            path.append(new java.awt.geom.Rectangle2D.Float(s * 0.25f, s * 0.2f, bar, s * 0.6f),
                false);
            path.append(new java.awt.geom.Rectangle2D.Float(s * 0.75f - bar, s * 0.2f, bar,
                s * 0.6f), false);
            break;
        case 7:
            path.append(new java.awt.geom.Rectangle2D.Float(s * 0.1f, s * 0.2f, bar, s * 0.6f),
                false);
            // The first triangle's flat side sits at the bar's right edge (0.1 s + bar), so the
            // bar and the arrows touch.
            triangle(path, s * 0.55f, s * 0.1f + bar, s);
            triangle(path, s * 0.95f, s * 0.5f, s);
            break;
        default:
            triangle(path, s * 0.05f, s * 0.45f, s);
            // The second triangle's point stops at the bar's left edge (0.9 s - bar), mirroring
            // type 7.
            triangle(path, s * 0.45f, s * 0.9f - bar, s);
            path.append(new java.awt.geom.Rectangle2D.Float(s * 0.9f - bar, s * 0.2f, bar,
                s * 0.6f), false);
            break;
        }
        g2.fill(path);
        g2.dispose();
    }

    /** Add a triangle pointing left or right: its flat side at x = base, its point at x = tip. */
    private static void triangle(GeneralPath path, float base, float tip, float s) {
        path.moveTo(base, s * 0.2f);
        path.lineTo(tip, s * 0.5f);
        path.lineTo(base, s * 0.8f);
        path.closePath();
    }
}
