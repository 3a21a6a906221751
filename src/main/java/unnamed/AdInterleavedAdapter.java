/*
 * Wraps a BaseAdapter and inserts ad rows into its list. The first ad row sits at list position
 * firstPosition, and a further ad row follows after every interval regular rows. Every position
 * method first calls isPassthrough, which turns ads off while adsEnabled is false or the active
 * ValueFilter accepts. Otherwise it uses adSlotIndex and toAdapterPosition to tell ad rows from
 * wrapped rows. For a slot with no ad, getView creates a placeholder loader through
 * createPlaceholder; Populate later stores the ad, binds it through bindAdView and destroys that
 * loader. destroy releases ads and loaders and makes getCount return 0.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.collection.SparseArrayCompat;

import com.lorsaza.gphone.bfont.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class AdInterleavedAdapter extends BaseAdapter implements Filterable, AdCallback {
    public static final EmptyAd emptyItem = new EmptyAd();
    /**
     * interval must be nonzero because getCount and toListPosition divide by it. With maxAds at 3,
     * getView gives only slots 0, 1 and 2 a placeholder loader, and a later slot without an ad
     * renders as an empty row.
     */
    public final int firstPosition, interval, maxAds = 3;
    public final BaseAdapter wrappedAdapter;
    /**
     * Ad per slot index, where 0 is the first ad row, 1 the next, and so on; Populate fills it and
     * destroy empties it.
     */
    public final SparseArrayCompat<NativeAd> adItems;
    /**
     * Settings per slot, built on a slot's first bind and reused for every later ad bound into
     * that slot; destroy does not touch it.
     */
    public final SparseArrayCompat<SettingsSnapshot> adBindings;
    public final LayoutInflater inflater;
    /**
     * Loader per slot still waiting for its ad. Once the ad arrives the slot keeps a null entry
     * instead of being removed, so readers skip null values.
     */
    public final SparseArrayCompat<AdSlotLoader> pendingViews;

    public boolean adsEnabled;
    public boolean destroyed;
    /**
     * Set only by getFilter; while its accepts() returns true the adapter passes through and shows
     * no ads.
     */
    public ValueFilter activeFilter;

    /**
     * Static, so all instances share it and each constructor call replaces it; Populate falls back
     * to it when an ad comes back null.
     */
    public static NativeAdView2 defaultItem;

    /**
     * Every getter returns null, false or a zero rating and every action does nothing, so it can
     * stand wherever a NativeAd is expected.
     */
    public static final class EmptyAd implements NativeAd {
        @Override
        public String getCallToAction() {
            return null;
        }

        @Override
        public String getHeadline() {
            return null;
        }

        @Override
        public void loadImage(ImageView ivImage) {

        }

        @Override
        public void loadIcon(ImageView ivIcon) {

        }

        @Override
        public String getBody() {
            return null;
        }

        @Override
        public String getPrice() {
            return null;
        }

        @Override
        public Double getStarRating() {
            return 0d;
        }

        @Override
        public String getStore() {
            return null;
        }

        @Override
        public void fillContainer(ViewGroup vgContainer, ArrayList arlClickable) {

        }

        @Override
        public void attachTo(ViewGroup vgContainer) {

        }

        @Override
        public boolean hasImage() {
            return false;
        }

        @Override
        public void setEnabled(boolean enabled) {

        }

        @Override
        public boolean isVisible() {
            return false;
        }

        @Override
        public String getSummary(Context context) {
            return null;
        }

        @Override
        public boolean hasMedia() {
            return false;
        }

        @Override
        public void Destroy() {
        }
    }

    /**
     * Tag kept on each ad row view: viewHolder is its presenter, and adHolder is the loader
     * currently pointed at the view, which getView unlinks when the view is recycled.
     */
    public static final class ViewTag {
        public Object viewHolder;
        public AdSlotLoader adHolder;
    }

    public AdInterleavedAdapter(Context context, int first, int interval, NativeAdView2 defaultAd, BaseAdapter wrapped) {
        inflater = LayoutInflater.from(context);
        adsEnabled = true;
        firstPosition = first;
        this.interval = interval;
        defaultItem = defaultAd;
        wrappedAdapter = wrapped;
        adItems = new SparseArrayCompat<>();
        adBindings = new SparseArrayCompat<>();
        pendingViews = new SparseArrayCompat<>();

        wrapped.registerDataSetObserver(new AdapterChangeObserver(this));
    }

    @Override
    public final void Populate(int adSlot, View groupView, NativeAd ad) {
        // A null ad falls back to the shared default ad, then to emptyItem, so the stored entry is
        // never null.
        if (ad == null) {
            ad = defaultItem;
            if (ad == null) {
                ad = emptyItem;
            }
        }
        adItems.put(adSlot, ad);
        // With no view given, the ad is only stored, and getView binds it the next time the slot's
        // row is shown.
        if (groupView != null) {
            bindAdView(adSlot, groupView, ad);
        }

        SparseArrayCompat<AdSlotLoader> pendingViews = this.pendingViews;
        AdSlotLoader ah = pendingViews.get(adSlot);
        // Once its ad is stored, the slot's loader is finished, so it is destroyed and its entry
        // nulled. getView creates no new one because adItems now holds the ad.
        if (ah != null) {
            ah.destroy();
            pendingViews.put(adSlot, null);
        }
    }

    public final void destroy() {
        // Set first so that getCount reports 0 from here on, hiding every row while ads and
        // loaders are released.
        destroyed = true;

        SparseArrayCompat<NativeAd> adItems = this.adItems;
        int N = adItems.size();
        for (int i = 0; i < N; i++) {
            NativeAd ad = adItems.valueAt(i);

            if (ad != null) {
                ad.Destroy();
            }
        }
        adItems.clear();

        SparseArrayCompat<AdSlotLoader> pendingViews = this.pendingViews;
        N = pendingViews.size();
        for (int i = 0; i < N; i++) {
            AdSlotLoader holder = pendingViews.valueAt(i);

            if (holder != null) {
                holder.destroy();
            }
        }

        pendingViews.clear();
    }

    /**
     * False because ad rows always report themselves disabled.
     */
    @Override
    public final boolean areAllItemsEnabled() { return false; }

    @Override
    public final boolean isEnabled(int listPosition) {
        // In passthrough mode list positions equal adapter positions and the call is forwarded
        // unchanged, as in the other position methods.
        if (isPassthrough()) {
            return wrappedAdapter.isEnabled(listPosition);
        }

        int adSlot = adSlotIndex(listPosition);
        if (adSlot >= 0) {
            return false;
        }

        int adapterPosition = toAdapterPosition(listPosition);
        return wrappedAdapter.isEnabled(adapterPosition);
    }

    @Override
    public final int getCount() {
        if (destroyed) {
            return 0;
        }

        int count = wrappedAdapter.getCount();
        if (isPassthrough() || count == 0) return count;

        // With 10 items, firstPosition 2 and interval 3, interleaveCount is 8 and adCount is 1 + 8
        // / 3 = 3, giving 13 rows with ads at 2, 6 and 10. An empty wrapped adapter gets no ad
        // row, but one whose count equals firstPosition gets a single trailing ad.
        int interleaveCount = count - firstPosition;
        int adCount = interleaveCount < 0 ? 0 : (1 + (interleaveCount / interval));
        return count + adCount;
    }

    @Override
    public final Object getItem(int listPosition) {
        if (isPassthrough()) return wrappedAdapter.getItem(listPosition);

        int adSlot = adSlotIndex(listPosition);
        // Ad rows have no backing item, so getItem returns null and getItemId returns 0 for them.
        if (adSlot >= 0) {
            return null;
        } else {
            int adapterPosition = toAdapterPosition(listPosition);
            return wrappedAdapter.getItem(adapterPosition);
        }
    }

    @Override
    public final long getItemId(int listPosition) {
        if (isPassthrough()) return wrappedAdapter.getItemId(listPosition);

        int adSlot = adSlotIndex(listPosition);
        if (adSlot >= 0) {
            return 0;
        } else {
            int adapterPosition = toAdapterPosition(listPosition);
            return wrappedAdapter.getItemId(adapterPosition);
        }
    }

    @Override
    public final Filter getFilter() {
        // Only a ValueFilter from the wrapped adapter is kept and returned. Any other filter, or a
        // wrapped adapter that is not Filterable, returns null and clears activeFilter, which
        // leaves passthrough to adsEnabled alone.
        Filter f = null;
        if (wrappedAdapter instanceof android.widget.Filterable) {
            f = ((android.widget.Filterable) wrappedAdapter).getFilter();
        }

        if (f instanceof ValueFilter) {
            activeFilter = (ValueFilter) f;
        } else {
            activeFilter = null;
        }

        return activeFilter;
    }

    @Override
    public final int getItemViewType(int listPosition) {
        if (isPassthrough()) return wrappedAdapter.getItemViewType(listPosition);

        int adSlot = adSlotIndex(listPosition);
        // Ad rows take the type number just past the wrapped adapter's types, which is the extra
        // type that getViewTypeCount adds.
        if (adSlot >= 0) {
            return wrappedAdapter.getViewTypeCount();
        } else {
            int adapterPosition = toAdapterPosition(listPosition);
            return wrappedAdapter.getItemViewType(adapterPosition);
        }
    }

    @Override
    public final View getView(int listPosition, View cachedView, ViewGroup container) {
        if (isPassthrough()) {
            return wrappedAdapter.getView(listPosition, cachedView, container);
        }

        int adSlot = adSlotIndex(listPosition);
        if (adSlot >= 0) {
            SparseArrayCompat<NativeAd> adItems = this.adItems;
            SparseArrayCompat<AdSlotLoader> pendingViews = this.pendingViews;
            ViewTag tag;
            Object vh;
            AdPresenter presenter;
            AdSlotLoader ah;
            boolean newView;

            // A recycled ad row may still be referenced by the loader of the slot it showed
            // before; clearing that weak reference and the tag's adHolder unlinks that loader from
            // this view before it is reused.
            if (cachedView != null) {
                Object viewTag = cachedView.getTag();

                if (viewTag instanceof ViewTag) {
                    tag = (ViewTag) viewTag;
                    ah = tag.adHolder;
                    if (ah != null && ah.viewRef != null) {
                        ah.viewRef.clear();
                        ah.viewRef = null;
                    }

                    tag.adHolder = null;
                }
            }

            if (cachedView == null) {
                // A fresh container gets its presenter from createAdHolder, stored in a ViewTag; a
                // tag already present after inflation is kept and given the presenter.
                cachedView = inflater.inflate(R.layout.ad_native_listitem_container, container, false);
                presenter = createAdHolder((ViewGroup) cachedView);
                if (cachedView != null) {
                    tag = (ViewTag) cachedView.getTag();
                    if (tag == null) {
                        tag = new ViewTag();
                        tag.viewHolder = presenter;
                        cachedView.setTag(tag);
                    } else {
                        tag.viewHolder = presenter;
                    }
                }

                newView = true;
            } else {
                Object viewTag = cachedView.getTag();
                // A recycled view's tag is either a ViewTag wrapping the presenter or the
                // presenter itself.
                vh = viewTag instanceof ViewTag ? ((ViewTag) viewTag).viewHolder : viewTag;
                presenter = (ViewFactory) vh;
                newView = false;
            }

            NativeAd ad = adItems.get(adSlot);
            if (ad == null) {
                // Slots at or past maxAds get no loader, so their row is emptied and stays empty.
                if (adSlot >= maxAds) {
                    if (presenter != null) {
                        presenter.onDestroy();
                    }

                    if (cachedView instanceof ViewGroup) {
                        ((ViewGroup) cachedView).removeAllViews();
                    }
                } else {
                    // A newly inflated row has nothing to show yet, so it is emptied until the ad
                    // arrives; a recycled row keeps its current content meanwhile.
                    if (newView) {
                        if (presenter != null) {
                            presenter.onDestroy();
                        }
                        if (cachedView instanceof ViewGroup) {
                            ((ViewGroup) cachedView).removeAllViews();
                        }
                    }

                    // A loader is created for a slot when it has none and reused on later calls.
                    // Its weak reference follows whichever view currently shows the slot without
                    // keeping that view alive.
                    ah = pendingViews.get(adSlot);
                    if (ah == null) {
                        ah = createPlaceholder(adSlot);
                        pendingViews.put(adSlot, ah);
                    }

                    if (ah.viewRef == null || ah.viewRef.get() != cachedView) {
                        ah.viewRef = new WeakReference<>(cachedView);
                    }
                }
            } else {
                // The ad is already here, so any leftover loader is destroyed before binding.
                ah = pendingViews.get(adSlot);
                if (ah != null) {
                    ah.destroy();
                    pendingViews.put(adSlot, null);
                }

                bindAdView(adSlot, cachedView, ad);
            }

            if (cachedView != null) {
                tag = (ViewTag) cachedView.getTag();
                if (tag == null) {
                    tag = new ViewTag();
                    tag.viewHolder = null;
                    cachedView.setTag(tag);
                }

                // The slot's current loader, if any, is recorded on the tag so the next recycle of
                // this view can unlink it.
                ah = pendingViews.get(adSlot);
                if (ah != null) {
                    tag.adHolder = ah;
                }
            }

            return cachedView;
        } else {
            int adapterPosition = toAdapterPosition(listPosition);
            return wrappedAdapter.getView(adapterPosition, cachedView, container);
        }
    }

    @Override
    public final int getViewTypeCount() {
        if (isPassthrough()) return wrappedAdapter.getViewTypeCount();

        // One extra type covers all ad rows.
        return wrappedAdapter.getViewTypeCount() + 1;
    }

    /**
     * Supplies the presenter for a newly inflated ad row; getView stores it as the ViewTag's
     * viewHolder.
     */
    public abstract ViewFactory createAdHolder(ViewGroup parent);

    /**
     * Called by getView when a slot below maxAds has neither an ad nor a loader.
     */
    public abstract AdSlotLoader createPlaceholder(int position);

    /**
     * Hook that fills a slot's SettingsSnapshot on the slot's first bind; bindAdView caches the
     * result in adBindings.
     */
    public abstract void onBindAd(NativeAd ad, SettingsSnapshot settings);

    /**
     * Notifies only on an actual change, since toggling switches every position between
     * passthrough and interleaved mapping.
     */
    public final void setAdsEnabled(boolean enabled) {
        if (adsEnabled != enabled) {
            adsEnabled = enabled;
            notifyDataSetChanged();
        }
    }

    public final int toListPosition(int adapterPosition) {
        if (isPassthrough()) {
            return adapterPosition;
        }

        // Adds the ad rows before the item: with firstPosition 2 and interval 3, adapter position
        // 5 has (5 - 2) / 3 + 1 = 2 ads before it, so it shows at list position 7.
        boolean adAboveApos = adapterPosition >= firstPosition;
        return adAboveApos ? (((adapterPosition - firstPosition) / interval) + 1 + adapterPosition) : adapterPosition;
    }

    // Subtracts the ad rows that precede the given list position.
    public final int toAdapterPosition(int listPosition) {
        int apos = listPosition;
        // Valid only for non-ad positions and does not check passthrough; every caller here checks
        // both first. Example: with firstPosition 2 and interval 3, list position 7 has (7 - 2) /
        // 4 + 1 = 2 ads before it, giving adapter position 5.
        boolean adAboveApos = listPosition >= firstPosition;

        if (adAboveApos) {
            apos = (((listPosition - firstPosition) / (interval + 1)) + 1);
            return listPosition - apos;
        }
        return apos;
    }

    // Returns the ad slot shown at the given list position, or -1 for a regular item.
    public final int adSlotIndex(int listPosition) {
        // Ad rows sit at firstPosition plus each multiple of interval + 1: with firstPosition 2
        // and interval 3, list positions 2, 6 and 10 give slots 0, 1 and 2, while position 7 gives
        // -1.
        int lpos = listPosition, first = firstPosition;
        if (lpos == first) {
            return 0;
        }

        if (lpos > first) {
            int diff = lpos - first;
            int interval = this.interval;
            if (diff % (interval + 1) == 0) {
                return diff / (interval + 1);
            }
        }

        return -1;
    }

    /**
     * Ads disappear while they are switched off or while the active filter accepts.
     */
    public final boolean isPassthrough() {
        if (!adsEnabled) {
            return true;
        }

        ValueFilter filter = activeFilter;

        if (filter != null && filter.accepts()) {
            return true;
        }

        return false;
    }

    /**
     * A row whose tag carries no presenter is left as it is.
     */
    public final void bindAdView(int adSlot, View groupView, NativeAd ad) {
        Object vtag = null;

        if (groupView != null) {
            vtag = groupView.getTag();
            if (vtag instanceof ViewTag) {
                vtag = ((ViewTag) vtag).viewHolder;
            }
        }

        ViewFactory vh = (ViewFactory) vtag;

        if (vh == null) {
            return;
        }

        // emptyItem means there is no ad to show, so the row is emptied instead of rendered.
        if (ad == emptyItem) {
            vh.onDestroy();
            if (groupView instanceof ViewGroup) {
                ((ViewGroup) groupView).removeAllViews();
            }
            return;
        }

        groupView.setVisibility(View.VISIBLE);
        vh.onAdLoaded(ad);

        SparseArrayCompat<SettingsSnapshot> arAdBindings = adBindings;

        // Settings are built once per slot, so the first ad bound into a slot decides them for
        // later ads in that slot too.
        SettingsSnapshot settings = arAdBindings.get(adSlot);
        if (settings == null) {
            settings = new SettingsSnapshot(ad);
            onBindAd(ad, settings);
            arAdBindings.put(adSlot, settings);
        }

        View view = vh.createView(this, inflater, settings);
        vh.attachContainer((ViewGroup) view);
        // onAdViewBound sees the presenter after its view is attached but before render fills it
        // in.
        onAdViewBound(vh);

        vh.render(adSlot, ad, settings);
    }

    /**
     * Empty hook for subclasses, called from bindAdView between attaching the ad view and
     * rendering it.
     */
    public void onAdViewBound(ViewFactory vh) {
    }
}
