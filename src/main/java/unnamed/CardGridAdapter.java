/*
 * Supplies the two hooks InflatingAdapter needs to mix ad rows into the wrapped card adapter: the
 * ad row's layout and, for each ad position, an AdUnitFactory built from the inflater's context,
 * that position and this adapter.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsaza.gphone.bfont.R;

/**
 * Card list adapter of the display-size and font-weight windows that shows a native ad row at
 * position first and after every interval cards.
 */
public final class CardGridAdapter extends InflatingAdapter {
    public CardGridAdapter(Context context, int first, int interval, BaseAdapter wrapped) {
        super(context, first, interval, null, wrapped);
    }

    @Override
    public final ViewGroup inflateView(LayoutInflater li, ViewGroup container, boolean attachToRoot) {
        // The cast needs the root of the ad_native layout to be a ViewGroup.
        return (ViewGroup) li.inflate(R.layout.ad_native, container, attachToRoot);
    }

    @Override
    public final AdSlotLoader createPlaceholder(int position) {
        // The slot index comes back as the first argument of Populate.
        return new AdUnitFactory(inflater.getContext(), position, this);
    }

    /**
     * The ad row needs nothing beyond what the base binds.
     */
    public final void onBindAd(NativeAd ad, SettingsSnapshot settings) {
    }
}
