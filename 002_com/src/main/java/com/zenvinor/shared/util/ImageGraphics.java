/*
 * Draws bevelled borders, one-pixel lines and stacked bands on a copy of a caller's Graphics.
 * Builds solid, translucent and polygon-masked images from ARGB arrays through the default
 * Toolkit, and blends or crossfades equal-sized ARGB pixel arrays. The class extends Graphics, yet
 * most of its own Graphics overrides draw nothing, and the font is its only stored state. A lazily
 * created shared instance comes from getInstance and is dropped by clearInstance, and drawBorder
 * goes through that shared instance. Masking and tinting hand this object to PolygonAlphaFilter
 * and TintFilter.
 */
package com.zenvinor.shared.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.text.AttributedCharacterIterator;

public class ImageGraphics extends Graphics {

	/**
	 * drawBorder needs the shared instance, so getInstance must be called again after this before
	 * drawBorder is used.
	 */
	public static void clearInstance() {
		instance = null;
	}

	public void drawBevelBorder(
		Graphics g,
		int x,
		int y,
		Color outsideColor,
		Color insideColor,
		boolean disableBottomRight,
		Color shadowColor,
		int borderSize,
		int bands,
		int maxWidth,
		int maxHeight,
		int shrink) {

		// Drawing goes to a copy so colour changes stay off the caller's g; if g is an
		// ImageGraphics, its create returns null and nothing is drawn.
		Graphics offScreenDrawer = g.create();
		if (offScreenDrawer != null) {
			offScreenDrawer.setColor(outsideColor);
			// With borderSize 0 a full rectangle is drawn; otherwise the four edges skip their
			// corner pixels, e.g. x 0, maxWidth 10, shrink 0 gives a top edge from 1 to 8 and a
			// right edge at x 9.
			if (borderSize == 0) {
				offScreenDrawer.drawRect(x, y, maxWidth - 1 - shrink, maxHeight - 1 - shrink);
				// Repaints the top and left edges in shadowColor so only the bottom and right keep
				// outsideColor.
				if (disableBottomRight) {
					offScreenDrawer.setColor(shadowColor);
					offScreenDrawer.drawLine(x, y, x + maxWidth - 1 - shrink, y);
					offScreenDrawer.drawLine(x, y, x, y + maxHeight - 1 - shrink);
				}
			}
			else {
				offScreenDrawer.drawLine(x + 1, y, x + maxWidth - 2 - shrink, y);
				offScreenDrawer.drawLine(x + maxWidth - 1 - shrink, y + 1, x + maxWidth - 1 - shrink, y + maxHeight - 2 - shrink);
				offScreenDrawer.drawLine(x + 1, y + maxHeight - 1 - shrink, x + maxWidth - 2 - shrink, y + maxHeight - 1 - shrink);
				offScreenDrawer.drawLine(x, y + 1, x, y + maxHeight - 2 - shrink);
				if (disableBottomRight) {
					offScreenDrawer.setColor(shadowColor);
					offScreenDrawer.drawLine(x, y, x + maxWidth - 1 - shrink, y);
					offScreenDrawer.drawLine(x, y + 1, x, y + maxHeight - 2 - shrink);
				}
			}

			offScreenDrawer.setColor(insideColor);
			// Draws bands - 1 inner rectangles, each inset one more pixel: bands 3 draws at insets
			// 1 and 2, and bands 1 or less draws none.
			for (int i = 1; i < bands; i++) {
				offScreenDrawer.drawRect(x + i, y + i, maxWidth - 2 * i - 1 - shrink, maxHeight - 2 * i - 1 - shrink);
			}
			offScreenDrawer.dispose();

		}

		return;
	}

	public void drawBorder(Graphics g, int x, int y, Color outsideColor, Color insideColor, int borderSize, int bands, int maxWidth, int maxHeight, int shrink) {
		// Passes disableBottomRight false, so the null shadowColor is never set on the copy.
		instance.drawBevelBorder(g, x, y, outsideColor, insideColor, false, null, borderSize, bands, maxWidth, maxHeight, shrink);

	}

	public void drawHorizontalLine(Graphics g, int x, int y, Color color, int length) {
		Graphics offScreenDrawer = g.create();
		if (offScreenDrawer != null) {
			offScreenDrawer.setColor(color);
			// drawLine includes both ends, so length 5 lights 6 pixels.
			offScreenDrawer.drawLine(x, y, x + length, y);
			offScreenDrawer.dispose();

		}
	}

	public void drawHorizontalBand(Graphics g, int x, int y, Color leadingEdgeColor, Color bodyColor, int bands, int maxWidth, int shrink) {
		Graphics offScreenDrawer = g.create();
		if (offScreenDrawer != null) {
			offScreenDrawer.setColor(leadingEdgeColor);
			// Row y gets leadingEdgeColor and rows y+1 through y+bands-1 get bodyColor; each spans
			// x to x+maxWidth-shrink inclusive, so bands 1 draws only the edge row.
			offScreenDrawer.drawLine(x, y, x + maxWidth - shrink, y);
			offScreenDrawer.setColor(bodyColor);
			for (int i = 1; i < bands; i++) {
				offScreenDrawer.drawLine(x, y + i, x + maxWidth - shrink, y + i);
			}
			offScreenDrawer.dispose();

		}

		return;
	}

	public Polygon normalizePolygon(Polygon p) {
		Rectangle r = p.getBounds();
		// Shifts every vertex by the bounding box origin so its smallest x and y become 0, e.g.
		// bounds at (5,7) turn vertex (10,9) into (5,2).
		Polygon answer = new Polygon(p.xpoints, p.ypoints, p.npoints);
		for (int i = 0; i < p.npoints; i++) {
			answer.xpoints[i] = p.xpoints[i] - r.x;
			answer.ypoints[i] = p.ypoints[i] - r.y;
		}
		return answer;
	}

	public Image createPolygonImage(Polygon p, Color c, int alpha) {
		Rectangle r = p.getBounds();
		//normalize p
		Polygon normalizedPolygon = normalizePolygon(p);
		// The solid image matches the bounds' size, and the normalized polygon puts the mask in
		// that image's own space starting at (0,0).
		Image solidImage = createSolidImage(r.width, r.height, c);
		return maskImageWithPolygon(normalizedPolygon, solidImage, alpha);
	}

	public Image createTranslucentImage(int width, int height, Color color, int alpha) {

		Image nasty = createSolidImage(width, height, color);
		return tintImage(nasty, color, alpha);
	}

	public Image createSolidImage(int width, int height, Color color) {
		// Row-major buffer with scan width equal to width; every entry is the colour's getRGB
		// value, alpha byte included.
		int[] data = new int[width * height];
		int clidx = color.getRGB();

		for (int i = 0; i < data.length; i++) {
			data[i] = clidx;
		}

		MemoryImageSource mis = new MemoryImageSource(width, height, data, 0, width);
		Toolkit tk = Toolkit.getDefaultToolkit();
		return tk.createImage(mis);
	}

	public Image maskImageWithPolygon(Polygon p, Image image, int alpha) {
		PolygonAlphaFilter paf = new PolygonAlphaFilter(this, alpha, p);
		ImageProducer yfa1i = new FilteredImageSource(image.getSource(), paf);
		Toolkit tk = Toolkit.getDefaultToolkit();
		return tk.createImage(yfa1i);
	}

	/**
	 * The alpha of pixels1 weights it over pixels2. With alpha 0 the pixels2 value is taken
	 * unchanged, with 255 the pixels1 value. For alpha 128 (p about 0.502), red 200 over red 100
	 * gives 100 + 49 = 149, since each product is truncated. Both arrays need at least w*h entries.
	 */
	public static int[] blendPixels(int pixels1[], int pixels2[], int w, int h) {
		int[] pixels = new int[w * h];

		double p;

		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				// Alpha is the top byte; the mask clears the sign bits that the arithmetic shift
				// carries in.
				long a = pixels1[i * w + j] >> 24 & 0xFF;
				p = a / 255.0D;
				if (a == 0L) {
					pixels[i * w + j] = pixels2[i * w + j];
				}
				else
					if (a == 255L) {
						pixels[i * w + j] = pixels1[i * w + j];
					}
					else {
						// Each channel is split out, scaled by p or 1 - p and truncated, so no
						// channel sum passes 255; subtracting 16777216 sets the top byte to 0xFF.
						pixels[i * w + j] =
							(int) ((pixels1[i * w + j] & 0xff0000) / 65536 * p) * 65536
								+ (int) ((pixels1[i * w + j] & 0xff00) / 256 * p) * 256
								+ (int) ((pixels1[i * w + j] & 0xff) * p) - 16777216
								+ (int) ((pixels2[i * w + j] & 0xff0000) / 65536 * (1 - p)) * 65536
								+ (int) ((pixels2[i * w + j] & 0xff00) / 256 * (1 - p)) * 256
								+ (int) ((pixels2[i * w + j] & 0xff) * (1 - p));

						//Assumes that we don't alpha blend the resulting image
						pixels[i * w + j] = pixels[i * w + j] & 0xFFFFFF | 0xFF000000;

					}
			}
		}
		return pixels;

	}

	public static Image blendImages(int pixels1[], int pixels2[], int w, int h) {
		int[] pixels = blendPixels(pixels1, pixels2, w, h);
		Toolkit tk = Toolkit.getDefaultToolkit();
		Image img = tk.createImage(new MemoryImageSource(w, h, pixels, 0, w));
		return img;

	}

	public static Image crossfadeImages(int w, int h, int img1[], int img2[], int step, int num_steps) {

		int[] pixels = new int[w * h];

		// Weight of img2: step 0 gives img1's colours, step equal to num_steps gives img2's; step
		// 1 of 4 turns red 200 in img1 and 100 in img2 into 150 + 25 = 175.
		double p = step * (1.0 / num_steps);

		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				long a1 = img1[i * w + j] >> 24 & 0xFF;
				long a2 = img2[i * w + j] >> 24 & 0xFF;
				// When img2's alpha is 0, with or without img1's, img1's pixel is copied whole,
				// alpha included.
				if (a1 == 0 && a2 == 0) { // Both are fully transparent
					pixels[i * w + j] = img1[i * w + j];
				}
				else
					if (a2 == 0) { // 2nd image is fully transparent
						pixels[i * w + j] = img1[i * w + j];
					}
					else {
						pixels[i * w + j] =
							(int) ((img2[i * w + j] & 0xff0000) / 65536 * p) * 65536
								+ (int) ((img2[i * w + j] & 0xff00) / 256 * p) * 256
								+ (int) ((img2[i * w + j] & 0xff) * p) - 16777216
								+ (int) ((img1[i * w + j] & 0xff0000) / 65536 * (1 - p)) * 65536
								+ (int) ((img1[i * w + j] & 0xff00) / 256 * (1 - p)) * 256
								+ (int) ((img1[i * w + j] & 0xff) * (1 - p));
						// The result's alpha is img2's in either branch, since a1 equals a2
						// whenever the else branch runs.
						if (a1 != a2) { // Load the alpha information. Can't just logical AND because we don't know their alpha levels
							pixels[i * w + j] = pixels[i * w + j] & 0xFFFFFF | ((int) a2) << 24;
						}
						else { // Load the alpha information.
							pixels[i * w + j] = pixels[i * w + j] & 0xFFFFFF | ((int) a1) << 24;
						}
					}
			}
		}

		Toolkit tk = Toolkit.getDefaultToolkit();
		Image img = tk.createImage(new MemoryImageSource(w, h, pixels, 0, w));

		return img;

	}

	public static Image fadeImages(int w, int h, int img1[], int img2[], int step, int num_steps) {
		return crossfadeImages(w, h, img1, img2, step, num_steps);
	}

	/**
	 * This and the other Graphics overrides below draw nothing; drawImage returns false and
	 * getClip, getClipBounds and create return null.
	 */
	public void drawString(AttributedCharacterIterator e, int i, int i0) {
	}

	public void setClip(Shape sh) {
	}

	public Shape getClip() {
		return null;
	}

	public boolean drawImage(Image img, int i, int i0, int i1, int i2, int i3, int i4, int i5, int i6, Color c, ImageObserver sharedimageobserver) {
		return false;
	}

	public boolean drawImage(Image img, int i, int i0, int i1, int i2, int i3, int i4, int i5, int i6, ImageObserver o) {
		return false;
	}

	public void drawPolyline(int[] i, int[] i0, int i1) {
	}

	public void setClip(int i, int i0, int i1, int i2) {
	}

	public Rectangle getClipBounds() {
		return null;
	}

	public void dispose() {
	}

	public boolean drawImage(Image img, int i, int i0, int i1, int i2, Color c, ImageObserver sharedimageobserver) {
		return false;
	}

	public boolean drawImage(Image img, int i, int i0, Color c, ImageObserver sharedimageobserver) {
		return false;
	}

	public boolean drawImage(Image img, int i, int i0, int i1, int i2, ImageObserver sharedimageobserver) {
		return false;
	}

	public boolean drawImage(Image img, int i, int i0, ImageObserver sharedimageobserver) {
		return false;
	}

	public void fillPolygon(int[] i, int[] i0, int i1) {
	}

	public void drawPolygon(int[] i, int[] i0, int i1) {
	}

	public void fillArc(int i, int i0, int i1, int i2, int i3, int i4) {
	}

	public void drawArc(int i, int i0, int i1, int i2, int i3, int i4) {
	}

	public void fillOval(int i, int i0, int i1, int i2) {
	}

	public void drawOval(int i, int i0, int i1, int i2) {
	}

	public void fillRoundRect(int i, int i0, int i1, int i2, int i3, int i4) {
	}

	public void drawRoundRect(int i, int i0, int i1, int i2, int i3, int i4) {
	}

	public void clearRect(int i, int i0, int i1, int i2) {
	}

	public void fillRect(int i, int i0, int i1, int i2) {
	}

	public void drawLine(int i, int i0, int i1, int i2) {
	}

	public void copyArea(int i, int i0, int i1, int i2, int i3, int i4) {
	}

	public void clipRect(int i, int i0, int i1, int i2) {
	}

	public void setXORMode(Color c) {
	}

	public void setPaintMode() {
	}

	public void setColor(Color c) {
	}

	/**
	 * setColor keeps nothing, so this is black whatever was set.
	 */
	public Color getColor() {
		return Color.black;
	}

	public void translate(int i, int i0) {
	}

	public Graphics create() {
		return null;
	}

	public void drawString(String string, int i, int i0) {
	}

	/**
	 * The only per-object state; setFont stores it and getFont returns it, null until set.
	 */
	private Font font;

	public void setFont(Font font) {
		this.font = font;
	}

	public FontMetrics getFontMetrics(Font font) {
		return Toolkit.getDefaultToolkit().getFontMetrics(font);
	}

	public Font getFont() {
		return this.font;
	}

	/**
	 * Package-visible shared object, built lazily by getInstance, cleared by clearInstance and
	 * used by drawBorder.
	 */
	static ImageGraphics instance = null;

	public Image tintImage(Image img1, Color theShade, int alpha) {
		// TintFilter receives this object, the shade and the alpha; the input image is left as is.
		TintFilter tinter = new TintFilter(this, theShade, alpha);
		ImageProducer yfa1i = new FilteredImageSource(img1.getSource(), tinter);
		Image theImage = Toolkit.getDefaultToolkit().createImage(yfa1i);
		return theImage;
	}

	public static ImageGraphics getInstance() {
		// Creates the object on first use or after clearInstance; later calls return the same one.
		if (instance == null) {
			instance = new ImageGraphics();
		}
		return instance;
	}
}
