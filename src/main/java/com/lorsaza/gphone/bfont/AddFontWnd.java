/*
 * Lets the user choose a font scale on a table of 51 positions from 0.5 to 3.0. The seek bar holds
 * the position: the minus and plus buttons and a pinch on the preview all call setPosition, which
 * moves the bar, and the bar's listener stores the position and redraws through refreshDisplay.
 * The window starts at the system scale, or at the saved scale after recreation. Only OK returns a
 * scale, as a float extra with RESULT_OK.
 */
package com.lorsaza.gphone.bfont;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.AdHost;
import unnamed.AdManagerImpl;
import unnamed.AddFontTouchListener;
import unnamed.BaseFragmentActivity;
import unnamed.DelayedActivityHelper;
import unnamed.FontScaleNotifier;
import unnamed.FontScaleSettings;

/**
 * Picks a font scale from the scale table (seek bar, minus and plus, or a pinch on the preview)
 * and returns it to the caller under fontSizeExtraKey, with RESULT_OK.
 */
public final class AddFontWnd extends BaseFragmentActivity {
    public static final String savedFontSizeKey = AddFontWnd.class.getName() + ".sfs";
    public static final String fontSizeExtraKey = AddFontWnd.class.getName() + ".fss";

    // the scale table: 0.5 to 3.0 in steps of 0.05
    private static final float MIN_SCALE = 0.5f;
    private static final float STEP = 0.05f;
    /**
     * 50 steps of 0.05 from 0.5 reach 3.0.
     */
    private static final int STEPS = 50;

    public int position;
    public TextView fontSizeText, previewText;
    public SeekBar sizeSeekBar;
    public View decButton, incButton;
    public ScaleGestureDetector scaleDetector;

    @Override
    public final AdHost CreateAdManager() {
        return new AdManagerImpl();
    }

    /**
     * Position 10 gives 0.5 + 10 * 0.05 = 1.0, passed through FontScaleSettings.roundToTwoDigits
     * before use.
     */
    public static float scaleAt(int pos) {
        return FontScaleSettings.roundToTwoDigits(MIN_SCALE + pos * STEP);
    }

    /**
     * The table position nearest to the scale.
     */
    public static int positionOf(float scale) {
        // Scale 1.3 gives 0.8 / 0.05 = 16; a scale of 3.2 gives 54, clamped to 50 (3.0), and
        // anything under 0.5 gives 0.
        final int pos = Math.round((scale - MIN_SCALE) / STEP);
        return Math.max(0, Math.min(STEPS, pos));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_font_wnd);
        SetSupportActionBar(R.id.toolbar_top);
        // Starts as cancelled so that leaving by back returns no scale.
        setResult(RESULT_CANCELED);

        // A system scale off the table is snapped to the nearest position below.
        float scale = FontScaleNotifier.getSystemFontScale(this);
        if (savedInstanceState != null) {
            scale = savedInstanceState.getFloat(savedFontSizeKey, scale);
        }
        position = positionOf(scale);

        fontSizeText = requireView(R.id.font_size);
        previewText = requireView(R.id.preview);
        decButton = requireView(R.id.dec);
        incButton = requireView(R.id.inc);
        decButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPosition(position - 1);
            }
        });
        incButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPosition(position + 1);
            }
        });

        sizeSeekBar = requireView(R.id.adjust_font_size);
        sizeSeekBar.setMax(STEPS);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                position = progress;
                refreshDisplay();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // A pinch on the preview grows or shrinks the scale.
        scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch factor is applied to the current scale and snapped: at position 10
                // (1.0), a factor of 1.04 gives position 10.8, rounded to 11, while 1.02 gives
                // 10.4, rounded back to 10.
                final int pos = positionOf(scaleAt(position) * detector.getScaleFactor());
                if (pos == position) {
                    // too small a change for one step: keep collecting
                    return false;
                }
                // A wide pinch can jump several positions at once; positionOf has already clamped
                // the result to the table.
                setPosition(pos);
                // Returning true makes the next scale factor relative to this event.
                return true;
            }
        });
        requireView(R.id.preview_container).setOnTouchListener(new AddFontTouchListener(this));

        requireView(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Read back by SetFont2Wnd with the same key as a float.
                intent.putExtra(fontSizeExtraKey, scaleAt(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Position 0 leaves the bar unchanged and may not fire the listener, hence the direct
        // refreshDisplay.
        sizeSeekBar.setProgress(position);
        refreshDisplay();
        LicWnd.checkLicense(this);
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        if (1 == GetResumeFragmentsCalledCount()) {
            final AdManagerImpl adMgr = (AdManagerImpl) GetAdManager();
            if (adMgr != null) {
                adMgr.showAd(this, "/Ad/AddFont", true);
            }
            DelayedActivityHelper.showWithDelay(this);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the scale, which positionOf turns back into a position on recreation.
        outState.putFloat(savedFontSizeKey, scaleAt(position));
    }

    /**
     * Moves to a table position; through the seek bar listener this redraws the window.
     */
    public final void setPosition(int pos) {
        // Moves past either end are ignored, so minus at 0.5 and plus at 3.0 do nothing.
        if (pos >= 0 && pos <= STEPS) {
            sizeSeekBar.setProgress(pos);
        }
    }

    public final void refreshDisplay() {
        final float scale = scaleAt(position);
        fontSizeText.setText(FontScaleNotifier.formatFontScale(this, scale));
        // dp ignores the system scale, so the sample shows the text at the chosen scale.
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f * scale);
        decButton.setEnabled(position > 0);
        incButton.setEnabled(position < STEPS);
    }
}
