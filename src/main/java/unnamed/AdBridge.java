/*
 * Static holders shared by the app for the app-open ad step and its callback interface.
 */
package unnamed;

/**
 * Holds the main window's app-open ad: whether it is enabled, the manager that shows it, and the
 * callback through which the ad step moves the window on.
 */
public final class AdBridge {
    /**
     * Static, so one setting and one manager serve the whole process.
     */
    public static boolean sEnabled;
    public static AppOpenAdManager sAppOpenAd;

    public interface StepListener {
        void onStepComplete();

        void advanceStep();
    }
}
