/*
 * Stand-in for the file and ad hosts the client fetches from (Config fileHost, and webHost for
 * the ad of the login window). The real hosts are not rebuilt; this plain HTTP server on this
 * machine serves the message of the day, one banner ad, and the records of the stand-in game
 * server's games.
 */
package org.garbefen.garbefen.server.standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * GET paths: /motd-LOCALE.txt (the file of that name in the folder given, else its
 * motd-en_US.txt), /servlet/adId/LOCALE-WxH (an ad id and the address of its banner, written with
 * an ObjectOutputStream as LoginWindow reads them), /ads/banner-WxH.png (a plain banner of that
 * size), /servlet/adClick/... (a page saying where the click went), /games/PATH (the record of
 * the game whose KGameSummary.getFileName() is PATH, as SGF).
 */
public class FileHost {
    private static final Logger LOG = Logger.getLogger(FileHost.class.getName());
    private static final Pattern AD_ID = Pattern.compile("/servlet/adId/[^-/]+-(\\d+)x(\\d+)");
    private static final Pattern BANNER = Pattern.compile("/ads/banner-(\\d+)x(\\d+)\\.png");

    private final GameServer games;
    private final File motdFolder;
    private HttpServer http;

    /**
     * @param games the server whose game records are served
     * @param motdFolder where the motd-LOCALE.txt files are
     */
    public FileHost(GameServer games, File motdFolder) {
        this.games = games;
        this.motdFolder = motdFolder;
    }

    /** Listen on the loopback address, at port (0 for any free one). */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        LOG.info("Stand-in file host listening on " + http.getAddress());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Matcher m;
            if (path.startsWith("/motd-") && path.endsWith(".txt")) {
                File file = new File(motdFolder, path.substring(1));
                if (!file.isFile())
                    file = new File(motdFolder, "motd-en_US.txt");
                reply(ex, 200, "text/plain; charset=UTF-8", Files.readAllBytes(file.toPath()));
            } else if ((m = AD_ID.matcher(path)).matches()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeInt(1);
                    out.writeUTF("http://" + ex.getRequestHeaders().getFirst("Host")
                        + "/ads/banner-" + m.group(1) + "x" + m.group(2) + ".png");
                }
                reply(ex, 200, "application/octet-stream", bytes.toByteArray());
            } else if ((m = BANNER.matcher(path)).matches()) {
                reply(ex, 200, "image/png", banner(Integer.parseInt(m.group(1)),
                    Integer.parseInt(m.group(2))));
            } else if (path.startsWith("/servlet/adClick/")) {
                reply(ex, 200, "text/plain; charset=UTF-8",
                    ("Stand-in ad " + path.substring(17) + "\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/games/")) {
                byte[] record = games.gameRecord(path.substring(7));
                if (record == null)
                    reply(ex, 404, "text/plain", "No such game\n".getBytes(StandardCharsets.UTF_8));
                else
                    reply(ex, 200, "application/x-go-sgf", record);
            } else {
                reply(ex, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException excep) {
            LOG.warning("standin file host: " + path + ": " + excep);
            reply(ex, 500, "text/plain", excep.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** @return a PNG of the size, a framed field with a line of text. */
    private static byte[] banner(int w, int h) throws IOException {
        if (w <= 0 || h <= 0 || w > 2000 || h > 2000)
            throw new IOException("Bad banner size " + w + "x" + h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xf0e0b0));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.darkGray);
        g.drawRect(0, 0, w - 1, h - 1);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, h / 3)));
        g.drawString("Stand-in banner " + w + "x" + h, h / 4, h * 3 / 5);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
