/*
 * Drives the font-scale screen in Robolectric and checks both what it shows and what it writes to
 * the "app_opts" preferences, where "ufs" holds the saved scales as a colon-joined list and "sfs"
 * the last applied scale. Each test seeds preferences, opens the screen through open(), then reads
 * its list through cards() or card(), which rebuild each adapter row and flatten it to its texts.
 * installed() must run before open(), and settling after setup lets queued work finish before the
 * list is read.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The main screen: the saved font scales, applying, adding and deleting one. */
@RunWith(AppTestRunner.class)
public class SetFont2WndTest {
    private Context app;
    private SharedPreferences opts;
    private ActivityController<SetFont2Wnd> controller;

    @Before
    public void installed() {
        AppHost.installedWithSignature();
        app = RuntimeEnvironment.getApplication();
        // Seeds and reads go through the same private preferences the screen uses, so whatever is
        // written here before open() decides what it lists.
        opts = app.getSharedPreferences("app_opts", Context.MODE_PRIVATE);
    }

    private SetFont2Wnd open() {
        // The controller is kept in a field so a test can hand it to Screens.runForResult when the
        // add picker returns.
        controller = Robolectric.buildActivity(SetFont2Wnd.class).setup();
        AppHost.settle();
        return controller.get();
    }

    /** The cards of the list, each as the texts it shows. */
    private static List<List<String>> cards(SetFont2Wnd wnd) {
        ListView list = wnd.findViewById(R.id.font_size_list);
        List<List<String>> out = new ArrayList<>();
        // Each row is built by getView with no recycled view, so every call reflects the adapter's
        // current data rather than what the ListView last drew.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static View card(SetFont2Wnd wnd, String label) {
        ListView list = wnd.findViewById(R.id.font_size_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (AppHost.texts(v).contains(label)) {
                return v;
            }
        }
        // Failing here rather than returning null makes a missing label the reported cause instead
        // of a later null dereference.
        throw new AssertionError("no card " + label);
    }

    @Test
    public void listsTheSavedScalesWithTheSystemScale() {
        // With 0.9 and 1.2 saved and the system at 1, the list becomes header, system card, 0.9,
        // the unsaved 1 with its check mark, then 1.2: five cards sorted by scale.
        opts.edit().putString("ufs", "0.9:1.2").commit();
        List<List<String>> cards = cards(open());

        assertEquals("[Add, Help]", cards.get(0).subList(cards.get(0).size() - 2, cards.get(0).size()).toString());
        assertEquals("Current font size: Normal (1x)", cards.get(1).get(0));
        assertEquals("90% (0.9x)", cards.get(2).get(0));
        // the scale in use is listed even when not saved, with a check mark and no Delete
        assertEquals("[\u2713 Normal (1x), Aa Bb Cc 123, Apply]", cards.get(3).toString());
        assertEquals("120% (1.2x)", cards.get(4).get(0));
        assertEquals(5, cards.size());
    }

    @Test
    public void applyingAScaleSavesItAndTheRefusedWriteIsNotified() {
        // the user allows modifying system settings and notifications
        AppHost.writeSettingsMode(AppOpsManager.MODE_ALLOWED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SetFont2Wnd wnd = open();
        // No scales are seeded here, so the 1.3 card comes from the list the screen shows before
        // anything is saved.
        card(wnd, "130% (1.3x)").findViewById(R.id.apply).performClick();
        AppHost.settle();

        // The applied scale is stored even though the system write does not go through.
        assertEquals(1.3f, opts.getFloat("sfs", 0f), 0f);
        // the system font scale stays: the write needs names the app keeps hidden
        assertEquals("Current font size: Normal (1x)", cards(wnd).get(1).get(0));
        // The refusal notice is looked up by its id, 101, and can only be posted because the
        // notification permission was granted above.
        Notification refused = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(101);
        assertEquals("The system did not allow changing the font size (now 130% (1.3x)). Tap for help.",
                shadowOf(refused).getContentText().toString());

        // its tap opens the help on a refused change
        Intent tap = shadowOf(refused.contentIntent).getSavedIntent();
        // Running the notification's saved intent through DummyWnd shows it only forwards: it
        // finishes at once and starts the help screen with sp set to 5.
        Activity dummy = Robolectric.buildActivity(DummyWnd.class, tap).setup().get();
        assertTrue(dummy.isFinishing());
        Intent help = shadowOf(dummy).getNextStartedActivity();
        assertEquals(AboutWnd.class.getName(), help.getComponent().getClassName());
        assertEquals(5, help.getIntExtra("sp", 0));
    }

    @Test
    public void anAddedScaleIsSavedAndListed() throws Exception {
        // The saved "1" comes back written as "1.0" once the screen rewrites the list.
        opts.edit().putString("ufs", "0.9:1:1.2").commit();
        SetFont2Wnd wnd = open();
        ListView list = wnd.findViewById(R.id.font_size_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.menu_add).performClick();
        // the user picks 110% there
        Activity picker = Screens.runForResult(controller, 20, page -> {
            page.findViewById(R.id.inc).performClick();
            page.findViewById(R.id.inc).performClick();
            page.findViewById(R.id.ok).performClick();
        });
        assertEquals(AddFontWnd.class, picker.getClass());

        assertEquals("0.9:1.0:1.1:1.2", opts.getString("ufs", null));
        assertEquals("110% (1.1x)", cards(wnd).get(4).get(0));
    }

    @Test
    public void aDeletedScaleLeavesTheList() {
        opts.edit().putString("ufs", "0.9:1:1.2").commit();
        SetFont2Wnd wnd = open();
        // The scale in use has its Delete hidden, so it cannot be removed from its own card.
        assertEquals(View.GONE, card(wnd, "\u2713 Normal (1x)").findViewById(R.id.delete).getVisibility());
        // Delete removes the scale at once with no confirmation, leaving header, system card, 1.0
        // and 1.2.
        card(wnd, "90% (0.9x)").findViewById(R.id.delete).performClick();

        assertEquals("1.0:1.2", opts.getString("ufs", null));
        assertEquals(4, cards(wnd).size());
    }
}
