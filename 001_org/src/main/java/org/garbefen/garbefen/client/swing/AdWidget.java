package org.garbefen.garbefen.client.swing;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.client.Client;
import org.garbefen.util.swing.JnlpIo;

/**
 * A banner ad of a fixed size. It shows nothing until it is given an image (setImage, with the
 * ad's id); clicking the banner then opens the ad's page, at Config webHost
 * ("/servlet/adClick/WIDGET/AD"), in the browser.
 */
public class AdWidget extends JComponent {
	private final byte widgetId;
	private final int width;
	private final int height;
	private Image image;
	private URL link;

	/**
	 * @param client the client the ad shows in, or null before login (the banner is the same)
	 * @param widgetId where the ad shows (AdWidgetIds)
	 * @param image the banner to show at first, or null for none
	 * @param link the page the first banner leads to, or null
	 */
	public AdWidget(Client client, byte widgetId, int width, int height, Image image, URL link) {
		this.widgetId = widgetId;
		this.width = width;
		this.height = height;
		this.image = image;
		this.link = link;
		// The click is handled in clicked(), which ignores it while the image or the link is
		// missing.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				clicked();
			}
		});
		updateCursor();
	}

	/** Show a new banner, the image of the ad with this id. */
	public void setImage(Image newImage, int newAdId) {
		image = newImage;
		try {
			// For widget 3 and ad 42 this gives the path /servlet/adClick/3/42 on webHost.
			link = new URL("http://" + Config.get("webHost") + "/servlet/adClick/" + widgetId
			 + "/" + newAdId);
		} catch (java.net.MalformedURLException excep) {
			// The banner still shows but cannot be clicked.
			link = null;
		}
		updateCursor();
		repaint();
	}

	private void updateCursor() {
		// The hand shows only when a click would open something.
		setCursor(Cursor.getPredefinedCursor(image != null && link != null ? Cursor.HAND_CURSOR
		 : Cursor.DEFAULT_CURSOR));
	}

	private void clicked() {
		if (image == null || link == null)
			return;
		// Java Web Start first, then the desktop browser. A failure is only logged.
		if (!JnlpIo.showUrl(link)) {
			try {
				java.awt.Desktop.getDesktop().browse(link.toURI());
			} catch (Exception excep) {
				Logger.getLogger("global").log(Level.INFO, "AdWidget: cannot open " + link, excep);
			}
		}
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(width, height);
	}

	@Override
	public Dimension getMinimumSize() {
		// A layout cannot shrink the widget below the banner.
		return getPreferredSize();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (image != null) {
			// Centred in the widget, in the size of the banner.
			int x = (getWidth() - width) / 2;
			int y = (getHeight() - height) / 2;
			g.drawImage(image, x, y, width, height, this);
		}
	}
}
