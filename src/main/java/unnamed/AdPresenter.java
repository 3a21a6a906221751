/*
 * Declares how a presenter binds a container, renders a positioned ad, handles loads and tears
 * down.
 */
package unnamed;

import android.view.ViewGroup;

public interface AdPresenter {
    void attachContainer(ViewGroup defaultContainer);

    void render(int adPosition, NativeAd result, SettingsSnapshot snapshot);

    void onAdLoaded(NativeAd result);

    void onDestroy();
}
