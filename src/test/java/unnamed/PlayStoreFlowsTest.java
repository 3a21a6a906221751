/*
 * Checks the review prompt and the update check on a device without the Play Store. usedFor sets
 * the stored launch count and the package's first install time, reviewRequests counts the review
 * client's log lines, and startDisplaySize builds SetDisplaySizeWnd and lets its queued work run.
 * A review is requested at 30 launches and 15 days, but not at 9 launches, at 29 launches or with
 * an install time of 0. The update check fails, is logged and leaves no update info to start a
 * flow from.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.preference.PreferenceManager;

import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.SetDisplaySizeWnd;
import com.lorsaza.gphone.bfont.SetFont2Wnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The in-app review prompt and the in-app update check, on a device without the Play Store. */
@RunWith(AppTestRunner.class)
public class PlayStoreFlowsTest {
    /**
     * One day is 86,400,000 ms.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();

    private void usedFor(int launches, long days) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("app_use_count", launches).commit();
        // Zero days stores 0 rather than the current time, and with 30 launches that still gives
        // no review request.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                days == 0 ? 0 : System.currentTimeMillis() - days * DAY;
    }

    /** The review requests Play's review client made (it logs each one). */
    private static long reviewRequests() {
        // Counts log lines across the whole test, so the count adds up over several starts.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains("requestInAppReview")).count();
    }

    private SetDisplaySizeWnd startDisplaySize() {
        SetDisplaySizeWnd w = Robolectric.buildActivity(SetDisplaySizeWnd.class).setup().get();
        for (int i = 0; i < 5; i++) {
            // Settling repeatedly lets work that was posted by earlier posted work run too.
            AppHost.settle();
        }
        return w;
    }

    @Test
    public void reviewIsAskedForWhenDueAndTheMissingStoreEndsIt() {
        usedFor(30, 15);
        SetDisplaySizeWnd w = startDisplaySize();
        assertEquals(1, reviewRequests());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("ReviewService")
                && l.msg.contains("Play Store app is either not installed")));
        // The failed request leaves no review info and no request marked as made.
        assertNull(AppReviewHelper.reviewInfo);
        assertFalse(AppReviewHelper.reviewRequested);
        // the done message's OK then launches no review flow, as there is no review info
        w.onDialogConfirmed("DoneMsgDlgFrg", null);
        AppHost.settle();
        assertEquals(1, reviewRequests());
        assertFalse(w.isFinishing());
    }

    @Test
    public void reviewIsNotAskedForBeforeItIsDue() {
        // Each start falls short on one side: 9 launches at 60 days, 29 launches at 20 days, and
        // 30 launches with install time 0.
        usedFor(9, 60);
        startDisplaySize();
        usedFor(29, 20);
        startDisplaySize();
        usedFor(30, 0);
        startDisplaySize();
        assertEquals(0, reviewRequests());
    }

    @Test
    public void updateCheckRunsAtTheStartAndItsFailureIsLogged() {
        SetFont2Wnd w = Robolectric.buildActivity(SetFont2Wnd.class).setup().get();
        AppHost.settle();
        assertTrue(ErrorLogger.getMainLog(app).contains(" get update availability failure, "
                + "e=com.google.android.play.core.install.InstallException: -9: "));
        InAppUpdater.UpdateViewModel model = InAppUpdater.UpdateViewModel.getViewModel(w);
        // 1 is the flexible bit, as the last test decodes it.
        assertEquals(1, model.updateType);
        assertFalse(model.isUpdateAllowed());
        model.startUpdateFlow(w, w.OnGetRequestCodeForStartInAppUpdateActivity());
        // Without update info, the flow ends in this log line.
        assertTrue(ErrorLogger.getMainLog(app).contains(" start update flow error: app update info is null!\n"));
    }

    @Test
    public void updateTypesAreNamedFromTheirBits() {
        assertEquals("none", InAppUpdater.UpdateViewModel.describeUpdateType(0));
        assertEquals("flexible", InAppUpdater.UpdateViewModel.describeUpdateType(1));
        assertEquals("immediate", InAppUpdater.UpdateViewModel.describeUpdateType(2));
        // 3 sets both bits, and the name lists immediate first.
        assertEquals("immediate & flexible", InAppUpdater.UpdateViewModel.describeUpdateType(3));
    }
}
