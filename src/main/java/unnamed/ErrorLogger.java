/*
 * Routes log lines, exceptions and crash reports through two volatile helpers that may be absent:
 * a LogHandler that keeps lines in files and a ReportHandler thread that runs report work. Each
 * entry point reads the field once into a local, so a concurrent swap cannot change it mid-call.
 * With no LogHandler, every log call is silently dropped; with no working ReportHandler, reports
 * run on the caller's thread. The show and showMessage variants only write to the log and put
 * nothing on screen. report always logs before it reports.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * The app's log and report facade. Lines go through logHandler into the main-process log or the
 * background-process log (the two pages HistoryWnd shows); reports go to the crash reporting
 * through reportHandler.
 */
public final class ErrorLogger {
    /**
     * While this is null, every log method here returns without writing anything.
     */
    public static volatile LogHandler logHandler;
    /**
     * While this is null, or before its looper is ready, reports run on the caller's thread.
     */
    public static volatile ReportHandler reportHandler;
    public static volatile LogFileProvider overrideProvider;
    public static volatile boolean overrideDisabled;

    /**
     * The report file HistoryWnd writes and sends: cache/log/report.txt.
     */
    public static final LogFileProvider defaultProvider = new LogFileProvider() {
        @Override
        public File getLogFile(Context context) {
            File dir = new File(context.getCacheDir(), "log");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return null;
            }
            return new File(dir, "report.txt");
        }
    };

    public interface LogFileProvider {
        File getLogFile(Context context);
    }

    /**
     * Marks a logged entry as a warning; RunLogger tags it " *WARN*" with no trace.
     */
    public static final class WarningException extends Exception {
        public WarningException(String message) {
            super(message);
        }
    }

    public static boolean isLogEnabled() {
        LogHandler handler = logHandler;
        return handler != null && !handler.disabled;
    }

    public static boolean isOverrideDisabled() {
        return overrideDisabled;
    }

    public static void log(Context context, String message) {
        log(context, message, 0L);
    }

    /**
     * A non-zero eventTime is appended to the line after the time of writing.
     */
    public static void log(Context context, String message, long eventTime) {
        LogHandler handler = logHandler;
        if (handler != null) {
            handler.logLine(context, message, eventTime);
        }
    }

    public static void log(Throwable error, String message) {
        logException(message, error);
    }

    public static void logMessage(Context context, String message) {
        log(context, message);
    }

    public static void logError(Context context, String message, Throwable error) {
        logException(context, message, error, true);
    }

    /**
     * Uses the application object as context, so code without a context can log; the stack trace
     * is included.
     */
    public static void logException(String message, Throwable error) {
        logException(BaseApplication.getInstance(), message, error, true);
    }

    public static void logException(Context context, String message, Throwable error, boolean withStackTrace) {
        LogHandler handler = logHandler;
        if (handler == null) {
            return;
        }
        // Without an error, the message is logged as is, with no formatting.
        if (error == null) {
            handler.logLine(context, message, 0L);
            return;
        }
        // formatLogEntry shares the handler's line builder, so both steps hold its lock.
        synchronized (handler) {
            handler.logLine(context, handler.formatLogEntry(message, error, withStackTrace), 0L);
        }
    }

    public static void warn(Context context, String message) {
        // The WarningException carries the same message and is logged without a stack trace.
        logException(context, message, new WarningException(message), false);
    }

    public static void noteError(Context context, String message) {
        log(context, message);
    }

    public static void logPurchase(Context context, String productId, long time) {
        // The purchase time is passed as the event time, so a non-zero time is appended to the
        // line.
        log(context, "purchase " + productId, time);
    }

    public static void report(Context context, String message) {
        report(context, message, null, false);
    }

    /**
     * Logs the entry and reports it as a non-fatal error.
     */
    public static void report(Context context, String message, Throwable error, boolean withStackTrace) {
        logException(context, message, error, withStackTrace);
        // A new Exception wraps the message, with the original error as its cause when there is
        // one, so every report carries the message. The log line uses the original error.
        reportError(error == null ? new Exception(message) : new Exception(message, error));
    }

    /**
     * Logs and reports on the report thread, so the caller does not wait for either.
     */
    public static void reportLater(final Context context, final String message, final Throwable error,
                                   final boolean withStackTrace) {
        ReportHandler handler = reportHandler;
        // post returns false when the thread has no handler yet or its looper has quit; both steps
        // then run here instead.
        if (handler == null || !handler.post(new Runnable() {
            @Override
            public void run() {
                // report calls reportError, which posts the reporting step to this thread again,
                // to run after this runnable.
                report(context, message, error, withStackTrace);
            }
        })) {
            report(context, message, error, withStackTrace);
        }
    }

    public static void reportError(final Throwable error) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The application and its crash-reporting switch are checked when the task runs,
                // not when it is queued.
                BaseApplication app = BaseApplication.getInstance();
                if (app != null && app.isCrashReportingEnabled()) {
                    app.reportException(error);
                }
            }
        };
        ReportHandler handler = reportHandler;
        if (handler == null || !handler.post(task)) {
            task.run();
        }
    }

    public static void show(Context context, String message) {
        log(context, message);
    }

    public static void show(Context context, String message, Throwable error) {
        logException(context, message, error, true);
    }

    public static void showMessage(Context context, String message) {
        log(context, message);
    }

    public static void showError(Context context, String message, Throwable error) {
        logException(context, message, error, true);
    }

    public static void showException(Context context, String message, Throwable error) {
        logException(context, message, error, true);
    }

    /**
     * Text of the main-process log, empty when there is none.
     */
    public static String getMainLog(Context context) {
        LogHandler handler = logHandler;
        // A null handler or context gives an empty string without reading anything.
        return handler == null || context == null ? "" : handler.readLog(LogHandler.wrap(context));
    }

    /**
     * Text of the background-process log, empty when there is none.
     */
    public static String getBgLog(Context context) {
        LogHandler handler = logHandler;
        // The background file is read directly by name through readLogFile.
        return handler == null || context == null ? "" : handler.readLogFile(LogHandler.wrap(context), handler.bgLogFileName);
    }

    /**
     * Keeps the log in files under the app's "log" directory: the main process writes
     * logFileName, other processes bgLogFileName. Each file keeps its newest maxSize lines.
     */
    public static class LogHandler extends RunLogger {
        /**
         * The file that every non-main process writes; getBgLog reads the same name.
         */
        public String bgLogFileName = "_run_bg.log";

        public static ContextWrapper wrap(Context context) {
            // The application context is preferred, so callers that pass an activity or service
            // still hand over the long-lived application object.
            Context app = context.getApplicationContext();
            if (app instanceof ContextWrapper) {
                return (ContextWrapper) app;
            }
            // Falls back when getApplicationContext gives null or a non-wrapper: the context
            // itself if it is a wrapper, otherwise a new wrapper around it.
            return context instanceof ContextWrapper ? (ContextWrapper) context : new ContextWrapper(context);
        }

        @Override
        public boolean writeLog(Context context, String message) {
            // The lock covers the whole read-modify-write, so two threads of one process cannot
            // lose each other's lines. The main process and the other processes write different
            // files.
            synchronized (this) {
                if (context == null) {
                    return false;
                }
                BaseApplication app = BaseApplication.getInstance();
                // Without an application object, the caller is treated as the main process.
                boolean main = app == null || app.isMainProcess;
                File file = getLogFile(wrap(context), main ? logFileName : bgLogFileName);
                if (file == null) {
                    return false;
                }
                try {
                    // Keeps the newest maxSize lines. For example, with maxSize 3 and 3 lines on
                    // file, the new line makes 4, from becomes 1, and the oldest line is dropped.
                    // A missing file reads as empty, so the first line creates it.
                    ArrayList<String> lines = readLines(file);
                    lines.add(message);
                    int from = Math.max(0, lines.size() - maxSize);
                    // Passing false truncates the file, so the kept lines replace the old content.
                    Writer writer = new FileWriter(file, false);
                    try {
                        for (int i = from; i < lines.size(); i++) {
                            writer.write(lines.get(i));
                            writer.write('\n');
                        }
                    } finally {
                        writer.close();
                    }
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
        }

        @Override
        public boolean logToWrapper(ContextWrapper context, LogOutput output) {
            synchronized (this) {
                if (!canLogTo(context)) {
                    return false;
                }
                // Only the main-process file is appended, whichever process calls this.
                output.builder.append(readLogFile(context, logFileName));
                return true;
            }
        }

        public String readLogFile(ContextWrapper context, String fileName) {
            synchronized (this) {
                File file = getLogFile(context, fileName);
                if (file == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                try {
                    for (String line : readLines(file)) {
                        // Each line gets a newline, so a non-empty result always ends with one.
                        builder.append(line).append('\n');
                    }
                } catch (IOException e) {
                    return "";
                }
                return builder.toString();
            }
        }

        public static ArrayList<String> readLines(File file) throws IOException {
            ArrayList<String> lines = new ArrayList<>();
            // A missing file is an empty log rather than an error.
            if (!file.exists()) {
                return lines;
            }
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
            return lines;
        }

        @Override
        public boolean canLogTo(ContextWrapper context) {
            // Any non-null context is accepted.
            return context != null;
        }

        @Override
        public void closeLog() {
        }
    }

    /**
     * The thread that hands reports to the crash reporting, off the caller's thread.
     */
    public static class ReportHandler extends HandlerThread {
        public volatile Handler handler;

        public ReportHandler() {
            super("blReport");
            // As a daemon, the thread does not keep the process's JVM from exiting.
            setDaemon(true);
        }

        @Override
        protected void onLooperPrepared() {
            // The handler is set only here, once the looper exists. Posts made before that point
            // fail, and callers then run the task themselves.
            handler = new Handler(getLooper());
        }

        public boolean post(Runnable task) {
            Handler h = handler;
            return h != null && h.post(task);
        }
    }
}
