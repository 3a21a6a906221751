/*
 * Acts out the device and the user around the app. It gives the installed package a signature,
 * sets the write-settings permission, fakes an older Android version, catches process exits,
 * starts activities from intents and lets the main looper run. The visible-text helpers walk a
 * view tree so tests can compare or print what a screen shows.
 */
package com.lorsaza.gphone.bfont;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the device and the user do around the app under Robolectric, for the start and the tests. */
public final class AppHost {
    private AppHost() {
    }

    /** An installed app is always signed. */
    public static void installedWithSignature() {
        // Works on the package manager's own record, so changing it in place changes what later
        // package queries return.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        Signature signature = new Signature(new byte[] {1, 2, 3, 4});
        info.signatures = new Signature[] {signature};
        // Both the older signatures field and SigningInfo carry the same one signature, so code
        // reading either API sees it.
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(info.signatures);
    }

    /** The user allows (or refuses) "modify system settings" for the app in the system's page. */
    public static void writeSettingsMode(int mode) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), mode);
    }

    /**
     * Runs the body as on an older Android: only this host's version is installed, so the version
     * the app reads is set for the body and restored after it.
     */
    public static void onSdk(int sdk, Body body) throws Exception {
        int host = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field that the app reads directly, so it is replaced by
        // reflection and put back in finally even if the body throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            body.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", host);
        }
    }

    public interface Body {
        void run() throws Exception;
    }

    /**
     * Runs the body with the process's exits recorded and refused, so that the test run goes on;
     * returns the exit statuses asked for.
     */
    public static List<Integer> exits(Body body) throws Exception {
        List<Integer> exits = new ArrayList<>();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // The throw stops the exit at the call site. Unless the body catches it, it also
                // leaves this method, and the list is not returned.
                throw new SecurityException("exit refused in the test");
            }
        });
        try {
            body.run();
        } finally {
            System.setSecurityManager(previous);
        }
        return exits;
    }

    public static Activity start(Intent intent) throws Exception {
        // The intent must name its component explicitly. Its class is loaded and built through
        // setup, which runs the activity to resumed.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        show(activity);
        return activity;
    }

    public static void show(Activity activity) {
        settle();
        System.out.println("shown: " + activity.getClass().getSimpleName() + " " + texts(activity));
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Lets the main looper and the background inflation run for a while. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            // Twenty rounds advance the main looper by one simulated second in all. The 5 ms real
            // sleeps give background threads about 100 ms to make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view ends the walk for its whole subtree, and views with empty text
        // add nothing. The order is depth-first.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
