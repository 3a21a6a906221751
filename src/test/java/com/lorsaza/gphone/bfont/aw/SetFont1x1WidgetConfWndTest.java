/*
 * Opens SetFont1x1WidgetConfWnd with the widget-configure intent, as a launcher would, and checks
 * what the screen does when it leaves. The two selected spinner entries become float scales stored
 * in the "widget_set_font" file under keys prefixed by the widget id. The widget's remote view is
 * redrawn, and RESULT_OK carries the id back. A second test runs the screen on API 23 and expects
 * a notice dialog and RESULT_CANCELED.
 */
package com.lorsaza.gphone.bfont.aw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The widget's configure screen, which the launcher opens when the widget is placed. */
@RunWith(AppTestRunner.class)
public class SetFont1x1WidgetConfWndTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume, so its views and spinners are
     * ready when this returns.
     */
    private ActivityController<SetFont1x1WidgetConfWnd> configure(int id) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, SetFont1x1WidgetConfWnd.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(SetFont1x1WidgetConfWnd.class, intent).setup();
    }

    @Test
    public void theChosenScalesAreSavedAndDrawnWhenLeaving() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A real widget id from the shadow manager, so the redrawn view can later be fetched with
        // getViewFor.
        int id = widgets.createWidget(SetFont1x1WidgetProvider.class, R.layout.widget_set_font1x1);
        ActivityController<SetFont1x1WidgetConfWnd> controller = configure(id);
        SetFont1x1WidgetConfWnd wnd = controller.get();
        // the list 85%, 90%, 100%, 130%, 150%, 180%: the user picks 90% and 150%
        ((Spinner) wnd.findViewById(R.id.fonts_list1)).setSelection(1);
        ((Spinner) wnd.findViewById(R.id.fonts_list2)).setSelection(4);
        // Settling lets the spinners' selection callbacks run before the label is read.
        AppHost.settle();
        assertEquals("90%\n150%", ((TextView) wnd.findViewById(R.id.first_second)).getText().toString());

        // Saving, redrawing and setting the result all happen on pause; no button is pressed.
        controller.pause();
        SharedPreferences store = app.getSharedPreferences("widget_set_font", Context.MODE_PRIVATE);
        // The "_wid" key holds the id itself.
        assertEquals(id, store.getInt(id + "_wid", 0));
        // 90% is stored as 0.9f and compared with zero delta, so the value must match exactly.
        assertEquals(0.9f, store.getFloat(id + "_fs1", 0f), 0f);
        assertEquals(1.5f, store.getFloat(id + "_fs2", 0f), 0f);
        assertEquals("90%\n150%", ((TextView) widgets.getViewFor(id).findViewById(R.id.first_second)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(wnd).getResultCode());
        assertEquals(id, shadowOf(wnd).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void anOldDeviceIsToldItIsNotSupportedAndThePlacementCancelled() throws Exception {
        configure(4);
        // Android 6 without the grant to change the configuration (the screen's classes are loaded
        // on this host's Android first, so none keeps the old version)
        AppHost.onSdk(Build.VERSION_CODES.M, () -> {
            SetFont1x1WidgetConfWnd wnd = configure(5).get();
            Dialog notice = Screens.dialog(wnd, "not_support_dlg");
            // The dialog's texts are its message followed by its button label.
            assertEquals("[This widget is not supported on this device., OK]", Screens.texts(notice).toString());
            Screens.tap(notice, Screens.OK);
            assertTrue(wnd.isFinishing());
            // The cancelled result tells the launcher not to place the widget.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(wnd).getResultCode());
        });
    }
}
