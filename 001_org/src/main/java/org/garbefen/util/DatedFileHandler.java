package org.garbefen.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * A log handler that writes to a file named after the current date, moving on to a new file when
 * the date changes. The file name is a <code>MessageFormat</code> pattern whose argument 0 is the
 * date, for example <code>logs/warnings-{0,date,yyyy-MM-dd}.log</code>. Files are appended to,
 * and records are written with a <code>SimpleFormatter</code> unless another formatter is set.
 */
public class DatedFileHandler extends Handler {
    /** The lock order */
    public static final LockOrder LOCK_ORDER = new LockOrder(DatedFileHandler.class);

    private final String pattern;
    private String fileName;
    private Writer out;
    /**
     * Once set, publish drops every record and no file is opened again.
     */
    private boolean closed;

    /**
     * Construct a new handler and open today's file.
     * @param pattern The file name pattern; {0} is the date
     * @throws IOException If today's file cannot be opened
     */
    public DatedFileHandler(String pattern) throws IOException {
        this.pattern = pattern;
        setFormatter(new SimpleFormatter());
        synchronized (this) {
            // out and fileName are only read or written with this object's lock held.
            open(MessageFormat.format(pattern, new Date()));
        }
    }

    private void open(String name) throws IOException {
        File file = new File(name);
        // getAbsoluteFile gives a bare name such as "x.log" a parent, the current directory,
        // instead of null.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            // The result is ignored; if the directory still does not exist, FileOutputStream
            // throws.
            dir.mkdirs();
        }
        out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
        fileName = name;
    }

    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        String text;
        try {
            // Formatting happens before the lock is taken, so a slow formatter does not hold up
            // other threads.
            text = getFormatter().format(record);
        } catch (RuntimeException excep) {
            reportError(null, excep, ErrorManager.FORMAT_FAILURE);
            return;
        }
        // Checked before the lock is taken, so holding a lock that must not come first is
        // reported.
        assert LockOrder.testAcquire(this);
        synchronized (this) {
            if (closed) {
                return;
            }
            try {
                // Worked out for every record; with a yyyy-MM-dd pattern the name changes at local
                // midnight, and the next record opens the new file.
                String name = MessageFormat.format(pattern, new Date());
                // out is null after a failed open, so the next record tries to open the file
                // again.
                if (out == null || !name.equals(fileName)) {
                    if (out != null) {
                        out.close();
                        // Cleared before open so that, if open throws, the next record retries
                        // instead of writing to a closed writer.
                        out = null;
                    }
                    open(name);
                }
                out.write(text);
                // Flushed per record so the file holds every record written, even if the process
                // stops.
                out.flush();
            } catch (IOException excep) {
                reportError(null, excep, ErrorManager.WRITE_FAILURE);
            }
        }
    }

    public void flush() {
        assert LockOrder.testAcquire(this);
        synchronized (this) {
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException excep) {
                    reportError(null, excep, ErrorManager.FLUSH_FAILURE);
                }
            }
        }
    }

    public void close() {
        assert LockOrder.testAcquire(this);
        synchronized (this) {
            closed = true;
            if (out != null) {
                try {
                    out.close();
                } catch (IOException excep) {
                    reportError(null, excep, ErrorManager.CLOSE_FAILURE);
                }
                out = null;
            }
        }
    }
}
