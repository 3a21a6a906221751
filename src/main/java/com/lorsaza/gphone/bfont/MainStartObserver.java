/*
 * Lifecycle observer that defers the main window's start-up work: on resume it delays the window's
 * display through DelayedActivityHelper and queues two start tasks on the window.
 */
package com.lorsaza.gphone.bfont;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

import unnamed.DelayedActivityHelper;
import unnamed.FirstStartTask;
import unnamed.SecondStartTask;

/**
 * Schedules start-up work once, on the first call of onResume.
 */
public final class MainStartObserver implements DefaultLifecycleObserver {
    public final MainWnd.StartCallback host;
    public MainStartObserver(MainWnd.StartCallback host) {
        this.host = host;
    }

    /**
     * The other lifecycle callbacks do nothing.
     */
    @Override
    public final void onStop(LifecycleOwner owner) {}

    @Override
    public final void onCreate(LifecycleOwner owner) {}

    @Override
    public final void onResume(LifecycleOwner owner) {
        // Removing itself first stops later resumes from queuing the tasks again.
        owner.getLifecycle().removeObserver(this);
        final blBaseGgFrgWnd wnd = host.getWnd();
        final String myName = MainWnd.EXTRA_SW;
        DelayedActivityHelper.showWithDelay(wnd);
        // The two tasks are posted with delays of 250 ms and 300 ms.
        wnd.PostDelayed(new FirstStartTask(wnd), 250L);
        wnd.PostDelayed(new SecondStartTask(wnd), 300L);
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {}

    @Override
    public final void onStart(LifecycleOwner owner) {}
}
