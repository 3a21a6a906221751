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
    public final void ج(LifecycleOwner owner) {
        // Stamps the current time, which 飌 uses as the start of the time away.
        long l = System.currentTimeMillis();
        this.adManager.lastRequestTime = l;
    }

    @Override
    public final void ڨ(LifecycleOwner owner) {
    }

    @Override
    public final void 豅(LifecycleOwner owner) {
    }

    @Override
    public final void 贐(LifecycleOwner owner) {
    }

    @Override
    public final void 飌(LifecycleOwner owner) {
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
                && adManager.lastRequestTime != 0
                && System.currentTimeMillis() - adManager.lastRequestTime > 120000
                && !adManager.isShowing()
                && adManager.isAdFresh()
                && adManager.canShowOn(activity)) {
            adManager.onActivityResumed(activity);
        }
        // Cleared on every call, so a zero stamp blocks the ad until ج stamps the time again.
        adManager.lastRequestTime = 0;
    }
}
