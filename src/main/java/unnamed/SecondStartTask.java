package unnamed;

import android.app.Activity;

import com.lorsaza.gphone.bfont.MainWnd;

/**
 * Second start-up task of the main window, posted 50 ms after FirstStartTask: after a recreation,
 * runs again the step that was waiting for the user, since the answer it waited for went to the
 * old window. A step whose sheet or dialog survived the recreation finds it and waits again.
 */
public final class SecondStartTask extends Task2 {
    public SecondStartTask(Activity activity) {
        super(activity);
    }

    @Override
    public final void onActivity(Activity activity) {
        MainWnd wnd = (MainWnd) activity;
        if (!wnd.waitingForUser && wnd.IsReCreated()) {
            wnd.goToStep(wnd.step);
        }
    }
}
