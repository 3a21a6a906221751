/*
 * Stand-in for Google Mobile Ads' MobileAds: initialization completes at once (the listener is
 * called on the main thread) and the version is 0.0.0, since no SDK is present.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        InitializationStatus status = new InitializationStatus() {
        };
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    public static VersionInfo getVersion() {
        return new VersionInfo(0, 0, 0);
    }
}
