/*
 * Checks FontScaleNotifier against the default shared preferences. refreshNotification posts the
 * scale notification under id 3428539 while "noti_icon" is on. It removes the notification when
 * "noti_icon" is off, or when "noti_icon_hide_when_normal" is on and the scale is 1.0. Every test
 * starts from the @Before setup, which grants POST_NOTIFICATIONS so that posting is allowed. The
 * last test checks that a scale write without system settings access returns false and is logged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The status notification of the font scale and the write of the scale to the system. */
@RunWith(AppTestRunner.class)
public class FontScaleNotifierTest {
    private Context app;
    private SharedPreferences prefs;
    private NotificationManager nm;

    @Before
    public void notificationsAllowed() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification shown() {
        // Returns null when no notification with this id is currently posted.
        return shadowOf(nm).getNotification(3428539);
    }

    @Test
    public void theNotificationShowsTheCurrentScale() {
        prefs.edit().putBoolean("noti_icon", true).commit();
        FontScaleNotifier.refreshNotification(app);

        Notification n = shown();
        assertEquals("big_font", n.getChannelId());
        assertEquals("Font size: Normal (1x), display size: Normal (1x)", shadowOf(n).getContentText().toString());
        // This is an exact match: FLAG_NO_CLEAR and no other flag.
        assertEquals(Notification.FLAG_NO_CLEAR, n.flags);
    }

    @Test
    public void itHidesAtNormalWhenAskedAndWhenSwitchedOff() {
        prefs.edit().putBoolean("noti_icon", true).putBoolean("noti_icon_hide_when_normal", true).commit();
        // At 1.0 with the hide option there is no notification, 1.3 brings it back, and turning
        // "noti_icon" off removes it even at 1.3.
        FontScaleSettings.setFontScale(app, 1.0f);
        FontScaleNotifier.refreshNotification(app);
        assertNull(shown());

        FontScaleSettings.setFontScale(app, 1.3f);
        FontScaleNotifier.refreshNotification(app);
        assertNotNull(shown());

        prefs.edit().putBoolean("noti_icon", false).commit();
        FontScaleNotifier.refreshNotification(app);
        assertNull(shown());
    }

    @Test
    public void withoutSystemSettingsAccessTheWriteFailsQuietly() {
        // the user has not allowed the app to modify system settings
        AppHost.writeSettingsMode(AppOpsManager.MODE_ERRORED);
        // The write reports failure instead of throwing, and the reason is logged.
        assertFalse(FontScaleNotifier.setFontScale(app, 1.3f));
        assertTrue(ErrorLogger.getMainLog(app).contains("WRITE_SETTINGS permission is not granted"));

        // the refusal is noticed only where the user gave the app system settings access
        FontScaleUtilKt.updateSystemFontScale(app, 1.3f, true);
        AppHost.settle();
        // Id 101 stays empty after the refused write.
        assertNull(shadowOf(nm).getNotification(101));
    }
}
