/*
 * Runs each test class that names it inside Robolectric, adjusting the sandbox just before every
 * test. beforeTest first turns on content provider installation, then resets static singletons and
 * once-per-process flags so each test begins like a freshly started process. Only then does it
 * hand over to Robolectric's own setup, so these resets are already in place when the application
 * starts.
 */
package com.lorsaza.gphone.bfont;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.TestEnvironment;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the app's host, with the manifest's content providers installed before
 * Application.onCreate as Android does (androidx.startup's InitializationProvider runs the app's
 * initializers there), each test in a process of its own as far as the app's process-wide
 * singletons go.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // The cast assumes an Android sandbox; any other kind would throw ClassCastException here
        // and fail the test before it runs.
        TestEnvironment environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // The setter is found by name on the environment's runtime class and invoked reflectively;
        // if no such method exists, NoSuchMethodException fails the test up front.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // Each test starts the app as a new process: the billing gateway of an earlier test's app
        // is gone,
        sandbox.getRobolectricClassLoader().loadClass("com.lorsaza.gphone.playbilling.BillingGateway")
                .getField("instance").set(null, null);
        // and the process-wide local broadcast manager of an earlier test would hand this test's
        // broadcasts to that test's application.
        Field broadcasts = sandbox.getRobolectricClassLoader()
                .loadClass("androidx.localbroadcastmanager.content.LocalBroadcastManager").getDeclaredField("mInstance");
        // getDeclaredField reaches the non-public field, which getField would not find, and
        // setAccessible allows writing it.
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // The crash hooks are installed, and the ignored apps are read, once per process.
        sandbox.getRobolectricClassLoader().loadClass("unnamed.CrashHandler").getField("installed").set(null, false);
        sandbox.getRobolectricClassLoader().loadClass("unnamed.CrashReporter").getField("handlerInstalled").set(null, false);
        sandbox.getRobolectricClassLoader().loadClass("unnamed.IgnoredAppList").getField("instance").set(null, null);
        // Robolectric's own setup runs last, after every reset is done.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
