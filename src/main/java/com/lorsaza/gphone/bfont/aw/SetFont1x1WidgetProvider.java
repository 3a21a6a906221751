/*
 * Draws a 1x1 home-screen widget that previews two stored font scales and switches the system font
 * scale between them. updateWidget is the single drawing path: onUpdate,
 * onAppWidgetOptionsChanged, updateAll and the configuration screen all call it. It sizes the text
 * from the widget's reported dimensions, loads the widget's FontConfig and highlights whichever
 * stored scale matches the current system scale. It also wires two taps: one opens
 * SetFont1x1WidgetConfWnd, and the other broadcasts to BgRecv with the scale to apply next.
 * onDeleted removes the stored keys that the configuration screen writes.
 */
package com.lorsaza.gphone.bfont.aw;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.lorsaza.gphone.bfont.BgRecv;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.R;

import unnamed.ApiCompat3;
import unnamed.FontConfig;
import unnamed.FontScaleNotifier;
import unnamed.FontScaleSettings;
import unnamed.SettingsManager;
import unnamed.SettingsStore;
import unnamed.PendingIntents;

public final class SetFont1x1WidgetProvider extends AppWidgetProvider {
	///////////////////////////////////////////////////////////////////////////
	// consts
	///////////////////////////////////////////////////////////////////////////
	public static final boolean useCombinedLayout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
	///////////////////////////////////////////////////////////////////////////
	// utils
	///////////////////////////////////////////////////////////////////////////
	public static int[] getWidgetIds(Context ctx) {
		if (ctx == null) {
			return null;
		}
		int[] ids = null;
		// Any failure from AppWidgetManager is swallowed and leaves ids null.
		try {
			ids = AppWidgetManager.getInstance(ctx).
					getAppWidgetIds(new ComponentName(ctx, SetFont1x1WidgetProvider.class));
		} catch (Exception e) {
		}
		// An empty array is also turned into null, so callers such as updateAll need to test only
		// for null.
		if (ids == null || ids.length <= 0) {
			return null;
		}
		return ids;
	}
	///////////////////////////////////////////////////////////////////////////
	// api
	///////////////////////////////////////////////////////////////////////////
	public static void updateAll(Context ctx) {
		final int[] widgetIds = getWidgetIds(ctx);
		if (widgetIds != null) {
			// An exception for any widget stops the loop, so later widgets in the list are not
			// redrawn on this call.
			try {
				AppWidgetManager awm = AppWidgetManager.getInstance(ctx);
				for (int wid : widgetIds) {
					updateWidget(ctx, awm, wid, null);
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * @param opts use null to auto query system.
	 */
	public static void updateWidget(Context ctx, AppWidgetManager appWidgetMgr,
			int widgetId, Bundle opts) {
		// These stay 0 on the combined and fallback paths, where only widthPt is used.
		int minWidth = 0, minHeight = 0;
		int widthPt;
		// The combined layout uses a fixed base of 48. Otherwise the size comes from the given
		// options, or from the manager's options for this id when none are given, and 48 is the
		// fallback when both are null. The dp sizes derived from widthPt are only applied in the
		// two-view branches below.
		if (useCombinedLayout) {
			widthPt = 48;
		} else if (opts != null || (opts = appWidgetMgr.getAppWidgetOptions(widgetId)) != null) {
			minWidth = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
			opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
			minHeight = opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
			opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
			// Zero means the host gave no size, so defaults of 44 high and 160 wide are used
			// instead.
			if (minHeight == 0) {
				minHeight = 44;
			}
			if (minWidth == 0) {
				minWidth = 160;
			}
			// For example, the defaults 160 and 44 give 44, so widthPt is 44 - 13 - 4 = 27.
			minWidth = Math.min(minHeight, minWidth);// widget is square
			widthPt = minWidth - 13 - 4;// margin
		} else {
			widthPt = 48;
		}
		// now assume width==height, round half away from zero
		float size1 = widthPt * 0.35f;
		// This rounds half away from zero. For example, widthPt 27 gives 9.45 -> 9 and 6.75 -> 7,
		// and widthPt 48 gives 16.8 -> 17 and 12.0 -> 12. A side below 17 makes widthPt, and so
		// both sizes, negative.
		int fontSizeDp1 = (int) (size1 >= 0.0f ? size1 + 0.5f : size1 - 0.5f);
		float size2 = widthPt * 0.25f;
		int fontSizeDp2 = (int) (size2 >= 0.0f ? size2 + 0.5f : size2 - 0.5f);
		FontConfig fc = FontConfig.load(ctx, widgetId);
		RemoteViews views = new RemoteViews(ctx.getPackageName(), R.layout.widget_set_font1x1);
		// icon background
		views.setInt(R.id.bg, "setColorFilter",
				ContextCompat.getColor(ctx, R.color.color_app_icon_bg));
		// font size preview
		if (PrefWnd.needsLegacyPermission(ctx)) {
			// Placeholder dashes replace the labels, and no click intents are set on this path.
			if (useCombinedLayout) {
				views.setTextViewText(R.id.first_second, "- - -");
			} else {
				views.setTextViewText(R.id.first, "- - -");
				views.setTextViewText(R.id.second, "- - -");
				views.setTextViewTextSize(R.id.first, TypedValue.COMPLEX_UNIT_DIP, fontSizeDp2);
				views.setTextViewTextSize(R.id.second, TypedValue.COMPLEX_UNIT_DIP, fontSizeDp2);
			}
		} else {
			final float scaleNow = FontScaleNotifier.getSystemFontScale(ctx);

			CharSequence label1 = FontScaleNotifier.formatPercent(fc.fontSize1);
			CharSequence label2 = FontScaleNotifier.formatPercent(fc.fontSize2);
			// A stored scale counts as current when it matches the system scale per
			// FontScaleSettings.isSameScale; both may match if the two are equal.
			boolean select1 = FontScaleSettings.isSameScale(scaleNow, fc.fontSize1);
			boolean select2 = FontScaleSettings.isSameScale(scaleNow, fc.fontSize2);
			if (useCombinedLayout) {
				CharSequence txtFirstAndSecond;
				if (useCombinedLayout) {
					String text1 = FontScaleNotifier.formatPercent(fc.fontSize1);
					String text2 = FontScaleNotifier.formatPercent(fc.fontSize2);
					// If either label is current, it is bold and the other is in small text; if
					// neither is current, both are plain. For example, when only the first
					// matches, the first is bold, a line break follows, and the second is small.
					// Equal matching scales make both bold.
					StringBuilder sbTxt = new StringBuilder();
					// 1st
					if (select1 || select2) {
						if (select1) {
							sbTxt.append("<b>").append(text1).append("</b>");
						} else {
							sbTxt.append("<small>").append(text1).append("</small>");
						}
					} else {
						sbTxt.append(text1);
					}
					sbTxt.append("<br>");
					// 2nd
					if (select1 || select2) {
						if (select2) {
							sbTxt.append("<b>").append(text2).append("</b>");
						} else {
							sbTxt.append("<small>").append(text2).append("</small>");
						}
					} else {
						sbTxt.append(text2);
					}
					// ApiCompat3.fromHtml turns the built markup into styled text for the single
					// view.
					txtFirstAndSecond = ApiCompat3.fromHtml(sbTxt.toString());
				} else {
					txtFirstAndSecond = "";
				}
				views.setTextViewText(R.id.first_second, txtFirstAndSecond);
			} else {
				// In the two-view layout, the current label gets a bold span over its whole
				// length.
				if (select1) {
					SpannableString str = new SpannableString(label1);
					str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					label1 = str;
				}
				views.setTextViewText(R.id.first, label1);
				if (select2) {
					SpannableString str = new SpannableString(label2);
					str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					label2 = str;
				}
				views.setTextViewText(R.id.second, label2);
				// big font, small font
				views.setTextViewTextSize(R.id.first, TypedValue.COMPLEX_UNIT_DIP,
						select1 ? fontSizeDp1 : fontSizeDp2);
				// The current scale gets the larger size fontSizeDp1 and the other gets
				// fontSizeDp2; both get the larger size when both match.
				views.setTextViewTextSize(R.id.second, TypedValue.COMPLEX_UNIT_DIP,
						select2 ? fontSizeDp1 : fontSizeDp2);
			}
			// user click here to switch to the other font size
			float scaleToApply = fc.fontSize1;// 1st
			// The tap target is the scale that is not current; if neither is current, it is the
			// one nearer the system scale. For example, system 1.0 with 0.85 and 1.3 gives deltas
			// 0.15 and 0.3, so 0.85 is applied.
			if (select1) {
				// 1st is current, switch to 2nd
				scaleToApply = fc.fontSize2;
			} else if (select2) {
				// 2nd is current, switch to 1st
			} else {
				// select nearest of the two
				float delta1 = Math.abs(scaleNow - fc.fontSize1);
				float delta2 = Math.abs(scaleNow - fc.fontSize2);
				// The strict comparison sends ties to the second scale.
				if (delta1 < delta2) {
					// 1st is nearer
				} else {
					// 2nd is nearer
					scaleToApply = fc.fontSize2;
				}
			}
			// user click this to configure system font size
			{
				Intent configIntent = new Intent(ctx, SetFont1x1WidgetConfWnd.class);
				configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				// Putting the intent's own URI in its data makes each widget id's intent distinct,
				// because PendingIntent matching compares data but not extras. Without it, all
				// widgets would share one pending intent.
				configIntent.setData(Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME)));
				views.setOnClickPendingIntent(R.id.top,
						PendingIntents.getActivity(ctx, configIntent));
			}
			// user click this to apply specified font size
			{
				Intent applyIntent = new Intent(ctx, BgRecv.class);
				applyIntent.setAction("com.lorsaza.gphone.bfont.ActionApplyUserSelectedFontSizeOnWidget");
				applyIntent.putExtra("fs", scaleToApply);
				// The same approach applies here: the data differs with the fs value, so intents
				// for different target scales stay separate. FLAG_UPDATE_CURRENT refreshes the
				// extras of a matching pending intent.
				applyIntent.setData(Uri.parse(applyIntent.toUri(Intent.URI_INTENT_SCHEME)));
				views.setOnClickPendingIntent(R.id.icon_container, PendingIntent.getBroadcast(
						ctx, 0, applyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			}
		}
		try {
			// A failed update is swallowed, so the error does not reach the caller.
			appWidgetMgr.updateAppWidget(widgetId, views);
		} catch (Exception e) {
		}
	}
	///////////////////////////////////////////////////////////////////////////
	// overrides
	///////////////////////////////////////////////////////////////////////////
	@Override
	public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, Bundle newOptions) {
		// Passing newOptions skips the extra options query in updateWidget.
		updateWidget(context, appWidgetManager, appWidgetId, newOptions);
	}
	@Override
	public final void onDeleted(Context context, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			// The config is loaded only to obtain fc.widgetId.
			FontConfig fc = FontConfig.load(context, widgetId);
			// Keys are removed by the stored fc.widgetId, matching how the configuration screen stores them.
			int subId = fc.widgetId;
			// remove cfg when deleted
			SettingsStore settings = SettingsManager.openStore(context, "widget_set_font");
			SettingsStore.Editor editor = settings.new Editor();
			// These are the three keys that SetFont1x1WidgetConfWnd.onPause writes into the same
			// store.
			editor.remove(FontConfig.keyFor(subId, "wid"));
			editor.remove(FontConfig.keyFor(subId, "fs1"));
			editor.remove(FontConfig.keyFor(subId, "fs2"));
			editor.apply();
		}
	}
	@Override
	public final void onUpdate(Context ctx, AppWidgetManager appWidgetMgr, int[] appWidgetIds) {
		// Null ids are tolerated, and each id is redrawn with options queried from the system.
		if (appWidgetIds != null) {
			for (int widgetId : appWidgetIds) {
				updateWidget(ctx, appWidgetMgr, widgetId, null);
			}
		}
	}
}
