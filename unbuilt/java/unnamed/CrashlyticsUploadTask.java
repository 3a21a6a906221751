/*
 * Holds the arguments for one of two unrelated callbacks, and the constructor used decides which
 * method may be called. The Uploader form backs the critical section ڨ, which gives the items to
 * the uploader's event store and then passes the store uploader.ఉ.豅() plus delay, with the
 * transport context. The String form backs the deferred handler 贐, which forwards both strings,
 * the delay, the session data and the given provider to CrashlyticsNativeComponentDeferredProxy.豅.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class CrashlyticsUploadTask implements Deferred.DeferredHandler, SynchronizationGuard.CriticalSection {
    public final long delay;
    /**
     * These fields are typed Object because each constructor stores different types in them. The
     * String constructor puts its first string in uploader and the session data in context.
     */
    public final Object items;
    public final Object context;
    public final Object uploader;

    public CrashlyticsUploadTask(final Uploader uploader, final Iterable items, final TransportContext context, final long delay) {
        this.uploader = uploader;
        this.items = items;
        this.context = context;
        this.delay = delay;
    }

    public CrashlyticsUploadTask(final String context, final String items, final long delay, final StaticSessionData uploader) {
        this.uploader = context;
        this.items = items;
        this.delay = delay;
        this.context = uploader;
    }

    @Override
    public final Object ڨ() {
        final Uploader uploader = (Uploader) this.uploader;
        final Iterable items = (Iterable) this.items;
        final TransportContext context = (TransportContext) this.context;
        final EventStore store = uploader.ڨ;
        store.鸏(items);
        // Example: if uploader.ఉ.豅() returns 1000 and delay is 500, 齰 receives 1500.
        store.齰(uploader.ఉ.豅() + this.delay, context);
        return null;
    }

    @Override
    public final void 贐(final Provider provider) {
        // On an instance built with the Uploader constructor, this cast throws ClassCastException.
        final String s = (String) this.uploader;
        final String s2 = (String) this.items;
        final long delay = this.delay;
        final StaticSessionData uploader = (StaticSessionData) this.context;
        CrashlyticsNativeComponentDeferredProxy.豅(s, s2, delay, uploader, provider);
    }
}
