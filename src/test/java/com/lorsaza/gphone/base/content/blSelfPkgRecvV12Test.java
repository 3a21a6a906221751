/*
 * Checks that a package-replaced broadcast detaches the app's plugin and that a worker attaches it
 * again. The test WorkManager runs work synchronously, and idling the main looper delivers the
 * broadcast. The test then inspects the work record, the plugin state, the order of lines in the
 * log and the times the worker recorded.
 */
package com.lorsaza.gphone.base.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.lorsaza.gphone.base.work.GetHistoricalDoWorkTimesSyncKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.DefaultPluginService;
import unnamed.ErrorLogger;
import unnamed.Pair2;
import unnamed.PluginBridge;

/**
 * Every assertion reads state after the broadcast has been handled and the work has run.
 */
@RunWith(RobolectricTestRunner.class)
public class blSelfPkgRecvV12Test {
    @Test
    public void packageReplacedDetachesThePluginAndItsWorkerAttachesItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SynchronousExecutor runs each worker on the thread that enqueues it, so the work is done
        // by the time idle returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosByTag("SelfPkgUpdatedWorker").get();
        // There is exactly one run with the worker's tag, and it succeeded.
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.SUCCEEDED, infos.get(0).getState());
        // After the worker ran, the shared plugin bridge is a DefaultPluginService that is marked
        // attached again.
        assertTrue(((DefaultPluginService) PluginBridge.instance).attached);
        String log = ErrorLogger.getMainLog(app);
        // The log must show the detach before the attach, and the whole log text is the message
        // shown if this fails.
        assertTrue(log, log.indexOf("plugin detached") < log.indexOf("plugin attached"));
        // the worker base recorded the run's start and finish under the worker's tag
        Pair2<java.util.ArrayList<Long>, java.util.ArrayList<Long>> times = GetHistoricalDoWorkTimesSyncKt.getHistoricalDoWorkTimesSync("SelfPkgUpdatedWorker");
        // One start time and a finish time no earlier than it show a single completed run.
        assertEquals(1, times.first.size());
        assertTrue(times.first.get(0) > 0 && times.second.get(0) >= times.first.get(0));
    }
}
