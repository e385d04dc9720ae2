/*
 * Draws one of two small vector glyphs, a cross or an overlapping-windows shape, as a Swing icon
 * whose width and height both come from the look-and-feel font height entry. paintIcon works on a
 * copy of the graphics context, so its colour, stroke and hints never reach the caller's context.
 * A disabled component gets a darkened background colour instead of the label colour.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;

import javax.swing.Icon;
import javax.swing.UIManager;

public class GarbefenIcon implements Icon {
	private final int iconId;
	/**
	 * Icon ids for the constructor; any other id leaves the path empty, so nothing is painted.
	 */
	static public final int CLOSE = 0;
	static public final int POP = 1;

	public GarbefenIcon(int iconId) {
		this.iconId = iconId;
	}

	public int getIconHeight() {
		return UIManager.getInt("org.garbefen.fontH");
	}

	public int getIconWidth() {
		return UIManager.getInt("org.garbefen.fontH");
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setColor(
		 c.isEnabled() ? UIManager.getColor("Label.foreground")
		 : UIManager.getColor("org.garbefen.stdBg").darker());
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		 RenderingHints.VALUE_ANTIALIAS_ON);
		// The glyph spans 80% of the font height, offset by an eighth of that span on each axis;
		// for a font height of 20, size is 16 and drawing starts 2 pixels in from x and y.
		float size = UIManager.getInt("org.garbefen.fontH") * 0.8f;
		float baseX = x + size * 0.125f;
		float baseY = y + size * 0.125f;
		GeneralPath path = new GeneralPath(Path2D.WIND_NON_ZERO, 8);
		if (iconId == CLOSE) {
			float crossSize = size * 0.2f;
			g2d.setStroke(new BasicStroke(crossSize));
			// The line ends move in by half the stroke width on each axis per end, so the
			// square-capped diagonals stay inside the size box: for size 16 the stroke is 3.2 wide
			// and the ends move in by about 2.26.
			crossSize *= (float) Math.sqrt(2.0) * 0.5f;
			path.moveTo(baseX + crossSize, baseY + crossSize);
			path.lineTo(baseX + size - crossSize, baseY + size - crossSize);
			path.moveTo(baseX + crossSize, baseY + size - crossSize);
			path.lineTo(baseX + size - crossSize, baseY + crossSize);
		} else if (iconId == POP) {
			float crossSize = size * 0.05f;
			// The stroke is twice the inset, so the outlines stay inside the box; the front window
			// fills the upper-left 75% square and the back window's visible edges start at the 25%
			// marks.
			g2d.setStroke(new BasicStroke(crossSize * 2));
			path.moveTo(baseX + crossSize, baseY + crossSize);
			path.lineTo(baseX + size * 0.75f, baseY + crossSize);
			path.lineTo(baseX + size * 0.75f, baseY + size * 0.75f);
			path.lineTo(baseX + crossSize, baseY + size * 0.75f);
			path.lineTo(baseX + crossSize, baseY + crossSize);
			path.moveTo(baseX + size * 0.25f, baseY + size * 0.75f);
			path.lineTo(baseX + size * 0.25f, baseY + size - crossSize);
			path.lineTo(baseX + size - crossSize, baseY + size - crossSize);
			path.lineTo(baseX + size - crossSize, baseY + size * 0.25f);
			path.lineTo(baseX + size * 0.75f, baseY + size * 0.25f);
		}
		g2d.draw(path);
		g2d.dispose();
	}
}
