/*
 * Menu item that paints an ImageViewer's current image and pops itself up when the viewer is
 * clicked. Each click builds a new popup menu, titled with the name and holding this item, at the
 * click point.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;

import org.garbefen.util.swing.APopupMenu;
import org.garbefen.util.swing.ImageViewer;

public class PicPopup extends JMenuItem implements MouseListener
{
    public PicPopup(String name, ImageViewer viewer)
    {
        this.name = name;
        this.viewer = viewer;
        viewer.addMouseListener(this);
        Dimension minSize = new Dimension(141, 200);
        setMinimumSize(minSize);
        setPreferredSize(minSize);
        // Disabled, so the item only displays the picture and cannot be chosen.
        setEnabled(false);
    }

    /**
     * Draws the image unscaled at the top-left in place of normal item painting; nothing is drawn
     * while the viewer has no image.
     */
    public void paint(Graphics g)
    {
        Image img = viewer.getImage();
        if (img != null)
            g.drawImage(img, 0, 0, null);
    }

    public void mouseClicked(MouseEvent event)
    {
        APopupMenu menu = new APopupMenu(name);
        menu.add(this);
        menu.show(viewer, event.getX(), event.getY());
    }

    public void mousePressed(MouseEvent event)
    {
    }

    public void mouseReleased(MouseEvent event)
    {
    }

    public void mouseEntered(MouseEvent event)
    {
    }

    public void mouseExited(MouseEvent event)
    {
    }

    private final String name;
    private final ImageViewer viewer;
}
