/*
 * Gates banner, interstitial, native and rewarded load requests behind one shared check: the
 * once-per-process initialization flag, then an Android API-level floor, then the app's AdPolicy
 * for a non-empty placement. When the check fails, each validator reports failure through its own
 * format's listener or callback and returns false, so callers should load only on true. It also
 * helps native ads by trimming the clickable view list to a fixed set of asset keys, and by
 * choosing a display name that falls back from advertiser name to headline.
 */
package com.google.ads.mediation.facebook;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.ads.mediation.MediationNativeListener;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdPolicy;

final class MyFacebookAdExt {

    private static final HashMap<String, Boolean> adAvailabilityCache = new HashMap<>();
    private static boolean initialized;

    /**
     * Returns true when loading may proceed; on refusal it has already called onAdFailedToLoad
     * with code 3, so the caller must not report the failure again.
     */
    static boolean validateBannerRequest(Context context, String placementId,
            MediationBannerAdapter bannerAdapter, MediationBannerListener bannerListener) {
        if (!canLoadAds(context, placementId)) {
            bannerListener.onAdFailedToLoad(bannerAdapter, 3);
            return false;
        }
        return true;
    }

    static boolean validateInterstitialRequest(Context context, String placementId,
            MediationInterstitialAdapter interstitialAdapter,
            MediationInterstitialListener interstitialListener) {
        if (!canLoadAds(context, placementId)) {
            interstitialListener.onAdFailedToLoad(interstitialAdapter, 3);
            return false;
        }
        return true;
    }

    static boolean validateNativeRequest(Context context, String placementId,
            MediationNativeAdapter nativeAdapter,
            MediationNativeListener nativeListener) {
        if (!canLoadAds(context, placementId)) {
            nativeListener.onAdFailedToLoad(nativeAdapter, 3);
            return false;
        }
        return true;
    }

    /**
     * Unlike the other validators, this one reports refusal through onFailure with a message
     * string rather than a numeric code.
     */
    static boolean validateRewardedRequest(Context context, String placementId,
            MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        if (!canLoadAds(context, placementId)) {
            callback.onFailure("FacebookRtbRewardedAd no ads to show, NO_FILL.");
            return false;
        }
        return true;
    }

    /**
     * Initialization runs on every call, before any refusal; devices below API level 17 are
     * refused before AdPolicy is consulted, so the policy is never queried there.
     */
    private static boolean canLoadAds(Context context, String placementId) {
        ensureInitialized();
        if (Build.VERSION.SDK_INT < 17) {
            return false;
        }
        return !shouldSkipAds(context, placementId);
    }

    private static void ensureInitialized() {
        // Locking on the class makes the check-and-set atomic, so concurrent first calls set the
        // flag exactly once.
        synchronized (MyFacebookAdExt.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
    }

    // Ads are only skipped for a non-empty placement when the app-wide policy blocks them.
    private static boolean shouldSkipAds(Context context, String placementId) {
        // TextUtils.isEmpty treats null as empty, so null or empty placement ids are never skipped
        // whatever AdPolicy says.
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        if (AdPolicy.isAdBlocked(context)) {
            return true;
        }
        return false;
    }

    // If a "2002" or "3002" asset is present, keeps only the listed asset views clickable.
    static void removeUnlistedViews(Map<String, View> clickableViews, ArrayList<View> clickableAssetViews) {
        // Only presence matters here: the found view is just null-checked, so it does not matter
        // which of the two keys the map yields first.
        View adChoiceView = null;
        for (Map.Entry<String, View> stringViewEntry : clickableViews.entrySet()) {
            String assetName = stringViewEntry.getKey();
            if (assetName.equals("2002") || assetName.equals("3002")) {
                adChoiceView = stringViewEntry.getValue();
                break;
            }
        }
        if (adChoiceView == null) {
            return;
        }
        String assetName;
        // Each view whose key is outside the eight allowed keys is removed from
        // clickableAssetViews. ArrayList.remove ignores views that are absent and drops only the
        // first equal occurrence. For example, keys {"3002", "3003", "1001"} remove just the
        // "1001" view.
        for (Map.Entry<String, View> stringViewEntry : clickableViews.entrySet()) {
            assetName = stringViewEntry.getKey();
            if (!assetName.equals("2002")
                    && !assetName.equals("2003")
                    && !assetName.equals("2009")
                    && !assetName.equals("1098")
                    && !assetName.equals("3002")
                    && !assetName.equals("3003")
                    && !assetName.equals("3005")
                    && !assetName.equals("3011")) {
                clickableAssetViews.remove(stringViewEntry.getValue());
            }
        }
    }

    /**
     * The headline is used only when the advertiser name is null; an empty name is returned as it
     * is, and the result is null when both are null.
     */
    static String getAdvertiserNameOrHeadline(NativeAdBase nativeAd) {
        String advertiser = nativeAd.getAdvertiserName();
        if (advertiser == null) {
            advertiser = nativeAd.getAdHeadline();
        }
        return advertiser;
    }

}
