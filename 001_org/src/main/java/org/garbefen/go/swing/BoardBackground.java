package org.garbefen.go.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.UIManager;

import org.garbefen.go.Game;
import org.garbefen.util.CacheMap;

/**
 * The picture of an empty board: wood (a texture, or a plain color), the grid, the star points
 * and, if wanted, the coordinates around the edge. Point (x, y) of the grid covers the square
 * gridOffset + x * gridW, gridOffset + y * gridW, gridW pixels wide; its lines cross in the
 * middle of it. Backgrounds are shared: get() hands out the same one for the same arguments.
 */
public class BoardBackground {
    /** The color of an untextured board, and about that of the texture. */
    public static final Color BOARD_COLOR = new Color(222, 178, 98);

    private static final String TEXTURE = "org/garbefen/go/swing/images/wood.jpg";

    /** Letters of the columns; there is no I, so it cannot be taken for a J. */
    private static final String COLUMN_LETTERS = "ABCDEFGHJKLMNOPQRSTUVWXYZabcdefghjklmnopqrstuvwxyz";

    /**
     * Stays null when the texture is missing or unreadable.
     */
    private static Image texture = null;
    /**
     * Set before loading, so a failed load is tried only once.
     */
    private static boolean textureLoaded = false;

    private static final CacheMap<String, BoardBackground> cache =
        new CacheMap<String, BoardBackground>();

    /** The picture, imageSize pixels square. */
    public final Image image;
    public final int imageSize;
    /** The distance between two lines of the grid, and the size of a point. */
    public final int gridW;
    /** Where the first point starts, from the top and left of the image. */
    public final int gridOffset;

    private BoardBackground(int imageSize, int boardSize, boolean showCoords,
                            boolean textured) {
        this.imageSize = imageSize;
        // Coordinates need a point's width along each side; without them there is just room for
        // the stones' edges and shadows.
        double margin = showCoords ? 1.0 : 0.35;
        // For imageSize 400 and boardSize 19: without coordinates 400 / 19.7 gives gridW 20, with
        // them 400 / 21 gives 19. The max keeps gridW at least 1 for tiny images.
        gridW = Math.max(1, (int) (imageSize / (boardSize + 2 * margin)));
        // The leftover pixels are split evenly, so the grid is centred: 400 - 20 * 19 = 20 gives
        // gridOffset 10.
        gridOffset = (imageSize - gridW * boardSize) / 2;

        BufferedImage img = new BufferedImage(imageSize, imageSize, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // A texture that could not be loaded falls back to the plain color.
        Image wood = textured ? getTexture() : null;
        if (wood != null) {
            g.drawImage(wood, 0, 0, imageSize, imageSize, null);
        } else {
            g.setColor(BOARD_COLOR);
            g.fillRect(0, 0, imageSize, imageSize);
        }

        g.setColor(Color.black);
        // A board of one point has no lines, star points or coordinates.
        if (boardSize > 1) {
            // The lines run through the middle of each point.
            int first = gridOffset + gridW / 2;
            int last = first + (boardSize - 1) * gridW;
            // A line is 1 pixel wide up to gridW 22, 2 pixels at gridW 44.
            float lineW = Math.max(1f, gridW / 22f);
            g.setStroke(new BasicStroke(lineW));
            for (int i = 0; i < boardSize; i++) {
                int pos = first + i * gridW;
                g.drawLine(first, pos, last, pos);
                g.drawLine(pos, first, pos, last);
            }
            // The edge of the board is drawn heavier.
            g.setStroke(new BasicStroke(lineW * 2));
            g.drawRect(first, first, last - first, last - first);
            double hoshiR = Math.max(1.5, gridW / 9.0);
            // A star point stands at every crossing of two of the lines Game.hoshiLines gives.
            int[] hoshi = Game.hoshiLines(boardSize);
            for (int i = 0; i < hoshi.length; i++) {
                for (int j = 0; j < hoshi.length; j++) {
                    g.fill(new Ellipse2D.Double(first + hoshi[i] * gridW - hoshiR,
                        first + hoshi[j] * gridW - hoshiR, 2 * hoshiR, 2 * hoshiR));
                }
            }
        }

        if (showCoords && boardSize > 1) {
            // The text is about two fifths of a point high.
            g.setFont(new Font("SansSerif", Font.PLAIN, Math.max(1, gridW * 2 / 5)));
            FontMetrics fm = g.getFontMetrics();
            int first = gridOffset + gridW / 2;
            // Centred in the margins, which are gridOffset wide.
            int nearEdge = gridOffset / 2;
            int farEdge = imageSize - nearEdge;
            for (int i = 0; i < boardSize; i++) {
                int pos = first + i * gridW;
                // The letters wrap after 50, so they repeat on boards of more than 50 points.
                String letter = String.valueOf(COLUMN_LETTERS.charAt(i % COLUMN_LETTERS.length()));
                // Rows are numbered from the bottom: the top row gets boardSize.
                String number = Integer.toString(boardSize - i);
                drawCentered(g, fm, letter, pos, nearEdge);
                drawCentered(g, fm, letter, pos, farEdge);
                drawCentered(g, fm, number, nearEdge, pos);
                drawCentered(g, fm, number, farEdge, pos);
            }
        }
        g.dispose();
        image = img;
    }

    private static void drawCentered(Graphics2D g, FontMetrics fm, String text, int x, int y) {
        // The baseline is moved so the middle of the text's height falls on y.
        g.drawString(text, x - fm.stringWidth(text) / 2, y + (fm.getAscent() - fm.getDescent()) / 2);
    }

    /**
     * The background for a board of boardSize points drawn imageSize pixels square.
     *
     * @param comp the component the background is for
     */
    public static BoardBackground get(Component comp, int imageSize, int boardSize,
                                      boolean showCoords, boolean textured) {
        // The key covers every argument the picture depends on, for example "400/19/true/false".
        String key = imageSize + "/" + boardSize + "/" + showCoords + "/" + textured;
        // Held while building, so two threads asking at once get one background, not two.
        synchronized (cache) {
            BoardBackground result = cache.get(key);
            if (result == null) {
                result = new BoardBackground(Math.max(1, imageSize), boardSize, showCoords,
                    textured);
                cache.put(key, result);
            }
            return result;
        }
    }

    /**
     * @return the pixels to leave along each side of a board of this size, at the size the
     *         look and feel's font asks for, for the coordinates and the stones' edges
     */
    public static int borderSize(int boardSize) {
        int fontH = UIManager.getInt("org.garbefen.fontH");
        // 15 is used when the look and feel sets no size.
        if (fontH <= 0)
            fontH = 15;
        // With fontH 15, 15 pixels, or 5 for a board of one point, which has no coordinates.
        return boardSize > 1 ? fontH : fontH / 3;
    }

    private static synchronized Image getTexture() {
        if (!textureLoaded) {
            textureLoaded = true;
            InputStream in = BoardBackground.class.getClassLoader().getResourceAsStream(TEXTURE);
            if (in == null) {
                Logger.getLogger("global").warning("BoardBackground: No texture " + TEXTURE);
            } else {
                try {
                    texture = ImageIO.read(in);
                } catch (IOException excep) {
                    Logger.getLogger("global").log(Level.WARNING,
                        "BoardBackground: Cannot read " + TEXTURE, excep);
                } finally {
                    try {
                        in.close();
                    } catch (IOException excep) {
                        // Nothing more to do.
                    }
                }
            }
        }
        return texture;
    }
}
