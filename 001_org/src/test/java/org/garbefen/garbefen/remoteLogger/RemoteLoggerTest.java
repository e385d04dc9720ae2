/*
 * Starts RemoteLogger as a separate Java process in a temporary folder and checks the warnings
 * file it writes under "logs" for today's date. One test logs through a TransmitHandler whose pool
 * cuts every delay a thousandfold, so records logged while the server is down wait and arrive once
 * it starts again. The other writes a service name, a LogRecord with a chain of causes and a Date
 * straight onto the socket, then expects the stack trace and a filter rejection in the file.
 * startServer sets the process that stopServer ends after each test, and read and waitFor poll the
 * file every 50 ms for up to 15 seconds.
 */
package org.garbefen.garbefen.remoteLogger;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.garbefen.util.ThreadPool;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * RemoteLogger runs as its own program (in its own folder, so that the Config "logDir" of "logs"
 * is a fresh folder); this test's process logs through a TransmitHandler to it.
 */
public class RemoteLoggerTest {
    /**
     * JUnit gives each test a fresh folder; it is the server's working directory, so the "logs"
     * folder under it starts empty.
     */
    @TempDir
    Path dir;

    /**
     * Replaced each time startServer runs, so stopServer ends only the most recently started
     * process.
     */
    private Process server;

    /** A pool on which TransmitHandler's five-minute retry period passes in 300 ms. */
    private static class FastPool extends ThreadPool {
        FastPool() {
            super("test", 1);
        }

        /**
         * Both delays are divided by 1000 before scheduling, e.g. a period of 300000 is scheduled
         * as 300.
         */
        public DelayedTask scheduleWithFixedDelay(Runnable task, long initialDelay, long delay) {
            return super.scheduleWithFixedDelay(task, initialDelay / 1000, delay / 1000);
        }
    }

    @AfterEach
    public void stopServer() throws Exception {
        // Still null when a test fails before it starts the server.
        if (server != null) {
            server.destroy();
            // Waiting for the process to end means the port is free before the next server starts.
            server.waitFor();
        }
    }

    @Test
    @Timeout(60)
    public void warningsReachTodaysFileAndWaitForTheServer() throws Exception {
        Logger logger = Logger.getAnonymousLogger();
        // Without this the record would also go to the parent logger's handlers; here only the
        // TransmitHandler sees it.
        logger.setUseParentHandlers(false);
        TransmitHandler handler = new TransmitHandler("testService", new FastPool());
        logger.addHandler(handler);
        try {
            // The server is not up yet: the warning waits in the handler.
            logger.warning("before the server started");
            // Lets the fast retry period pass at least once while there is no server to reach.
            Thread.sleep(400);
            startServer();
            waitFor("before the server started");

            logger.warning("first warning");
            logger.info("only information");
            logger.severe("second warning");
            waitFor("second warning");
            assertTrue(read().contains("first warning"));
            assertTrue(read().contains("Starting warning logs for service testService"));
            // The INFO record must be missing from the file, while both WARNING and SEVERE are
            // present.
            assertFalse(read().contains("only information"));

            // The server goes away. The first record after that can still go into the dead
            // socket's buffer; the next write fails, and from then on records wait for the server.
            server.destroy();
            server.waitFor();
            // Gives the handler's socket time to see the closed connection before the next record
            // is written.
            Thread.sleep(200);
            logger.warning("lost in the dead socket");
            Thread.sleep(200);
            logger.warning("while the server was down");
            startServer();
            waitFor("while the server was down");
        } finally {
            // Closed in finally so the handler is shut down even when an assertion fails.
            handler.close();
        }
    }

    @Test
    @Timeout(60)
    public void recordsWithTheirExceptionsAreKeptAndAnyOtherObjectIsRefusedBeforeItIsBuilt()
        throws Exception {
        startServer();
        Socket sock = null;
        // Retries the connection every 50 ms; a ConnectException means the server is not listening
        // yet, and after 15 seconds the assertion fails.
        for (long end = System.currentTimeMillis() + 15000; sock == null; Thread.sleep(50)) {
            try {
                sock = new Socket("localhost", RemoteLogger.PORT);
            } catch (ConnectException excep) {
                assertTrue(System.currentTimeMillis() < end, "the server did not start");
            }
        }
        try (ObjectOutputStream out = new ObjectOutputStream(sock.getOutputStream())) {
            // The first object names the service, which appears in the file as "Got error from log
            // rawService".
            out.writeObject("rawService");
            LogRecord record = new LogRecord(Level.SEVERE, "could not save");
            record.setThrown(new IOException("disk full", new IllegalStateException("no space")));
            out.writeObject(record);
            // not a LogRecord: refused as it is read, not built and then found to be the wrong type
            out.writeObject(new Date(0));
            out.flush();
            waitFor("Got error from log rawService");
        }
        // The file's content is the failure message, so a failing run shows what was written.
        assertTrue(read().contains("java.io.IOException: disk full"), read());
        assertTrue(read().contains("Caused by: java.lang.IllegalStateException: no space"), read());
        assertTrue(read().contains("java.io.InvalidClassException: filter status: REJECTED"), read());
    }

    private void startServer() throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator
            + "java";
        // The classpath entry that RemoteLogger was loaded from, a class directory or a jar.
        String cp = new File(RemoteLogger.class.getProtectionDomain().getCodeSource()
            .getLocation().toURI()).getPath();
        // Standard error is merged into server.out in the temporary folder, so the child's output
        // never reaches this process.
        server = new ProcessBuilder(java, "-cp", cp, RemoteLogger.class.getName())
            .directory(dir.toFile()).redirectErrorStream(true)
            .redirectOutput(dir.resolve("server.out").toFile()).start();
    }

    private String read() throws Exception {
        Path file = dir.resolve("logs").resolve(
            "warnings-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        // Returns "" while the file does not exist, so waitFor keeps polling instead of failing.
        return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
    }

    private void waitFor(String text) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!read().contains(text)) {
            // The timeout message includes the file's content at that moment.
            assertTrue(System.currentTimeMillis() < end, "\"" + text + "\" not logged:\n" + read());
            Thread.sleep(50);
        }
    }
}
