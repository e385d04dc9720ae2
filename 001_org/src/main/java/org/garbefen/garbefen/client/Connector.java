package org.garbefen.garbefen.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes the connection a client talks to the server over. connect() is called once, on the
 * client's reader thread; then the streams are read and written until close().
 */
public interface Connector {
    /**
     * Open the connection.
     * @throws IOException if the server cannot be reached
     */
    void connect() throws IOException;

    /**
     * Valid only after connect() has returned.
     */
    InputStream getInputStream() throws IOException;

    /**
     * Valid only after connect() has returned.
     */
    OutputStream getOutputStream() throws IOException;

    /** Close the connection; a read blocked on it ends. May be called more than once. */
    void close();
}
