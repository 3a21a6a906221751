/*
 * Places SetFont1x1WidgetProvider widgets with stored scale pairs, delivers system broadcasts
 * straight to the provider, and reads each widget's drawn view from the shadow manager. The bold
 * span marks the scale that matches the current system font scale. A tap on the icon writes the
 * applied scale to "sfs" in "app_opts", and a tap on the top opens the configure screen. A delete
 * broadcast clears the widget's keys, and a configuration change moves the bold mark.
 */
package com.lorsaza.gphone.bfont.aw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The 1x1 font size widget on the home screen. */
@RunWith(AppTestRunner.class)
public class SetFont1x1WidgetProviderTest {
    private Context app;
    private ShadowAppWidgetManager widgets;
    private SharedPreferences store;

    @Before
    public void homeScreen() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        store = app.getSharedPreferences("widget_set_font", Context.MODE_PRIVATE);
    }

    private TextView sizes(int id) {
        return widgets.getViewFor(id).findViewById(R.id.first_second);
    }

    /** The scale shown in bold, the one in use. */
    private String bold(int id) {
        Spanned text = (Spanned) sizes(id).getText();
        // The first span styled bold gives the answer; null means no scale is marked.
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) {
                return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            }
        }
        return null;
    }

    /** A widget placed with scales A and B, then updated by the system. */
    private int widget(float a, float b) {
        int id = widgets.createWidget(SetFont1x1WidgetProvider.class, R.layout.widget_set_font1x1);
        // The keys follow the configure screen's layout: id + "_wid", id + "_fs1" and id + "_fs2".
        // They are committed before the update so the provider reads them.
        store.edit().putInt(id + "_wid", id).putFloat(id + "_fs1", a).putFloat(id + "_fs2", b).commit();
        // The update broadcast makes the provider draw the view that sizes and bold read.
        fromSystem(id, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        return id;
    }

    /**
     * The system's broadcast to the widget's provider (Robolectric would also hand an explicit
     * broadcast to the other widget's provider, which draws into any widget id).
     */
    private void fromSystem(int id, Intent intent) {
        // The component is set so the intent is explicit for this provider.
        intent.setComponent(new ComponentName(app, SetFont1x1WidgetProvider.class));
        widgets.getAppWidgetProviderFor(id).onReceive(app, intent);
    }

    /** Taps the widget's icon and returns the scale it applied. */
    private float tap(int id) {
        widgets.getViewFor(id).findViewById(R.id.icon_container).performClick();
        AppHost.settle();
        // A result of 0f means no scale was applied.
        return app.getSharedPreferences("app_opts", Context.MODE_PRIVATE).getFloat("sfs", 0f);
    }

    @Test
    public void showsItsTwoScalesAndATapAppliesTheOther() {
        int id = widget(1.0f, 1.5f);
        assertEquals("100%\n150%", sizes(id).getText().toString());
        assertEquals("100%", bold(id));
        // the applied scale is saved; the system's stays, as its write needs names kept hidden
        assertEquals(1.5f, tap(id), 0f);
        assertEquals("100%", bold(id));

        // The top area opens the configure screen for this widget's id.
        widgets.getViewFor(id).findViewById(R.id.top).performClick();
        Intent conf = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SetFont1x1WidgetConfWnd.class.getName(), conf.getComponent().getClassName());
        assertEquals(id, conf.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void theTapTogglesOrTakesTheNearerScale() {
        // The system scale is 1.0, which equals the second scale, so the tap takes the other one,
        // 1.5.
        assertEquals(1.5f, tap(widget(1.5f, 1.0f)), 0f);
        // neither in use: the nearer one, the second on a tie
        assertEquals(0.9f, tap(widget(0.9f, 1.3f)), 0f);
        // Here 0.5 and 1.5 are each 0.5 away from 1.0, a tie, so the second scale, 1.5, is taken.
        assertEquals(1.5f, tap(widget(0.5f, 1.5f)), 0f);
    }

    @Test
    public void aDeletedWidgetLeavesNoSettings() {
        int id = widget(1.0f, 1.5f);
        fromSystem(id, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The store is empty afterwards, so all three keys of the only widget were removed.
        assertTrue(store.getAll().isEmpty());
    }

    @Test
    public void aChangedSystemScaleRedrawsTheWidget() {
        int id = widget(1.0f, 1.5f);
        // The new scale is pushed through the application's onConfigurationChanged, and the redraw
        // then marks 150% as bold.
        RuntimeEnvironment.setFontScale(1.5f);
        Configuration changed = app.getResources().getConfiguration();
        RuntimeEnvironment.getApplication().onConfigurationChanged(changed);
        assertEquals("150%", bold(id));
    }
}
