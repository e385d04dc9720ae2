/*
 * Paints a square icon sized from the UI font height: a thin ring, plus when working a cross whose
 * angle is taken from the system clock at each paint, so successive repaints show it turning. When
 * not working, or on a disabled component, it is drawn in a darkened background colour.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A ring icon with a rotating cross inside, shown while we are working on something
 */
public class WorkingIcon implements Icon {
	private final boolean isWorking;
	private final long CYCLE_LENGTH = 4000l;
	// One full turn per cycle
	private final double ROTATION_SPEED = 0.0015707963267948967;
	
	public WorkingIcon(boolean isWorking) {
		this.isWorking = isWorking;
	}
	@Override
	public int getIconHeight() {
		// Three quarters of the font height, rounded: a font height of 16 gives (48 + 2) / 4 = 12.
		return (UIManager.getInt("org.garbefen.fontH") * 3 + 2) / 4;
	}
	@Override
	public int getIconWidth() {
		return getIconHeight();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D)g.create();
		g2d.setColor(isWorking && c.isEnabled()
			? UIManager.getColor("Label.foreground")
			: UIManager.getColor("org.garbefen.stdBg").darker());
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
			RenderingHints.VALUE_STROKE_PURE);
		int size = getIconHeight();
		float fx = x, fy = y;
		float fs = size;
		Area shape = new Area(new Ellipse2D.Float(fx, fy, fs, fs));
		// Subtracting a disc inset by 5% on each side leaves a ring 5% of the size thick.
		shape.subtract(new Area(new Ellipse2D.Float(
			fx + fs * 0.05f, fy + fs * 0.05f, fs * 0.9f, fs * 0.9f)));
		if (isWorking) {
			// The bars start at 4.9% and span 92% so their ends overlap the ring.
			shape.add(new Area(new Rectangle2D.Float(
				fx + fs * 0.049f, fy + fs * 0.475f, fs * 0.92f, fs * 0.05f)));
			shape.add(new Area(new Rectangle2D.Float(
				fx + fs * 0.475f, fy + fs * 0.049f, fs * 0.05f, fs * 0.92f)));
			// At 1000 ms into the 4000 ms cycle the angle is about 1.571 radians, a quarter turn
			// about the centre.
			shape = shape.createTransformedArea(AffineTransform.getRotateInstance(
				(System.currentTimeMillis() % CYCLE_LENGTH) * ROTATION_SPEED,
					fx + fs * 0.5, fy + fs * 0.5));
		}
		g2d.fill(shape);
		// Disposing the copy made by create leaves the caller's graphics settings untouched.
		g2d.dispose();
	}
}
