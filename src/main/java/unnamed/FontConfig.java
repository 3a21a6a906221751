/*
 * Reads a widget's two font scales from the shared SettingsStore opened through SettingsManager.
 * The keys are built from the widget id, so each widget's pair stays separate inside one store.
 */
package unnamed;

import android.content.Context;

/**
 * Settings of one 1x1 font-size widget, kept in the "widget_set_font" store: the two font scales a
 * tap toggles between. widgetId is the widget id the keys are built from.
 */
public final class FontConfig {
    public int widgetId;
    public float fontSize1;
    public float fontSize2;

    public static String keyFor(int widgetId, String suffix) {
        // For example, widget 12 with suffix "fs1" gives the key "12_fs1".
        return widgetId + "_" + suffix;
    }

    /**
     * A widget not configured yet gets the normal scale and 1.3.
     */
    public static FontConfig load(Context context, int widgetId) {
        SettingsStore settings = SettingsManager.openStore(context, "widget_set_font");
        FontConfig fc = new FontConfig();
        fc.widgetId = widgetId;
        fc.fontSize1 = settings.getFloat(keyFor(widgetId, "fs1"), 1.0f);
        fc.fontSize2 = settings.getFloat(keyFor(widgetId, "fs2"), 1.3f);
        return fc;
    }
}
