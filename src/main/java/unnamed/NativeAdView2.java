/*
 * Ad content that draws nothing. Destroy, attachTo and setEnabled do nothing, so its only active
 * behaviour is wiring clicks on the given views and clearing the icon.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * An ad content type with no media or text: most getters return null or empty values, and the
 * rating (getStarRating) is fixed at five.
 */
public abstract class NativeAdView2 extends NativeAdContent implements View.OnClickListener {
    // Overrides
    @Override
    public final void Destroy() {

    }

    @Override
    public final void attachTo(ViewGroup container) {
    }

    @Override
    public final void setEnabled(boolean muted) {

    }

    @Override
    public final String getCallToAction() {
        return "";
    }

    @Override
    public final String getBody() {
        return null;
    }

    @Override
    public final String getStore() {
        return null;
    }

    @Override
    public final String getSummary(Context context) {
        return null;
    }

    @Override
    public final String getPrice() {
        return null;
    }

    @Override
    public final boolean hasMedia() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    @Override
    public final Double getStarRating() {
        return 5.0;
    }

    @Override
    public final boolean hasImage() {
        return false;
    }

    @Override
    public final void fillContainer(ViewGroup adContainerView, ArrayList clickableViews) {
        // Registers this object as the click listener of each supplied view. Elements must be
        // Views or the cast fails, and onClick itself comes from concrete subclasses.
        if (clickableViews.size() == 0) {
            return;
        }
        for (View clickableView : (ArrayList<View>) clickableViews) {
            clickableView.setOnClickListener(this);
        }
    }

    @Override
    public final void loadIcon(ImageView imageView) {
        // Clears any drawable already in the view so no earlier icon stays visible.
        imageView.setImageDrawable(null);
    }
}
