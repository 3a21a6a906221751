/*
 * Sorts incoming intents by action: explicit scales from the local broadcast or the widget are
 * applied when positive, while the notification's actions work on the scale kept under
 * "user_fs_noty", applying it or stepping it through the saved scale list. Applying saves the
 * scale, pushes it to the system and redraws every 1x1 widget, in that order. Stepping only
 * changes the preference and refreshes the notification; nothing reaches the system until the
 * apply action.
 */
package com.lorsaza.gphone.bfont;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import com.lorsaza.gphone.bfont.aw.SetFont1x1WidgetProvider;
import java.util.ArrayList;
import unnamed.ErrorLogger;
import unnamed.FontScaleNotifier;
import unnamed.FontScaleSettings;
import unnamed.FontScaleUtilKt;





/**
 * Receives the font size requests: the local ActionUpdateSysFontSize broadcast (CoreApp registers
 * it; the shortcut sends it), the widget's apply action and the status notification's prev, next
 * and apply actions. A scale is applied to the system and saved; prev and next step the
 * notification's scale ("user_fs_noty") through the saved scales.
 */
public final class BgRecv extends BroadcastReceiver {
    public static final String ACTION_UPDATE_SYS_FONT_SIZE = "com.lorsaza.gphone.bfont.ActionUpdateSysFontSize";
    public static final String ACTION_APPLY_ON_WIDGET = "com.lorsaza.gphone.bfont.ActionApplyUserSelectedFontSizeOnWidget";
    public static final String ACTION_APPLY_ON_NOTY = "com.lorsaza.gphone.bfont.ActionApplyUserSelectedFontSizeOnNoty";
    public static final String ACTION_PREV_ON_NOTY = "com.lorsaza.gphone.bfont.ActionPrevUserSelectedFontSizeOnNoty";
    public static final String ACTION_NEXT_ON_NOTY = "com.lorsaza.gphone.bfont.ActionNextUserSelectedFontSizeOnNoty";
    public static final String EXTRA_FONT_SCALE = "fs";

    /**
     * Asks the local receiver to apply the given scale.
     */
    public static void sendFontSizeUpdate(Context context, float fontScale) {
        // Local broadcasts stay inside this process, so only a receiver registered with
        // LocalBroadcastManager sees this.
        Intent intent = new Intent(ACTION_UPDATE_SYS_FONT_SIZE);
        intent.putExtra(EXTRA_FONT_SCALE, fontScale);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents without an action are dropped.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_UPDATE_SYS_FONT_SIZE:
            case ACTION_APPLY_ON_WIDGET: {
                // A missing scale is ignored rather than applied as 0.
                float fs = intent.getFloatExtra(EXTRA_FONT_SCALE, 0f);
                // Negative scales are dropped as well.
                if (fs > 0f) {
                    applyFontScale(context, fs);
                }
                break;
            }
            case ACTION_APPLY_ON_NOTY:
                applyFontScale(context, getNotyFontScale(context));
                break;
            case ACTION_PREV_ON_NOTY:
                stepNotyFontScale(context, -1);
                break;
            case ACTION_NEXT_ON_NOTY:
                stepNotyFontScale(context, 1);
                break;
            default:
                break;
        }
    }

    public static float getNotyFontScale(Context context) {
        // With no stored value the notification starts at the current system scale.
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat("user_fs_noty",
                FontScaleNotifier.getSystemFontScale(context));
    }

    public static void applyFontScale(Context context, float fontScale) {
        ErrorLogger.log(context, "set font to " + fontScale + " by bg recv");
        FontScaleSettings.setFontScale(context, fontScale);
        FontScaleUtilKt.updateSystemFontScale(context, fontScale, true);
        SetFont1x1WidgetProvider.updateAll(context);
    }

    /**
     * Moves "user_fs_noty" to the next smaller (delta -1) or larger (delta 1) saved scale and
     * redraws the notification. At either end of the list the scale stays as it is.
     */
    public static void stepNotyFontScale(Context context, int delta) {
        float cur = getNotyFontScale(context);
        // The saved list is read again on every step.
        float next = nextFontScale(FontScaleSettings.getFontScaleOptions(context), cur, delta);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putFloat("user_fs_noty", next);
        // apply updates the in-memory preferences at once, so the refresh below already reads the
        // new value.
        editor.apply();
        FontScaleNotifier.refreshNotification(context);
    }

    /**
     * Returns the saved scale one step below (delta -1) or above (delta 1) cur; a cur that is not
     * in the list steps to the nearest saved scale on that side. With no such scale cur is returned.
     */
    public static float nextFontScale(ArrayList<Float> scales, float cur, int delta) {
        // result starts at cur and stays equal to it until a candidate is found, which is what the
        // isSameScale(result, cur) test checks.
        float result = cur;
        for (float fs : scales) {
            if (FontScaleSettings.isSameScale(fs, cur)) {
                continue;
            }
            // With scales [0.85, 1.0, 1.15, 1.3], cur 1.1 and delta 1, 1.15 is taken and 1.3 is
            // rejected as not smaller than 1.15; with delta -1, 0.85 is taken, then replaced by
            // 1.0. The list order does not matter, and a delta of 0 or more steps up.
            if (delta < 0 ? fs < cur && (FontScaleSettings.isSameScale(result, cur) || fs > result)
                    : fs > cur && (FontScaleSettings.isSameScale(result, cur) || fs < result)) {
                result = fs;
            }
        }
        return result;
    }
}
