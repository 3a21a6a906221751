package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * State of the crash reporting set up by CoreApp: '\u0000' not set up yet, '\u0001' ready,
 * '\u0002' setup failed.
 */
public final class CrashReportState {
    public static volatile char state = '\u0000';

    /**
     * Adds a line to the next crash report while crash reporting is ready.
     */
    public static void log(String message) {
        if (state != '\u0001') {
            return;
        }
        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Throwable ignored) {
        }
    }
}
