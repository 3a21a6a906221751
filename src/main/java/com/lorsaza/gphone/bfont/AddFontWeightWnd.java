/*
 * Lets the user choose a font weight on a table of 91 positions, where position p stands for 100 +
 * 10 * p. The seek bar holds the position: the minus and plus buttons go through setPosition,
 * which moves the bar, and its listener stores the position and calls refreshDisplay to redraw the
 * number, the preview and the button states. The start comes from the saved state or from the
 * current adjustment. OK returns the weight, and any other way out leaves RESULT_CANCELED.
 */
package com.lorsaza.gphone.bfont;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.AdHost;
import unnamed.AdManagerImpl;
import unnamed.BaseFragmentActivity;
import unnamed.DelayedActivityHelper;
import unnamed.FontScaleNotifier;

/**
 * Picks a font weight (100 to 1000 in steps of 10, with seek bar, minus and plus, and a preview at
 * that weight) and returns it to the caller as the int extra weightResultKey, with RESULT_OK.
 */
public final class AddFontWeightWnd extends BaseFragmentActivity {
    /**
     * Bundle key for the weight, not the position, across recreation.
     */
    public static final String savedWeightKey = AddFontWeightWnd.class.getName() + ".sfw";
    public static final String weightResultKey = AddFontWeightWnd.class.getName() + ".fwr";

    private static final int MIN_WEIGHT = 100;
    private static final int STEP = 10;
    /**
     * 90 steps of 10 from 100 reach 1000.
     */
    private static final int STEPS = 90;

    public int position;
    public TextView fontWeightText;
    public ViewGroup previewContainer;
    public SeekBar weightSeekBar;
    public View decButton, incButton;

    @Override
    public final AdHost CreateAdManager() {
        return new AdManagerImpl();
    }

    /**
     * Position 40 gives 100 + 40 * 10 = 500.
     */
    public static int weightAt(int pos) {
        return MIN_WEIGHT + pos * STEP;
    }

    public static int positionOf(int weight) {
        // Rounds to the nearest position and clamps: weight 455 gives 35.5, rounded to 36 (weight
        // 460); 50 gives position 0 and 2000 gives 90.
        final int pos = Math.round((weight - MIN_WEIGHT) / (float) STEP);
        return Math.max(0, Math.min(STEPS, pos));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_font_weight_wnd);
        SetSupportActionBar(R.id.toolbar_top);
        // Starts as cancelled so that leaving by back returns no weight.
        setResult(RESULT_CANCELED);

        int weight = FontScaleNotifier.getFontWeightAdjustment(this);
        // A weight saved before recreation wins over the current adjustment.
        if (savedInstanceState != null) {
            weight = savedInstanceState.getInt(savedWeightKey, weight);
        }
        position = positionOf(weight);

        fontWeightText = requireView(R.id.font_weight);
        previewContainer = requireView(R.id.preview_container);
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

        weightSeekBar = requireView(R.id.adjust_font_weight);
        weightSeekBar.setMax(STEPS);
        weightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so drags and setPosition calls both land here.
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

        requireView(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(weightResultKey, weightAt(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // When position is already 0, setProgress does not change the bar and its listener may not
        // fire, so refreshDisplay is also called directly.
        weightSeekBar.setProgress(position);
        refreshDisplay();
        LicWnd.checkLicense(this);
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        // The ad and the delayed helper run only on the first resume of this window.
        if (1 == GetResumeFragmentsCalledCount()) {
            final AdManagerImpl adMgr = (AdManagerImpl) GetAdManager();
            if (adMgr != null) {
                adMgr.showAd(this, "/Ad/AddFontWeight", true);
            }
            DelayedActivityHelper.showWithDelay(this);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(savedWeightKey, weightAt(position));
    }

    /**
     * Moves to a table position; through the seek bar listener this redraws the window.
     */
    public final void setPosition(int pos) {
        // Out-of-range positions are ignored, so minus at 100 and plus at 1000 do nothing.
        if (pos >= 0 && pos <= STEPS) {
            weightSeekBar.setProgress(pos);
        }
    }

    public final void refreshDisplay() {
        final int weight = weightAt(position);
        fontWeightText.setText(String.valueOf(weight));
        SetFontWeightWnd.PreviewInflater.inflatePreview(this, previewContainer, weight);
        decButton.setEnabled(position > 0);
        incButton.setEnabled(position < STEPS);
    }
}
