package org.garbefen.go.swing;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Random;

import org.garbefen.util.CacheMap;

/**
 * Paints go stones and the marks on them, for one stone size. A point is painted at the origin,
 * size pixels square; a stone's shadow falls up to size * shadowOffsetRatio further right and
 * down.
 * <p>
 * Stone images are numbered: 0 and 1 are black stones, 2 and up white ones (white stones differ
 * in the grain of the shell, and each StoneWidget keeps one, see whiteImageId). On the screen
 * (create) the stones are drawn once into images; with textured boards they are shaded and cast
 * a shadow, without they are flat. A subclass drawing straight onto the target (StonePrinter)
 * passes makeImages false and draws the stones itself in drawStoneImage.
 * <p>
 * The marks are the bits of StoneWidget.getMark(): 1 cursor, 2 label, 4 triangle, 8 square,
 * 16 circle, 32 black territory, 64 white territory, 128 counted for nobody, 256 ko, 0x200 and
 * 0x400 a black or white stone about to be played, 2048 cross, 4096 the last move. A stone
 * marked as territory of the other color is dead and is painted faded.
 */
public class StoneImages {
    /** How far, as a part of the stone size, a stone's shadow falls right and down. */
    public static final double shadowOffsetRatio = 0.1;

    /**
     * Ids 0 and 1 are black, 2 to 5 white; NUM_IMAGES is 6, and every id up to it must have an
     * image.
     */
    private static final int NUM_WHITE_IMAGES = 4;
    private static final int FIRST_WHITE_ID = 2;
    private static final int NUM_IMAGES = FIRST_WHITE_ID + NUM_WHITE_IMAGES;

    private static final Color MARK_GRAY = new Color(128, 128, 128);
    private static final Color CURSOR_COLOR = new Color(255, 64, 0, 160);

    private static final Random random = new Random();

    /**
     * Image sets made, by size and texture, kept while memory allows; they never change, so
     * windows share them.
     */
    private static final CacheMap<String, StoneImages> cache = new CacheMap<String, StoneImages>();

    /** The size of a point, in whole pixels. */
    public final int size;
    /** The size of a point as given. */
    protected final double exactSize;
    private final boolean textured;
    /** The stone images by id, or null when stones are drawn straight onto the target. */
    private final BufferedImage[] images;

    /**
     * Built by drawMarks for this size; paintStone needs them all set, so a subclass drawing
     * straight onto the target must call drawMarks first.
     */
    private Shape triangle, square, circle, cross, lastMove, koMark, dameMark, cursorRing;
    private Stroke markStroke;
    private Font labelFont;

    /**
     * @param size the size of a point, in pixels
     * @param makeImages true to draw each stone once into an image (the screen), false to draw
     *        every stone onto the target as it is painted (a subclass then calls drawMarks)
     */
    public StoneImages(double size, boolean makeImages) {
        // Takes the boards' style at the time of construction; a later change does not alter this
        // object.
        this(size, makeImages, GobanWidget.getBoardsTextured());
    }

    private StoneImages(double size, boolean makeImages, boolean textured) {
        this.exactSize = size;
        this.size = (int) Math.round(size);
        this.textured = textured;
        if (makeImages) {
            drawMarks(size);
            images = new BufferedImage[NUM_IMAGES];
            // Room for the stone plus its shadow, rounded up: size 25 gives 27.5, so 28 pixels. At
            // least 1, so a size of 0 still makes a valid image.
            int imageW = Math.max(1, (int) Math.ceil(size * (1 + shadowOffsetRatio)));
            for (int id = 0; id < NUM_IMAGES; id++) {
                BufferedImage image = new BufferedImage(imageW, imageW,
                    BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
                g.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
                // The shadow goes down first so the stone covers all of it but the part falling
                // right and down.
                if (textured)
                    drawShadow(g);
                g.setColor(Color.black);
                drawStoneImage(g, id);
                g.dispose();
                images[id] = image;
            }
        } else {
            images = null;
        }
    }

    /**
     * @return the stone images for points of this size, drawn in the style the boards have now
     *         (textured or flat)
     */
    public static StoneImages create(int size) {
        boolean textured = GobanWidget.getBoardsTextured();
        // The style is part of the key, so switching textures builds a new set and never hands out
        // one drawn in the old style, e.g. "30t" and "30f".
        String key = size + (textured ? "t" : "f");
        // Lookup and build happen under one lock, so two windows never build the same set twice.
        synchronized (cache) {
            StoneImages result = cache.get(key);
            if (result == null) {
                result = new StoneImages(size, true, textured);
                cache.put(key, result);
            }
            return result;
        }
    }

    /** @return a white stone image id, picked at random so the board does not look printed. */
    public static int whiteImageId() {
        synchronized (random) {
            // Always 2 to 5.
            return FIRST_WHITE_ID + random.nextInt(NUM_WHITE_IMAGES);
        }
    }

    /**
     * Paint one point: its stone (color 0 black, 1 white, 2 none) and its marks.
     *
     * @param whiteImageId the point's white image; its low bit also picks the black image
     * @param label the text of the label mark (bit 2), or null
     * @param gridType the grid shape under the point (8 to 16, 17 for a star point); the grid
     *        itself belongs to the board, but an empty point's label hides it
     */
    public void paintStone(Graphics2D g, int color, int marks, int whiteImageId, String label,
                           int gridType) {
        Composite oldComposite = g.getComposite();
        // 0 black territory, 1 white, 2 none; if both bits are set, black wins.
        int territory = (marks & 32) != 0 ? 0 : (marks & 64) != 0 ? 1 : 2;
        // A stone standing in the other color's territory is dead.
        boolean dead = color != 2 && territory != 2 && territory != color;
        boolean onBlack = false;
        if (color != 2) {
            if (dead)
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            // The low bit of whiteImageId picks black image 0 or 1, so a point keeps the same
            // black stone on every repaint.
            drawStone(g, color == 0 ? (whiteImageId & 1) : whiteImageId);
            // Restored before the marks, so marks on a dead stone are drawn at full strength.
            g.setComposite(oldComposite);
            // Only a living black stone takes white marks; a dead one is faded, so dark marks
            // still show on it.
            onBlack = color == 0 && !dead;
        } else if ((marks & 0x600) != 0) {
            // The stone the click would play, see through.
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            // If both 0x200 and 0x400 are set, the black stone is drawn.
            drawStone(g, (marks & 0x200) != 0 ? 0 : whiteImageId);
            g.setComposite(oldComposite);
        }
        Color fg = onBlack ? Color.white : Color.black;
        Stroke oldStroke = g.getStroke();
        g.setStroke(markStroke);

        if (territory != 2)
            drawSmallStoneImage(g, territory == 0 ? 0 : whiteImageId, (int) (exactSize * 0.3));
        if ((marks & 128) != 0) {
            g.setColor(MARK_GRAY);
            g.fill(dameMark);
        }
        // A ko mark is drawn only on an empty point.
        if ((marks & 256) != 0 && color == 2) {
            g.setColor(fg);
            g.draw(koMark);
        }
        g.setColor(fg);
        if ((marks & 4096) != 0)
            g.draw(lastMove);
        if ((marks & 16) != 0)
            g.draw(circle);
        if ((marks & 4) != 0)
            g.draw(triangle);
        if ((marks & 8) != 0)
            g.draw(square);
        if ((marks & 2048) != 0)
            g.draw(cross);
        if ((marks & 2) != 0 && label != null && label.length() > 0)
            drawLabel(g, label, fg, color == 2 && gridType >= 8);
        if ((marks & 1) != 0) {
            g.setColor(CURSOR_COLOR);
            g.draw(cursorRing);
        }
        g.setStroke(oldStroke);
        // Stroke and composite go back to the caller's; the color is left black whatever it was
        // before.
        g.setColor(Color.black);
    }

    private void drawStone(Graphics2D g, int imageId) {
        if (images != null) {
            // Drawn at the origin; the caller translates g to the point first.
            g.drawImage(images[imageId], 0, 0, null);
        } else {
            // A copy, because drawStoneImage sets the stroke and paint and does not restore them.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setColor(Color.black);
            drawStoneImage(g2, imageId);
            g2.dispose();
        }
    }

    private void drawLabel(Graphics2D g, String label, Color fg, boolean hideGrid) {
        Font font = labelFont;
        // Long labels shrink so they stay inside the point.
        if (label.length() > 2)
            font = font.deriveFont(font.getSize2D() * 2 / label.length());
        FontRenderContext frc = g.getFontRenderContext();
        TextLayout layout = new TextLayout(label, font, frc);
        Rectangle2D bounds = layout.getBounds();
        // Centers the visible bounds of the text, not its baseline, so the label sits in the
        // middle of the point whatever its letters.
        float x = (float) ((exactSize - bounds.getWidth()) / 2 - bounds.getX());
        float y = (float) ((exactSize - bounds.getHeight()) / 2 - bounds.getY());
        Shape outline = layout.getOutline(AffineTransform.getTranslateInstance(x, y));
        if (hideGrid) {
            // Trace the text in the board's color, so the grid lines do not run through it.
            Stroke old = g.getStroke();
            g.setStroke(new BasicStroke((float) (exactSize / 7), BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND));
            // Without images the target is a print, so the trace is white instead of the board
            // color.
            g.setColor(images == null ? Color.white : BoardBackground.BOARD_COLOR);
            g.draw(outline);
            g.setStroke(old);
        }
        g.setColor(fg);
        g.fill(outline);
    }

    private void drawShadow(Graphics2D g) {
        double off = exactSize * shadowOffsetRatio;
        // A few rings of growing darkness make a soft edge.
        for (int i = 0; i < 4; i++) {
            // Insets of 3/4, 2/4, 1/4 and 0 of the offset; each ring is larger and they overlap,
            // so the shadow is darkest in the middle, where all four alpha-28 fills stack.
            double inset = (3 - i) * off / 4;
            g.setColor(new Color(0, 0, 0, 28));
            g.fill(new Ellipse2D.Double(off + inset - off / 2, off + inset - off / 2,
                exactSize - 2 * inset + off / 2, exactSize - 2 * inset + off / 2));
        }
    }

    /**
     * Build the shapes of the marks for points of the given size.
     */
    protected void drawMarks(double size) {
        double mid = size / 2;
        // Mark lines are a sixteenth of the point, never under 1 pixel.
        float lineW = (float) Math.max(1.0, size / 16);
        markStroke = new BasicStroke(lineW, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

        GeneralPath tri = new GeneralPath();
        double r = size * 0.32;
        tri.moveTo(mid, mid - r);
        // 0.866 and 0.5 are cos 30° and sin 30°: an equilateral triangle whose corners lie r from
        // the center.
        tri.lineTo(mid + r * 0.866, mid + r * 0.5);
        tri.lineTo(mid - r * 0.866, mid + r * 0.5);
        tri.closePath();
        triangle = tri;

        double sq = size * 0.44;
        square = new Rectangle2D.Double(mid - sq / 2, mid - sq / 2, sq, sq);
        double c = size * 0.5;
        circle = new Ellipse2D.Double(mid - c / 2, mid - c / 2, c, c);
        GeneralPath x = new GeneralPath();
        x.append(new Line2D.Double(size * 0.3, size * 0.3, size * 0.7, size * 0.7), false);
        x.append(new Line2D.Double(size * 0.7, size * 0.3, size * 0.3, size * 0.7), false);
        cross = x;
        double lm = size * 0.36;
        lastMove = new Ellipse2D.Double(mid - lm / 2, mid - lm / 2, lm, lm);
        double ko = size * 0.34;
        koMark = new Rectangle2D.Double(mid - ko / 2, mid - ko / 2, ko, ko);
        double dame = size * 0.2;
        dameMark = new Rectangle2D.Double(mid - dame / 2, mid - dame / 2, dame, dame);
        // Inset by the line width, so the cursor ring's stroke stays inside the point.
        cursorRing = new Ellipse2D.Double(lineW, lineW, size - 2 * lineW, size - 2 * lineW);
        labelFont = new Font("SansSerif", Font.BOLD, Math.max(1, (int) (size * 0.55)));
    }

    /**
     * Draw stone image imageId at the origin, size pixels across, in the board's style.
     */
    protected void drawStoneImage(Graphics2D g, int imageId) {
        double s = exactSize;
        // Half a pixel in, s - 1 across, so the antialiased edge stays inside the point.
        Ellipse2D disc = new Ellipse2D.Double(0.5, 0.5, s - 1, s - 1);
        boolean black = imageId < FIRST_WHITE_ID;
        if (!textured) {
            if (black) {
                g.setColor(Color.black);
                g.fill(disc);
            } else {
                g.setColor(Color.white);
                g.fill(disc);
                g.setColor(Color.black);
                // Sets the stroke on g and leaves it set; callers draw on a Graphics they dispose
                // of.
                g.setStroke(new BasicStroke((float) Math.max(1.0, s / 30)));
                g.draw(disc);
            }
            return;
        }
        if (black) {
            // The two black stones differ in where the light falls.
            double hx = imageId == 0 ? 0.36 : 0.4;
            g.setPaint(new RadialGradientPaint(
                new Point2D.Double(s * hx, s * 0.34), (float) (s * 0.62),
                new Point2D.Double(s * hx, s * 0.34),
                new float[] {0f, 0.45f, 1f},
                new Color[] {new Color(100, 100, 100), new Color(30, 30, 30), Color.black},
                MultipleGradientPaint.CycleMethod.NO_CYCLE));
            g.fill(disc);
        } else {
            g.setPaint(new RadialGradientPaint(
                new Point2D.Double(s * 0.4, s * 0.35), (float) (s * 0.68),
                new Point2D.Double(s * 0.4, s * 0.35),
                new float[] {0f, 0.6f, 1f},
                new Color[] {Color.white, new Color(238, 238, 230), new Color(190, 190, 182)},
                MultipleGradientPaint.CycleMethod.NO_CYCLE));
            g.fill(disc);
            // The grain of the shell: faint lines, at an angle of their own for each image.
            Graphics2D grain = (Graphics2D) g.create();
            grain.clip(disc);
            grain.setColor(new Color(150, 150, 140, 40));
            grain.setStroke(new BasicStroke((float) Math.max(0.5, s / 40)));
            // Each white image turns its grain by 25° more: 15°, 40°, 65° and 90° for ids 2 to 5.
            grain.rotate(Math.toRadians(15 + 25 * (imageId - FIRST_WHITE_ID)), s / 2, s / 2);
            // The lines reach from -s/2 to 1.5 s, so after turning they still cover the whole
            // clipped disc; imageId % 3 shifts where they start.
            for (double y = -s / 2 + (imageId % 3) * s / 21; y < s * 1.5; y += s / 7)
                grain.draw(new Line2D.Double(-s / 2, y, s * 1.5, y + s / 20));
            grain.dispose();
            g.setColor(new Color(120, 120, 110, 160));
            g.setStroke(new BasicStroke((float) Math.max(0.5, s / 50)));
            g.draw(disc);
        }
    }

    /**
     * Draw a small stone of image imageId, offset pixels in from each side of the point: the
     * mark of a point counted for that stone's color.
     */
    protected void drawSmallStoneImage(Graphics2D g, int imageId, int offset) {
        // The offset is whole pixels, the width exact, so the small stone stays centered on the
        // point.
        double d = exactSize - 2 * offset;
        Ellipse2D disc = new Ellipse2D.Double(offset, offset, d, d);
        if (imageId < FIRST_WHITE_ID) {
            g.setColor(Color.black);
            g.fill(disc);
        } else {
            g.setColor(Color.white);
            g.fill(disc);
            g.setColor(Color.black);
            Stroke old = g.getStroke();
            g.setStroke(new BasicStroke((float) Math.max(1.0, exactSize / 30)));
            g.draw(disc);
            g.setStroke(old);
        }
    }
}
