package org.garbefen.garbefen.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/** A connection to the server over a TCP socket. */
public class SocketConnector implements Connector {
    /** How long to wait for the server to answer the connection, in milliseconds. */
    private static final int CONNECT_TIMEOUT = 30000;

    private final String host;
    private final int port;
    private Socket socket;

    public SocketConnector(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void connect() throws IOException {
        Socket s = new Socket();
        // Turns off Nagle's delay so short messages go out at once.
        s.setTcpNoDelay(true);
        // Blocks up to 30 s. A timeout throws SocketTimeoutException, which is an IOException.
        s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        // Set only once connected, under the lock the getters and close use.
        synchronized (this) {
            socket = s;
        }
    }

    public synchronized InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public synchronized OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    /**
     * Does nothing before a successful connect. Socket.close may be called again harmlessly.
     */
    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException excep) {
                // Closing is all we wanted.
            }
        }
    }

    @Override
    public String toString() {
        return "SocketConnector[" + host + ":" + port + "]";
    }
}
