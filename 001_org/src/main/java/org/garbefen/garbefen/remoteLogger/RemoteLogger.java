package org.garbefen.garbefen.remoteLogger;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.garbefen.garbefen.Config;
import org.garbefen.util.DatedFileHandler;

/** This is the main class for the remote logger, which logs to a file all the warnings that come
 *  in on the logger socket.
 */
public class RemoteLogger {

    /** The port to be used for the remote logger */
    public static final int PORT = 13840;

    /** What a TransmitHandler sends: its name, then LogRecords with their levels, parameters (sent
     *  as strings) and exceptions; any other class is refused before it is built. */
    private static final ObjectInputFilter LOG_RECORDS_ONLY = info -> {
        Class<?> cl = info.serialClass();
        if (cl == null) {
            return ObjectInputFilter.Status.UNDECIDED;
        }
        while (cl.isArray()) {
            cl = cl.getComponentType();
        }
        if (cl.isPrimitive() || cl == Object.class || cl == LogRecord.class || cl == Level.class
            || cl == StackTraceElement.class || Throwable.class.isAssignableFrom(cl)
            || cl == ArrayList.class || cl == Collections.emptyList().getClass()) {
            return ObjectInputFilter.Status.ALLOWED;
        }
        return ObjectInputFilter.Status.REJECTED;
    };

    private ServerSocket serverSocket;
    private Logger logger;
    private DatedFileHandler handler;

    /** Construct a new RemoteLogger
     * @param port The port to listen on
     * @throws IOException If we can't create the file to log to or server socket
     */
    public RemoteLogger(int port) throws IOException {
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        handler = new DatedFileHandler(
            Config.get("logDir") + "/warnings-" + "{0,date,yyyy-MM-dd}" + ".log");
        logger.addHandler(handler);
        serverSocket = new ServerSocket(port);
    }

    /** Begin listening on the server socket, creating threads to handle the connections. */
    public void go() {
        try {
            for (;;) {
                Socket sock = serverSocket.accept();
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        processSocket(sock); }},
                    "Socket reader");
                thread.start();
            }
        } catch (Throwable thr) {
            logger.log(Level.SEVERE, "Got fatal error handling inbound connections", thr);
            System.exit(1);
        }
    }

    private void processSocket(Socket sock) {
        ObjectInputStream in = null;
        String name = "<UNKNOWN>";
        try {
            in = new ObjectInputStream(new BufferedInputStream(sock.getInputStream()));
            in.setObjectInputFilter(LOG_RECORDS_ONLY);
            name = (String) in.readObject();
            logger.info("Starting warning logs for service " + name);
            for (;;) {
                handler.publish((LogRecord) in.readObject());
            }
        } catch (java.io.EOFException excep) {
            logger.info("Got EOF on socket from service " + name);
        } catch (Throwable thr) {
            logger.log(Level.WARNING, "Got error from log " + name, thr);
        } finally {
            if (in != null) {
                try {
                  in.close();
                } catch (java.io.IOException e) {
                  // There is no way to close in.  Let the garbage collector take care of it.
                }
            }
        }
    }

    /** The main procedure for the RemoteLogger.  It doesn't actually parse any command line
     *  arguments.
     *
     * @param args Ignored
     * @throws java.io.IOException If there is an error logging to the log file
     */
    public static void main(String[] args) throws IOException {
        RemoteLogger rl = new RemoteLogger(PORT);
        rl.go();
        System.exit(1);
    }
}
