/*
 * Runnable that does one of three deferred actions, picked by 齆. Mode 0 sets the provider on an
 * OptionalProvider and passes it to that provider's handler. Mode 1 adds a provider to a LazySet.
 * Any other mode delivers an Event to the handler held as the key of a Map.Entry. 鷟 and 齰 are cast
 * per mode, so a mode that does not match the arguments throws ClassCastException when run.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class dgd implements Runnable {
    public final int 齆;
    public final Object 鷟;
    public final Object 齰;

    public dgd(Object obj, int i, Object obj2) {
        this.齆 = i;
        this.鷟 = obj;
        this.齰 = obj2;
    }

    private final void 豅() {
        Object obj = this.鷟;
        OptionalProvider optionalProvider = (OptionalProvider) obj;
        Provider provider = (Provider) this.齰;
        Object obj2 = optionalProvider.贐;
        Object obj3 = OptionalProvider.ァ;
        // Only a provider still holding the ァ sentinel may be set; a second call finds the earlier
        // provider there and throws.
        if (obj2 == obj3) {
            Deferred.DeferredHandler deferredHandler;
            synchronized (obj) {
                deferredHandler = optionalProvider.豅;
                optionalProvider.豅 = null;
                optionalProvider.贐 = provider;
            }
            // The handler is called after the lock is released, with the provider just stored.
            deferredHandler.贐(provider);
            return;
        }
        throw new IllegalStateException("provide() can be called only once.");
    }

    @Override
    public final void run() {
        switch (this.齆) {
            case 0:
                豅();
                return;
            case 1:
                Object obj = this.鷟;
                Provider provider = (Provider) this.齰;
                synchronized (obj) {
                    // While 贐 is null, providers are queued in 豅 without being resolved; after
                    // that, each one is resolved at once with get() and the value added to 贐.
                    if (((LazySet) obj).贐 == null) {
                        ((LazySet) obj).豅.add(provider);
                    } else {
                        ((LazySet) obj).贐.add(provider.get());
                    }
                }
                return;
            default:
                Map.Entry entry = (Map.Entry) this.鷟;
                Event event = (Event) this.齰;
                ((EventHandler) entry.getKey()).豅(event);
                return;
        }
    }
}
