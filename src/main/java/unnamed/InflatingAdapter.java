/*
 * Adapter base whose ad slots are built by wrapping a container ViewGroup in a ViewHolder. When
 * the holder's createView runs it empties that container and calls the adapter's inflateView, so
 * subclasses supply only the inflation. attachToRoot comes from the settings snapshot: true when
 * it is enabled or visible.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class InflatingAdapter extends AdInterleavedAdapter {
    public InflatingAdapter(Context context, int numAdsPerGroup, int groupSize,
                            NativeAdView2 itemListener, BaseAdapter originAdapter) {
        super(context, numAdsPerGroup, groupSize, itemListener, originAdapter);
    }

    @Override
    public final void onAdViewBound(ViewFactory binder) {
        if (binder instanceof NativeAdRenderer) {
            NativeAdRenderer renderer = (NativeAdRenderer) binder;
        }
    }

    /**
     * Called from ViewHolder.createView with a container that has just been emptied.
     */
    public abstract ViewGroup inflateView(LayoutInflater li, ViewGroup container, boolean attachToRoot);

    @Override
    public final InflatingAdapter.ViewHolder createAdHolder(ViewGroup container) {
        return new InflatingAdapter.ViewHolder(container);
    }

    public static final class ViewHolder extends NativeAdRenderer implements ViewFactory {
        public final ViewGroup container;

        public ViewHolder(ViewGroup container) {
            this.container = container;
        }

        @Override
        public final ViewGroup createView(Object handler, LayoutInflater li, SettingsSnapshot cfg) {
            // The same container is reused on each call, so its old children are removed before
            // inflating again.
            ViewGroup group = container;
            group.removeAllViews();
            boolean attachToRoot = cfg.enabled || cfg.visible;
            // handler has to be an InflatingAdapter, otherwise this cast throws
            // ClassCastException.
            return ((InflatingAdapter) handler).inflateView(li, group, attachToRoot);
        }

    }
}
