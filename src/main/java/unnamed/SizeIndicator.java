/*
 * Builds one centred "Aa" TextView, moves it into a given container, and sets its text size in
 * pixels from a density ratio.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sample text in a display-size card, drawn at the card's size so the sizes can be compared.
 */
public final class SizeIndicator {
    public final TextView sampleView;

    public SizeIndicator(Context context) {
        sampleView = new TextView(context);
        sampleView.setText("Aa");
        sampleView.setGravity(Gravity.CENTER);
    }

    public final void attach(ViewGroup container) {
        if (container != null) {
            // Old children are removed first, so the container shows only this sample, and a null
            // container is left alone.
            container.removeAllViews();
            container.addView(sampleView);
        }
    }

    /**
     * ds is the ratio to the default density, so 1.0 draws the sample at 16 dp of the stock size.
     */
    public final void bind(float ds) {
        // For example, on a screen of density 2.0 where getDensityRatio returns 1.0, a ds of 1.5
        // gives 16 × 1.5 × 2.0 / 1.0 = 48 px.
        sampleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                16f * ds * sampleView.getResources().getDisplayMetrics().density / FontScaleUtil.getDensityRatio());
    }
}
