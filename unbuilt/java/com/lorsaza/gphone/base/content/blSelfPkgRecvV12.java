package com.lorsaza.gphone.base.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;

import com.lorsaza.gphone.base.work.SetLastEnqueueTimeAsync;
import com.lorsaza.gphone.base.work.WorkManagerHelper;
import com.lorsaza.gphone.base.work.WorkTags;

import java.util.Collections;

import unnamed.BaseApplication;
import unnamed.CoroutineLauncher;
import unnamed.PluginBridge;
import unnamed.ScopeHolder;

/**
 * On ACTION_MY_PACKAGE_REPLACED the PluginBridge is detached at once, and reattachment is deferred
 * to SelfPkgUpdatedWorker through WorkManager.
 */
public final class blSelfPkgRecvV12 extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent, context or resources ends the call early with nothing detached or
        // enqueued.
        if (null == intent
                || null == context
                || context.getResources() == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Every other action is ignored.
        if (action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            PluginBridge bridge = PluginBridge.instance;
            if (bridge != null) {
                bridge.detach(context);
            }
            Constraints.Builder constraintsBuilder = new Constraints.Builder();
            constraintsBuilder.豅 = false;
            constraintsBuilder.贐 = false;
            Constraints constraints = constraintsBuilder.build();
            WorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(SelfPkgUpdatedWorker.class);
            requestBuilder.ڨ.add("SelfPkgUpdatedWorker");
            requestBuilder.贐.constraints = constraints;
            WorkRequest request = (OneTimeWorkRequest) requestBuilder.build();
            WorkManagerImpl workManager = WorkManagerHelper.getWorkManager(context);
            // Errors while recording or enqueueing are logged and not rethrown, so the receiver
            // does not crash. In that case the bridge stays detached until something else attaches
            // it.
            try {
                String tag = WorkTags.getTagName("", request.ڨ);
                // An empty tag name counts as no tag, so the last enqueue time is recorded only
                // when a tag name is found.
                if (tag.length() <= 0) {
                    tag = null;
                }
                if (tag != null) {
                    CoroutineLauncher.launch(ScopeHolder.scope, null, new SetLastEnqueueTimeAsync(tag, null), 3);
                }
                workManager.enqueue(Collections.singletonList(request));
            } catch (Throwable e) {
                BaseApplication.logError("failed to enqueue work, " + request.ڨ, e);
            }
        }
    }
}
