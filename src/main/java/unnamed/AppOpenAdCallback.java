/*
 * Tracks one AppOpenAd through its full-screen lifecycle on behalf of an AppOpenAdManager. Showing
 * sets the manager's showingState to true and may save and duck the volume. Dismissal sets it back
 * to false, restores any saved volume and loads a new ad when the manager is enabled. A failed
 * show only clears the state. The callback detaches itself from the ad on dismissal and on
 * failure, and any Throwable from the audio calls is swallowed so it never reaches the ad SDK.
 */
package unnamed;

import android.media.AudioManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Lowers the music stream to volume 1 while an app-open ad is showing and restores it afterwards.
 * controller.savedStreamVolume holds the saved volume; -1 means nothing is saved.
 */
public final class AppOpenAdCallback extends FullScreenContentCallback {
    public final AppOpenAd ad;
    public final AppOpenAdManager controller;

    public AppOpenAdCallback(AppOpenAdManager controller, AppOpenAd ad) {
        this.controller = controller;
        this.ad = ad;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AppOpenAdManager controller = this.controller;
        controller.showingState.setValue(Boolean.TRUE);
        try {
            // Saving only when nothing is saved keeps a repeated show from overwriting the real
            // level with the ducked value 1.
            if (controller.savedStreamVolume < 0) {
                Object systemService = BaseApplication.getInstance().getSystemService("audio");
                if (systemService instanceof AudioManager) {
                    AudioManager audioManager = (AudioManager) systemService;
                    int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    controller.savedStreamVolume = streamVolume;
                    // Example: a volume of 7 is saved and lowered to 1, and dismissal later puts
                    // back 7; at 0 or 1 nothing is lowered and the slot returns to -1, so
                    // dismissal leaves the volume alone.
                    if (streamVolume > 1) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
                    } else {
                        controller.savedStreamVolume = -1;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        this.ad.setFullScreenContentCallback(null);
        AppOpenAdManager controller = this.controller;
        controller.showingState.setValue(Boolean.FALSE);
        try {
            if (controller.savedStreamVolume >= 0) {
                Object systemService = BaseApplication.getInstance().getSystemService("audio");
                if (systemService instanceof AudioManager) {
                    ((AudioManager) systemService).setStreamVolume(AudioManager.STREAM_MUSIC, controller.savedStreamVolume, 0);
                }
                // Clearing the slot after restoring keeps a later dismissal from applying the same
                // volume again.
                controller.savedStreamVolume = -1;
            }
        } catch (Throwable ignored) {
        }
        if (controller.enabled) {
            controller.loadAd();
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        this.ad.setFullScreenContentCallback(null);
        this.controller.showingState.setValue(Boolean.FALSE);
    }
}
