package org.garbefen.cgoban;

import static com.fenletro.client.swing.GuiJobSupport.login;
import static com.fenletro.client.swing.GuiJobSupport.logout;
import static com.fenletro.client.swing.GuiJobSupport.onEdt;
import static com.fenletro.client.swing.GuiJobSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;

import com.fenletro.client.swing.GuiJobSupport;
import com.fenletro.client.swing.KGuiClient;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import org.garbefen.garbefen.client.swing.GuiClientUtil;
import org.garbefen.garbefen.server.standin.GameServer;
import org.garbefen.garbefen.shared.Avatars;
import org.garbefen.util.swing.Prefs;

/**
 * A picture of another shape is cropped to the middle, scaled to the size of a picture and
 * saved small enough; uploaded, it is what others then see.
 */
class UploadPicWindowTest {

    @Test
    @Timeout(30)
    void aPictureIsFittedUploadedAndSeenByOthers() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // Returns the preferences node the test uses; it is removed in the finally block.
        Preferences prefs = GuiJobSupport.setUp("pictures");
        // Wide, noisy, red in the middle and blue at the sides (which the crop cuts away).
        BufferedImage wide = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
        // Seed 1 makes the noise the same on each run. nextInt(64) is at most 0x3F, so the XOR
        // changes only the low six bits of the blue byte. A red pixel keeps red 255, and its blue
        // stays between 0 and 63.
        java.util.Random random = new java.util.Random(1);
        for (int x = 0; x < 800; ++x)
            for (int y = 0; y < 400; ++y)
                wide.setRGB(x, y, (x < 250 || x >= 550 ? Color.blue : Color.red).getRGB()
                    ^ random.nextInt(64));
        BufferedImage fitted = UploadPicWindow.fit(wide);
        assertEquals(Avatars.WIDTH, fitted.getWidth());
        assertEquals(Avatars.HEIGHT, fitted.getHeight());
        // Red near the left edge of the result holds only if the left blue band (x < 250) was left
        // out by the crop.
        assertTrue(new Color(fitted.getRGB(2, 100)).getRed() > 150, "the sides are cut away");
        byte[] data = UploadPicWindow.encode(fitted);
        assertTrue(data.length <= Avatars.MAX_BYTES, "size " + data.length);
        // The encoded bytes must decode with a standard reader and keep the avatar width.
        assertEquals(Avatars.WIDTH, ImageIO.read(new ByteArrayInputStream(data)).getWidth());

        // Everything after the server starts is inside try, so the server is stopped even when a
        // login or wait fails.
        GameServer server = GuiJobSupport.startServer();
        try {
            KGuiClient charlie = login(server, "charlie", "charlie1");
            // onEdt runs the upload on the Swing thread, as the GUI would.
            onEdt(() -> charlie.getClient().sendAvatar(data));
            KGuiClient alpha = login(server, "alpha", "alpha1");
            Image[] seen = new Image[1];
            // If alpha's client does not yet know charlie, a new User with that name is passed
            // instead. The callback keeps e.arg as the image.
            onEdt(() -> GuiClientUtil.get(alpha.getClient()).getUserPic(
                alpha.getClient().getUser("charlie") == null
                    ? new org.garbefen.garbefen.shared.User("charlie")
                    : alpha.getClient().getUser("charlie"),
                java.awt.Toolkit.getDefaultToolkit(), e -> seen[0] = (Image) e.arg));
            // An Image reports width -1 until it is known, so the width test also waits for
            // loading to finish.
            waitFor("charlie's picture", () -> seen[0] != null
                && seen[0].getWidth(null) == Avatars.WIDTH);
            logout(alpha);
            logout(charlie);
        } finally {
            server.stop();
            GuiJobSupport.closeAll();
            // Prefs is pointed at another node first, so nothing refers to the node that is
            // removed next.
            Prefs.setImpl(Preferences.userRoot().node("org/garbefen/client/swing/test/after"));
            prefs.removeNode();
        }
    }
}
