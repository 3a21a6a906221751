/*
 * Executor that runs each task at once on the calling thread, through the single shared instance
 * held in 齆.
 */
package com.google.firebase.analytics.connector;

import java.util.concurrent.Executor;

public final class zza implements Executor {
    public static final zza 齆 = new zza();

    private zza() {
    }

    @Override
    public final void execute(Runnable runnable) {
        runnable.run();
    }

}
