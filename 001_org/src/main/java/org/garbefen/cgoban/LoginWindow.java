/*
 * Shows a login frame holding a LoginPanel with an ad banner above it, sized so its content area
 * has a square-root-of-two aspect ratio. The constructor starts a background thread that asks the
 * web host for an ad id and image URL, then hands the image to the AdWidget on the Swing event
 * thread. As a result, the window appears without waiting for the network. The listener given to
 * the LoginPanel at construction disposes this window, and setListener passes a further listener
 * to the panel.
 */
package org.garbefen.cgoban;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;
import java.security.AccessControlException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;

import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.client.ClientRes;
import org.garbefen.garbefen.client.swing.AdWidget;
import org.garbefen.garbefen.client.swing.LoginPanel;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.MsgOut;

/**
 * This displays the Login Window.
 */
public class LoginWindow
extends AFrame {

    /**
     * Size of the ad banner. It is also sent in the ad-id request to the web server (Config
     * webHost), for example "-468x60".
     */
    private static final int BANNERAD_WIDTH = 468;
    private static final int BANNERAD_HEIGHT = 60;

    public final LoginPanel loginPanel;

    private AdWidget adWidget;

    public LoginWindow(AFrame parent) {
        super(Defs.getString(CGobanRes.LOGIN_TITLE), parent);

        // Passed to LoginPanel so the panel can close this window when it fires.
        ActionListener connListener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    dispose();
                }
            };
        getContentPane().add(loginPanel = new LoginPanel(connListener));
        adWidget = new AdWidget(null, (byte) 0, LoginWindow.BANNERAD_WIDTH,
                LoginWindow.BANNERAD_HEIGHT, null, null);
        adWidget.setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));
        getContentPane().add("North", adWidget);
        final Toolkit tk = getToolkit();

        // Started before pack and setVisible so the network request runs alongside window setup.
        // The toolkit is taken on the constructing thread and handed in.
        new Thread(new Runnable() { public void run() { fetchAdId(tk); } }).start();
        pack(parent);
        setVisible(true);
    }

    public void setListener(ActionListener listener) { loginPanel.setListener(listener); }

    /**
     * Grows the smaller side of the content area, insets excluded, until width divided by height
     * is sqrt(2). Content of 400x200 becomes 400x282, since 200*1.414 is under 400 and h =
     * (int)(400/1.414). Content of 200x300 becomes 424x300.
     */
    @Override
    public Dimension getDefaultPreferredSize() {
        Dimension size = super.getDefaultPreferredSize();
        Insets insets = getInsets();
        int w = size.width - (insets.left + insets.right);
        int h = size.height - (insets.top + insets.bottom);
        final double ratio = Math.sqrt(2);
        if (w < (h * ratio)) {
            w = (int) (h * ratio);
        } else {
            h = (int) (w / ratio);
        }
        size.width = w + insets.left + insets.right;
        size.height = h + insets.top + insets.bottom;
        return size;
    }

    private void fetchAdId(Toolkit tk) {
        ObjectInputStream in = null;
        URL url = null;

        try {
            // The request path ends with the locale id followed by the banner size, giving
            // "-468x60".
            url = new URL("http://" + Config.get("webHost") + "/servlet/" +
                "adId/" + Defs.getString(ClientRes.LOCALE_ID) +
                "-" + LoginWindow.BANNERAD_WIDTH + "x" + LoginWindow.BANNERAD_HEIGHT);
            in = new ObjectInputStream(
                new BufferedInputStream(url.openConnection().getInputStream()));

            // The reply must hold an int ad id followed by a UTF string with the image URL, read
            // in that order.
            final int adId = in.readInt();
            url = new URL(in.readUTF());
            final Image adImage = tk.getImage(url);
            // This method runs off the event thread, so the widget update is posted with
            // invokeLater.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() { adWidget.setImage(adImage, adId); }
            });
        } catch (AccessControlException excep) {
            new MsgOut(Defs.getString(SCRes.WARNING_TITLE),
                    Defs.getString(CGobanRes.MUST_ALLOW_NETWORK), 1);
        } catch (Exception excep) {
            Logger.getLogger("global").log(Level.WARNING, "LoginWindow.fetchAdId: Unable to fetch from " + url, excep);
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException excep) {
            }
        }
    }
}
