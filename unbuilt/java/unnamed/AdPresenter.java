package unnamed;

import android.view.ViewGroup;

/**
 * Shows loaded ads in a container; onDestroy ends its use.
 */
public interface AdPresenter {
    void attachContainer(ViewGroup defaultContainer);

    void show(int adPosition, LoadedAd result, SettingsSnapshot snapshot);

    void onAdLoaded(LoadedAd result);

    void onDestroy();
}
