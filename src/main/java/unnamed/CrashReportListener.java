/*
 * Ignores start events. On an error it reports the exception, but only when the application object
 * exists and crash reporting is enabled.
 */
package unnamed;

/**
 * Hands the errors of the tasks run through AppLogger to the crash reporting.
 */
public final class CrashReportListener extends AppLogger.SimpleListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onError(Exception error) {
        BaseApplication app = BaseApplication.getInstance();
        if (app != null && app.isCrashReportingEnabled()) {
            app.reportException(error);
        }
    }
}
