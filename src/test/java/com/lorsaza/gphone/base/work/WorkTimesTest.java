/*
 * Exercises the stored work bookkeeping and the daily worker base. It covers enqueue times written
 * through a suspending setter and read back as JSON, and do-work start and finish times read back
 * through the log dump. It also covers the time of day a daily request puts in its input, and a
 * daily worker run by a synchronous test WorkManager.
 */
package com.lorsaza.gphone.base.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import com.lorsaza.gphone.bfont.AppHost;

import unnamed.DailyWorkRequest;

/** The enqueue and do-work times the worker bases keep, and the daily worker's rescheduling. */
@RunWith(RobolectricTestRunner.class)
public class WorkTimesTest {
    @Test
    public void enqueueTimesKeepTheFiveNewestFirst() throws Exception {
        // Six writes go to one name, but the history holds five, newest first, so time 1 is the
        // one dropped.
        for (long t = 1; t <= 6; t++) {
            final long time = t;
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> SetLastEnqueueTimeKt.setLastEnqueueTime("w", time, cont));
        }
        JSONArray times = GetHistoricalEnqueueTimesSyncKt.getHistoricalEnqueueTimesSync("w");
        assertEquals("[6,5,4,3,2]", times.toString());
    }

    @Test
    public void finishWithoutStartIsKeptAndPrintedAsNil() {
        UUID early = UUID.randomUUID();
        UUID run = UUID.randomUUID();
        // This is a finish for a run id that has no start recorded.
        WorkData.Data2.INSTANCE.setLastDoWorkFinishTimeSync("w2", early);
        SetLastDoWorkStartTimeSyncKt.setLastDoWorkStartTimeSync("w2", run);
        WorkData.Data2.INSTANCE.setLastDoWorkFinishTimeSync("w2", run);

        StringBuilder sb = new StringBuilder();
        WorkTags.dumpWorkLog("w2", sb);
        String[] lines = sb.toString().split("\n");
        // The whole dump is the failure message. The full run is entry #0, ending in its duration,
        // and the orphan finish is #1, with its start printed as nil.
        assertEquals(sb.toString(), 2, lines.length);
        assertTrue(lines[0], lines[0].contains("do work #0") && lines[0].endsWith("ms$"));
        assertTrue(lines[1], lines[1].contains("do work #1") && lines[1].contains("nil -> "));
    }

    @Test
    public void dailyRequestCarriesTheTimeOfDayOverTheCallersData() {
        // The delay is one day plus 3,661,001 ms; the expected input keeps only 3,661,001, the
        // part past the whole day.
        DailyWorkRequest request = new DailyWorkRequest(Daily.class, 86400000L + 3661001L);
        // The caller's 5 under the same key is overridden by the request's time of day, while the
        // unrelated key x is kept.
        request.withInputData(new Data.Builder().putLong(":blBaseDailyWorker:.s", 5L).putInt("x", 7).build());
        Data input = request.builder.build().getWorkSpec().input;
        assertEquals(3661001L, input.getLong(":blBaseDailyWorker:.s", 0));
        assertEquals(7, input.getInt("x", 0));
    }

    /**
     * The latch is static and is counted down once by Daily's reschedule hook. It is never reset,
     * so only the first reschedule in the run is seen.
     */
    static final CountDownLatch rescheduled = new CountDownLatch(1);

    /**
     * Declared public static with the (Context, WorkerParameters) constructor so WorkManager's
     * default factory can create it by reflection.
     */
    public static final class Daily extends blBaseDailyWorker {
        public Daily(android.content.Context context, WorkerParameters params) {
            super(context, params);
        }

        @Override
        public Result runWork() {
            return Result.success();
        }

        @Override
        public void rescheduleWork() {
            rescheduled.countDown();
        }
    }

    @Test
    public void dailyWorkerCancelsItsPendingCopiesAndReschedules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        WorkManager wm = WorkManager.getInstance(app);
        // This copy is delayed by a day and stays enqueued; running the second, immediate copy
        // must cancel it.
        OneTimeWorkRequest pending = new OneTimeWorkRequest.Builder(Daily.class).addTag("daily")
                .setInitialDelay(1, TimeUnit.DAYS).build();
        wm.enqueue(pending).getResult().get();
        wm.enqueue(new OneTimeWorkRequest.Builder(Daily.class).addTag("daily").build()).getResult().get();

        // the rescheduling is posted 100 ms later: let the device clock run
        for (int i = 0; i < 20 && rescheduled.getCount() > 0; i++) {
            AppHost.settle();
        }
        assertEquals(0, rescheduled.getCount());
        assertEquals(WorkInfo.State.CANCELLED, wm.getWorkInfoById(pending.getId()).get().getState());
    }
}
