/*
 * Inflates the preview layout into a container, replacing whatever it held. It then scales the
 * preview from its top-left corner to the chosen size. attach must run before setScale, which does
 * nothing until a preview exists.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsaza.gphone.bfont.R;

/**
 * Shows a sample screen in a preview container, scaled as the chosen display size would draw it.
 */
public final class PreviewHelper {
    public final Activity activity;
    public View previewView;

    public PreviewHelper(Activity activity) {
        this.activity = activity;
    }

    public final void attach(ViewGroup container) {
        if (container == null) {
            return;
        }
        // Earlier views are removed so repeated attach calls leave one preview, and previewView
        // points at the newest.
        container.removeAllViews();
        previewView = LayoutInflater.from(activity).inflate(R.layout.preview_frg, container, false);
        container.addView(previewView);
    }

    /**
     * scale is the chosen size over the default size.
     */
    public final void setScale(float scale) {
        if (previewView == null) {
            return;
        }
        // The window already draws at the current size, so only the difference to it is applied.
        final float s = scale / FontScaleUtil.getDensityRatio();
        // The pivot at 0,0 keeps the top-left corner fixed, so the preview grows or shrinks toward
        // the right and bottom.
        previewView.setPivotX(0f);
        previewView.setPivotY(0f);
        previewView.setScaleX(s);
        previewView.setScaleY(s);
    }
}
