/*
 * Dismiss listener that keeps a reference to the native ad dialog activity it was built for.
 */
package unnamed;

import com.lorsaza.gphone.bfont.NativeAd.NativeAdDlgWnd;

public final class NativeAdHost implements BaseDialogActivity.DismissListener {
    public final AdDialogBase host;

    public NativeAdHost(final NativeAdDlgWnd frgHost) {
        host = frgHost;
    }
}
