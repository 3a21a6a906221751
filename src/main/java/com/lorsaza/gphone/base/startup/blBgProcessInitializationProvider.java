/*
 * Content provider that runs the androidx.startup initializers, passing attachInfo straight to
 * InitializationProvider.
 */
package com.lorsaza.gphone.base.startup;

import android.content.Context;
import android.content.pm.ProviderInfo;

import androidx.startup.InitializationProvider;

public final class blBgProcessInitializationProvider extends InitializationProvider {
    @Override
    public final void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }
}
