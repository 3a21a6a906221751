/*
 * Broadcast receiver that ends a given process and then this one when it gets a matching command
 * intent.
 */
package com.jakewharton.processphoenix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class blProcessPhoenixReceiver extends BroadcastReceiver {
    public static final int 豅 = 0;

    // On command 1, kills the process given in "pid" and then exits this one.
    @Override
    public final void onReceive(Context context, Intent intent) {
        // All of these must hold: a non-null intent and context, that exact action string, and the
        // extra "c" equal to 1. A missing "c" reads as 0, so the intent is ignored.
        if (intent != null && context != null && "com.lorsaza.gphone.base.processphoenix.ActionCmd".equals(intent.getAction()) && intent.getIntExtra("c", 0) == 1) {
            int i = intent.getIntExtra("pid", 0);
            // A missing pid reads as 0, and then neither process is touched.
            if (i != 0) {
                try {
                    // Errors from the kill are swallowed so that the exit is still attempted.
                    android.os.Process.killProcess(i);
                } catch (final Throwable th) {
                }
                try {
                    Runtime.getRuntime().exit(0);
                } catch (final Throwable th2) {
                }
            }
        }
    }
}
