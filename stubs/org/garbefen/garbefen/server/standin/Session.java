/*
 * Stand-in game server (see GameServer): one client's connection.
 */
package org.garbefen.garbefen.server.standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedHashSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.garbefen.garbefen.shared.Protocol;
import org.garbefen.garbefen.shared.User;

/**
 * A connection: a reader thread hands each message to the server (under the server's lock), a
 * writer thread sends what is queued, so a slow client holds nobody up.
 */
class Session {
    private static final Logger LOG = Logger.getLogger(Session.class.getName());
    /** Queued to end the writer. */
    private static final Protocol.Packet END = new Protocol.Packet(0);

    final GameServer server;
    private final Socket socket;
    private final LinkedBlockingQueue<Protocol.Packet> queue =
        new LinkedBlockingQueue<Protocol.Packet>();
    private volatile boolean closed = false;

    /** Set at login. */
    User user;
    /** The account, or null for a guest. */
    Account account;
    boolean loggedIn = false;
    long lastActivity = System.currentTimeMillis();
    boolean idleWarned = false;
    /** The channels joined. */
    final LinkedHashSet<SChannel> channels = new LinkedHashSet<SChannel>();

    Session(GameServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    void start() {
        Thread reader = new Thread(this::readLoop, "standin reader " + socket.getPort());
        Thread writer = new Thread(this::writeLoop, "standin writer " + socket.getPort());
        reader.setDaemon(true);
        writer.setDaemon(true);
        writer.start();
        reader.start();
    }

    void send(Protocol.Packet p) {
        if (!closed)
            queue.add(p);
    }

    /** Send what is queued, then close the connection. */
    void close() {
        if (!closed) {
            closed = true;
            queue.add(END);
        }
    }

    boolean isClosed() {
        return closed;
    }

    private void readLoop() {
        try {
            DataInputStream in = new DataInputStream(
                new BufferedInputStream(socket.getInputStream()));
            while (!closed) {
                DataInputStream frame = Protocol.readFrame(in);
                synchronized (server) {
                    lastActivity = System.currentTimeMillis();
                    idleWarned = false;
                    server.handle(this, frame.readShort(), frame);
                }
            }
        } catch (IOException excep) {
            LOG.log(Level.FINE, "standin: connection ended", excep);
        } catch (RuntimeException excep) {
            LOG.log(Level.WARNING, "standin: bad message", excep);
        } finally {
            synchronized (server) {
                server.sessionGone(this);
            }
            close();
        }
    }

    private void writeLoop() {
        try {
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            for (;;) {
                Protocol.Packet p = queue.take();
                if (p == END)
                    break;
                p.send(out);
            }
        } catch (IOException | InterruptedException excep) {
            LOG.log(Level.FINE, "standin: write ended", excep);
        } finally {
            try {
                socket.close();
            } catch (IOException excep) {
                // Closed anyway.
            }
        }
    }
}
