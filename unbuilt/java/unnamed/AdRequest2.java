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

import androidx.core.util.Pools$SimplePool;

import com.lorsaza.gphone.bfont.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.internal.client.zzbn;
import com.google.android.gms.ads.internal.client.zzdx;
import com.google.android.gms.ads.internal.client.zzep;
import com.google.android.gms.ads.internal.client.zzg;
import com.google.android.gms.ads.internal.client.zzp;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.zzbjj;
import com.google.android.gms.internal.ads.zzbjq;
import com.google.android.gms.internal.ads.zzbwa;
import com.google.android.gms.internal.ads.zzbwb;
import com.google.android.gms.internal.ads.zzbwi;
import com.google.android.gms.internal.ads.zzcec;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Loads one native ad per instance through a process-wide queue that starts one load at a time. A
 * failure reaches the callback at most once, and after that the loader and listener are dropped.
 */
public final class AdRequest2
        extends AdListener
        implements NativeAd.OnNativeAdLoadedListener
{
    public AdLoader adLoader;
    public final String adUnitId;
    public int state;
    public final int maxAttempts;
    public AdLoadCallback listener;
    /**
     * All fields are read and written under lock. loading is true while a started load has not
     * been released, and activeCount counts the responses still expected.
     */
    public static final class LoadQueue
    {
        public static boolean loading;
        public static long lastLoadTime;
        public static final Object lock = new Object();
        public static final RingBuffer<PendingLoad> pending = new RingBuffer<>();
        public static int activeCount = 0;
        public static final class PendingLoad
        {
            /**
             * Keeps up to 10 spare entries for reuse. The pool is only touched under lock.
             */
            public static final Pools$SimplePool<PendingLoad> pool = new Pools$SimplePool<>(10);
            public AdLoader loader;
            public AdRequest request;
            public AdRequest2 owner;
        }
        public static void checkTimeout() {
            // A load that has been marked in flight for 30000 ms counts as lost. For example, a
            // load started at t=1000 frees the queue at any check from t=31000 on. A lastLoadTime
            // of 0 means no timer is running.
            if (loading && lastLoadTime != 0L && System.currentTimeMillis() >= lastLoadTime + 30000L) {
                loading = false;
                activeCount = 0;
                lastLoadTime = 0L;
            }
        }
        /**
         * clearAll, or neither flag, resets the count to zero. Only decrement alone counts down
         * one response. Once the count is at or below zero, the queue stops being busy and the
         * next pending load starts.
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

                // A timed-out load also unblocks the queue, even while the count is above zero.
                checkTimeout();

                if (!loading) {
                    processQueue();
                }
            }
        }
        @SuppressLint("MissingPermission")
        public static void processQueue() {
            synchronized (lock) {
                // Starting with the timer at 0 means an empty queue leaves no timer behind.
                lastLoadTime = 0L;
                while (true) {
                    Object next;
                    try {
                        RingBuffer<PendingLoad> queue = pending;
                        // Inline poll of the ring buffer. The mask needs a power-of-two capacity.
                        // For example, with length 8, head 7 becomes 8 & 7 = 0. An empty head slot
                        // means the queue is empty, and the exception only serves to leave the
                        // loop.
                        int head = queue.head;
                        Object[] elements = queue.elements;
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
                        // The owner's maxAttempts is always 1 from the constructor, so the
                        // single-request branch is the one taken. A larger count would request
                        // that many ads in one call.
                        activeCount = pl.owner.maxAttempts;
                        lastLoadTime = System.currentTimeMillis();
                        int attempts = activeCount;
                        if (attempts == 1) {
                            pl.loader.豅(pl.request);
                        } else {
                            AdLoader loader = pl.loader;
                            AdRequest request = pl.request;
                            zzdx requestParcel = request.豅;
                            // A RemoteException is swallowed, and the load still counts as
                            // started. The queue then waits for a callback, a release or the
                            // timeout.
                            try {
                                zzbn loaderService = loader.ڨ;
                                Context context = loader.贐;
                                loaderService.鷮(zzp.豅(context, requestParcel), attempts);
                            } catch (RemoteException ex) {
                                zzcec.ァ();
                            }
                        }
                        withinLimit = true;
                    } catch (Throwable t) {
                        // Any other failure fails the owner at once and clears the busy state, so
                        // the loop moves on to the next pending load.
                        pl.owner.notifyDefaultFailure();
                        loading = false;
                        activeCount = 0;
                        lastLoadTime = 0L;
                    }

                    // References are cleared before pooling so a spare entry keeps no owner,
                    // loader or request alive.
                    pl.owner = null;
                    pl.loader = null;
                    pl.request = null;
                    PendingLoad.pool.贐(pl);

                    // Stop after the first load that started. The rest wait until release or the
                    // timeout frees the queue.
                    if (withinLimit) break;
                }
            }
        }
    }
    /**
     * Binds a loaded NativeAd to views. The ad view and media view are held only through weak
     * references.
     */
    public static final class NativeAdBinder
            implements NativeAdItem, View.OnClickListener
    {
        /**
         * True when an image is available. Otherwise the answer comes from the ad's
         * VideoController, read under its own lock, and without one it is false.
         */
        @Override
        public final boolean isClickable() {
            VideoController cb = null;
            if (this.isEnabled2()) {
                return true;
            }
            if (nativeAd != null) {
                zzbwb nad = (zzbwb) nativeAd;
                zzep resolveAdapter = null;
                try {
                    if (nad.豅.黶() != null) {
                        resolveAdapter = new zzep(nad.豅.黶());
                    }
                } catch (RemoteException ex) {
                    zzcec.ァ();
                }
                if (resolveAdapter != null) {
                    VideoController videoController = resolveAdapter.贐;
                    cb = videoController;
                    zzbjj adapter = resolveAdapter.豅;
                    try {
                        if (adapter.ج() != null) {
                            videoController.豅(adapter.ج());
                        }
                    } catch (RemoteException ex) {
                        zzcec.ァ();
                    }
                }
            }
            if (cb != null) {
                synchronized(cb.豅) {
                    boolean result = cb.贐 == null ? false : true;
                    return result;
                }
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
        public boolean registered;
        @Override
        public final boolean isVisible() {
            return true;
        }
        @Override
        public final void Destroy() {
            // Registered views are unbound and cleaned before the ad is destroyed.
            if (registered)
                setEnabled(true);
            NativeAd addAd = nativeAd;
            if (addAd != null) {
                // Any failure while destroying is ignored, and the ad reference is dropped either
                // way.
                try {
                    zzbwb nad = (zzbwb) addAd;
                    try {
                        nad.豅.鷟();
                    } catch (RemoteException ex) {
                        zzcec.ァ();
                    }
                } catch (Throwable ex) {}
                nativeAd = null;
            }
        }
        @Override
        public final void loadIcon(ImageView imageView) {
            imageView.setVisibility(View.VISIBLE);
            NativeAd addAd = nativeAd;
            List<NativeAd.Image> images = null;
            if (addAd != null) {
                images = ((zzbwb) addAd).贐;
            }
            NativeAd.Image image = null;
            // Only the first image is used. An empty or missing list clears the view.
            if (images != null) {
                if (images.size() > 0) {
                    image = (NativeAd.Image) images.get(0);
                }
            }
            imageView.setImageDrawable(image != null ? image.豅() : null);
        }
        @Override
        public final void loadBadge(ImageView imageView) {
            NativeAd addAd = nativeAd;
            zzbwa cr = null;
            if (addAd != null) {
                cr = ((zzbwb) addAd).ڨ;
            }
            Drawable cd = null;
            // The drawable from the ad's ڨ field wins. Otherwise the first image is used, and null
            // clears the view.
            if (cr != null) {
                cd = cr.贐;
            }
            if (cd == null) {
                List<NativeAd.Image> images = null;
                if (addAd != null) {
                    images = ((zzbwb) addAd).贐;
                }
                NativeAd.Image image = null;
                if (images != null) {
                    if (images.size() > 0) {
                        image = (NativeAd.Image) images.get(0);
                    }
                }
                cd = image != null ? image.豅() : null;
            }
            imageView.setImageDrawable(cd);
        }
        @Override
        public final void attachTo(ViewGroup dest) {
            if (dest instanceof MediaView)
                dest.setOnHierarchyChangeListener(new HierarchyListener());
        }
        @Override
        public final void fillContainer(ViewGroup container, ArrayList childViews) {
            // Marked registered as soon as an ad exists, even if no view gets bound, so Destroy
            // still cleans up.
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
                // Each child is mapped to an ad-view role by its id.
                if ((id == R.id.icon)) {
                    nadv.setIconView(child);
                } else if ((id == R.id.title)) {
                    nadv.setHeadlineView(child);
                } else if ((id == R.id.desc)) {
                    nadv.setBodyView(child);
                } else {
                    // R.id.big is skipped here. It becomes the image view only when no MediaView
                    // was bound.
                    if ((id == R.id.big)) {
                    } else if ((id == R.id.action)) {
                        nadv.setCallToActionView(child);
                    } else if ((id == R.id.price)) {
                        nadv.setPriceView(child);
                    } else if ((id == R.id.rating)) {
                        nadv.setStarRatingView(child);
                    } else if ((id == R.id.sponsored)) {
                        // The sponsored label is not registered with the ad view. Its clicks go to
                        // onClick instead.
                        child.setOnClickListener(this);
                    } else if ((id == R.id.media)) {
                        if (child instanceof MediaView) {
                            MediaView mediaView = (MediaView) child;
                            mediaRef = new WeakReference<>(mediaView);
                            nadv.setMediaView(mediaView);
                            mediaSet = true;
                        } else {
                            // A media-id child that is not a MediaView is hidden.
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
            // setNativeAd comes after every asset view is set. Failures are ignored.
            try {
                nadv.setNativeAd(nativeAd);
            } catch (Throwable ex) {}
        }
        @Override
        public final String getTitle() {
            NativeAd addAd = nativeAd;
            if (addAd != null)
                try {
                    return ((zzbwb) addAd).豅.鷭();
                } catch (RemoteException ex) {
                    zzcec.ァ();
                }
            return null;
        }
        @Override
        public final String getDescription() {
            NativeAd addAd = nativeAd;
            String desc = null;
            if (addAd != null) {
                try {
                    desc = ((zzbwb) nativeAd).豅.瓛();
                } catch (RemoteException ex) {
                    zzcec.ァ();
                }
            }
            // HTML markup is reduced to plain text. Null stays null.
            return desc != null ? Html.fromHtml(desc).toString() : null;
        }
        @Override
        public final String getCallToAction() {
            NativeAd addAd = nativeAd;
            String cta = null;
            if (addAd != null)
                try {
                    cta = ((zzbwb) nativeAd).豅.ئ();
                } catch (RemoteException ex) {
                    zzcec.ァ();
                }
            return cta != null ? Html.fromHtml(cta).toString() : null;
        }
        @Override
        public final String getUrl() {
            NativeAd addAd = nativeAd;
            if (addAd != null)
                try {
                    return ((zzbwb) addAd).豅.د();
                } catch (RemoteException ex) {
                    zzcec.ァ();
                }
            return null;
        }
        @Override
        public final Double getPrice() {
            NativeAd addAd = nativeAd;
            if (addAd != null)
                try {
                    double price = ((zzbwb) addAd).豅.ァ();
                    // -1.0 marks a missing price and maps to null.
                    return price != -1.0D ? price : null;
                } catch (RemoteException ex) {
                    zzcec.ァ();
                }
            return null;
        }
        @Override
        public final String getBody() {
            NativeAd addAd = nativeAd;
            if (addAd != null)
                try {
                    return ((zzbwb) addAd).豅.new_();
                } catch (RemoteException ex) {
                    zzcec.ァ();
                }
            return null;
        }
        /**
         * With withClean, the media view is detached, 贐() is called on the ad view's 齰 field and
         * its children are removed. Without it only the weak references are dropped. registered is
         * false afterwards in both cases.
         */
        @Override
        public final void setEnabled(boolean withClean) {
            WeakReference<? extends NativeAdView> wr = viewRef;
            if (wr != null) {
                NativeAdView nv = (NativeAdView) wr.get();
                if (nv != null && withClean) {
                    if (mediaRef != null)
                        nv.setMediaView(null);

                    zzbjq ad = nv.齰;
                    if (ad != null) {
                        try {
                            ad.贐();
                        } catch (RemoteException e) {
                            zzcec.ァ();
                        }
                    }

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
         * True when the first image yields a non-null 贐(), or failing that a drawable.
         */
        @Override
        public final boolean isEnabled2() {
            NativeAd ad = nativeAd;
            List<NativeAd.Image> images = null;
            NativeAd.Image image = null;
            if (ad != null)
                images = ((zzbwb) ad).贐;
            if (images != null) {
                if (images.size() > 0) {
                    image = (NativeAd.Image) images.get(0);
                }
            }
            if ((image != null ? image.贐() : null) == null) {
                ad = nativeAd;
                images = null;
                image = null;
                if (ad != null)
                    images = ((zzbwb) ad).贐;
                if (images != null) {
                    if (images.size() > 0) {
                        image = (NativeAd.Image) images.get(0);
                    }
                }
                Drawable cd = image != null ? image.豅() : null;
                if (cd == null)
                    return false;
            }
            return true;
        }
        @Override
        public final void onClick(View view) {
            int viewId = view.getId();
            if ((viewId != R.id.sponsored)) {
                return;
            }
            try {
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.google.com/ads/preferences/html/mobile-about.html"));
                // 268435456 is FLAG_ACTIVITY_NEW_TASK (0x10000000). It is needed because the
                // view's context need not be an activity.
                browserIntent.addFlags(268435456);
                view.getContext().startActivity(browserIntent);
            } catch (Exception ex) {}
        }
        public static final class HierarchyListener
                implements ViewGroup.OnHierarchyChangeListener
        {
            @Override
            public final void onChildViewRemoved(View p, View child) {}
            @Override
            public final void onChildViewAdded(View parent, View child) {
                // Images added to the MediaView get adjustViewBounds so they keep their aspect
                // ratio.
                if (child instanceof ImageView) {
                    ImageView core = (ImageView) child;
                    if (!core.getAdjustViewBounds()) {
                        core.setAdjustViewBounds(true);
                    }
                }
            }
        }

    }

    public AdRequest2(Context context, String adUnitId, boolean quotaExceeded, AdLoadCallback listener) {
        // Fixed at 1, so the queue always takes the single-request path.
        this.maxAttempts = 1;

        this.listener = listener;
        this.adUnitId = adUnitId;
        // An empty unit ID fails at once and never enters the queue. adLoader stays null.
        if (TextUtils.isEmpty(adUnitId)) {
            notifyDefaultFailure();
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        try {
            // Registers this object for callbacks. A RemoteException leaves that registration out.
            builder.贐.鷙(new zzbwi(this));
        } catch (RemoteException ex){
            zzcec.ఉ(5);
        }
        try {
            builder.贐.蘻(new zzg(this));
        } catch (RemoteException ex) {
            zzcec.ఉ(5);
        }
        NativeAdOptions.Builder ovb = new NativeAdOptions.Builder();
        ovb.贐 = 2;
        ovb.豅 = false;
        VideoOptions.Builder avo = new VideoOptions.Builder();
        avo.豅 = true;
        ovb.ァ = new VideoOptions(avo);
        ovb.飌 = 1;
        builder.贐(new NativeAdOptions(ovb));

        adLoader = builder.豅();
        AdRequest request = new AdRequest(new AdRequest.Builder());
        AdLoader adLoader2 = adLoader;

        LoadQueue.PendingLoad pl;
        // Enqueueing and starting happen under one lock so processQueue and release see a
        // consistent queue.
        synchronized (LoadQueue.lock) {
            pl = LoadQueue.PendingLoad.pool.豅();
            if (pl == null)
                pl = new LoadQueue.PendingLoad();
            pl.owner = this;
            pl.loader = adLoader2;
            pl.request = request;
            LoadQueue.pending.addLast(pl);
            // A stale in-flight load is cleared first so this request is not blocked behind it.
            LoadQueue.checkTimeout();
            if (!LoadQueue.loading) {
                LoadQueue.processQueue();
            }
        }
    }

    @Override
    public final void onAdFailedToLoad(final LoadAdError error) {
        // Any failure frees the whole queue before the listener is told, so the next pending load
        // can start.
        LoadQueue.release(true, false);
        // After a first failure, adLoader and listener are null, so a repeated callback reaches no
        // listener.
        if (adLoader == null)
            notifyDefaultFailure();
        else
            notifyFailure(error);
    }

    @Override
    public final void ج() {
    }

    @Override
    public final void 觺() {
    }

    @Override
    public final void 讆() {
    }

    public final void notifyFailure(final LoadAdError error) {
        // state records the failure by taking the value of maxAttempts.
        state = maxAttempts;
        AdLoadCallback cb = listener;
        if (cb != null)
            cb.onAdFailed(error);

        // Dropping the listener keeps the failure callback to at most one call.
        adLoader = null;
        listener = null;
    }

    public final void notifyDefaultFailure() {
        // Generic failure with code 0, used when no SDK error is at hand.
        notifyFailure(new LoadAdError(0, "error code=0", "vendor_domain", null, null));
    }
}
