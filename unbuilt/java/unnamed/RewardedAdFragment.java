package unnamed;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.bfont.AdFreeRewardedVideoWnd;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Headless fragment that drives a rewarded ad and forwards every callback to its target fragment
 * or host activity.
 */
public abstract class RewardedAdFragment extends BaseViewHolder implements AdFreeRewardManager.RewardCallback {

    public static final String FRAGMENT_TAG = RewardedAdFragment.class.getName().concat(".frg");
    public static final String KEY_SHOWN;
    public static final String KEY_LOADING;
    public static final String KEY_SHOW_COUNT;
    public static final String KEY_ERROR_COUNT;
    public static final String KEY_RETRY_COUNT;
    public static final String KEY_AUTO_LOAD;
    public static final String KEY_AUTO_SHOW;

    static {
        // State keys are namespaced by class name so they cannot clash with other entries in the
        // same bundle.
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
     * fields inside createAdCallback.
     */
    public final AdFreeRewardManager adLoader = createAdCallback();

    public boolean loading;
    public boolean shown;
    public int showCount;
    public int errorCount;
    public int retryCount;

    public abstract boolean shouldShowAd();

    public abstract AdFreeRewardedVideoWnd.VideoRewardManager createAdCallback();

    @Override
    public final void new_() {
        覿 = true;
    }

    @Override
    public final void onAdReady() {
        loading = false;
        shown = true;
        AdFreeRewardManager.RewardCallback listener = getAdListener();
        if (listener != null) {
            listener.onAdReady();
        }
    }

    @Override
    public final void د(Bundle bundle) {
        super.د(bundle);
        loading = false;
        shown = false;
        showCount = 0;
        errorCount = 0;
        retryCount = 0;
        if (bundle != null) {
            loading = bundle.getBoolean(KEY_LOADING, false);
            shown = bundle.getBoolean(KEY_SHOWN, shown);
            showCount = bundle.getInt(KEY_SHOW_COUNT, showCount);
            errorCount = bundle.getInt(KEY_ERROR_COUNT, errorCount);
            retryCount = bundle.getInt(KEY_RETRY_COUNT, retryCount);
        }
        BaseBundle arg = ئ;
        if (arg != null) {
            adLoader.autoLoad = arg.getBoolean(KEY_AUTO_LOAD, true);
            adLoader.autoShow = arg.getBoolean(KEY_AUTO_SHOW, true);
        }
    }

    @Override
    public final void 劙() {
        饘();
        adLoader.callback = null;
        RewardedAd ad = adLoader.rewardedAd;
        if (ad != null) {
            ad.贐(null);
            adLoader.rewardedAd = null;
        }
        adLoader.loadInProgress = false;
        adLoader.showInProgress = false;
        loading = false;
        shown = false;
        super.劙();
    }

    @Override
    public final void onAdDismissed() {
        loading = false;
        shown = false;
        AdFreeRewardManager.RewardCallback listener = getAdListener();
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    @Override
    public final void onUserEarnedReward() {
        onAdRewarded();
    }

    @Override
    public final void onAdFailedToLoad() {
        loading = false;
        shown = false;
        // Failures bump showCount too, the same counter onAdLoaded increments.
        showCount++;
        AdFreeRewardManager.RewardCallback listener = getAdListener();
        if (listener != null) {
            listener.onAdFailedToLoad();
        }
    }

    @Override
    public final void 鱙(Bundle bundle) {
        覿 = true;
        // Return value is ignored here.
        shouldShowAd();
        Context context = 糴();
        // Skips a new load while one is already marked in progress.
        if (!loading) {
            AdFreeRewardManager manager = adLoader;
            String adUnitId = manager.adUnitId;
            // Any configured unit id other than the placeholder is treated as a load failure.
            if (adUnitId != null && !adUnitId.equals("YOUR_AD_UNIT_ID")) {
                onAdFailedToLoad();
            } else {
                manager.adUnitId = "YOUR_AD_UNIT_ID";
                if (!manager.isAvailable(context)) {
                    onAdFailedToLoad();
                } else if (!AdSupport.isSupported()) {
                    onAdFailedToLoad();
                } else {
                    manager.callback = this;
                    if (manager.rewardedAd != null) {
                        // reuse an ad loaded within the last 15 minutes
                        long lastLoaded = manager.getPreferences().getLong("_laltYOUR_AD_UNIT_ID", 0L);
                        // 900000 ms is 15 minutes; an older cached ad is dropped and reloaded.
                        if (System.currentTimeMillis() <= lastLoaded + 900000L) {
                            manager.callback.onAdLoaded();
                            manager.callback.onAdReady();
                            return;
                        }
                    }
                    manager.rewardedAd = null;
                    try {
                        manager.load(context, manager.adUnitId);
                    } catch (Throwable th) {
                        onAdFailedToLoad();
                    }
                }
            }
        }
    }

    @Override
    public final void onAdRewarded() {
        // A reward increments retryCount and clears shown.
        retryCount++;
        shown = false;
        AdFreeRewardManager.RewardCallback listener = getAdListener();
        if (listener != null) {
            listener.onAdRewarded();
        }
    }

    @Override
    public final void 纍(Bundle bundle) {
        bundle.putBoolean(KEY_LOADING, loading);
        bundle.putBoolean(KEY_SHOWN, shown);
        bundle.putInt(KEY_SHOW_COUNT, showCount);
        bundle.putInt(KEY_ERROR_COUNT, errorCount);
        bundle.putInt(KEY_RETRY_COUNT, retryCount);
    }

    @Override
    public final void onAdClicked() {
        AdFreeRewardManager.RewardCallback listener = getAdListener();
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public final void onAdLoaded() {
        loading = true;
        shown = false;
        showCount++;
        AdFreeRewardManager.RewardCallback listener = getAdListener();
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override // unnamed.AdFreeRewardManager.RewardCallback
    public final void onAdFailedToShow(int i, String str) {
        errorCount++;
        AdFreeRewardManager.RewardCallback listener = getAdListener();
        if (listener != null) {
            listener.onAdFailedToShow(i, str);
        }
    }

    /**
     * Prefers the target fragment; when one is set but is not a callback, returns null without
     * falling back to the activity.
     */
    public final AdFreeRewardManager.RewardCallback getAdListener() {
        AdFreeRewardManager.RewardCallback listener = null;
        Fragment target = ఔ(true);
        if (target != null) {
            if (target instanceof AdFreeRewardManager.RewardCallback) {
                listener = (AdFreeRewardManager.RewardCallback) target;
            }
            return listener;
        }
        FragmentActivity activity = 鷟();
        if (activity == null || !(activity instanceof AdFreeRewardManager.RewardCallback)) {
            return null;
        }
        return (AdFreeRewardManager.RewardCallback) activity;
    }

}
