/*
 * Event handler kept as one shared instance whose handle method never returns normally: a null
 * event throws at getClass, and any other event reaches the throw null, which raises a
 * NullPointerException.
 */
package com.google.firebase.analytics.connector;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

public final class zzb implements EventHandler {

    public static final zzb 豅 = new zzb();

    private zzb() {
    }

    @Override
    public final void handle(Event event) {
        event.getClass();
        throw null;
    }
}
