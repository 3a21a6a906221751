/*
 * Holds at most one loaded app open ad and decides when to fetch and show it. loadAd starts an
 * asynchronous request only when the subclass enables ads, nothing is loading or showing, no
 * failure time is recorded, ad setup succeeds and no fresh ad is held. Its callback then stores
 * the ad with its load time, or records the failure time. tryShowAd shows the held ad only in the
 * main process, on a valid window, with the app in the foreground, the screen on and the keyguard
 * unlocked. It then drops the ad and stores the show time, which isIntervalElapsed later reads to
 * space shows apart.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Internal utility class to load and show app open ads.
 */
public abstract class AppOpenAdManager {
    public AppOpenAd ad;
    public boolean isLoading, enabled = true;
    public final MutableLiveData<Boolean> showingState = new MutableLiveData<>();
    public int savedStreamVolume = -1;
    /**
     * loadTime is when the held ad arrived, and is 0 when there is none; failedAt is when the last
     * load failed, and while it is nonzero loadAd refuses to start a request.
     */
    public long loadTime, failedAt;
    public long timestamp;
    /**
     * A null LiveData value counts as not showing, so after tryShowAd clears the value this reads
     * false until the value is set again.
     */
    public final boolean isShowing() { final Boolean showing = showingState.getValue(); return showing == null ? false : showing; }
    public boolean paused;

    public abstract boolean isEnabledFor(Context context);

    public abstract String getAdUnitId();

    public abstract long getShowIntervalMillis();

    public AppOpenAdManager() {
        CrashReporter.initialize();
    }

    /**
     * Returns true only when a request was started, not when an ad arrived; the ad or the failure
     * comes later through the callback, which may run after this method has returned.
     */
    public final boolean loadAd() {
        final BaseApplication ba = BaseApplication.getInstance();
        if (!isEnabledFor(ba))
            return false;

        if (isLoading)
            return false;

        if (0 != failedAt)
            return false;

        if (isShowing())
            return false;

        if (!AdHost.initAds())
            return false;

        if (isAdFresh())
            return false; // don't reload if current ad isn't expired

        try {
            AdRequest request = new AdRequest.Builder().build();
            // The old ad is dropped and isLoading is set before the call, so a second loadAd
            // during the request stops at the isLoading check.
            ad = null;
            isLoading = true;
            AppOpenAd.load(ba, getAdUnitId(), request, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad_) { // Called when an app open ad has loaded.
                    isLoading = false;
                    ad = ad_;
                    loadTime = System.currentTimeMillis();
                    failedAt = 0;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    isLoading = false;
                    ad = null;
                    loadTime = 0;
                    failedAt = System.currentTimeMillis();
                }
            });
            return true;
        } catch (Throwable ex) {
            isLoading = false;
            ad = null; loadTime = 0;
            failedAt = System.currentTimeMillis();
        }

        return false;
    }

    /**
     * Example: an ad loaded at time T stays fresh while now is below T + 14,400,000 ms (4 × 3600 ×
     * 1000, which still fits in an int); a missing ad is never fresh.
     */
    public final boolean isAdFresh() {
        /**
         * Check if an ad exists and is less than four hours old.
         */
        return ad != null && loadTime > System.currentTimeMillis() - 4 * 3600 * 1000;
    }

    public void onActivityResumed(Activity actv) { }

    /**
     * Returns true only once show has been called on the held ad. A missing ad returns false
     * silently, while a zero resumedCount, screen off or keyguard locked logs an error; any
     * Throwable is swallowed.
     */
    public static boolean tryShowAd(AppOpenAdManager aoam, Activity actv) {
        boolean adShowed = false;
        if (!BaseApplication.getInstance().isMainProcess)
            return adShowed;

        if (aoam.isShowing())
            return adShowed;

        if (BaseAdActivity.IsWndInvalid(actv))
            return adShowed;

        if (!aoam.canShowOn(actv))
            return adShowed;

        try {
            final AppOpenAd ad = aoam.ad;
            if (null != ad) {
                if (BaseApplication.getInstance().resumedCount > 0) {
                    // A missing PowerManager, or a failure while querying it, is treated as screen
                    // off, which blocks the show.
                    PowerManager pm = (PowerManager)actv.getSystemService(Context.POWER_SERVICE);
                    boolean interactive;
                    if (pm == null)
                        interactive = false;
                    else {
                        try {
                            interactive = pm.isInteractive();
                        } catch (Throwable ex) {
                            interactive = false;
                        }
                    }
                    final boolean screenOff = !interactive;
                    final boolean locked = KeyguardHelper.isKeyguardLocked(actv);

                    if (!screenOff && !locked) {
                        ad.setFullScreenContentCallback(new AppOpenAdCallback(aoam, ad));
                        // The showing state is cleared before show, so an observer added afterwards
                        // does not see the false left by an earlier ad.
                        aoam.showingState.setValue(null);

                        ad.show(actv);

                        // Clearing the ad after show keeps it from being shown twice and makes
                        // isAdFresh false, so the next loadAd can fetch a replacement.
                        aoam.ad = null;
                        aoam.loadTime = 0;

                        // The show time goes under key "lst" of the "admob_open_ads" tracker, the
                        // same value isIntervalElapsed subtracts from now; a throw during commit
                        // leaves the result false even though show already ran.
                        final ConsentStorage tracker = AnalyticsRegistry.InstanceHolder.INSTANCE.getTracker("admob_open_ads");
                        final AnalyticsStore.StoreTransactionEditor editor = tracker.new StoreTransactionEditor();
                        editor.putLong(System.currentTimeMillis(), "lst");
                        editor.commit(true);
                        adShowed = true;
                    } else {
                        final String msg = "check why show the app open ad when the screen is off (" + screenOff + ") or locked (" + locked + ")";
                        BaseApplication.logError(msg, new Exception(msg));
                    }
                } else {
                    String msg = "check why show the app open ad when no foreground window number";
                    if (actv instanceof LifecycleOwner)
                        msg = "check why show the app open ad when no foreground window number, "
                                + actv.getClass().getSimpleName() + " lifecycle state is "
                                + ((LifecycleOwner) actv).getLifecycle().getCurrentState();
                    BaseApplication.logError(msg, new Exception(msg));
                }
            }
        } catch (Throwable ex) {
        }

        return adShowed;
    }

    /**
     * Check if the app open ad show interval has elapsed.
     */
    public final boolean isIntervalElapsed() {
        final ConsentStorage trx = AnalyticsRegistry.InstanceHolder.INSTANCE.getTracker("admob_open_ads");
        final long elapsed = System.currentTimeMillis() - trx.getLong("lst");
        final long interval = getShowIntervalMillis();

        // Example: with a 60,000 ms interval, a show 30,000 ms ago makes timeGap true and the
        // result false, while one 90,000 ms ago gives true; a negative elapsed, with the stored
        // time later than now, also counts as elapsed.
        final boolean timeGap = 0 <= elapsed && elapsed < interval;
        return !timeGap;
    }

    /**
     * Freshness is checked first, so with no held ad the subclass check and the tracker read are
     * skipped by short-circuit evaluation.
     */
    public final boolean canShowOn(Activity actv) {
        return isAdFresh() && isEnabledFor(actv) && isIntervalElapsed();
    }
}
