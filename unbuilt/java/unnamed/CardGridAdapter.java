package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Card list adapter of the font-size, display-size and font-weight windows that shows a native ad
 * row at position first and after every interval cards.
 */
public final class CardGridAdapter extends AdInterleavedAdapter {
    public CardGridAdapter(Context context, int first, int interval, BaseAdapter wrapped) {
        super(context, first, interval, null, wrapped);
    }

    @Override
    public final ViewFactory createAdHolder(ViewGroup parent) {
        return new InflatingAdapter.ViewHolder(parent);
    }

    @Override
    public final AdSlotLoader createPlaceholder(int position) {
        return new AdUnitFactory(inflater.getContext(), 0, this);
    }

    @Override
    public final void onBindAd(NativeAd ad, SettingsSnapshot settings) {
    }
}
