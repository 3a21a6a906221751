/*
 * Configuration screen for one font-switching home-screen widget. onCreate takes the widget id
 * from the launch extras, loads that widget's FontConfig and binds two spinners to a shared list
 * of scale options. Picking an item changes fontConfig in memory and refreshes the preview labels.
 * onPause writes both sizes to the "widget_set_font" store and asks SetFont1x1WidgetProvider to
 * redraw the widget. When PrefWnd.needsLegacyPermission is true, a non-cancelable dialog is shown
 * instead of returning RESULT_OK, and its OK button cancels the configuration.
 */
package com.lorsaza.gphone.bfont.aw;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorsaza.gphone.bfont.LicWnd;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractDerivedBase;
import unnamed.AdHost;
import unnamed.DialogCallbacks;
import unnamed.FontConfig;
import unnamed.FontScaleNotifier;
import unnamed.FontScaleSettings;
import unnamed.MessageDialogFragment;
import unnamed.SettingsManager;
import unnamed.SettingsStore;

public final class SetFont1x1WidgetConfWnd extends AbstractDerivedBase
implements AdapterView.OnItemSelectedListener, DialogCallbacks.Listener{
	///////////////////////////////////////////////////////////////////////////
	// consts
	///////////////////////////////////////////////////////////////////////////
	// ui
	private static final String DLG_NOT_SUPPORT = "not_support_dlg";
	///////////////////////////////////////////////////////////////////////////
	// member
	///////////////////////////////////////////////////////////////////////////
	// intent
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	// ui
	public FontConfig fontConfig;
	/**
	 * Scale options in spinner order: position i in either spinner maps to fontSizes.get(i), and
	 * onItemSelected relies on this.
	 */
	public ArrayList<Float> fontSizes;
	/**
	 * Set only when SetFont1x1WidgetProvider.useCombinedLayout is true; refreshFontLabels checks
	 * the same flag before using it.
	 */
	public TextView firstAndSecondText;// API >= 26
	/**
	 * Set only when the combined layout is off, and null otherwise.
	 */
	public TextView firstText, secondText; // API < 26
	///////////////////////////////////////////////////////////////////////////
	// interface
	///////////////////////////////////////////////////////////////////////////
	@Override
	public final AdHost CreateAdManager() {
		return null;
	}
	///////////////////////////////////////////////////////////////////////////
	// callback
	///////////////////////////////////////////////////////////////////////////
	@Override
	@SuppressLint("CutPasteId")
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init
		Intent intent = getIntent();
		if (intent != null) {
			// A missing intent or missing extras leave appWidgetId invalid, and the check below
			// then finishes the activity.
			Bundle b = intent.getExtras();
			if (b != null) {
				this.appWidgetId = b.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
			}
		}
		setContentView(R.layout.widget_set_font1x1_conf_wnd);
		// check
		if (this.appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// not a valid widget, exit now
			finish();
			// Returning here stops the rest of setup, which would otherwise load a config for an
			// invalid id.
			return;
		}
		// init ui
		SetSupportActionBar(R.id.toolbar_top);
		// check license
		LicWnd.checkLicense(this);
		// Holds the values edited on this screen; onPause persists whatever it contains when the
		// activity pauses.
		this.fontConfig = FontConfig.load(this, this.appWidgetId);
		this.fontSizes = FontScaleSettings.getFontScaleOptions(this);
		// The labels are built once and shared by both adapters, so both spinners list the same
		// options at the same positions.
		ArrayList<String> fontSizes_s = new ArrayList<>(this.fontSizes.size());
		for (float fontSize : this.fontSizes) {
			fontSizes_s.add(FontScaleNotifier.formatPercent(fontSize));
		}
		// font 1
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
					fontSizes_s);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spinner = requireView(R.id.fonts_list1);
			spinner.setAdapter(adapter);
			// A value of -1 means the stored size matched no option. In that case no selection is
			// set and the spinner stays at its default position.
			int selection = -1;
			final float fontSize1 = this.fontConfig.fontSize1;
			List<Float> fontSizes = this.fontSizes;
			for (int i = 0, cnt = fontSizes.size(); i < cnt; ++i) {
				// Matching uses FontScaleSettings.isSameScale rather than float equality, and the
				// first match wins.
				if (FontScaleSettings.isSameScale(fontSize1, fontSizes.get(i))) {
					selection = i;
					break;
				}
			}
			if (selection >= 0) {
				spinner.setSelection(selection);
			}
			// One listener serves both spinners, and onItemSelected tells them apart by view id.
			spinner.setOnItemSelectedListener(this);
		}
		// font 2
		{
			ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
					fontSizes_s);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			Spinner spinner = requireView(R.id.fonts_list2);
			spinner.setAdapter(adapter);
			int selection = -1;
			final float fontSize2 = this.fontConfig.fontSize2;
			List<Float> fontSizes = this.fontSizes;
			for (int i = 0, cnt = fontSizes.size(); i < cnt; ++i) {
				if (FontScaleSettings.isSameScale(fontSize2, fontSizes.get(i))) {
					selection = i;
					break;
				}
			}
			if (selection >= 0) {
				spinner.setSelection(selection);
			}
			spinner.setOnItemSelectedListener(this);
		}
		// font preview
		if (SetFont1x1WidgetProvider.useCombinedLayout) {
			// Which preview views are used follows the provider's flag, so the screen shows the
			// same one-view or two-view variant as the widget.
			this.firstAndSecondText = requireView(R.id.first_second);
		} else {
			// font 1
			this.firstText = requireView(R.id.first);
			// font 2
			this.secondText = requireView(R.id.second);
		}
		// icon
		((ImageView) requireView(R.id.bg)).setColorFilter(ContextCompat.getColor(this,
				R.color.color_app_icon_bg));
		// show current
		refreshFontLabels();
		// On this path no RESULT_OK is set here; the result is decided later in onDialogPositive.
		if (PrefWnd.needsLegacyPermission(this)) {
			MessageDialogFragment.showNonCancelable(this, DLG_NOT_SUPPORT,
					null/*title*/, getString(R.string.set_font_conf_widget_not_support),
					getString(android.R.string.ok), null/*neutral*/);
		} else {
			// return data
			Intent ret = new Intent();
			ret.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
			// RESULT_OK is set already in onCreate, with the widget id attached as
			// AppWidgetManager expects. This keeps the result in place however the user later
			// leaves the screen.
			setResult(RESULT_OK, ret);
		}
	}

	/**
	 * Saving happens on every pause with a valid id, including while the unsupported dialog is
	 * showing. So the current fontConfig is written even on the cancel path.
	 */
	@Override
	public final void onPause() {
		// save data
		if (this.appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			final FontConfig fc = this.fontConfig;
			// Keys are built from fc.widgetId rather than appWidgetId; onDeleted removes the same
			// widgetId-based keys.
			int widgetId = fc.widgetId;
			// The store name and key scheme must match SetFont1x1WidgetProvider.onDeleted, which
			// removes these same three keys.
			SettingsStore settings = SettingsManager.openStore(this, "widget_set_font");
			SettingsStore.Editor editor = settings.new Editor();
			String idKey = FontConfig.keyFor(widgetId, "wid");
			// The id entry is written into editor.values while holding editor.lock; the two sizes
			// go through putFloat instead.
			synchronized (editor.lock) {
				editor.values.putInt(idKey, widgetId);
			}
			editor.putFloat(FontConfig.keyFor(widgetId, "fs1"), fc.fontSize1);
			editor.putFloat(FontConfig.keyFor(widgetId, "fs2"), fc.fontSize2);
			editor.apply();
			// update inner layout
			AppWidgetManager appWidgetMgr = AppWidgetManager.getInstance(this);
			// Null options make updateWidget query the system for the widget's size.
			SetFont1x1WidgetProvider.updateWidget(this, appWidgetMgr, this.appWidgetId, null);
		}

		super.onPause();
	}
	///////////////////////////////////////////////////////////////////////////
	// OnItemSelectedListener
	///////////////////////////////////////////////////////////////////////////
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The parent's id routes the choice to fontSize1 or fontSize2; any other view id is
		// ignored.
		int viewId = parent.getId();
		if (viewId == R.id.fonts_list1) {
			// Positions outside fontSizes are ignored, so a stray index cannot throw.
			if (position >= 0 && position < this.fontSizes.size()) {
				this.fontConfig.fontSize1 = this.fontSizes.get(position);
				refreshFontLabels();
			}
		} else if (viewId == R.id.fonts_list2) {
			if (position >= 0 && position < this.fontSizes.size()) {
				this.fontConfig.fontSize2 = this.fontSizes.get(position);
				refreshFontLabels();
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// NOP
	}
	///////////////////////////////////////////////////////////////////////////
	// DialogCallbacks.Listener
	///////////////////////////////////////////////////////////////////////////
	@Override
	public final void onDialogPositive(String tag) {
		// Only the unsupported dialog is handled here; other tags do nothing.
		if (DLG_NOT_SUPPORT.equals(tag)) {
			// return data
			Intent ret = new Intent();
			ret.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId);
			// RESULT_CANCELED tells the widget host to discard the widget being configured.
			setResult(RESULT_CANCELED, ret);
			finish();
		}
	}

	@Override
	public final void onDialogNegative(String tag) {
		// NOP
	}
	///////////////////////////////////////////////////////////////////////////
	// helper
	///////////////////////////////////////////////////////////////////////////
	@SuppressLint("SetTextI18n")
	public final void refreshFontLabels() {
		// The combined layout shows both labels in one view on two lines; otherwise each label
		// goes to its own view.
		String firstText = FontScaleNotifier.formatPercent(this.fontConfig.fontSize1);
		String secondText = FontScaleNotifier.formatPercent(this.fontConfig.fontSize2);
		if (SetFont1x1WidgetProvider.useCombinedLayout) {
			this.firstAndSecondText.setText(firstText + "\n" + secondText);
		} else {
			this.firstText.setText(firstText);
			this.secondText.setText(secondText);
		}
	}
}
