/*
 * Runs the app twice in one Robolectric process and prints what it shows and logs, asserting
 * nothing. run() drives MainWnd by repeatedly settling: on the first run it accepts the "eml"
 * sheet once, and any activity started for a result is shown, left with RESULT_CANCELED and
 * MainWnd brought back, until MainWnd finishes or 100 rounds pass. printLog() runs after start-up
 * and after each run, printing only log entries not printed before.
 */
package com.lorsaza.gphone.bfont;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.ErrorLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * The program's start, with Robolectric as the host (not a test; run it with
 * {@code mvn -q test -Dtest=StartApp}): the manifest's application CoreApp and its launcher MainWnd
 * on a first run, where the user agrees to the privacy sheet and comes back from the page it opens,
 * then on a second run. Prints each activity as it is shown and its visible texts.
 */
@RunWith(AppTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.installedWithSignature();
        // Shows which Application class the manifest made Robolectric create.
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        printLog();
        System.out.println("== first run");
        run(true);
        System.out.println("== second run");
        run(false);
    }

    static void run(boolean agree) throws Exception {
        ActivityController<MainWnd> controller = Robolectric.buildActivity(MainWnd.class).setup();
        MainWnd main = controller.get();
        AppHost.show(main);
        // The loop ends as soon as MainWnd finishes, or after 100 rounds if it never does.
        for (int i = 0; i < 100 && !main.isFinishing(); i++) {
            AppHost.settle();
            Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("eml");
            if (agree && sheet instanceof DialogFragment && ((DialogFragment) sheet).getDialog() != null) {
                Dialog dialog = ((DialogFragment) sheet).getDialog();
                System.out.println("  sheet: " + AppHost.texts(dialog.getWindow().getDecorView()));
                System.out.println("  user taps Agree");
                dialog.findViewById(R.id.agree).performClick();
                // Clearing agree makes the sheet be answered only once, even if it stays shown
                // over later rounds.
                agree = false;
            }
            ShadowActivity.IntentForResult forResult = shadowOf(main).peekNextStartedActivityForResult();
            // Only launches with a non-negative request code are handled; the entry is then
            // consumed so the next round does not handle it again.
            if (forResult != null && forResult.requestCode >= 0) {
                shadowOf(main).getNextStartedActivityForResult();
                // the page covers MainWnd until the user goes back from it
                controller.pause().stop();
                Activity page = AppHost.start(forResult.intent);
                System.out.println("  user goes back");
                page.finish();
                // MainWnd receives RESULT_CANCELED for the page, as after a back press, before it
                // is restarted and resumed.
                shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
                controller.restart().resume();
            }
        }
        // Any plain start MainWnd left behind is launched after the loop so that screen appears
        // too.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            AppHost.start(next);
        }
        controller.pause().stop().destroy();
        AppHost.settle();
        printLog();
    }

    /**
     * Shared by both runs, so the second run prints only entries it added.
     */
    private static final Set<String> printed = new HashSet<>();

    /** The entries the app wrote to its log (its stack traces left out). */
    static void printLog() {
        for (String line : ErrorLogger.getMainLog(RuntimeEnvironment.getApplication()).split("\n")) {
            // Only lines opening with three slash-separated two-digit groups and a space count as
            // entries; stack-trace lines lack that prefix.
            if (line.matches("\\d\\d/\\d\\d/\\d\\d .*") && printed.add(line)) {
                System.out.println("  log: " + line);
            }
        }
    }
}
