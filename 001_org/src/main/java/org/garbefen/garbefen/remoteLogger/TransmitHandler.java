package org.garbefen.garbefen.remoteLogger;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.garbefen.garbefen.Config;
import org.garbefen.util.LockOrder;
import org.garbefen.util.ThreadPool;

/** This is a log handler that sends all warnings to the remote logger.
  */
public class TransmitHandler extends Handler {
    /** The lock order */
    public static final LockOrder LOCK_ORDER = new LockOrder(TransmitHandler.class);
    static {
        // This only runs with assertions enabled; it declares ThreadPool's lock as inner to this
        // one, because scheduleWithFixedDelay is called while holding this handler's monitor.
        assert LOCK_ORDER.addInnerOrder(ThreadPool.LOCK_ORDER);
    }

    /** The time between attempts to reopen connections */
    public static final long OPEN_ATTEMPT_PERIOD = 5 * 60 * 1000;

    private ThreadPool threadPool;

    private final String name;
    private final String host;
    private final int port;

    private Socket sock;
    private ObjectOutputStream out;

    private ThreadPool.DelayedTask openerTask;
    /**
     * Holds WARNING-or-higher records while no connection is open; it has no size limit. Null
     * means close() has run.
     */
    private LinkedList<LogRecord> bufferedRecords = new LinkedList<LogRecord>();

    /** Construct a new TransmitHandler
      * @param newName The name of this service, which is sent to the remote logger
      * @param newThreadPool The thread pool
      */
    public TransmitHandler(String newName, ThreadPool newThreadPool) {
        this(newName, Config.get("rmiWebHost"), RemoteLogger.PORT, newThreadPool);
    }

    /** Construct a new TransmitHandler
      * @param newName The name of this service, which is sent to the remote logger
      * @param remoteHost The host to connect to
      * @param remotePort The port to connect on
      * @param newThreadPool The thread pool
      */
    public TransmitHandler(String newName, String remoteHost, int remotePort,
        ThreadPool newThreadPool) {

        name = newName;
        host = remoteHost;
        port = remotePort;

        threadPool = newThreadPool;
        // openSocket may run at once with delay 0, so openerTask is set under the same lock that
        // openSocket takes before it cancels the task.
        synchronized (this) {
            openerTask = newThreadPool.scheduleWithFixedDelay(this::openSocket,
                0, OPEN_ATTEMPT_PERIOD);
        }
        setLevel(Level.WARNING);
    }

    // Overrides Handler
    public void close() {
        assert LockOrder.testAcquire(this);
        synchronized (this) {
            if (sock != null) {
                try { sock.close(); } catch (IOException excep) {}
                sock = null;
            }
            out = null;
            if (openerTask != null) {
                openerTask.cancel();
                openerTask = null;
            }
            // From here on, publish drops records and any late openSocket run returns without
            // connecting.
            bufferedRecords = null;
        }
    }

    /** Nothing to flush */
    public void flush() {}

    public void publish(LogRecord record) {
        // Lower-level records are dropped before taking the lock.
        if (record.getLevel().intValue() < Level.WARNING.intValue()) {
            return;
        }
        assert LockOrder.testAcquire(this);
        synchronized (this) {
            if (out == null) {
                if (bufferedRecords != null) {
                    bufferedRecords.add(record);
                }
            } else {
                try {
                    out.writeObject(record);
                    out.flush();
                } catch (IOException excep) {
                    try {
                        out.close();
                    } catch (IOException excep2) {}
                    out = null;
                    // The failed record is kept for the next connection. Reconnect attempts start
                    // one full period later, not at once.
                    bufferedRecords.add(record);
                    openerTask = threadPool.scheduleWithFixedDelay(this::openSocket,
                        OPEN_ATTEMPT_PERIOD, OPEN_ATTEMPT_PERIOD);
                }
            }
        }
    }

    private void openSocket() {
        assert LockOrder.testAcquire(this);
        synchronized (this) {
            // Don't do anything if we've already been stopped or if the socket is already open
            if (bufferedRecords == null || out != null) {
                return;
            }

            // It's not already open, so open it ourself.
            try {
                sock = new Socket(host, port);
                out = new ObjectOutputStream(new BufferedOutputStream(sock.getOutputStream()));
                // The name must be written first, because RemoteLogger reads a String before any
                // records.
                out.writeObject(name);
                out.flush();

                // Turn off the thread to attempt to open the socket
                openerTask.cancel();
                openerTask = null;

                // A fresh list is swapped in before replaying. If a replayed write fails, publish
                // adds that record and the rest to the new list and schedules a new opener. The
                // monitor is reentrant, so calling publish here does not block.
                LinkedList<LogRecord> blockedLogs = bufferedRecords;
                bufferedRecords = new LinkedList<LogRecord>();
                for (LogRecord record : blockedLogs) {
                    publish(record);
                }
            } catch (IOException excep) {}
        }
    }
}
