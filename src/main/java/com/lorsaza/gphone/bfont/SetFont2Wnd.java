/*
 * Shows the saved font scales as cards, with the current system scale always among them, and lets
 * the user apply, add or delete scales. The list is loaded once in onCreate, kept sorted by
 * insertScale and written back by saveScales after each add or delete. curScale is reread from the
 * system in refreshCards, which runs on every resume, on each FontScaleChangedEvent and after each
 * change here. CardAdapter draws the rows from these two fields and sends button clicks back to
 * applyScale, deleteScale or the add, magnifier and help screens, and new scales come back from
 * AddFontWnd as an activity result.
 */
package com.lorsaza.gphone.bfont;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsaza.gphone.bfont.magnifier.MagnifierWnd;

import java.util.ArrayList;

import unnamed.AdHost;
import unnamed.AdManagerImpl;
import unnamed.BaseDispatcher;
import unnamed.DelayedActivityHelper;
import unnamed.ErrorLogger;
import unnamed.FontMenuActivity;
import unnamed.FontScaleChangedEvent;
import unnamed.FontScaleNotifier;
import unnamed.FontScaleSettings;
import unnamed.FontScaleUtilKt;
import unnamed.PrefsUtil;
import unnamed.SafeDispatcher;
import unnamed.ViewUtils;

/**
 * Main screen: lists the saved font scales as cards, with the current system scale, and applies
 * the chosen one. Scales are kept in "app_opts" ("ufs" the list, "sfs" the one chosen last).
 */
public final class SetFont2Wnd extends FontMenuActivity {
    // card view types, which are also the positions of the two fixed cards
    private static final int CARD_OPTIONS = 0;
    /**
     * Positions 0 and 1 hold the options and system cards, so CARD_FONT_SIZE, 2, is both the
     * number of fixed cards and the view type of every scale card.
     */
    private static final int CARD_SYSTEM = CARD_OPTIONS + 1;
    private static final int CARD_FONT_SIZE = CARD_SYSTEM + 1;

    public ArrayList<Float> fontScales;
    /**
     * The system font scale, read again on every refresh.
     */
    public float curScale;
    public CardAdapter cardAdapter;

    /**
     * Opens the screen; sw is passed on as MainWnd.EXTRA_SW (1 opens the licence screen). restart
     * rebuilds the task, so the screens below take a new theme.
     */
    public static void launch(Activity activity, int sw, boolean restart) {
        Intent it = new Intent(activity, SetFont2Wnd.class);
        // An sw of 0 adds no extra at all.
        if (sw != 0) {
            it.putExtra(MainWnd.EXTRA_SW, sw);
        }
        if (restart) {
            // Clearing the whole task drops every screen below; otherwise only screens above an
            // existing instance are closed.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(it);
    }

    /**
     * Checks the licence again from what is known (signature and cached purchases).
     */
    public static void refreshProState(Context context) {
        LicWnd.checkLicense(context);
    }

    @Override
    public final AdHost CreateAdManager() {
        return new AdManagerImpl();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_font2_wnd);
        SetSupportActionBar(R.id.toolbar_top);

        fontScales = FontScaleSettings.getFontScaleOptions(this);
        // The current system scale is listed even when it is not saved, so it always shows as a
        // card.
        curScale = FontScaleNotifier.getSystemFontScale(this);
        // The rounded system scale is added only in memory here, but the next saveScales writes
        // the whole list, so from then on it is stored too.
        insertScale(fontScales, FontScaleSettings.roundToTwoDigits(curScale));

        final ListView listView = requireView(R.id.font_size_list);
        listView.setDivider(null);
        cardAdapter = new CardAdapter(this);
        listView.setAdapter(cardAdapter);

        new BaseDispatcher.EventBinder(SafeDispatcher.INSTANCE, this, this);

        LicWnd.checkLicense(this);
        final Intent intent = getIntent();
        // Only on a fresh start, so recreating the window does not open the licence screen again.
        if (savedInstanceState == null && intent != null && intent.getIntExtra(MainWnd.EXTRA_SW, 0) == 1) {
            LicWnd.start(this);
        }
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every resume, so a scale changed while this screen was hidden shows on return.
        refreshCards();
        // The ad and the delayed helper run only on the first resume.
        if (1 == GetResumeFragmentsCalledCount()) {
            final AdManagerImpl adMgr = (AdManagerImpl) GetAdManager();
            if (adMgr != null) {
                adMgr.showAd(this, "/Ad/SetFont", true);
            }
            DelayedActivityHelper.showWithDelay(this);
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels the delayed helper's pending work for this window before it is destroyed.
        DelayedActivityHelper.getInstance().cancel(this);
        super.onDestroy();
    }

    public void onEventMainThread(FontScaleChangedEvent event) {
        refreshCards();
    }

    @Override
    public final void onActivityResultFragments(int requestCode, int resultCode, Intent data) {
        // Result of the add menu item.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // NaN as the default lets a result without the extra be ignored.
                final float fs = data.getFloatExtra(AddFontWnd.fontSizeExtraKey, Float.NaN);
                if (!Float.isNaN(fs)) {
                    // Rounded like the system scale in onCreate, so it compares with the listed
                    // scales the same way.
                    addScale(FontScaleSettings.roundToTwoDigits(fs));
                }
            }
        } else if (requestCode == 12) {
            // Result for request code 12, also used by the magnifier item; the permission request
            // is made again and the magnifier opens only when it returns true.
            if (resultCode == Activity.RESULT_OK
                    && RuntimePermissionsWnd.startPermissionRequest(this, 12, null, new String[]{Manifest.permission.CAMERA})) {
                MagnifierWnd.launch(this);
            }
        } else {
            super.onActivityResultFragments(requestCode, resultCode, data);
        }
    }

    /**
     * Saves the scale as the chosen one and applies it to the system. Where the system refuses the
     * change, the app's error notification tells so.
     */
    public final void applyScale(float fs) {
        ErrorLogger.log(this, "set font to " + fs + " by main wnd");
        FontScaleSettings.setFontScale(this, fs);
        FontScaleUtilKt.updateSystemFontScale(this, fs, true);
        // Rereads the system scale, so the check mark moves only if the system scale now equals
        // fs.
        refreshCards();
    }

    public final void addScale(float fs) {
        // A scale already listed is not added twice; the toast names it and nothing is saved.
        if (!insertScale(fontScales, fs)) {
            Toast.makeText(this, getString(R.string.add_font_size_duplicated,
                    FontScaleNotifier.formatFontScale(this, fs)), Toast.LENGTH_SHORT).show();
            return;
        }
        saveScales();
        refreshCards();
    }

    /**
     * The normal scale and the one in use are never deleted.
     */
    public final void deleteScale(float fs) {
        // Same rule as the hidden delete button in getView, enforced again here.
        if (FontScaleSettings.isSameScale(fs, 1.0f)
                || FontScaleSettings.isSameScale(fs, curScale)) {
            return;
        }
        // Only the first matching entry is removed.
        for (int i = 0; i < fontScales.size(); i++) {
            if (FontScaleSettings.isSameScale(fontScales.get(i), fs)) {
                fontScales.remove(i);
                saveScales();
                refreshCards();
                return;
            }
        }
    }

    public final void saveScales() {
        final SharedPreferences.Editor editor = getSharedPreferences("app_opts", Context.MODE_PRIVATE).edit();
        // The list [0.85, 1.0, 1.15] is stored as "0.85:1.0:1.15".
        editor.putString("ufs", TextUtils.join(":", fontScales));
        PrefsUtil.apply(editor);
    }

    /**
     * Inserts the scale in ascending order, unless it is listed already; false when it was.
     */
    public static boolean insertScale(ArrayList<Float> scales, float fs) {
        // Assumes the list is sorted: inserting 1.15 into [0.85, 1.0, 1.3] stops at 1.3 and gives
        // [0.85, 1.0, 1.15, 1.3]; inserting 1.0 returns false and leaves the list as it was.
        for (int i = 0; i < scales.size(); i++) {
            final float v = scales.get(i);
            if (FontScaleSettings.isSameScale(v, fs)) {
                return false;
            }
            if (v > fs) {
                scales.add(i, fs);
                return true;
            }
        }
        // A scale larger than all, or any scale into an empty list, goes at the end.
        scales.add(fs);
        return true;
    }

    public final void refreshCards() {
        curScale = FontScaleNotifier.getSystemFontScale(this);
        // Null only if called before onCreate has set the adapter.
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Card list: the options card, the current system scale, then one card per saved scale.
     */
    public static final class CardAdapter extends BaseAdapter implements View.OnClickListener {
        public final SetFont2Wnd wnd;
        public final LayoutInflater inflater;

        public CardAdapter(SetFont2Wnd wnd) {
            this.wnd = wnd;
            this.inflater = LayoutInflater.from(wnd);
        }

        @Override
        public final int getCount() {
            // Four saved scales give six rows: options, system, then the four scale cards.
            return wnd.fontScales.size() + CARD_FONT_SIZE;
        }

        @Override
        public final Float getItem(int position) {
            final int index = position - CARD_FONT_SIZE;
            // The fixed cards have no scale; 0 stands for none.
            return (index >= 0 && index < wnd.fontScales.size()) ? wnd.fontScales.get(index) : 0f;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final int getViewTypeCount() {
            // Three view types (options, system and scale card), so the list recycles each row
            // only into its own kind.
            return CARD_FONT_SIZE + 1;
        }

        @Override
        public final int getItemViewType(int position) {
            return position < CARD_FONT_SIZE ? position : CARD_FONT_SIZE;
        }

        @Override
        public final boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public final boolean isEnabled(int position) {
            // The cards handle their own buttons.
            return false;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            if (type == CARD_OPTIONS) {
                // The options card never changes, so a recycled one is returned as is.
                return convertView != null ? convertView : createOptionsCard(parent);
            }
            final View v;
            if (convertView != null) {
                v = convertView;
            } else {
                v = inflater.inflate(type == CARD_SYSTEM ? R.layout.card_sys_font_size : R.layout.card_font_size,
                        parent, false);
            }
            final float cur = wnd.curScale;
            // The system card shows curScale itself, which after a refresh need not be in the
            // list.
            final float fs = type == CARD_SYSTEM ? cur : getItem(position);
            final TextView curSizeView = ViewUtils.requireViewById(v, R.id.cur_font_size);
            final String sizeText = FontScaleNotifier.formatFontScale(wnd, fs);
            final TextView preview = ViewUtils.findViewByIdOrNull(v, R.id.preview);
            if (preview != null) {
                // dp ignores the system scale, so the sample shows the text at the card's scale.
                preview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f * fs);
            }
            if (type == CARD_SYSTEM) {
                // The system card has no apply or delete buttons, so it is done here.
                curSizeView.setText(wnd.getString(R.string.cur_font_size, sizeText));
                return v;
            }
            final boolean inUse = FontScaleSettings.isSameScale(fs, cur);
            // The scale in use gets a check mark.
            curSizeView.setText(inUse ? "\u2713 " + sizeText : sizeText);
            final Button applyButton = ViewUtils.requireViewById(v, R.id.apply);
            // Applying the scale already in use would change nothing, so its button is disabled.
            applyButton.setEnabled(!inUse);
            // The tag carries the boxed scale that onClick casts back to Float.
            applyButton.setTag(fs);
            applyButton.setOnClickListener(this);
            final Button deleteButton = ViewUtils.requireViewById(v, R.id.delete);
            // Delete is hidden for the scale in use and for 1.0, the two that deleteScale refuses.
            deleteButton.setVisibility(inUse || FontScaleSettings.isSameScale(fs, 1.0f) ? View.GONE : View.VISIBLE);
            deleteButton.setTag(fs);
            deleteButton.setOnClickListener(this);
            return v;
        }

        public final View createOptionsCard(ViewGroup parent) {
            final Context ctx = wnd;
            final View v = inflater.inflate(R.layout.card_font_size_options, parent, false);
            final TextView magnifierView = ViewUtils.requireViewById(v, R.id.menu_magnifier);
            // The magnifier needs a camera.
            if (ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                magnifierView.setCompoundDrawables(null,
                        SetDisplaySizeWnd.OptionsCard.tintedIcon(ctx, R.drawable.ic_action_magnifier_text_48), null, null);
                magnifierView.setOnClickListener(this);
            } else {
                magnifierView.setVisibility(View.GONE);
            }
            final TextView addView = ViewUtils.requireViewById(v, R.id.menu_add);
            addView.setCompoundDrawables(null, SetDisplaySizeWnd.OptionsCard.tintedIcon(ctx, R.drawable.ic_action_add), null, null);
            addView.setOnClickListener(this);
            final TextView helpView = ViewUtils.requireViewById(v, R.id.menu_help);
            helpView.setCompoundDrawables(null, SetDisplaySizeWnd.OptionsCard.tintedIcon(ctx, R.drawable.ic_action_help), null, null);
            helpView.setOnClickListener(this);
            return v;
        }

        @Override
        public final void onClick(View v) {
            // Clicks are ignored once IsWndInvalid reports true.
            if (wnd.IsWndInvalid()) {
                return;
            }
            final int id = v.getId();
            if (id == R.id.apply) {
                wnd.applyScale((Float) v.getTag());
            } else if (id == R.id.delete) {
                wnd.deleteScale((Float) v.getTag());
            } else if (id == R.id.menu_add) {
                // Request code 20 is handled in onActivityResultFragments, which adds the size.
                wnd.startActivityForResult(new Intent(wnd, AddFontWnd.class), 20);
            } else if (id == R.id.menu_magnifier) {
                // Opens the magnifier at once only when the request returns true; request code 12
                // is also handled in onActivityResultFragments.
                if (RuntimePermissionsWnd.startPermissionRequest(wnd, 12, null, new String[]{Manifest.permission.CAMERA})) {
                    MagnifierWnd.launch(wnd);
                }
            } else if (id == R.id.menu_help) {
                // Help opens AboutWnd at page 0.
                AboutWnd.start(wnd, 0, -1);
            }
        }
    }
}
