/*
 * Background work that runs after the app's own package is replaced. It reattaches the
 * PluginBridge singleton, when one exists, to the application context and then reports success.
 * blSelfPkgRecvV12 detaches the bridge and then enqueues this worker, so detach and attach bracket
 * the update.
 */
package com.lorsaza.gphone.base.content;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.lorsaza.gphone.base.work.blBaseWorker;

import unnamed.PluginBridge;

public final class SelfPkgUpdatedWorker extends blBaseWorker {
    public SelfPkgUpdatedWorker(final Context context,
                                final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableWorker.Result.Success runWork() {
        Context ctx = getApplicationContext();
        PluginBridge bridge = PluginBridge.instance;
        if (bridge != null) {
            bridge.attach(ctx);
        }
        // Success is returned even when no bridge instance exists, so WorkManager does not retry
        // this work.
        return new ListenableWorker.Result.Success();
    }
}
