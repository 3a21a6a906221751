/*
 * Builds a shortcut that sets a font scale. It starts with a cancelled result. On devices where
 * PrefWnd.needsLegacyPermission holds, it shows a non-cancelable notice and closes once that
 * notice is confirmed. Otherwise it fills the fonts spinner with the available scales as
 * percentages, preselects the first, and hands the OK button to a ShortcutClickListener. The scale
 * list and the spinner are both lazy holders, resolved only on first getValue, after the layout is
 * set.
 */
package com.lorsaza.gphone.bfont.sc;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.R;

import java.util.ArrayList;

import unnamed.ActivityHelper2;
import unnamed.AdHost;
import unnamed.BaseFragmentActivity;
import unnamed.ErrorReporter2;
import unnamed.FontScaleNotifier;
import unnamed.MessageDialogFragment;
import unnamed.ResultSupplier;
import unnamed.ShortcutClickListener;
import unnamed.ValueHolder;
import unnamed.DialogCallbacks;
import unnamed.FontScaleSettings;
import unnamed.SynchronizedLazy;

import kotlin.jvm.internal.Lambda;

public final class AddSetFontShortcutWnd extends BaseFragmentActivity implements DialogCallbacks.Listener {

    /**
     * Lazy list of font scales, read below as an ArrayList of Float.
     */
    public final SynchronizedLazy fontSizes = new SynchronizedLazy<>(new ActivityResultSupplier());

    public static final int RESULT_CANCELED = 0;
    /**
     * Lazy spinner lookup; it works only after setContentView, since it finds the view in the
     * layout.
     */
    public final ValueHolder fontsList = ActivityHelper2.createCollector(new FontsListFinder(this));

    /** Supplies the font scales offered in the list. */
    final class ActivityResultSupplier extends Lambda implements ResultSupplier {

        ActivityResultSupplier() {
            super(0);
        }

        @Override
        public final Object getResult() {
            return FontScaleSettings.getFontScaleOptions(AddSetFontShortcutWnd.this);
        }
    }

    @Nullable
    @Override
    public final AdHost CreateAdManager() {
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_set_font_shortcut_wnd);
        SetSupportActionBar(R.id.toolbar_top);

        // Until some other result is set, leaving the activity reports it as cancelled.
        setResult(RESULT_CANCELED);

        if (PrefWnd.needsLegacyPermission(this)) {
            MessageDialogFragment.showNonCancelable(this, "not_support_dlg", null,
                    getString(R.string.set_font_not_support),
                    getString(android.R.string.ok), null);
        } else {
            Spinner fontsList = (Spinner) this.fontsList.getValue();

            ArrayList fontNames = new ArrayList();
            ArrayList fontScales = (ArrayList) fontSizes.getValue();
            // Each scale is unboxed, so a null entry would throw here.
            for (float fontScale : (ArrayList<Float>) fontScales) {
                fontNames.add(FontScaleNotifier.formatPercent(fontScale));
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, fontNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            fontsList.setAdapter(adapter);
            fontsList.setSelection(0);

            Button okay = (Button) requireView(R.id.okay);
            okay.setOnClickListener(new ShortcutClickListener(this, 1));
        }
    }

    @Override
    public final void onDialogPositive(@NonNull String ref) {
        // Only the not-supported notice closes the activity; the comparison tolerates a null tag.
        if (ErrorReporter2.equalsNullSafe("not_support_dlg", ref)) {
            finish();
        }
    }

    @Override
    public final void onDialogNegative(@NonNull String ref) {
    }
}
