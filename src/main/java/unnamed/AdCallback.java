/*
 * Implemented by whatever hosts an ad slot; AdSlotBase holds it weakly.
 */
package unnamed;

import android.view.View;

/**
 * Receives the result of an ad slot load: the ad, or null when the load failed.
 */
public interface AdCallback {
    void Populate(int adType, View container, NativeAd ad);
}
