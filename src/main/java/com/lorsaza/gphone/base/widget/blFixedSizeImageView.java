/*
 * ImageView that ignores layout requests made while one of the three image setters runs, so
 * swapping the image redraws it without remeasuring. Layout requests at any other time pass
 * through. The settingImage flag is raised and lowered around each setter call.
 */
package com.lorsaza.gphone.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public final class blFixedSizeImageView extends AppCompatImageView
{
    public boolean settingImage;
    
    public blFixedSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void requestLayout() {
        // Suppressed requests are dropped, not queued for later.
        if(!settingImage) {
            super.requestLayout();
        }
    }

    @Override
    public void setImageDrawable(Drawable resId) {
        settingImage = true;
        super.setImageDrawable(resId);
        settingImage = false;
    }
    
    @Override
    public void setImageResource(int resId) {
        settingImage = true;
        super.setImageResource(resId);
        settingImage = false;
    }

    @Override
    public void setImageURI(Uri um) {
        settingImage = true;
        super.setImageURI(um);
        settingImage = false;
    }
}
