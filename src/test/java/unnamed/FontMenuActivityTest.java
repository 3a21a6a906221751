/*
 * Checks the navigation drawer shared by the font screens and their notification permission
 * request. tap finds a drawer item by title, clicks it through the ListView and returns the next
 * activity intent the screen started, or null. The first test walks each entry from SetFont2Wnd
 * and one entry from SetFontWeightWnd. The second test clears the "r_t13a" flag of the
 * "RequestPostNotificationsPermission" tracker, which outlives a test, then expects the first
 * screen to ask and the next one not to.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.lorsaza.gphone.bfont.AboutWnd;
import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.RuntimePermissionsWnd;
import com.lorsaza.gphone.bfont.SetDisplaySizeWnd;
import com.lorsaza.gphone.bfont.SetFont2Wnd;
import com.lorsaza.gphone.bfont.SetFontWeightWnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The drawer of the font screens, and their one-time request to post notifications. */
@RunWith(AppTestRunner.class)
public class FontMenuActivityTest {
    /** Taps the drawer entry and returns what it starts. */
    private static Intent tap(FontMenuActivity wnd, String entry) {
        ListView menu = wnd.findViewById(R.id.apdw_menu_container);
        // Matching runs over the adapter's own items, so header views are not counted here.
        for (int i = 0; i < wnd.menuAdapter.getCount(); i++) {
            if (entry.contentEquals(wnd.menuAdapter.getItem(i).getTitle())) {
                // The ListView's positions include its header views, so item i sits at i plus the
                // header count; with one header, item 0 is clicked at position 1.
                int position = i + menu.getHeaderViewsCount();
                menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
                AppHost.settle();
                // This is null when the tap started nothing, as for the current screen's own
                // entry.
                return shadowOf(wnd).getNextStartedActivity();
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void theEntriesOpenTheirScreens() {
        AppHost.installedWithSignature();
        // the user allows notifications, so the screen does not ask for them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SetFont2Wnd wnd = Robolectric.buildActivity(SetFont2Wnd.class).setup().get();
        AppHost.settle();

        assertEquals(SetDisplaySizeWnd.class.getName(), target(tap(wnd, "Display size")));
        assertEquals(SetFontWeightWnd.class.getName(), target(tap(wnd, "Font weight")));
        Intent settings = tap(wnd, "Settings");
        assertEquals(PrefWnd.class.getName(), target(settings));
        // The Settings intent tells PrefWnd which screen opened it.
        assertEquals(new ComponentName(wnd, SetFont2Wnd.class), settings.getParcelableExtra(PrefWnd.COMPONENT_EXTRA));
        Intent share = tap(wnd, "Share app");
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals("https://play.google.com/store/apps", tap(wnd, "More apps").getDataString());
        Intent help = tap(wnd, "Help");
        assertEquals(AboutWnd.class.getName(), target(help));
        // The -1 default means a missing extra fails the check instead of reading as 0.
        assertEquals(0, help.getIntExtra("sp", -1));
        // this screen's own entry only closes the drawer
        assertNull(tap(wnd, "Font size"));

        Activity weight = Robolectric.buildActivity(SetFontWeightWnd.class).setup().get();
        AppHost.settle();
        // The Font size entry, which only closes the drawer on SetFont2Wnd, starts SetFont2Wnd
        // from the weight screen.
        assertEquals(SetFont2Wnd.class.getName(), target(tap((FontMenuActivity) weight, "Font size")));
    }

    @Test
    public void theFirstFontScreenAsksOnceToPostNotifications() {
        // The app's stores live as long as its process, which here spans the tests: as on a fresh
        // install, it has not asked yet.
        AnalyticsRegistry.InstanceHolder.INSTANCE.getTracker("RequestPostNotificationsPermission")
                .new StoreTransactionEditor().remove("r_t13a").commit(true);
        SetFont2Wnd first = Robolectric.buildActivity(SetFont2Wnd.class).setup().get();
        AppHost.settle();
        // The very first start of the first screen is the permission screen.
        Intent asked = shadowOf(first).getNextStartedActivity();
        assertEquals(RuntimePermissionsWnd.class.getName(), target(asked));
        // Exactly one permission is requested.
        assertEquals("[" + Manifest.permission.POST_NOTIFICATIONS + "]",
                Arrays.toString(asked.getStringArrayExtra(RuntimePermissionsWnd.EXTRA_PERMISSIONS)));

        Activity next = Robolectric.buildActivity(SetFontWeightWnd.class).setup().get();
        AppHost.settle();
        // The second screen starts nothing, so the request is remembered and not repeated.
        assertNull(shadowOf(next).getNextStartedActivity());
    }
}
