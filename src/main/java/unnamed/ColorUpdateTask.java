/*
 * Clears preDrawPending before recolouring the panel, so the flag no longer marks the work as
 * outstanding, and returns TRUE, which as a pre-draw answer lets the current frame draw.
 */
package unnamed;

import android.view.View;

import com.lorsaza.gphone.base.NativeAds.NativeAdIconView;

/**
 * One-shot pre-draw step of a NativeAdIconView: colours its panel from the icon, then lets the
 * draw go ahead.
 */
public final class ColorUpdateTask implements LifecycleFunction<View, Boolean> {
    public final NativeAdIconView iconView;

    public ColorUpdateTask(NativeAdIconView iconView) {
        this.iconView = iconView;
    }

    @Override
    public final Boolean invoke(View view) {
        iconView.preDrawPending = false;
        iconView.applyPaletteBackground();
        return Boolean.TRUE;
    }
}
