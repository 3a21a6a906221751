/*
 * Contract for a banner ad: load it with a context, unit id, size and listener, then forward the
 * resume, pause and destroy lifecycle calls to it.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public interface BannerAd {
    void LoadAd(Context context, String adUnitId, int width, int height, AdListener listener);

    void Resume();

    void Pause();

    void Destroy();
}
