/*
 * Task run against an activity that casts it to the main window and moves that window one step
 * past its current step.
 */
package com.lorsaza.gphone.bfont;

import android.app.Activity;

import unnamed.Task2;

public final class CounterIncrementTask extends Task2 {
    public CounterIncrementTask(Activity activity) {
        super(activity);
    }

    @Override
    public final void onActivity(Activity activity) {
        MainWnd wnd = (MainWnd) activity;
        wnd.goToStep(wnd.step + 1);
    }
}
