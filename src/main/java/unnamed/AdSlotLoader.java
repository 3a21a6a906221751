/*
 * Loads native ads for one slot, trying the types in adTypes in order until one succeeds and
 * handing the ad, or null, to a weakly held callback. Type 5 first tries a shared AdCache keyed by
 * buildCacheKey, and while that cache is paused it reschedules itself on the main handler every
 * second through Callbacks. Other types, and type 5 after a cache miss, start an AdRequest2 whose
 * result comes back through onAdLoaded or onAdFailed. getCache must run before handlers is used,
 * since both are created there together. destroy unhooks the queued request, posted callbacks and
 * references, and stops any further fallback.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.core.os.HandlerCompat;

import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class AdSlotLoader extends AdSlotBase implements AdLoadCallback {
    /**
     * Falls back to the application singleton when the context has no application context; this is
     * the context buildCacheKey and AdRequest2 receive.
     */
    public final Context appContext;
    /**
     * Class of the original context, kept instead of the context itself and passed to
     * buildCacheKey.
     */
    public final Class<?> contextClass;
    public AdCache cache;
    /**
     * Request in flight; it is cleared on each result so destroy only tries to dequeue a live one.
     */
    public AdRequest2 currentRequest;
    public LoadAdError lastError;

    /**
     * Index of the next adTypes entry for loadNext; destroy sets it to the list size to stop
     * fallback.
     */
    public int pendingIndex;
    public ArrayList<Integer> adTypes;

    public Callbacks handlers;

    public AdSlotLoader(Context context, boolean enableAd, int type, AdCallback callback) {
        super(callback, type);
        this.contextClass = context.getClass();
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext()
                : BaseApplication.getInstance();
    }

    /**
     * With a null key: whether any ad is cached. Otherwise: whether an ad is cached under the key.
     */
    public static boolean isCached(String key) {
        boolean cached;
        // Locks on the AdCache class so the scan sees a stable list. With a key, adUnitIds is
        // searched only when loadedAds is non-null, so a null loadedAds yields false for any key.
        synchronized (AdCache.class) {
            cached = false;
            if (key == null) {
                ArrayList<NativeAd> ads = AdCache.loadedAds;
                if (ads != null && ads.size() > 0) {
                    cached = true;
                }
            } else if (AdCache.loadedAds != null) {
                Iterator<String> iterator = AdCache.adUnitIds.iterator();
                while (iterator.hasNext()) {
                    if (key.equals(iterator.next())) {
                        cached = true;
                        break;
                    }
                }
            }
        }
        return cached;
    }

    /**
     * Called with the application context, the original context's class and the ad type; the
     * result keys both the cache lookup and the AdRequest2.
     */
    public abstract String buildCacheKey(Context context, Class<?> contextClass, int adType);

    /**
     * Creates cache and handlers together on first call, so handlers is null until this has run;
     * loadAd with a type other than 5 never calls it.
     */
    public final AdCache getCache() {
        if (cache == null) {
            cache = new AdCache(this);
            handlers = new Callbacks(this);
        }
        return cache;
    }

    /**
     * Holds the posted runnables with only a weak link to the loader, so a queued post does not
     * keep the loader alive and does nothing once the loader is collected or destroy clears owner.
     */
    public static final class Callbacks {
        public final WeakReference<AdSlotLoader> owner;

        //callback assignments
        public final ConsumerRunnable loadCallback;
        public final ConsumerRunnable retryCallback;

        public Callbacks(AdSlotLoader loader) {
            this.owner = new WeakReference<>(loader);

            loadCallback = new ConsumerRunnable() {
                @Override
                public final void accept(Object o) {
                    NativeAd ad = (NativeAd) o;
                    AdSlotLoader loader = owner.get();
                    if (loader != null && ad != null) {
                        loader.onAdLoaded(ad);
                    }
                }
            };

            retryCallback = new ConsumerRunnable() {
                @Override
                public final void accept(Object o) {
                    RetryEvent e = (RetryEvent) o;
                    AdSlotLoader loader = owner.get();
                    // Only type 5 retries. If the key is cached or the cache is no longer paused,
                    // it loads with checkCache true; otherwise it re-posts itself one second
                    // later, carrying the first event's time unchanged.
                    if (loader != null && e != null && e.adType == 5) {
                        AdCache cache = loader.getCache();
                        String key = loader.buildCacheKey(loader.appContext, loader.contextClass, e.adType);
                        if (!isCached(key)) {
                            boolean paused;
                            synchronized (cache) {
                                paused = cache.paused;
                            }
                            if (paused) {
                                long last = e.time;
                                HandlerHolder UI_HANDLER = HandlerHolder.MAIN;
                                UI_HANDLER.remove(Callbacks.this.retryCallback);
                                RetryEvent evt = new RetryEvent(last, e.adType);
                                HandlerCompat.postDelayed(UI_HANDLER.handler, Callbacks.this.retryCallback, evt, 1000L);
                                return;
                            }
                        }
                        loader.loadAd(e.adType, true);
                    }
                }
            };
        }

        /**
         * time is the moment the first retry was scheduled; re-posts copy it, so it does not
         * advance across retries.
         */
        public static final class RetryEvent {
            public final int adType;
            public final long time;

            public RetryEvent(long time, int adType) {
                this.adType = adType;
                this.time = time;
            }
        }
    }

    /**
     * Advances pendingIndex before loading, so a failing type is never tried twice. Returns false
     * when destroyed or when the list is used up.
     */
    public final boolean loadNext() {
        if (destroyed) return false;
        if (pendingIndex >= adTypes.size()) return false;
        int nextType = adTypes.get(pendingIndex);
        pendingIndex++;
        loadAd(nextType, false);
        return true;
    }

    public final void loadAd(int type, boolean checkCache) {
        // Only type 5 uses the cache. With checkCache, takeAd runs only after isCached confirms
        // the key; without it, takeAd is called directly.
        if (type == 5) {
            String key = buildCacheKey(appContext, contextClass, type);
            AdCache cache = getCache();
            NativeAd result = checkCache ? (isCached(key) ? cache.takeAd(key) : null) : cache.takeAd(key);
            // A cache hit is delivered through loadCallback 10 ms later on the main handler rather
            // than inline, after removing any earlier post of it.
            if (result != null) {
                HandlerHolder UI_HANDLER = HandlerHolder.MAIN;
                UI_HANDLER.remove(handlers.loadCallback);
                HandlerCompat.postDelayed(UI_HANDLER.handler, handlers.loadCallback, result, 10L);
                return;
            }
            boolean paused;
            synchronized (cache) {
                paused = cache.paused;
            }
            // A paused cache defers the load: retryCallback tries again in 1000 ms instead of
            // starting a request.
            if (paused) {
                long now = System.currentTimeMillis();
                HandlerHolder UI_HANDLER = HandlerHolder.MAIN;
                UI_HANDLER.remove(handlers.retryCallback);
                Callbacks.RetryEvent evt = new Callbacks.RetryEvent(now, type);
                HandlerCompat.postDelayed(UI_HANDLER.handler, handlers.retryCallback, evt, 1000L);
                return;
            }
        }

        String key = buildCacheKey(appContext, contextClass, type);
        // The third argument flags the cached type; this loader receives the outcome through
        // onAdLoaded or onAdFailed.
        currentRequest = new AdRequest2(appContext, key, type == 5, this);
    }

    @Override
    public final void onAdLoaded(NativeAd ad) {
        // Cleared before the destroyed check so a finished request is never searched for in
        // destroy.
        currentRequest = null;
        if (destroyed) {
            return;
        }

        AdCallback view = callbackRef != null ? (AdCallback) callbackRef.get() : null;
        if (view != null) {
            // container is null when the view reference was never set or was cleared; Populate
            // receives it as is.
            View container = viewRef != null ? (View) viewRef.get() : null;
            view.Populate(type, container, ad);
            ad.getClass();
        }
    }

    @Override
    public final void onAdFailed(LoadAdError error) {
        lastError = error;
        currentRequest = null;
        if (destroyed) {
            return;
        }

        // Falls back to the next type in adTypes; only when none remain does the callback get a
        // null ad.
        if (loadNext()) {
            return;
        }

        AdCallback view = callbackRef != null ? (AdCallback) callbackRef.get() : null;
        if (view != null) {
            View container = viewRef != null ? (View) viewRef.get() : null;
            view.Populate(type, container, null);
        }
    }

    public final void destroy() {
        AdRequest2 request = currentRequest;
        if (request != null) {
            // Drop this loader's request from the dispatcher's pending queue
            synchronized (AdRequest2.LoadQueue.lock) {
                RingBuffer queue = AdRequest2.LoadQueue.pending;
                // Walks from head to tail; index wraps by masking with length - 1, which relies on
                // a power-of-two array length. Example: length 8, index 7 gives 7 & 8 = 0.
                int index = queue.head;
                int tail = queue.tail;
                while (index != tail) {
                    if (index == tail) {
                        throw new NoSuchElementException();
                    }
                    Object[] elements = queue.elements;
                    Object element = elements[index];
                    if (queue.tail != tail || element == null) {
                        throw new ConcurrentModificationException();
                    }
                    int next = elements.length - 1 & index + 1;
                    AdRequest2.LoadQueue.PendingLoad entry = (AdRequest2.LoadQueue.PendingLoad) element;
                    // Only the first entry whose owner equals this request is cleared, returned to
                    // the pool and deleted; the loop then stops.
                    if (!entry.owner.equals(request)) {
                        index = next;
                        continue;
                    }
                    entry.owner = null;
                    entry.loader = null;
                    entry.request = null;
                    AdRequest2.LoadQueue.PendingLoad.pool.release(entry);
                    if (index < 0) {
                        throw new IllegalStateException();
                    }
                    if (queue.deleteAt(index)) {
                        int length = queue.elements.length;
                    }
                    break;
                }
            }
            currentRequest = null;
        }

        // Cancels pending posts and clears the weak owner so a post already running finds no
        // loader.
        if (handlers != null) {
            HandlerHolder UI_HANDLER = HandlerHolder.MAIN;
            UI_HANDLER.remove(handlers.loadCallback);
            UI_HANDLER.remove(handlers.retryCallback);
            handlers.owner.clear();
        }

        // Makes loadNext return false from now on, on top of the destroyed flag.
        pendingIndex = adTypes.size();

        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (callbackRef != null) {
            callbackRef.clear();
            callbackRef = null;
        }

        // Set last, after every reference has been released.
        destroyed = true;
    }
}
