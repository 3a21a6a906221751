/*
 * Loads native ads through the Mobile Ads SDK and hands each loaded ad, wrapped in a
 * NativeAdBinder, to an AdLoadCallback. The constructor builds an AdLoader and adds it to the
 * static LoadQueue, which starts a queued request only when no load is in flight. The callbacks
 * onNativeAdLoaded and onAdFailedToLoad call release to free the queue, and a 30-second timeout
 * clears a load that never reports back. All queue state is static and guarded by LoadQueue.lock.
 * NativeAdBinder binds the ad's assets to a NativeAdView by child id, and setEnabled and Destroy
 * undo that binding.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pools;

import com.lorsaza.gphone.bfont.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public final class AdRequest2
        extends AdListener
        implements NativeAd.OnNativeAdLoadedListener
{
    /**
     * Null once the request has failed; onAdFailedToLoad then reports a default error instead of
     * the SDK's.
     */
    public AdLoader adLoader;
    public final String adUnitId;
    /**
     * Counts delivered ads; a failure sets it to maxAttempts.
     */
    public int state;
    /**
     * Always 1, so processQueue takes the single loadAd path and waits for one response.
     */
    public final int maxAttempts;
    /**
     * Set to null after a failure, so any later ad is destroyed instead of delivered and no second
     * failure reaches the old listener.
     */
    public AdLoadCallback listener;
    public static final class LoadQueue
    {
        /**
         * True while a started load still waits for its callback; new requests only queue up
         * meanwhile.
         */
        public static boolean loading;
        /**
         * Start time of the current load in milliseconds; 0 means no load is being timed, and then
         * checkTimeout never fires.
         */
        public static long lastLoadTime;
        /**
         * Guards every field of LoadQueue; both the constructor and release take it before
         * touching the queue.
         */
        public static final Object lock = new Object();
        public static final RingBuffer<PendingLoad> pending = new RingBuffer<>();
        /**
         * Responses still expected from the current load; the next request may start once release
         * brings it to zero or below.
         */
        public static int activeCount = 0;
        public static final class PendingLoad
        {
            /**
             * Keeps up to 10 spare holders; acquire returns null when the pool is empty, and the
             * constructor then allocates a new one.
             */
            public static final Pools.SimplePool<PendingLoad> pool = new Pools.SimplePool<>(10);
            public AdLoader loader;
            public AdRequest request;
            public AdRequest2 owner;
        }
        /**
         * Resets the queue when a load has been flagged for 30 seconds without a callback; for
         * example, lastLoadTime 1000 and a current time of 31000 give 31000 >= 31000, which clears
         * loading. Callers hold lock.
         */
        public static void checkTimeout() {
            if (loading && lastLoadTime != 0L && System.currentTimeMillis() >= lastLoadTime + 30000L) {
                loading = false;
                activeCount = 0;
                lastLoadTime = 0L;
            }
        }
        /**
         * Frees the queue after a callback. A failure passes clearAll and zeroes the count, and a
         * loaded ad passes decrement and lowers it by one. With the count at 1, one loaded ad
         * brings it to 0, clears loading and starts the next queued request.
         */
        public static void release(boolean clearAll, boolean decrement) {
            synchronized (lock) {
                if (clearAll) {
                    activeCount = 0;
                } else if (decrement) {
                    activeCount--;
                } else {
                    activeCount = 0;
                }
                if (activeCount <= 0) {
                    loading = false;
                }

                // Also clears a stale load whose count is still above zero.
                checkTimeout();

                if (!loading) {
                    processQueue();
                }
            }
        }
        /**
         * Takes requests from the head of the buffer and starts them until one starts without
         * throwing, then stops. A request whose load throws is failed on its owner, and the loop
         * moves on to the next. Returns when the buffer is empty. Callers hold lock.
         */
        @SuppressLint("MissingPermission")
        public static void processQueue() {
            synchronized (lock) {
                // Clears the timer, so an empty queue leaves no old timestamp for checkTimeout.
                lastLoadTime = 0L;
                while (true) {
                    Object next;
                    try {
                        RingBuffer<PendingLoad> queue = pending;
                        int head = queue.head;
                        Object[] elements = queue.elements;
                        // An empty slot at head means the buffer is empty. A taken slot is nulled
                        // and head advances, with the mask wrapping it; for example, in an 8-slot
                        // array head 7 becomes 8 & 7 = 0.
                        next = elements[head];
                        if (next != null) {
                            elements[head] = null;
                            head++;
                            queue.head = head & elements.length - 1;
                        }
                        if (next == null) {
                            throw new NoSuchElementException();
                        }
                    } catch (NoSuchElementException ex) {
                        return;
                    }
                    boolean withinLimit = false;
                    PendingLoad pl = (PendingLoad) next;
                    try {
                        loading = true;
                        // The owner's maxAttempts becomes the number of responses the queue waits
                        // for before release lets the next request run.
                        activeCount = pl.owner.maxAttempts;
                        lastLoadTime = System.currentTimeMillis();
                        int attempts = activeCount;
                        if (attempts == 1) {
                            pl.loader.loadAd(pl.request);
                        } else {
                            AdLoader loader = pl.loader;
                            AdRequest request = pl.request;
                            // The load counts as started; the queue then waits for a callback, a
                            // release or the timeout.
                            loader.loadAds(request, attempts);
                        }
                        withinLimit = true;
                    } catch (Throwable t) {
                        // A start that throws fails its owner with the default error and resets
                        // the queue state, so the loop tries the next pending request.
                        pl.owner.notifyDefaultFailure();
                        loading = false;
                        activeCount = 0;
                        lastLoadTime = 0L;
                    }

                    // Holders are cleared before they go back to the pool, so the pool keeps no
                    // owner, loader or request reachable.
                    pl.owner = null;
                    pl.loader = null;
                    pl.request = null;
                    PendingLoad.pool.release(pl);

                    // Stops after one started load; a later release resumes the queue.
                    if (withinLimit) break;
                }
            }
        }
    }
    /**
     * Adapts a loaded SDK NativeAd to the app's NativeAd interface. The getters read its assets,
     * fillContainer binds child views to a NativeAdView, and setEnabled and Destroy undo the
     * binding. The asset getters return null once Destroy has cleared nativeAd.
     */
    public static final class NativeAdBinder
            implements unnamed.NativeAd, View.OnClickListener
    {
        /**
         * True for a usable first image; otherwise asks the video controller of the media content
         * whether a video is present.
         */
        @Override
        public final boolean hasMedia() {
            VideoController cb = null;
            if (this.hasImage()) {
                return true;
            }
            if (nativeAd != null) {
                MediaContent mediaContent = nativeAd.getMediaContent();
                if (mediaContent != null) {
                    cb = mediaContent.getVideoController();
                }
            }
            if (cb != null) {
                return cb.hasVideoContent();
            }
            return false;
        }
        public WeakReference<MediaView> mediaRef;
        public WeakReference<? extends NativeAdView> viewRef;
        public NativeAd nativeAd;
        @Override
        public final String getSummary(Context ctx) {
            return ctx.getString(R.string.bl_ad_native_ad);
        }
        /**
         * Set by fillContainer whenever an ad is present, even when no views get bound; Destroy
         * reads it to decide whether to unbind the views first.
         */
        public boolean registered;
        @Override
        public final boolean isVisible() {
            return true;
        }
        /**
         * Unbinds and cleans the views when registered, then destroys the ad. Errors from destroy
         * are ignored, and nativeAd is nulled, so a second call does nothing more.
         */
        @Override
        public final void Destroy() {
            if (registered)
                setEnabled(true);
            NativeAd addAd = nativeAd;
            if (addAd != null) {
                try {
                    addAd.destroy();
                } catch (Throwable ex) {}
                nativeAd = null;
            }
        }
        @Override
        public final void loadImage(ImageView imageView) {
            // The view is shown even when there is no image, in which case its drawable is
            // cleared.
            imageView.setVisibility(View.VISIBLE);
            NativeAd addAd = nativeAd;
            List<NativeAd.Image> images = null;
            if (addAd != null) {
                images = addAd.getImages();
            }
            NativeAd.Image image = null;
            if (images != null) {
                if (images.size() > 0) {
                    image = (NativeAd.Image) images.get(0);
                }
            }
            imageView.setImageDrawable(image != null ? image.getDrawable() : null);
        }
        @Override
        public final void loadIcon(ImageView imageView) {
            NativeAd addAd = nativeAd;
            NativeAd.Image cr = null;
            if (addAd != null) {
                cr = addAd.getIcon();
            }
            Drawable cd = null;
            // The drawable of the ad's icon wins. Otherwise the first image is used, and null
            // clears the view.
            if (cr != null) {
                cd = cr.getDrawable();
            }
            if (cd == null) {
                List<NativeAd.Image> images = null;
                if (addAd != null) {
                    images = addAd.getImages();
                }
                NativeAd.Image image = null;
                if (images != null) {
                    if (images.size() > 0) {
                        image = (NativeAd.Image) images.get(0);
                    }
                }
                cd = image != null ? image.getDrawable() : null;
            }
            imageView.setImageDrawable(cd);
        }
        /**
         * Only a MediaView gets the listener, so the images the SDK adds to it keep their aspect
         * ratio.
         */
        @Override
        public final void attachTo(ViewGroup dest) {
            if (dest instanceof MediaView)
                dest.setOnHierarchyChangeListener(new HierarchyListener());
        }
        /**
         * Binds child views to the SDK's NativeAdView by resource id. Nothing is bound when there
         * is no ad, when there are no children, or when the container is not a NativeAdView.
         */
        @Override
        public final void fillContainer(ViewGroup container, ArrayList childViews) {
            if (nativeAd == null)
                return;
            registered = true;
            if (childViews.size() == 0)
                return;
            if (!(container instanceof NativeAdView)) {
                return;
            }
            NativeAdView nadv = (NativeAdView) container;
            viewRef = new WeakReference<>(nadv);
            int id = 0;
            boolean mediaSet = false;
            for (View child : (ArrayList<View>) childViews) {
                id = child.getId();
                if ((id == R.id.icon)) {
                    nadv.setIconView(child);
                } else if ((id == R.id.title)) {
                    nadv.setHeadlineView(child);
                } else if ((id == R.id.desc)) {
                    nadv.setBodyView(child);
                } else {
                    // The big image is handled after the loop, and only when no media view was
                    // bound.
                    if ((id == R.id.big)) {
                    } else if ((id == R.id.action)) {
                        nadv.setCallToActionView(child);
                    } else if ((id == R.id.price)) {
                        nadv.setPriceView(child);
                    } else if ((id == R.id.rating)) {
                        nadv.setStarRatingView(child);
                    } else if ((id == R.id.sponsored)) {
                        // The sponsored label opens the ad information page through onClick.
                        child.setOnClickListener(this);
                    } else if ((id == R.id.media)) {
                        if (child instanceof MediaView) {
                            MediaView mediaView = (MediaView) child;
                            mediaRef = new WeakReference<>(mediaView);
                            nadv.setMediaView(mediaView);
                            mediaSet = true;
                        } else {
                            // A media slot that is not a MediaView cannot show SDK media, so it is
                            // hidden.
                            child.setVisibility(View.GONE);
                        }
                    }
                }
            }

            if (!mediaSet) {
                for (View child : (ArrayList<View>) childViews) {
                    id = child.getId();
                    if (id == R.id.big) {
                        nadv.setImageView(child);
                    }
                }
            }
            try {
                // The ad is set last, after every asset view is assigned, because the view
                // registers its assets when the ad is attached; errors are ignored.
                nadv.setNativeAd(nativeAd);
            } catch (Throwable ex) {}
        }
        @Override
        public final String getCallToAction() {
            NativeAd addAd = nativeAd;
            if (addAd != null)
                return addAd.getCallToAction();
            return null;
        }
        @Override
        public final String getHeadline() {
            NativeAd addAd = nativeAd;
            String desc = null;
            if (addAd != null) {
                desc = nativeAd.getHeadline();
            }
            // fromHtml turns HTML into plain text, dropping tags and decoding entities; getBody
            // does the same.
            return desc != null ? Html.fromHtml(desc).toString() : null;
        }
        @Override
        public final String getBody() {
            NativeAd addAd = nativeAd;
            String cta = null;
            if (addAd != null)
                cta = nativeAd.getBody();
            return cta != null ? Html.fromHtml(cta).toString() : null;
        }
        @Override
        public final String getPrice() {
            NativeAd addAd = nativeAd;
            if (addAd != null)
                return addAd.getPrice();
            return null;
        }
        @Override
        public final Double getStarRating() {
            NativeAd addAd = nativeAd;
            if (addAd != null)
                // The star rating; null when the ad has none.
                return addAd.getStarRating();
            return null;
        }
        @Override
        public final String getStore() {
            NativeAd addAd = nativeAd;
            if (addAd != null)
                return addAd.getStore();
            return null;
        }
        /**
         * With withClean, the media view is detached, the ad view is destroyed and its children
         * are removed. Without it only the weak references are dropped. registered is
         * false afterwards in both cases.
         */
        @Override
        public final void setEnabled(boolean withClean) {
            WeakReference<? extends NativeAdView> wr = viewRef;
            if (wr != null) {
                NativeAdView nv = (NativeAdView) wr.get();
                if (nv != null && withClean) {
                    // The media view is detached before destroy only when fillContainer bound one.
                    if (mediaRef != null)
                        nv.setMediaView(null);

                    nv.destroy();

                    nv.removeAllViews();
                }
                wr.clear();
                viewRef = null;
            }
            WeakReference ref = mediaRef;
            if (ref != null) {
                MediaView mv = (MediaView) ref.get();
                if (mv != null && withClean)
                    mv.removeAllViews();
                ref.clear();
                mediaRef = null;
            }
            registered = false;
        }
        /**
         * True when the first image yields a non-null uri, or failing that a drawable.
         */
        @Override
        public final boolean hasImage() {
            NativeAd ad = nativeAd;
            List<NativeAd.Image> images = null;
            NativeAd.Image image = null;
            if (ad != null)
                images = ad.getImages();
            if (images != null) {
                if (images.size() > 0) {
                    image = (NativeAd.Image) images.get(0);
                }
            }
            if ((image != null ? image.getUri() : null) == null) {
                ad = nativeAd;
                images = null;
                image = null;
                if (ad != null)
                    images = ad.getImages();
                if (images != null) {
                    if (images.size() > 0) {
                        image = (NativeAd.Image) images.get(0);
                    }
                }
                Drawable cd = image != null ? image.getDrawable() : null;
                if (cd == null)
                    return false;
            }
            return true;
        }
        /**
         * Only clicks on the sponsored view open the page. NEW_TASK lets the start work from a
         * context that is not an activity, and failures such as no matching app are swallowed.
         */
        @Override
        public final void onClick(View view) {
            int viewId = view.getId();
            if ((viewId != R.id.sponsored)) {
                return;
            }
            try {
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.google.com/ads/preferences/html/mobile-about.html"));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(browserIntent);
            } catch (Exception ex) {}
        }
        /**
         * Turns on adjustViewBounds for each ImageView added to the watched MediaView, so the
         * image keeps its aspect ratio when scaled.
         */
        public static final class HierarchyListener
                implements ViewGroup.OnHierarchyChangeListener
        {
            @Override
            public final void onChildViewRemoved(View p, View child) {}
            @Override
            public final void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView core = (ImageView) child;
                    if (!core.getAdjustViewBounds()) {
                        core.setAdjustViewBounds(true);
                    }
                }
            }
        }

    }

    /**
     * Builds a loader for adUnitId with this object as both the native-ad listener and the event
     * listener, then queues it. An empty id fails at once through the listener and queues nothing.
     * Loading starts here only when the queue is idle.
     */
    public AdRequest2(Context context, String adUnitId, boolean quotaExceeded, AdLoadCallback listener) {
        this.maxAttempts = 1;

        this.listener = listener;
        this.adUnitId = adUnitId;
        if (TextUtils.isEmpty(adUnitId)) {
            notifyDefaultFailure();
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        // Registers this object for callbacks.
        builder.forNativeAd(this);
        builder.withAdListener(this);
        NativeAdOptions.Builder ovb = new NativeAdOptions.Builder();
        ovb.setMediaAspectRatio(2);
        // With image URLs turned off, the SDK downloads image assets, so getDrawable gives
        // loadImage and loadIcon something to show.
        ovb.setReturnUrlsForImageAssets(false);
        VideoOptions.Builder avo = new VideoOptions.Builder();
        avo.setStartMuted(true);
        ovb.setVideoOptions(avo.build());
        ovb.setAdChoicesPlacement(1);
        builder.withNativeAdOptions(ovb.build());

        adLoader = builder.build();
        AdRequest request = new AdRequest.Builder().build();
        AdLoader adLoader2 = adLoader;

        LoadQueue.PendingLoad pl;
        // Enqueueing and the idle check happen under lock, so a callback on another thread cannot
        // start a load in between.
        synchronized (LoadQueue.lock) {
            pl = LoadQueue.PendingLoad.pool.acquire();
            if (pl == null)
                pl = new LoadQueue.PendingLoad();
            pl.owner = this;
            pl.loader = adLoader2;
            pl.request = request;
            LoadQueue.pending.addLast(pl);
            // A load stuck past the timeout is cleared first, so this request does not wait behind
            // it.
            LoadQueue.checkTimeout();
            if (!LoadQueue.loading) {
                LoadQueue.processQueue();
            }
        }
    }

    /**
     * Zeroes the queue's count so the next request can start, then reports the error; if adLoader
     * is already null, a default error is reported instead of the SDK's.
     */
    @Override
    public final void onAdFailedToLoad(final LoadAdError error) {
        LoadQueue.release(true, false);
        if (adLoader == null)
            notifyDefaultFailure();
        else
            notifyFailure(error);
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdLoaded() {
    }

    /**
     * A loaded ad frees one expected response of the queue and reaches the listener wrapped for the
     * app's views; with no listener left it is destroyed.
     */
    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        LoadQueue.release(false, true);
        state++;
        NativeAdBinder binder = new NativeAdBinder();
        binder.nativeAd = nativeAd;
        AdLoadCallback cb = listener;
        if (cb != null) {
            cb.onAdLoaded(binder);
        } else {
            nativeAd.destroy();
        }
    }

    /**
     * Marks the request finished, reports the error, and drops the loader and listener so later
     * callbacks reach no one.
     */
    public final void notifyFailure(final LoadAdError error) {
        state = maxAttempts;
        AdLoadCallback cb = listener;
        if (cb != null)
            cb.onAdFailed(error);

        adLoader = null;
        listener = null;
    }

    /**
     * Used where no SDK error exists, such as an empty ad unit id or a load that throws.
     */
    public final void notifyDefaultFailure() {
        notifyFailure(new LoadAdError(0, "error code=0", "vendor_domain", null, null));
    }
}
