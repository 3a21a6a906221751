/*
 * A least-recently-used cache with Object keys and values, bounded by maxSize under LruCache's
 * default size of 1 per entry, plus an app listener that empties a cache whenever the app is asked
 * to trim memory.
 */
package unnamed;

import androidx.collection.LruCache;

import java.lang.ref.WeakReference;

/**
 * A least-recently-used cache of at most maxSize entries; subclasses compute missing values in
 * create.
 */
public class BoundedCache extends LruCache<Object, Object> {
    public BoundedCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Empties the cache when the system asks the app to trim memory; holds the cache weakly.
     */
    public static final class WeakCacheTrimmer extends BaseApplication.AppListener {
        /**
         * Held weakly so the registered listener does not keep the cache alive; once the cache is
         * collected, trims do nothing.
         */
        public final WeakReference<BoundedCache> cacheRef;

        public WeakCacheTrimmer(BoundedCache cache) {
            cacheRef = new WeakReference<>(cache);
        }

        @Override
        public void onTrimMemory2(int level) {
            final BoundedCache cache = cacheRef.get();
            if (cache != null) {
                cache.evictAll();
            }
        }
    }
}
