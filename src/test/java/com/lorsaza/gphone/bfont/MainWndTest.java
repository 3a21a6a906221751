/*
 * Checks MainWnd's start sequence: the privacy agreement sheet on first run, the description or
 * what's-new page started for result 100, the use count and the version record, then finishing
 * with a start of SetFont2Wnd. Each test sets the stored use count and last version, launches the
 * window through an ActivityController and drives it with await, which settles the looper until a
 * condition holds. The recreate tests check that the saved step is carried into the new window, so
 * a recreated window neither asks twice nor counts a use again.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import unnamed.AnalyticsRegistry;
import unnamed.AnalyticsStore;
import unnamed.BaseApplication;
import unnamed.PrivacyAgreeDialog;

/** MainWnd's start sequence, from the launcher's start to the hand-off to SetFont2Wnd. */
@RunWith(AppTestRunner.class)
public class MainWndTest {
    private ActivityController<MainWnd> controller;
    private SharedPreferences prefs;
    private int versionCode;

    @Before
    public void installed() {
        AppHost.installedWithSignature();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The running app's version code, used to seed last_ver as either current or one behind.
        versionCode = ((CoreApp) BaseApplication.getInstance()).versionCode;
        // The app's stores live as long as its process, which here spans the tests: as on a fresh
        // install, the user has not agreed yet.
        AnalyticsStore agreed = AnalyticsRegistry.InstanceHolder.INSTANCE.getTracker("DontAskAgainDlgs");
        agreed.new StoreTransactionEditor().remove("blBaseGgPrivacyPolicyAgreeDlgFrg").commit(true);
    }

    private MainWnd launch() {
        // setup runs the window through create, start and resume.
        controller = Robolectric.buildActivity(MainWnd.class).setup();
        return controller.get();
    }

    /** Lets the window's asynchronous layout and posted steps run until the condition holds. */
    private static void await(BooleanSupplier condition) {
        // Up to 30 rounds of settling, then the condition must hold.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            AppHost.settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Dialog sheet(MainWnd wnd) {
        // The sheet is the dialog fragment added under tag "eml"; null while it is not shown.
        DialogFragment sheet = (DialogFragment) wnd.getSupportFragmentManager().findFragmentByTag("eml");
        return sheet == null ? null : sheet.getDialog();
    }

    /** Waits for the page the step starts for result 100 and returns from it. */
    private ShadowActivity.IntentForResult returnFromPage(MainWnd wnd) {
        await(() -> pageShown(wnd));
        ShadowActivity.IntentForResult page = shadowOf(wnd).getNextStartedActivityForResult();
        // the page covers the window until the user goes back from it
        controller.pause().stop();
        shadowOf(wnd).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        controller.restart().resume();
        return page;
    }

    private static boolean pageShown(MainWnd wnd) {
        ShadowActivity.IntentForResult next = shadowOf(wnd).peekNextStartedActivityForResult();
        // A plain activity start also appears in this list, with a negative request code; only a
        // start for result counts as a page.
        return next != null && next.requestCode >= 0;
    }

    private static Intent handOff(MainWnd wnd) {
        // The window finishes itself as it hands off to the next window.
        await(wnd::isFinishing);
        return shadowOf(wnd).getNextStartedActivity();
    }

    @Test
    public void firstRunAsksAgreementShowsDescriptionThenHandsOff() {
        MainWnd wnd = launch();
        await(() -> sheet(wnd) != null);
        sheet(wnd).findViewById(R.id.agree).performClick();

        ShadowActivity.IntentForResult page = returnFromPage(wnd);
        assertEquals(AboutWnd.class.getName(), page.intent.getComponent().getClassName());
        assertEquals(2, page.intent.getIntExtra("sp", 0));
        assertEquals(100, page.requestCode);
        // Agreeing counts the first use.
        assertEquals(1, prefs.getInt("app_use_count", 0));

        assertEquals(SetFont2Wnd.class.getName(), handOff(wnd).getComponent().getClassName());
        // a fresh install shows no what's new: the version is only recorded
        assertEquals(versionCode, prefs.getInt("last_ver", -1));
    }

    @Test
    public void laterRunGoesStraightToTheFontSizes() {
        // A third use of the current version: no sheet and no page, straight to the hand-off.
        prefs.edit().putInt("app_use_count", 3).putInt("last_ver", versionCode).commit();
        MainWnd wnd = launch();

        assertEquals(SetFont2Wnd.class.getName(), handOff(wnd).getComponent().getClassName());
        assertNull(wnd.getSupportFragmentManager().findFragmentByTag("eml"));
        assertNull(shadowOf(wnd).getNextStartedActivity());
        // The use count still goes up by one, from 3 to 4.
        assertEquals(4, prefs.getInt("app_use_count", 0));
    }

    @Test
    public void decliningTheAgreementFinishesTheApp() {
        MainWnd wnd = launch();
        await(() -> sheet(wnd) != null);
        // Cancelling the sheet counts as declining.
        sheet(wnd).cancel();
        AppHost.settle();

        assertTrue(wnd.isFinishing());
        assertNull(shadowOf(wnd).getNextStartedActivityForResult());
        assertNull(shadowOf(wnd).getNextStartedActivity());
        // A declined start is not counted as a use.
        assertEquals(0, prefs.getInt("app_use_count", 0));
    }

    @Test
    public void newVersionShowsWhatsNew() {
        // A recorded version one below the current one counts as an upgrade.
        prefs.edit().putInt("app_use_count", 1).putInt("last_ver", versionCode - 1).commit();
        MainWnd wnd = launch();

        ShadowActivity.IntentForResult page = returnFromPage(wnd);
        assertEquals(AboutWnd.class.getName(), page.intent.getComponent().getClassName());
        // Page 1 is what's new, while first run shows page 2, the description.
        assertEquals(1, page.intent.getIntExtra("sp", 0));
        assertEquals(SetFont2Wnd.class.getName(), handOff(wnd).getComponent().getClassName());
    }

    @Test
    public void recreatedWindowResumesAtTheSavedStep() {
        prefs.edit().putInt("app_use_count", 1).putInt("last_ver", versionCode - 1).commit();
        MainWnd wnd = launch();
        await(() -> pageShown(wnd));
        // With the page waiting, the window is at step 2.
        assertEquals(2, wnd.step);

        // the what's-new page is shown (it records the version), then the window is recreated
        shadowOf(wnd).getNextStartedActivityForResult();
        Robolectric.buildActivity(AboutWnd.class, shadowOf(wnd).getNextStartedActivity()).setup();
        MainWnd again = controller.recreate().get();

        // the saved step 2 runs again (the page's answer went to the old window) and moves on:
        // step 1 does not count the use a second time, the page does not show again
        assertEquals(SetFont2Wnd.class.getName(), handOff(again).getComponent().getClassName());
        // 1 stored plus this run's single use gives 2; the recreated window does not add another.
        assertEquals(2, prefs.getInt("app_use_count", 0));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void recreatedBehindTheDescriptionPageGoesOnAfterIt() {
        MainWnd wnd = launch();
        await(() -> sheet(wnd) != null);
        sheet(wnd).findViewById(R.id.agree).performClick();
        await(() -> pageShown(wnd));
        ShadowActivity.IntentForResult page = shadowOf(wnd).getNextStartedActivityForResult();
        // Dropping the plain start record leaves only the hand-off for the checks below.
        shadowOf(wnd).getNextStartedActivity();

        // the window is recreated behind the page and gets its answer as it comes back
        controller.pause().stop();
        MainWnd again = controller.recreate().get();
        shadowOf(again).receiveResult(page.intent, Activity.RESULT_CANCELED, null);

        assertEquals(SetFont2Wnd.class.getName(), handOff(again).getComponent().getClassName());
        assertNull(shadowOf(again).getNextStartedActivity());
        // The use counted before the recreate is the only one.
        assertEquals(1, prefs.getInt("app_use_count", 0));
    }

    @Test
    public void recreatedWhileTheSheetWaitsAsksOnce() {
        MainWnd wnd = launch();
        await(() -> sheet(wnd) != null);
        MainWnd again = controller.recreate().get();
        AppHost.settle();

        // The sheet restored with the recreated window is the only one; the window does not add a
        // second.
        long sheets = again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PrivacyAgreeDialog).count();
        assertEquals(1, sheets);
        sheet(again).findViewById(R.id.agree).performClick();
        assertEquals(2, returnFromPage(again).intent.getIntExtra("sp", 0));
        // The recreated window still counts just one use.
        assertEquals(1, prefs.getInt("app_use_count", 0));
    }
}
