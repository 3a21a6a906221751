package unnamed;

import com.google.android.gms.ads.LoadAdError;

/**
 * 广告加载回调接口
 */
public interface AdLoadCallback {
    /**
     * 广告加载成功
     *
     * @param loadedAd 加载成功的广告
     */
    void onAdLoaded(NativeAd loadedAd);

    /**
     * 广告加载失败
     * @param adError 广告错误信息
     */
    void onAdFailed(LoadAdError adError);

}
