/*
 * Resumes the main window's start-up steps after a recreation. It reads the window's waiting flag,
 * its recreation state and its current step, then either moves past the step or runs the same step
 * again.
 */
package unnamed;

import android.app.Activity;

import com.lorsaza.gphone.bfont.MainWnd;

/**
 * Second start-up task of the main window, posted 50 ms after FirstStartTask: after a recreation,
 * goes on from the step that was waiting for the user, since the answer it waited for went to the
 * old window or came before the new one was ready. A step whose sheet or dialog survived the
 * recreation runs again, finds it and waits again; steps 1 and 2 that waited for AboutWnd's page
 * go on with the next step (running step 1 again would count the use twice).
 */
public final class SecondStartTask extends Task2 {
    public SecondStartTask(Activity activity) {
        super(activity);
    }

    @Override
    public final void onActivity(Activity activity) {
        MainWnd wnd = (MainWnd) activity;
        // Nothing happens on a first creation or when no step is waiting for the user.
        if (!wnd.noStepWaiting && wnd.IsReCreated()) {
            // The fragment tagged "eml" is looked up to see whether the waiting page survived.
            // Step 1 or 2 without it moves on through advanceStep, and every other case reruns the
            // current step through goToStep.
            if (wnd.step <= 2 && wnd.getSupportFragmentManager().findFragmentByTag("eml") == null) {
                wnd.advanceStep();
            } else {
                wnd.goToStep(wnd.step);
            }
        }
    }
}
