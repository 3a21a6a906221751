/*
 * Keeps a pool of preloaded native ads that all instances share, stored in three parallel static
 * lists (ad, load time, unit id) that share indexes and are guarded by the AdCache class lock.
 * takeAd removes a matching ad and then calls loadIfNeeded. loadIfNeeded starts a new load through
 * loadAd only when the loader's key has no cached ad and the instance is not paused. loadAd pauses
 * the instance until onAdLoaded or onAdFailed clears the pending request and resumes it, so
 * loadIfNeeded starts no second request while one is outstanding.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.Iterator;

public final class AdCache implements AdLoadCallback {
    public final AdSlotLoader loader;

    /**
     * Parallel lists: entry i of loadedAds, loadTimes and adUnitIds describes one cached ad, so
     * every add, remove or clear must touch all three together under the class lock.
     */
    public static ArrayList<NativeAd> loadedAds;
    public static ArrayList<Long> loadTimes;
    public static ArrayList<String> adUnitIds;

    /**
     * Request currently loading for this instance. It is non-null while a load is outstanding, and
     * after a success it stays set until its state reaches maxAttempts.
     */
    public AdRequest2 pendingRequest;
    /**
     * Set by loadAd and cleared when the request ends; while it is true, loadIfNeeded starts no
     * new load. Guarded by this instance's lock.
     */
    public boolean paused;

    public AdCache(AdSlotLoader loader) {
        this.loader = loader;
        // Double-checked creation of the shared lists: the first instance builds them once, and
        // the memory listener is registered only in the main process.
        if (loadedAds == null) {
            synchronized (AdCache.class) {
                if (loadedAds == null) {
                    BaseApplication application = BaseApplication.getInstance();
                    if (application.isMainProcess) {
                        application.addListener(new TrimMemoryListener());
                    }
                    loadedAds = new ArrayList<>();
                    loadTimes = new ArrayList<>();
                    adUnitIds = new ArrayList<>();
                }
            }
        }
    }

    /**
     * Counts cached ads whose unit id equals adUnitId; a null id counts all of them. Zero is
     * returned before any AdCache has created the lists.
     */
    public static int countCached(String adUnitId) {
        synchronized (AdCache.class) {
            if (adUnitId == null) {
                // no unit id given: count every cached ad
                return loadedAds != null ? loadedAds.size() : 0;
            }
            int count = 0;
            if (loadedAds != null) {
                for (String unitId : adUnitIds) {
                    if (adUnitId.equals(unitId)) {
                        ++count;
                    }
                }
            }
            return count;
        }
    }

    public final void pause() {
        synchronized (this) {
            paused = true;
        }
    }

    public final void resume() {
        synchronized (this) {
            paused = false;
        }
    }

    public final NativeAd takeAd(String for_unique_key) {
        NativeAd take_ad = null;
        // find ready-to-place ad
        synchronized (AdCache.class) {
            // Assumes the lists exist, so an AdCache must have been constructed before this runs.
            if (loadedAds.size() > 0) {
                long time = System.currentTimeMillis();
                Iterator<NativeAd>  i0 = loadedAds.iterator();
                Iterator<Long>      i1 = loadTimes.iterator();
                Iterator<String>    i2 = adUnitIds.iterator();

                while (i0.hasNext()) {
                    NativeAd ad = i0.next();
                    long cache_time = i1.next();
                    String ad_cache_key = i2.next();

                    // Each matching entry is removed from all three lists in step, stale ones
                    // included, until the first fresh match is found and returned.
                    if (ad_cache_key.equals(for_unique_key)) {
                        i0.remove();
                        i1.remove();
                        i2.remove();

                        // Example: an ad cached at t=0 and taken at t=3,700,000 ms fails the check
                        // (0 + 3,600,000 < 3,700,000), so it is destroyed and the scan moves on to
                        // the next match.
                        if (cache_time + 3600000 < time) {
                            //+1 hour
                            ad.Destroy();
                            continue;
                        }

                        take_ad = ad;
                        break;
                    }
                }
            }
        }
        // prepare for the next ad, or later
        loadIfNeeded();
        // Returns null when no fresh ad matched; loadIfNeeded has already been asked to refill the
        // cache either way.
        return take_ad;
    }

    public final void loadIfNeeded() {
        synchronized (this) {
            if (loader.destroyed) {
                return;
            }
            // Builds the key with the same buildCacheKey arguments that loadAd requests with, so
            // one cached ad for that key is enough to skip loading.
            if (countCached(loader.buildCacheKey(loader.appContext, loader.contextClass, 5)) >= 1) {
                return;
            }
            if (!paused) {
                loadAd();
            }
        }
    }

    @Override
    public final synchronized void onAdLoaded(NativeAd ad) {
        // A result that arrives while no request is pending is not cached; it only leads to the
        // resume below.
        AdRequest2 loadRequest = this.pendingRequest;
        if (loadRequest != null) {
            String adId = loadRequest.adUnitId;
            synchronized (AdCache.class) {
                loadedAds.add(ad);
                adUnitIds.add(adId);
                loadTimes.add(System.currentTimeMillis());
            }

            // A request that has reached maxAttempts is finished. Otherwise pendingRequest stays
            // set and the instance stays paused.
            if (loadRequest.state >= loadRequest.maxAttempts) {
                pendingRequest = null;
            }
            if (AdCache.countCached(adId) < 1) {
                loadIfNeeded();
            }
        }

        if (pendingRequest == null) {
            resume();
        }
    }

    @Override
    public final void onAdFailed(LoadAdError error) {
        int code = error.getCode();
        synchronized (this) {
            // Clearing the request and resuming lets the next loadIfNeeded call start a fresh
            // load.
            pendingRequest = null;
            resume();
        }
    }

    public final void loadAd() {
        synchronized (this) {
            // Pausing first keeps loadIfNeeded from starting another request until this one
            // reports back.
            pause();
            Class contextClass = loader.contextClass;
            Context context = loader.appContext;
            String adUnitId = loader.buildCacheKey(context, contextClass, 5);
            pendingRequest = new AdRequest2(context, adUnitId, true, this);
        }
    }

    public static final class TrimMemoryListener extends BaseApplication.AppListener {
        @Override
        public final void onTrimMemory2(int level) {
            // Acts only for levels 10 and 15, and only when no activity is started. The three
            // lists are cleared together so their indexes stay aligned.
            if (level == 10 || level == 15) {
                int tc = BaseApplication.getInstance().startedActivityCount;
                if (tc > 0) return;
                synchronized (AdCache.class) {
                    loadTimes.clear();
                    loadedAds.clear();
                    adUnitIds.clear();
                }
                System.gc();
            }
        }
    }
}
