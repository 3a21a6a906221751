package unnamed;

import android.app.Activity;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class AppForegroundObserver implements DefaultLifecycleObserver {
    public final BaseApplication activityHolder;
    public final AppOpenAdManager adManager;

    public AppForegroundObserver(BaseApplication activityHolder, AppOpenAdPolicy adManager) {
        this.activityHolder = activityHolder;
        this.adManager = adManager;
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        // Stamps the current time, which onStart uses as the start of the time away.
        long l = System.currentTimeMillis();
        this.adManager.timestamp = l;
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        Activity activity;
        // The started activity, if there is one, is where the ad would be shown.
        BaseApplication.ActivityTracker tracker = activityHolder.activityTracker;
        if (tracker != null) {
            activity = tracker.startedActivity;
        } else {
            activity = null;
        }

        AppOpenAdManager adManager = this.adManager;
        // show the ad again only after more than two minutes away
        if (activity != null
                && adManager.timestamp != 0
                && System.currentTimeMillis() - adManager.timestamp > 120000
                && !adManager.isShowing()
                && adManager.isAdFresh()
                && adManager.canShowOn(activity)) {
            adManager.onActivityResumed(activity);
        }
        // Cleared on every call, so a zero stamp blocks the ad until onStop stamps the time again.
        adManager.timestamp = 0;
    }
}
