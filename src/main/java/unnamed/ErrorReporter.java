/*
 * Writes log entries and exports the log through one RunLogger, buffer. logToFile, log and
 * writeLogFile all lock buffer, so their writes and the export do not interleave. An entry that
 * carries a throwable is formatted by formatLogEntry and written even while the logger is
 * disabled. stackTraceOf turns a throwable into trace text, but gives an empty string for null or
 * for any failure caused by an unknown host.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class ErrorReporter {
    /**
     * Acts both as the RunLogger that stores entries and as the monitor that guards them.
     */
    public final Buffer buffer = new Buffer();

    public static String stackTraceOf(Throwable throwable) {
        if (throwable == null) {
            return "";
        }

        // Walks the whole cause chain, so an UnknownHostException wrapped at any depth still
        // counts as a network failure and yields no trace.
        boolean isNetworkError = false;
        Throwable cause = throwable;
        while (true) {
            if (cause == null) {
                break;
            }
            if (cause instanceof UnknownHostException) {
                isNetworkError = true;
                break;
            }
            cause = cause.getCause();
        }
        if (isNetworkError) {
            return "";
        }

        // PrintWriter passes writes straight to the StringWriter, so no flush is needed before
        // toString; the text includes causes and suppressed exceptions.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);

        return sw.toString();
    }

    public final boolean logToFile(Context context, String message, Throwable throwable, boolean limitStack) {
        boolean success;

        RunLogger runLogger = buffer;
        synchronized (runLogger) {
            if (throwable != null) {
                boolean oldDisabled = runLogger.disabled;
                // The disabled flag is cleared for this one write, so an entry with a throwable is
                // recorded even while logging is off, and it is then set back to its earlier
                // value.
                runLogger.disabled = false;

                String logContent = runLogger.formatLogEntry(message, throwable, limitStack);
                runLogger.logLine(context, logContent, 0L);

                runLogger.disabled = oldDisabled;
                // Reported as success whatever logLine returned; only the message-only branch
                // passes the write result through.
                success = true;
            } else {
                success = runLogger.logLine(context, message, 0L);
            }
        }
        return success;
    }

    /**
     * Same flow as logToFile, but it writes through logMessage with the application instead of
     * logLine with a context and 0.
     */
    public final boolean log(BaseApplication application, String message, Throwable throwable, boolean limitStack) {
        boolean success;

        RunLogger runLogger = buffer;
        synchronized (runLogger) {
            if (throwable != null) {
                boolean oldDisabled = runLogger.disabled;
                runLogger.disabled = false;

                String logContent = runLogger.formatLogEntry(message, throwable, limitStack);
                runLogger.logMessage(application, logContent);

                runLogger.disabled = oldDisabled;
                success = true;
            } else {
                success = runLogger.logMessage(application, message);
            }
        }
        return success;
    }

    /**
     * Exports the current log text plus a trailing separator to the file named by textLogFileName.
     * Returns that file, or null when no file is resolved or a write throws.
     */
    public final File writeLogFile(BaseApplication application) {
        File logFile;

        RunLogger runLogger = buffer;
        synchronized (runLogger) {
            File logFileRef = runLogger.getLogFile(application, runLogger.textLogFileName);
            if (logFileRef == null) {
                logFile = null;
            } else {
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(logFileRef), 2048);
                    bos.write(runLogger.readLog(application).getBytes());

                    String separator = "==============================";
                    bos.write(separator.getBytes());

                    try {
                        bos.flush();
                    } catch (Throwable e) {
                    }
                    FileUtils.closeQuietly(bos);
                    logFile = logFileRef;
                } catch (Throwable e) {
                    if (bos != null) {
                        FileUtils.closeQuietly(bos);
                    }
                    logFile = null;
                }
            }
        }
        return logFile;
    }

    public final void clear() {
        synchronized (this) {
            buffer.waitForLock();
        }
    }

    /**
     * TaskQueue subclass used as the reporter's buffer; its onFlush does no work of its own.
     */
    public final class Buffer extends TaskQueue {
        public Buffer() {
            super();
        }

        @Override
        public final void onFlush() {
            ErrorReporter.this.getClass();
        }
    }
}
