/*
 * Tiles a board background image under the map's tree by painting it across the clip before the
 * children. The image is built once, lazily, at twenty times the UI font height, for a one-line
 * board without coordinates.
 */
package org.garbefen.go.swing;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JViewport;
import javax.swing.UIManager;

import org.garbefen.util.swing.Prefs;

/**
 * A viewport for the map which paints the board background beneath the tree.
 */
public class MapViewport extends JViewport {
    private BoardBackground backgroundImage;
    private int imageSize;

    @Override
    public void paintChildren(Graphics g) {
        if (backgroundImage == null) {
            int fontH = UIManager.getInt("org.garbefen.fontH");
            imageSize = fontH * 20;
            backgroundImage = BoardBackground.get(
                this,
                imageSize,
                1,
                false,
                Prefs.getBoolean("d][N'B&\"", true));
        }

        // The clip is in viewport coordinates; adding the view position converts it to view
        // coordinates, so tiles stay fixed to the view as it scrolls.
        Rectangle drawArea = g.getClipBounds();
        Point ul = getViewPosition();
        drawArea.x += ul.x;
        drawArea.y += ul.y;

        // Starts at the tile edge at or before the clip; e.g. imageSize 200 and an x of 450 start
        // at 400.
        for (int x = drawArea.x - drawArea.x % imageSize;
             x < drawArea.x + drawArea.width;
             x += imageSize) {
            for (int y = drawArea.y - drawArea.y % imageSize;
                 y < drawArea.y + drawArea.height;
                 y += imageSize) {
                g.drawImage(backgroundImage.image,
                            x - ul.x,
                            y - ul.y,
                            null);
            }
        }
        super.paintChildren(g);
    }
}
