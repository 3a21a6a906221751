/*
 * Runs on an activity that must be a MainWnd. It calls goToStep with the window's current step,
 * but only while noStepWaiting is true; otherwise it does nothing.
 */
package unnamed;

import android.app.Activity;

import com.lorsaza.gphone.bfont.MainWnd;

/**
 * First start-up task of the main window, posted by MainStartObserver: begins the step sequence,
 * or resumes it at the saved step, when no step is waiting for the user.
 */
public final class FirstStartTask extends Task2 {
    public FirstStartTask(Activity activity) {
        super(activity);
    }

    @Override
    public final void onActivity(Activity activity) {
        MainWnd wnd = (MainWnd) activity;
        if (wnd.noStepWaiting) {
            wnd.goToStep(wnd.step);
        }
    }
}
