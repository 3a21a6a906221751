/*
 * Drives PersistentToastSrvc and PersistentWaitToastSrvc through Robolectric service controllers.
 * The static show and hide helpers only start the service with an intent, so each step takes that
 * intent from the application's started-service queue and hands it to startCommand itself.
 * Overlays are counted in the window manager shadow's list of added views. The wait-overlay test
 * also follows the auto-rotate setting, the cancel event on SafeDispatcher, the stored error
 * message and the finished broadcast, and what happens when a show is queued before a pending hide
 * has been delivered.
 */
package com.lorsaza.gphone.bfont.acs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import unnamed.ActionCanceledEvent;
import unnamed.SafeDispatcher;

/** The overlay services with the overlay permission granted: their views added and removed. */
@RunWith(AppTestRunner.class)
public class OverlaySrvcTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * These are the views added to the application's window manager, which is where the overlay
     * windows appear under Robolectric.
     */
    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The window holding the given view, null when none is shown. */
    private View overlayWith(int id) {
        // Each window's whole hierarchy is searched, so the id may sit at any depth; the first
        // window that holds it is returned.
        for (View view : overlays()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void tipToastIsShownOnlyWithTheOverlayPermissionAndHidden() {
        PersistentToastSrvc.showToast(app, "tap Display size");
        // The permission has not been granted yet, so showToast must start no service at all.
        assertEquals(null, shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        PersistentToastSrvc.showToast(app, "tap Display size");
        // The service is created once and reused for the later hide request, as the system would
        // deliver it to the running instance; start ids 1 and 2 follow that order.
        ServiceController<PersistentToastSrvc> srvc = Robolectric.buildService(PersistentToastSrvc.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(1, overlays().size());
        assertEquals("tap Display size", ((TextView) overlays().get(0).findViewById(R.id.title)).getText().toString());

        PersistentToastSrvc.hideToast(app);
        srvc.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(overlays().isEmpty());
        // The hide request ends the service through stopSelf, not through an outside stop.
        assertTrue(shadowOf(srvc.get()).isStoppedBySelf());
    }

    /**
     * Records that an ActionCanceledEvent reached it. The flag is checked straight after the stop
     * click, so delivery is expected to have happened by then.
     */
    public static final class CancelSubscriber {
        boolean cancelled;

        public void onEvent(ActionCanceledEvent event) {
            cancelled = true;
        }
    }

    @Test
    public void waitOverlayShowsProgressAndItsStopCancelsTheAction() {
        // Auto-rotate is switched on before the overlay shows, so the test can see the service
        // turn it off and later turn it back on.
        ContentResolverRotation.set(app, 1);
        ShadowSettings.setCanDrawOverlays(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(PersistentWaitToastSrvc.show(activity));
        ServiceController<PersistentWaitToastSrvc> srvc = Robolectric.buildService(PersistentWaitToastSrvc.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // the screen is kept where it is while the steps run
        assertEquals(0, ContentResolverRotation.get(app));
        // The overlay window is found as the one that contains the stop button.
        View overlay = overlayWith(R.id.stop);

        PersistentWaitToastSrvc.updateProgress(app, 1, "Display size");
        assertEquals("1", ((TextView) overlay.findViewById(R.id.cur)).getText().toString());
        assertEquals("/ 1", ((TextView) overlay.findViewById(R.id.total)).getText().toString());
        assertEquals("Display size", ((TextView) overlay.findViewById(R.id.msg)).getText().toString());

        CancelSubscriber subscriber = new CancelSubscriber();
        // The subscriber is registered before the click so that the cancel event has a receiver.
        SafeDispatcher.INSTANCE.registerOnce(0, subscriber);
        overlay.findViewById(R.id.stop).performClick();
        assertTrue(subscriber.cancelled);
        assertEquals("Cancelled by the user!", AutoAccessSrvc.getErrorMessage(app));
        // The last broadcast sent is the finished notice, and after a cancel its "sc" extra is
        // false.
        Intent finished = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(AutoAccessSrvc.ACTION_FINISHED, finished.getAction());
        assertFalse(finished.getBooleanExtra("sc", true));

        // a show that comes before the service has taken the hide gets an overlay that stays
        Intent hideRequest = shadowOf(app).getNextStartedService();
        assertTrue(PersistentWaitToastSrvc.show(activity));
        srvc.withIntent(hideRequest).startCommand(0, 2);
        srvc.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        // Idling 1100 ms is past the one-second delay, so a removal that was still going to happen
        // would already have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(overlayWith(R.id.stop));
        assertFalse(shadowOf(srvc.get()).isStoppedBySelf());
        // This queues a fresh hide request, which the next step delivers.
        PersistentWaitToastSrvc.hide(app);

        // the hide request removes the overlay a second later; the stopped service restores the rotation
        srvc.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(null, overlayWith(R.id.stop));
        assertTrue(shadowOf(srvc.get()).isStoppedBySelf());
        // The rotation is checked only after destroy, because the stopped service puts it back
        // when it is torn down.
        srvc.destroy();
        assertEquals(1, ContentResolverRotation.get(app));
        SafeDispatcher.INSTANCE.unregister(subscriber);
    }

    /** The auto-rotate switch of the device's settings. */
    static final class ContentResolverRotation {
        static void set(Context context, int value) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, value);
        }

        static int get(Context context) {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1);
        }
    }
}
