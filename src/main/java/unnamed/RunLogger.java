/*
 * Formats log lines with a current-time prefix and an optional event time, then passes each
 * finished line to the overridable writeLog. Date formatters and calendars are built lazily, and
 * refreshFormatters rebuilds them whenever the default time zone differs from the cached timeZone.
 * Every entry point locks this object, and each line clears and refills one shared StringBuilder;
 * formatLogEntry also reuses that builder to render an exception. Subclasses supply canLogTo and
 * closeLog and may override writeLog and logToWrapper to produce real output.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public abstract class RunLogger {
    /**
     * setLogFile derives these two names together: the text name is the log name plus .txt, or
     * ext_ plus the name when it already ends in .txt.
     */
    public String logFileName = "_run.log";
    public String textLogFileName = "_run.log.txt";
    public int maxSize = 200;

    public SimpleDateFormat timestampFormat;
    public SimpleDateFormat yearFormat;
    public SimpleDateFormat timeOnlyFormat;
    public SimpleDateFormat monthDayFormat;
    public Calendar nowCalendar;
    public Calendar eventCalendar;
    public final StringBuilder lineBuilder = new StringBuilder(256);
    public TimeZone timeZone;
    public boolean disabled;
    /**
     * When true, the line prefix includes a two-digit year; setLogFile turns it off.
     */
    public boolean useTwoDigitYear = true;

    public synchronized void setLogFile(int maxSize, String logFileName) {
        this.logFileName = logFileName;
        // Example: app.log gives app.log.txt, while notes.txt gives ext_notes.txt, so the text
        // name never equals the log name.
        this.textLogFileName = logFileName.endsWith(".txt") ? "ext_" + logFileName : logFileName + ".txt";
        this.maxSize = maxSize;
        // Cleared before refreshFormatters runs, so the rebuilt prefix format leaves out the year.
        this.useTwoDigitYear = false;
        this.refreshFormatters();
    }

    public final void refreshFormatters() {
        synchronized (this) {
            this.timeZone = TimeZone.getDefault();
            if (this.useTwoDigitYear) {
                this.timestampFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.US);
            } else {
                this.timestampFormat = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.US);
            }
            this.yearFormat = new SimpleDateFormat("yy/M/d H:mm:ss", Locale.US);
            this.monthDayFormat = new SimpleDateFormat("M/d H:mm:ss", Locale.US);
            this.timeOnlyFormat = new SimpleDateFormat("H:mm:ss", Locale.US);
            // Only calendars that already exist are replaced, and the replacements pick up the new
            // default zone. Null ones stay null until logLine first needs them.
            if (this.nowCalendar != null) {
                this.nowCalendar = Calendar.getInstance();
            }
            if (this.eventCalendar != null) {
                this.eventCalendar = Calendar.getInstance();
            }
        }
    }

    public synchronized boolean logMessage(BaseApplication app, String s) {
        // A timestamp of 0 means no event time, so the line carries only the current-time prefix.
        // Being disabled counts as success.
        return this.disabled ? true : this.logLine(app, s, 0);
    }

    public final boolean logLine(Context context, String message, long timestamp) {
        synchronized (this) {
            if (this.disabled) {
                return true;
            }
            // SimpleDateFormat takes the default zone when it is constructed, so the formatters
            // are rebuilt whenever the device zone changes.
            if (this.timeZone == null || !TimeZone.getDefault().equals(this.timeZone)) {
                this.refreshFormatters();
            }
            long utcTimestamp = System.currentTimeMillis();
            String creationTimeText = this.timestampFormat.format(utcTimestamp);
            String timestampText = null;
            if (timestamp != 0) {
                if (this.nowCalendar == null) {
                    this.nowCalendar = Calendar.getInstance();
                }
                if (this.eventCalendar == null) {
                    this.eventCalendar = Calendar.getInstance();
                }
                this.nowCalendar.setTimeInMillis(utcTimestamp);
                this.eventCalendar.setTimeInMillis(timestamp);
                // Calendar field 1 is YEAR and 6 is DAY_OF_YEAR. An event in a different year is
                // shown as yy/M/d H:mm:ss, a different day of the same year as M/d H:mm:ss, and
                // the same day as H:mm:ss only.
                if (this.nowCalendar.get(1) != this.eventCalendar.get(1)) {
                    timestampText = this.yearFormat.format(timestamp);
                } else if (this.nowCalendar.get(6) != this.eventCalendar.get(6)) {
                    timestampText = this.monthDayFormat.format(timestamp);
                } else {
                    timestampText = this.timeOnlyFormat.format(timestamp);
                }
            }
            // The line is the prefix, a space and the message, then a dash and the event time when
            // one was given, for example prefix upload-9:05:00.
            StringBuilder sb = this.lineBuilder;
            sb.setLength(0);
            sb.append(creationTimeText);
            sb.append(" ");
            sb.append(message);
            if (timestampText != null) {
                sb.append("-");
                sb.append(timestampText);
            }
            // A false from writeLog is passed back, so callers learn that the line was not stored.
            if (!this.writeLog(context, sb.toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Default output step: it stores nothing and reports success only when the context is
     * non-null. Overriding versions write the line.
     */
    public boolean writeLog(Context context, String message) {
        synchronized (this) {
            if (context != null) {
                return true;
            }
        }
        return false;
    }

    public final File getLogFile(ContextWrapper context, String s) {
        synchronized (this) {
            // Mode 0 is Context.MODE_PRIVATE; getDir creates the app-private log directory when it
            // is missing.
            File privDir = context.getDir("log", 0);
            if (privDir == null) {
                return null;
            }

            // An unwritable directory yields null, as does a null one, so callers must check the
            // result before use.
            if (!privDir.canWrite()) {
                privDir.getAbsolutePath();
                return null;
            } else {
                return new File(privDir, s);
            }
        }
    }

    public final String readLog(ContextWrapper context) {
        synchronized (this) {
            StringBuilder builder = new StringBuilder();
            // The base logToWrapper appends nothing to the builder, so without an override the
            // result is empty either way.
            if (!logToWrapper(context, new LogOutput(builder))) {
                return "";
            } else {
                return builder.toString();
            }
        }
    }

    public boolean logToWrapper(ContextWrapper context, LogOutput output) {
        synchronized (this) {
            return this.canLogTo(context);
        }
    }

    public abstract boolean canLogTo(ContextWrapper context);

    public abstract void closeLog();

    /**
     * Entering and leaving the monitor blocks until any synchronized logging call in progress has
     * finished.
     */
    public final void waitForLock() {
        synchronized (this) {
            return;
        }
    }

    public final String formatLogEntry(String message, Throwable cause, boolean withStackTrace) {
        StringBuilder builder = this.lineBuilder;
        builder.setLength(0);
        builder.append(message);
        // A warning adds only the WARN marker; its class, message and stack trace are left out.
        if (cause instanceof ErrorLogger.WarningException) {
            builder.append(" *WARN*");
        } else {
            builder.append(", e=");
            builder.append(cause);
            // Reflection failures are unwrapped, so the stack trace and cause below describe the
            // invoked method's own exception.
            if (cause instanceof InvocationTargetException) {
                Throwable invocationCause = ((InvocationTargetException) cause).getTargetException();
                if (invocationCause != null) {
                    cause = invocationCause;
                    builder.append("\n---\n");
                    builder.append("target e=");
                    builder.append(invocationCause);
                }
            }
            if (withStackTrace) {
                builder.append("\n---\n");
                builder.append(ErrorReporter.stackTraceOf(cause));
            }
            // Shows only one level of cause. Example: message save with an IOException x and no
            // stack trace gives save, e=java.io.IOException: x.
            Throwable causeCause = cause.getCause();
            if (causeCause != null) {
                builder.append("\n---\n");
                builder.append("cause e=");
                if (withStackTrace) {
                    builder.append(ErrorReporter.stackTraceOf(causeCause));
                } else {
                    builder.append(causeCause);
                }
            }
        }
        return builder.toString();
    }
}
