package org.garbefen.util.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.garbefen.util.Event;
import org.garbefen.util.EventListener;

/**
 * ImageViewer.
 * This widget behaves like an image icon, but it can respond to events to
 * change what image is being drawn.
 */
public class ImageViewer extends JComponent
    implements EventListener
{


/**
 * The image as supplied; paint() never alters it and only scales copies of it into paintableImage.
 */
private Image    originalImage;
private Image   paintableImage = null;

/**
 * A value of -1 for width means the size follows the image and paint() rescales it to fit the
 * component.
 */
int width, height;


/**
 * Create an ImageViewer to display an icon.  The dimensions are to use if
 * an image is not set.
 */
public ImageViewer(int w, int h) {
    width = w;
    height = h;
}


/**
 * Create an ImageViewer without a title, displaying a particular image.
 */
public ImageViewer(Image image)
{
    // With -1, -1 the widget rescales the image to whatever space the layout gives it.
    this(image, -1, -1);
}


/**
 * Create an ImageViewer with a particular image.  The specified dimensions
 * will be enforced regardless of the image size.  A w,h of -1 signifies that
 * all initial sizing should be derived off the image dims.
 */
public ImageViewer(Image image, int w, int h)
{
    if (image != null) {
        setImage(image);
    }
    width = w;
    height = h;
}

public ImageViewer(URL imgUrl, int width, int height) {
    this.width = width;
    this.height = height;
    paintableImage = Toolkit.getDefaultToolkit().getImage(imgUrl);
    originalImage = paintableImage;
}


/**
 * Sets the image to display.
 */
public void setImage(Image image, int newWidth, int newHeight)
{
    width = newWidth;
    height = newHeight;
    setImage(image);
}


/**
 * Sets the image, but not the image dimensions.
 */
public void setImage(Image image)
{
    // Blocks until the image is fully loaded so later getWidth/getHeight calls return real sizes
    // instead of -1; an interrupt is ignored and the image is set anyway.
    MediaTracker mt = new MediaTracker(this);
    mt.addImage(image, 0);
    try {
        mt.waitForAll();
    } catch (InterruptedException excep) {
    }
    originalImage = image;
    paintableImage = image;
    repaint();
}


/**
 * Paint the widget.  This is called automatically by the windowing system.
 * Application programs should not call this method directly.
 */
public void paint(Graphics g)
{
    if (originalImage == null) {
        return;
    }

    Dimension size = getSize();
    Insets insets = getInsets();
    size.width -= insets.left + insets.right;
    size.height -= insets.top + insets.bottom;
    // Only in -1 mode with a positive inner size, and only when the cached copy is missing or no
    // longer matches the inner size, is a new scaled copy built.
    if (width == -1 && size.width > 0 && size.height > 0 &&
        (paintableImage == null ||
        size.width != paintableImage.getWidth(null) ||
        size.height != paintableImage.getHeight(null))) {

        // Frees only a scaled copy made here, never the original image.
        if (paintableImage != null && paintableImage != originalImage) {
            paintableImage.flush();
        }
        if (size.width == originalImage.getWidth(null) &&
            size.height == originalImage.getHeight(null)) {
            paintableImage = originalImage;
        }
        else {
            // Example: a 200x100 component with 10 pixels of insets on each side gives a 180x80
            // copy.
            paintableImage = createImage(size.width, size.height);
            Graphics2D g2d = (Graphics2D) paintableImage.getGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);

            g2d.drawImage(originalImage, 0, 0, size.width, size.height, this);
        }
    }

    if (paintableImage != null) {
        // Centres the image in the inner area; a fixed-size image larger than that area gets a
        // negative offset and is clipped equally on both sides.
        g.drawImage(paintableImage,
                    insets.left +
                        (size.width - paintableImage.getWidth(this)) / 2,
                    insets.top +
                        (size.height - paintableImage.getHeight(this)) / 2,
                    this);
    }
}


public Dimension getMinimumSize() {
    Insets insets = getInsets();

    // In -1 mode only the insets are requested, so the layout alone decides how large the image is
    // drawn.
    if (width == -1) {
        return new Dimension(insets.left+insets.right, insets.top+insets.bottom);
    }
    else {
        return new Dimension(insets.left+width+insets.right,
                             insets.top+height+insets.bottom);
    }
}


/**
 * Get this widget's preferred size.
 */
public Dimension getPreferredSize()
{
    return getMinimumSize();
}


/**
 * Callback for ImageObserver interface.
 */
public boolean imageUpdate(Image img, int infoFlags, int x, int y,
                    int newWidth, int newHeight)
{
    // Only updates for the image being drawn are tracked; returning false for any other image
    // stops further notices for it.
    if (img == paintableImage) {
        if ((infoFlags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0) {
            // Loading failed; forget the image.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    paintableImage = null;
                }
            });
            return false;
        }
        repaint();
        // Asks for more updates until the whole image has arrived.
        return (infoFlags & ImageObserver.ALLBITS) == 0;
    }
    return false;
}


/**
 * Respond to a change image event.
 */
public void handleEvent(Event event) {
    setImage((Image) event.arg);
}

public Image getImage() {
    return originalImage;
}

}
