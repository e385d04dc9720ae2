package org.garbefen.cgoban;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JMenuItem;

import org.garbefen.go.swing.sgf.SelectFile;
import org.garbefen.garbefen.Config;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.swing.SCRes;
import org.garbefen.garbefen.shared.Avatars;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.ImageViewer;
import org.garbefen.util.swing.JnlpIo;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.TBlock;

/**
 * Uploads your picture to the server. A file of exactly Avatars.WIDTH by HEIGHT pixels and at
 * most MAX_BYTES long goes as it is; any other image is cropped to the shape of a picture,
 * scaled and saved as a JPEG small enough, and shown here to be checked before it goes.
 */
public class UploadPicWindow extends DFrame implements ActionListener {
    private final Client client;
    private final byte[] data;
    private final javax.swing.JButton okBut;

    /** The menu item of the client window that uploads a picture. */
    public static class MenuItem extends JMenuItem implements ActionListener {
        private final AFrame clientWin;
        private final Client client;

        public MenuItem(AFrame clientWin, Client client) {
            super(Defs.getString(SCRes.UPLOAD_PIC));
            this.clientWin = clientWin;
            this.client = client;
            addActionListener(this);
        }

        public void actionPerformed(ActionEvent event) {
            choose(clientWin, client);
        }
    }

    /** Ask for a picture, make it fit, then upload it (after a look at it if it was changed). */
    static void choose(AFrame parent, Client client) {
        // On a null result the ordinary file dialog is used instead; a result with no file
        // selected leaves both file and in null, so nothing is uploaded.
        JnlpIo.FileAccessResult inResult = JnlpIo.openFile(null,
            new String[] {"jpg", "jpeg", "png", "gif"});
        File file = null;
        InputStream in = null;
        if (inResult == null) {
            file = SelectFile.getFile(parent, Defs.getString(CGobanRes.UPLOAD_PIC_TITLE),
                (File) null, false);
        } else if (inResult.isFileSelected()) {
            file = new File(inResult.getFileName());
            in = inResult.getInputStream();
        }
        if (file == null && in == null)
            return;
        byte[] raw;
        try {
            // All bytes are read first so that the MAX_BYTES check uses the file's own length and
            // a picture that already fits can be sent unchanged.
            raw = in == null ? Files.readAllBytes(file.toPath()) : in.readAllBytes();
        } catch (IOException excep) {
            new Errout(Defs.getString(CGobanRes.IOERR, new Object[] {excep, file}), parent);
            return;
        }
        BufferedImage image;
        try {
            // ImageIO.read gives null when no reader knows the format; a read error is treated the
            // same way, and both end in the BAD_PIC message.
            image = ImageIO.read(new ByteArrayInputStream(raw));
        } catch (IOException excep) {
            image = null;
        }
        if (image == null) {
            new Errout(Defs.getString(CGobanRes.BAD_PIC, new Object[] {
                file, Avatars.WIDTH, Avatars.HEIGHT}), parent);
            return;
        }
        // Only an exact size within the byte limit skips re-encoding and the preview; the raw
        // bytes then go in whatever format they came in.
        if (image.getWidth() == Avatars.WIDTH && image.getHeight() == Avatars.HEIGHT
                && raw.length <= Avatars.MAX_BYTES) {
            upload(parent, client, raw);
            return;
        }
        byte[] fitted;
        try {
            fitted = encode(fit(image));
        } catch (IOException excep) {
            new Errout(Defs.getString(CGobanRes.CANT_ENCODE, new Object[] {
                file, excep, Config.get("adminEmail")}), parent);
            return;
        }
        // The window shows itself; nothing is uploaded unless OK is pressed there.
        new UploadPicWindow(parent, client, fitted);
    }

    /** @return the middle of the image in the shape of a picture, scaled to its size. */
    static BufferedImage fit(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        // Crop the longer side so that w:h is WIDTH:HEIGHT.
        int cropW = w, cropH = h;
        // The aspect ratios are compared by cross-multiplying in long, which avoids overflow and
        // rounding. Were the picture shape square, a 1000x500 image would be cropped to 500x500.
        if ((long) w * Avatars.HEIGHT > (long) h * Avatars.WIDTH)
            cropW = (int) ((long) h * Avatars.WIDTH / Avatars.HEIGHT);
        else
            cropH = (int) ((long) w * Avatars.HEIGHT / Avatars.WIDTH);
        // The result has no alpha channel, as a JPEG needs. Transparent source pixels come out
        // black, the starting colour of a new image.
        BufferedImage result = new BufferedImage(Avatars.WIDTH, Avatars.HEIGHT,
            BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The crop is centred; with an odd leftover the extra pixel falls on the right or bottom.
        // In the square example x = (1000 - 500) / 2 = 250.
        int x = (w - cropW) / 2, y = (h - cropH) / 2;
        // The source rectangle is cropped and scaled to the destination in one call. A
        // BufferedImage is already loaded, so no observer is needed.
        g.drawImage(image, 0, 0, Avatars.WIDTH, Avatars.HEIGHT, x, y, x + cropW, y + cropH, null);
        g.dispose();
        return result;
    }

    /**
     * @return the image as a JPEG of at most MAX_BYTES, at the best quality that fits
     * @throws IOException if there is no JPEG writer, or not even the lowest quality fits
     */
    static byte[] encode(BufferedImage image) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext())
            throw new IOException("No JPEG writer");
        ImageWriter writer = writers.next();
        try {
            // Qualities tried are 0.9 down to about 0.1, nine tries. Float steps drift, so the
            // 0.05 bound keeps the last step in and stops before 0.
            for (float quality = 0.9f; quality > 0.05f; quality -= 0.1f) {
                // A new buffer for each try, so bytes from a try that was too large are never
                // kept.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Closing the image stream flushes it into out, so the size must only be read
                // after this block.
                try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
                    writer.setOutput(ios);
                    ImageWriteParam param = writer.getDefaultWriteParam();
                    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    param.setCompressionQuality(quality);
                    writer.write(null, new IIOImage(image, null, null), param);
                }
                if (out.size() <= Avatars.MAX_BYTES)
                    return out.toByteArray();
            }
        } finally {
            // The writer is released whether a size fits, none fits or writing throws.
            writer.dispose();
        }
        // Reached only when even the lowest quality is over MAX_BYTES.
        throw new IOException("The picture does not fit in " + Avatars.MAX_BYTES + " bytes");
    }

    private static void upload(AFrame parent, Client client, byte[] data) {
        client.sendAvatar(data);
        new MsgOut(Defs.getString(CGobanRes.UPLOAD_PIC_TITLE),
            Defs.getString(CGobanRes.UPLOAD_SUCCESS), MsgOut.INFORMATION_MESSAGE, parent);
    }

    /** The window that shows a changed picture before it is uploaded. */
    private UploadPicWindow(AFrame parent, Client client, byte[] data) {
        super(Defs.getString(CGobanRes.UPLOAD_PIC_TITLE), parent);
        this.client = client;
        this.data = data;
        getMainPanel().add("xGrow=t,yGrow=t", new TBlock(Defs.getString(CGobanRes.VERIFY_PIC,
            new Object[] {Avatars.WIDTH, Avatars.HEIGHT, Avatars.MAX_BYTES / 1024}), 30));
        // The encoded bytes are shown, so the preview is exactly what will be sent.
        getMainPanel().add("xGrow=f", new ImageViewer(getToolkit().createImage(data)));
        okBut = addButton(Defs.getString(SURes.OK), this);
        addButton(Defs.getString(SURes.CANCEL), this);
        pack(parent);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        // Either button closes the window; only OK uploads.
        dispose();
        if (event.getSource() == okBut)
            upload(this, client, data);
    }
}
