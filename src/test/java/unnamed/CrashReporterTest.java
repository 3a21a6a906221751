/*
 * Exercises the uncaught-exception chain that the app installs at start. An error on any thread is
 * written to the app log as "error in <thread>". On the main thread, an error whose stack lies in
 * com.google.android.gms.internal stops there and the process is killed, while any other error is
 * logged as "crash in <thread>" and handed to CrashReporter.defaultHandler. The second test swaps
 * that static field for a recorder and restores it in finally; the third keeps the real chain,
 * which requests exit status 10 and kills the process. The last test checks that a widget-started
 * launch with no screen in front shows no toast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.BgRecv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * CoreApp's crash handlers: an uncaught error goes to the app log; passed on to the previous handler
 * (the crash hook's, which reports it and ends the process) only when it would end the process.
 */
@RunWith(AppTestRunner.class)
public class CrashReporterTest {
    @Test
    public void uncaughtErrorOfAThreadIsWrittenToTheAppLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The handler is already in place before any test code runs.
        assertTrue(CrashReporter.handlerInstalled);
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom in the worker");
        }, "blTestWorker");
        thread.start();
        // Joining waits until the dying thread's handler has finished writing the log.
        thread.join();

        String log = ErrorLogger.getMainLog(app);
        assertTrue(log, log.contains("error in blTestWorker"));
        assertTrue(log, log.contains("boom in the worker"));
    }

    @Test
    public void mainThreadCrashGoesOnToThePreviousHandlerUnlessItIsKnownNoise() {
        Thread main = Looper.getMainLooper().getThread();
        // A one-slot array lets the lambda record what is passed on.
        Throwable[] passedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler previous = CrashReporter.defaultHandler;
        CrashReporter.defaultHandler = (t, e) -> passedOn[0] = e;
        try {
            crashOnMain(main, passedOn);
        } finally {
            // Restores the real previous handler so that later tests see the full chain.
            CrashReporter.defaultHandler = previous;
        }
    }

    private static void crashOnMain(Thread main, Throwable[] passedOn) {
        RuntimeException noise = new RuntimeException("gms noise");
        // A single frame inside com.google.android.gms.internal makes this the known-noise case.
        noise.setStackTrace(new StackTraceElement[] {
                new StackTraceElement("com.google.android.gms.internal.Foo", "run", "Foo.java", 1)});
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(main, noise);
        assertNull(passedOn[0]);
        // the main looper has ended with it, so the process is ended too
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // The kill recorded above stays set, so only what is passed on tells this case apart from
        // the noise case.
        RuntimeException crash = new RuntimeException("app fault");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(main, crash);
        assertSame(crash, passedOn[0]);
        String log = ErrorLogger.getMainLog(RuntimeEnvironment.getApplication());
        // the noise is only logged; the app's own fault is logged as a crash and passed on
        assertTrue(log, log.contains("error in " + main.getName() + ", e=java.lang.RuntimeException: gms noise"));
        assertTrue(log, log.contains("crash in " + main.getName() + ", e=java.lang.RuntimeException: app fault"));
    }

    @Test
    public void mainThreadCrashIsReportedThroughTheCrashHookAndEndsTheProcess() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        RuntimeException crash = new RuntimeException("app fault");
        // the default handler that CoreApp's start installed
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The chained handler is expected to throw a NullPointerException here. exits collects the
        // exit statuses requested while it runs, and exactly one, 10, is expected.
        List<Integer> exits = AppHost.exits(() -> assertThrows(NullPointerException.class,
                () -> handler.uncaughtException(main, crash)));

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(List.of(10), exits);
        String log = ErrorLogger.getMainLog(RuntimeEnvironment.getApplication());
        // logged as a crash by CrashReporter, then reported to the app by CrashHandler
        assertTrue(log, log.contains("crash in " + main.getName() + ", e=java.lang.RuntimeException: app fault"));
        assertTrue(log, log.contains("error in " + main.getName() + ", e=java.lang.RuntimeException: app fault"));
    }

    @Test
    public void aStartWithNoScreenInFrontShowsNoErrorNotice() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        // Cached importance is what marks the process as having no screen in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        // a tap on the home-screen widget starts the app with no screen in front
        app.sendBroadcast(new Intent(BgRecv.ACTION_APPLY_ON_WIDGET).setClass(app, BgRecv.class).putExtra("fs", 1.3f));
        // Advances the main looper by 1500 ms so that any delayed notice would already have been
        // shown.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
