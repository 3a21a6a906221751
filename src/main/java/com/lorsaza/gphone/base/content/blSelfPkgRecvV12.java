/*
 * Handles the app's own package-replaced broadcast. It first detaches the PluginBridge singleton,
 * then builds a one-time request for SelfPkgUpdatedWorker. The request is tagged and has the
 * charging and battery-not-low requirements turned off. It is enqueued through the WorkManager
 * obtained from WorkManagerHelper. Before enqueueing, the request's first tag is passed to
 * setLastEnqueueTimeAsync. Any failure in that block is logged together with the request's tags
 * rather than thrown out of onReceive.
 */
package com.lorsaza.gphone.base.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;

import com.lorsaza.gphone.base.work.SetLastEnqueueTimeAsyncKt;
import com.lorsaza.gphone.base.work.WorkManagerHelper;
import com.lorsaza.gphone.base.work.WorkTags;

import java.util.Collections;

import unnamed.BaseApplication;
import unnamed.PluginBridge;

public final class blSelfPkgRecvV12 extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing intent, context or resources ends the call without doing anything.
        if (null == intent
                || null == context
                || context.getResources() == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Every other action is ignored; only a replacement of this app's own package triggers the
        // work.
        if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            PluginBridge bridge = PluginBridge.instance;
            if (bridge != null) {
                bridge.detach(context);
            }
            // Both requirements are off, so the worker can run without waiting on the device's
            // power state.
            Constraints.Builder constraintsBuilder = new Constraints.Builder();
            constraintsBuilder.setRequiresCharging(false);
            constraintsBuilder.setRequiresBatteryNotLow(false);
            Constraints constraints = constraintsBuilder.build();
            WorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(SelfPkgUpdatedWorker.class);
            requestBuilder.addTag("SelfPkgUpdatedWorker");
            requestBuilder.setConstraints(constraints);
            WorkRequest request = (OneTimeWorkRequest) requestBuilder.build();
            WorkManagerImpl workManager = WorkManagerHelper.getWorkManager(context);
            try {
                // An empty first tag is treated as no tag, in which case no last-enqueue time is
                // recorded but the request is still enqueued.
                String tag = WorkTags.firstTag("", request.getTags());
                if (tag.length() <= 0) {
                    tag = null;
                }
                if (tag != null) {
                    SetLastEnqueueTimeAsyncKt.setLastEnqueueTimeAsync(tag);
                }
                // The enqueue happens inside the try so a failure, including one from recording
                // the enqueue time, is caught.
                workManager.enqueue(Collections.singletonList(request));
            } catch (Throwable e) {
                // Catching Throwable keeps a failure here from crashing the receiver; the request
                // is not retried from this method.
                BaseApplication.logError("failed to enqueue work, " + request.getTags(), e);
            }
        }
    }
}
