/*
 * Drives one rewarded ad load through the RewardedAdManager returned by createConfig. Each manager
 * callback is forwarded to the target fragment when one is set, else to the activity, in either
 * case only if it implements Callback. Loading starts in onActivityCreated unless a restored state
 * says a load is already in progress. The callbacks update two flags and three counters, which are
 * saved in onSaveInstanceState and restored in onCreate; onDestroy unhooks the manager and its ad.
 */
package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.bfont.AdFreeRewardedVideoWnd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public abstract class RewardedAdFragment extends BaseViewHolder implements RewardedAdManager.Callback {

    public static final String FRAGMENT_TAG = RewardedAdFragment.class.getName().concat(".frg");
    /**
     * Bundle keys built from the class name plus a fixed suffix each: the first five carry saved
     * state, the last two are read from the arguments.
     */
    public static final String KEY_SHOWN;
    public static final String KEY_LOADING;
    public static final String KEY_SHOW_COUNT;
    public static final String KEY_ERROR_COUNT;
    public static final String KEY_RETRY_COUNT;
    public static final String KEY_AUTO_LOAD;
    public static final String KEY_AUTO_SHOW;

    static {
        String name = RewardedAdFragment.class.getName();
        KEY_SHOWN = name.concat(".al");
        KEY_LOADING = name.concat(".ai");
        KEY_SHOW_COUNT = name.concat(".ar");
        KEY_ERROR_COUNT = name.concat(".ae");
        KEY_RETRY_COUNT = name.concat(".aar");
        KEY_AUTO_LOAD = name.concat(".alaoac");
        KEY_AUTO_SHOW = name.concat(".alaoab");
    }

    /**
     * Created at field init, before any lifecycle call, so subclasses must not rely on their own
     * fields inside createConfig.
     */
    public final RewardedAdManager adLoader = createConfig();

    /**
     * True from onRetry until a load completes, fails or the ad is dismissed; a restored true
     * skips loading in onActivityCreated.
     */
    public boolean loading;
    public boolean shown;
    /**
     * showCount rises on each onRetry and onLoadFailed, errorCount on onAdFailed, and retryCount
     * on onRewardDismissed.
     */
    public int showCount;
    public int errorCount;
    public int retryCount;

    public abstract boolean dismissPrompt();

    public abstract RewardWaitWnd.AdFreeState createConfig();

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onAdLoaded() {
        loading = false;
        shown = true;
        RewardedAdManager.Callback listener = getAdListener();
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        loading = false;
        shown = false;
        showCount = 0;
        errorCount = 0;
        retryCount = 0;
        // Saved values replace the zero defaults only when the fragment is recreated from a
        // bundle.
        if (bundle != null) {
            loading = bundle.getBoolean(KEY_LOADING, false);
            shown = bundle.getBoolean(KEY_SHOWN, shown);
            showCount = bundle.getInt(KEY_SHOW_COUNT, showCount);
            errorCount = bundle.getInt(KEY_ERROR_COUNT, errorCount);
            retryCount = bundle.getInt(KEY_RETRY_COUNT, retryCount);
        }
        BaseBundle arg = getArguments();
        // A missing argument key turns autoLoad or autoShow on; with no arguments at all, the
        // manager's values are left as they are.
        if (arg != null) {
            adLoader.autoLoad = arg.getBoolean(KEY_AUTO_LOAD, true);
            adLoader.autoShow = arg.getBoolean(KEY_AUTO_SHOW, true);
        }
    }

    @Override
    public final void onDestroy() {
        // Throws IllegalStateException when no activity is attached, before any cleanup runs.
        requireActivity();
        // Clearing the callback and the ad's content callback stops the manager and the ad from
        // calling back into this destroyed fragment.
        adLoader.callback = null;
        RewardedAd ad = adLoader.rewardedAd;
        if (ad != null) {
            ad.setFullScreenContentCallback(null);
            adLoader.rewardedAd = null;
        }
        adLoader.rewardEarned = false;
        adLoader.showing = false;
        loading = false;
        shown = false;
        super.onDestroy();
    }

    @Override
    public final void onAdDismissed() {
        loading = false;
        shown = false;
        RewardedAdManager.Callback listener = getAdListener();
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    public final void onUserEarnedReward() {
        // Earning a reward goes through the same path as a reward dismissal, so it also bumps
        // retryCount.
        onRewardDismissed();
    }

    @Override
    public final void onLoadFailed() {
        loading = false;
        shown = false;
        // Failures bump showCount too, the same counter onRetry increments.
        showCount++;
        RewardedAdManager.Callback listener = getAdListener();
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        dismissPrompt();
        Context context = requireContext();
        if (!loading) {
            RewardedAdManager manager = adLoader;
            String adUnitId = manager.adUnitId;
            // Only a null adUnitId or one equal to the fixed id string proceeds. Any other id, an
            // unavailable manager or failed ad initialization is reported through onLoadFailed
            // without loading.
            if (adUnitId != null && !adUnitId.equals("YOUR_AD_UNIT_ID")) {
                onLoadFailed();
            } else {
                manager.adUnitId = "YOUR_AD_UNIT_ID";
                if (!manager.isAvailable(context)) {
                    onLoadFailed();
                } else if (!AdHost.initAds()) {
                    onLoadFailed();
                } else {
                    // Set before loading so that the manager's results come back to this fragment.
                    manager.callback = this;
                    if (manager.rewardedAd != null) {
                        // reuse an ad loaded within the last 15 minutes
                        long lastLoaded = manager.prefs().getLong("_laltYOUR_AD_UNIT_ID", 0L);
                        // A held ad loaded 10 minutes ago passes and runs onRetry then onAdLoaded,
                        // ending with loading false, shown true and showCount one higher, with no
                        // new load. A missing time reads 0 and fails the check.
                        if (System.currentTimeMillis() <= lastLoaded + 900000L) {
                            manager.callback.onRetry();
                            manager.callback.onAdLoaded();
                            return;
                        }
                    }
                    // A stale ad is dropped so that load starts fresh; any Throwable from load is
                    // reported as a failed load.
                    manager.rewardedAd = null;
                    try {
                        manager.load(context, manager.adUnitId);
                    } catch (Throwable th) {
                        onLoadFailed();
                    }
                }
            }
        }
    }

    @Override
    public final void onRewardDismissed() {
        retryCount++;
        shown = false;
        RewardedAdManager.Callback listener = getAdListener();
        if (listener != null) {
            listener.onRewardDismissed();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Writes exactly the five values that onCreate reads back, under the same keys.
        bundle.putBoolean(KEY_LOADING, loading);
        bundle.putBoolean(KEY_SHOWN, shown);
        bundle.putInt(KEY_SHOW_COUNT, showCount);
        bundle.putInt(KEY_ERROR_COUNT, errorCount);
        bundle.putInt(KEY_RETRY_COUNT, retryCount);
    }

    @Override
    public final void onAdShown() {
        RewardedAdManager.Callback listener = getAdListener();
        if (listener != null) {
            listener.onAdShown();
        }
    }

    @Override
    public final void onRetry() {
        loading = true;
        shown = false;
        showCount++;
        RewardedAdManager.Callback listener = getAdListener();
        if (listener != null) {
            listener.onRetry();
        }
    }

    @Override // unnamed.RewardedAdManager.Callback
    public final void onAdFailed(int i, String str) {
        errorCount++;
        RewardedAdManager.Callback listener = getAdListener();
        if (listener != null) {
            listener.onAdFailed(i, str);
        }
    }

    /**
     * A target fragment that does not implement Callback yields null; the activity is consulted
     * only when no target is set.
     */
    public final RewardedAdManager.Callback getAdListener() {
        RewardedAdManager.Callback listener = null;
        Fragment target = getTargetFragment();
        if (target != null) {
            if (target instanceof RewardedAdManager.Callback) {
                listener = (RewardedAdManager.Callback) target;
            }
            return listener;
        }
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof RewardedAdManager.Callback)) {
            return null;
        }
        return (RewardedAdManager.Callback) activity;
    }

}
