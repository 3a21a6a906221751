/*
 * Static helpers that act as the user for the screen checks. They open the main screen and pick a
 * side-menu item, launch a started intent as a real activity, and run a for-result screen, passing
 * its result back. They also return from a system page, find a card row's button in a scrolling
 * list, and find preferences, dialog fragments and dialog buttons. Helpers that change the UI end
 * with AppHost.settle, so the next assertion sees the state after queued work. The result helpers
 * stop the caller before and restart it after, matching the lifecycle of a real screen switch.
 */
package com.lorsaza.gphone.bfont;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import unnamed.AppDrawerActivity;
import unnamed.FontScaleUtil;
import unnamed.PreferenceHost;

/** What a user does on the app's card screens: the side menu, the cards' buttons, the dialogs. */
public final class Screens {
    private Screens() {
    }

    /** Opens the main font screen, taps the side menu's item and opens the screen it starts. */
    public static ActivityController<? extends Activity> fromDrawer(int itemId) throws Exception {
        // The menu ListView counts header views in its positions but the adapter does not, so the
        // click uses position i plus the header count and id i. If no item has the id, nothing
        // starts and open() fails on the null intent.
        AppDrawerActivity font = (AppDrawerActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SetFont2Wnd.class));
        ListView list = font.menuList;
        for (int i = 0; i < font.menuAdapter.getCount(); i++) {
            if (font.menuAdapter.getItem(i).getItemId() == itemId) {
                list.performItemClick(null, i + list.getHeaderViewsCount(), i);
            }
        }
        AppHost.settle();
        return open(shadowOf(font).getNextStartedActivity());
    }

    public static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        // Only explicit intents work here: the class is loaded from the component's name.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // as the system tells a window once its enter animation has run
        controller.get().onEnterAnimationComplete();
        // AppHost.show runs after the enter-animation call, so any work gated on that callback has
        // been triggered.
        AppHost.show(controller.get());
        return controller;
    }

    /** The screen the activity started for a result runs; its result comes back as the user returns. */
    public static Activity runForResult(ActivityController<? extends Activity> caller, int requestCode, Action user) throws Exception {
        // Pops the next for-result start; if it is missing or has another request code, this
        // returns null without touching the caller's lifecycle.
        ShadowActivity.IntentForResult started = shadowOf(caller.get()).getNextStartedActivityForResult();
        if (started == null || started.requestCode != requestCode) {
            return null;
        }
        caller.pause().stop();
        Activity page = open(started.intent).get();
        user.run(page);
        AppHost.settle();
        ShadowActivity shadow = shadowOf(page);
        // The page's own result code and data go back to the caller, matched by the started intent
        // as the system would.
        shadowOf(caller.get()).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        caller.restart().resume();
        AppHost.settle();
        return page;
    }

    /** The caller started a system page for a result; the user does whileAway there and comes back with no answer. */
    public static void returnFrom(ActivityController<? extends Activity> caller, Intent started, AppHost.Body whileAway) throws Exception {
        caller.pause().stop();
        whileAway.run();
        // The result carries no data intent, as a system page that answers nothing would send.
        shadowOf(caller.get()).receiveResult(started, Activity.RESULT_CANCELED, null);
        caller.restart().resume();
        AppHost.settle();
    }

    public interface Action {
        void run(Activity page) throws Exception;
    }

    /** A fresh process: the display tables are built again for the screen of the test. */
    public static void newProcess() {
        // Clears the static values FontScaleUtil keeps between calls, so the next size table is
        // built for the current screen and permissions.
        FontScaleUtil.screenSize = -1;
        FontScaleUtil.phoneSizes = null;
        FontScaleUtil.tabletSizes = null;
    }

    /** The button of the card row that shows the text, scrolling the card list down to it. */
    public static View cardButton(Activity activity, String text, int buttonId) {
        ListView list = activity.findViewById(android.R.id.list);
        // Scrolling up by more than the total height of all rows reaches the top from any
        // position.
        list.scrollListBy(-list.getHeight() * list.getCount());
        AppHost.settle();
        // There are at most count passes. Each checks the rows currently laid out, then scrolls by
        // half a height so the rows of one pass overlap the next. The loop stops early once the
        // last row is visible, and returns null if no row has both the text and the button.
        for (int n = 0; n < list.getCount(); n++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (AppHost.texts(row).contains(text) && row.findViewById(buttonId) != null) {
                    return row.findViewById(buttonId);
                }
            }
            if (list.getLastVisiblePosition() >= list.getCount() - 1) {
                break;
            }
            list.scrollListBy(list.getHeight() / 2);
            AppHost.settle();
        }
        return null;
    }

    /** The settings entry of the key. */
    public static Preference pref(PrefWnd settings, String key) {
        // Only works once the settings fragment is attached; an unknown key yields null.
        return ((PreferenceHost.PrefFragment) settings.settingsFragment.getFragment()).findPreference(key);
    }

    /** The dialog shown under the tag. */
    public static Dialog dialog(Activity activity, String tag) {
        AppHost.settle();
        // Only a DialogFragment whose dialog is still showing counts, so a dismissed one under the
        // same tag gives null.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && tag.equals(f.getTag())
                    && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog();
            }
        }
        return null;
    }

    public static List<String> texts(Dialog dialog) {
        return AppHost.texts(dialog.getWindow().getDecorView());
    }

    public static void tap(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        AppHost.settle();
    }

    public static final int OK = DialogInterface.BUTTON_POSITIVE;
}
