package com.lorsaza.gphone.base.startup;

import android.content.Context;

import androidx.startup.Initializer;

import java.util.List;

import unnamed.AppState;
import unnamed.FlagState;
import unnamed.StartupDependencies;
import unnamed.ProcessUtils;

/**
 * Builds the AppState and, in a process that ProcessUtils reports as valid, turns the FlagState
 * on for that context.
 */
public final class blAppInitializer implements Initializer {
    @Override
    public final List<Class<? extends Initializer<?>>> dependencies() {
        return StartupDependencies.DEPENDENCIES;
    }

    @Override
    public final Object create(Context context) {
        AppState appState = new AppState();
        if (ProcessUtils.isValidProcess(context)) {
            FlagState.setEnabled(context, true);
        }
        // A new AppState is returned on every call, whether or not the flags were set.
        return appState;
    }
}
