/*
 * Startup initializer that runs after blAppInitializer and ProcessLifecycleInitializer. It starts
 * WorkManager and EmojiCompat only when the current process name equals the package name, which is
 * the app's main process. Every process gets Boolean.TRUE as the result.
 */
package com.lorsaza.gphone.base.startup;

import android.content.Context;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.ProcessLifecycleInitializer;
import androidx.startup.AppInitializer;
import androidx.startup.Initializer;
import androidx.work.WorkManagerInitializer;

import java.util.List;

import unnamed.CommonUtils;
import unnamed.ProcessUtils;

public final class blAllProcessInitializer implements Initializer {
    @Override
    public final List<Class<? extends Initializer<?>>> dependencies() {
        return CommonUtils.listOf(
            blAppInitializer.class,
            ProcessLifecycleInitializer.class);
    }

    @Override
    public final Object create(Context context) {
        // A process named other than the package skips both initializers but still returns TRUE.
        if (context == null || ProcessUtils.getProcessName(context).equals(context.getPackageName())) {
            AppInitializer ai = AppInitializer.getInstance(context);
            ai.initializeComponent(WorkManagerInitializer.class);
            ai.initializeComponent(EmojiCompatInitializer.class);
        }
        return Boolean.TRUE;
    }
}
