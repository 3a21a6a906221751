/*
 * Gives an image view a linked panel that is colored from a palette of the view's current bitmap.
 * Each image or background setter records the bitmap behind the new drawable, or null when there
 * is none, and then calls scheduleColorUpdate. That method runs applyPaletteBackground at once if
 * the view is laid out; otherwise it registers one pre-draw listener. applyPaletteBackground picks
 * a color, stores it in dominantColor, paints panelView and clears image. For a palette color that
 * is not fully transparent, it also runs a circular reveal over a large panel. Callers set
 * panelView, fallbackColor and darkTheme before scheduling, because a null panelView makes every
 * update a no-op.
 */
package com.lorsaza.gphone.base.NativeAds;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ActivityHelper;
import unnamed.AppResources;
import unnamed.ChannelResult2;
import unnamed.ColorUpdateTask;
import unnamed.PreDrawAction;
import unnamed.ViewUtils;

public class NativeAdIconView extends AppCompatImageView {
    public static final int DEFAULT_BACKGROUND;
    /**
     * Last color applied to the panel. It is reused when no new bitmap is pending, and 0 means no
     * color yet, so fallbackColor is used instead.
     */
    public int dominantColor;
    /**
     * Used when no palette swatch is found, when palette work throws, or when there is no bitmap
     * and no dominantColor.
     */
    public int fallbackColor;
    /**
     * Bitmap waiting for palette extraction. It is cleared after each applied update, so one image
     * is analysed at most once.
     */
    public Bitmap image;
    /**
     * Panel whose background gets the chosen color; while null, applyPaletteBackground returns
     * before touching any state.
     */
    public View panelView;
    /**
     * Set before a pre-draw listener is registered, so repeated setter calls before layout add
     * just one listener.
     */
    public boolean preDrawPending;
    /**
     * Selects which lightness test each selection pass in applyPaletteBackground uses first.
     */
    public boolean darkTheme = false;

    public NativeAdIconView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.view.View
    public void setBackgroundDrawable(Drawable photo) {
        // Only a BitmapDrawable yields a bitmap to analyse; any other drawable clears the pending
        // image.
        if (photo instanceof BitmapDrawable) {
            this.image = ((BitmapDrawable) photo).getBitmap();
        } else {
            this.image = null;
        }
        scheduleColorUpdate();
        super.setBackgroundDrawable(photo);
    }

    @Override // androidx.appcompat.widget.AppCompatImageView, android.widget.ImageView
    public void setImageBitmap(Bitmap photo) {
        this.image = photo;
        scheduleColorUpdate();
        // A failure in the platform setter is swallowed; by then the bitmap is recorded and the
        // update is scheduled.
        try {
            super.setImageBitmap(photo);
        } catch (Exception unused) {
        }
    }

    @Override // android.widget.ImageView
    public void setImageDrawable(Drawable photo) {
        if (photo instanceof BitmapDrawable) {
            this.image = ((BitmapDrawable) photo).getBitmap();
        } else {
            this.image = null;
        }
        scheduleColorUpdate();
        super.setImageDrawable(photo);
    }

    @Override // android.widget.ImageView
    public void setImageResource(int photoResId) {
        this.image = null;
        // Resource id 0 leaves image null; any other id is resolved separately through
        // AppCompatResources, because the superclass does not expose the bitmap it loads.
        if (photoResId != 0) {
            Context context = getContext();
            Resources resources = AppResources.getResources();
            Drawable drawable = AppCompatResources.getDrawable(context, photoResId);
            if (drawable instanceof BitmapDrawable) {
                this.image = ((BitmapDrawable) drawable).getBitmap();
            }
        }
        scheduleColorUpdate();
        super.setImageResource(photoResId);
    }

    @Override // android.widget.ImageView
    public void setImageURI(Uri photoUri) {
        // The URI itself carries no bitmap, so the drawable is read back after the superclass has
        // loaded it.
        super.setImageURI(photoUri);
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            this.image = ((BitmapDrawable) drawable).getBitmap();
        } else {
            this.image = null;
        }
        scheduleColorUpdate();
    }

    public final void scheduleColorUpdate() {
        // Once the view is laid out, the color is applied synchronously; before that, the work
        // waits for the next pre-draw pass.
        if (ViewCompat.isLaidOut(this)) {
            applyPaletteBackground();
        } else {
            if (this.preDrawPending) {
                return;
            }
            this.preDrawPending = true;
            ColorUpdateTask listener = new ColorUpdateTask(this);
            ViewTreeObserver observer = getViewTreeObserver();
            if (observer != null) {
                PreDrawAction action = new PreDrawAction(this, observer, listener);
                // A listener is added only to an observer that is still alive.
                if (observer.isAlive()) {
                    observer.addOnPreDrawListener(action);
                }
            }
        }
    }

    // Colors the panel from the icon's palette and, for a new palette color, reveals it with a circular animation
    public final void applyPaletteBackground() {
        // Chooses the color from the pending bitmap, or from stored colors when there is none, and
        // then decides whether to animate.
        int color;
        boolean fromPalette = false;
        if (this.panelView == null) {
            return;
        }
        Bitmap bitmap = this.image;
        // With no pending bitmap, the stored dominantColor is reused, or fallbackColor if that is
        // 0; fromPalette stays false, so no reveal runs.
        if (bitmap == null) {
            int i = this.dominantColor;
            color = i != 0 ? i : this.fallbackColor;
        } else {
            boolean dark = this.darkTheme;
            try {
                Palette.Builder builder = new Palette.Builder(bitmap);
                // At most 10 colours are taken before generation.
                builder.maximumColorCount(10);
                Palette palette = builder.generate();
                // Candidates are collected in priority order VIBRANT, LIGHT_VIBRANT, DARK_MUTED,
                // and targets the palette lacks are skipped.
                ArrayList<Palette.Swatch> dominantSwatches = new ArrayList<>();
                Palette.Swatch vibrantSwatch = palette.getSwatchForTarget(Target.VIBRANT);
                if (vibrantSwatch != null) {
                    dominantSwatches.add(vibrantSwatch);
                }
                Palette.Swatch lightVibrantSwatch = palette.getSwatchForTarget(Target.LIGHT_VIBRANT);
                if (lightVibrantSwatch != null) {
                    dominantSwatches.add(lightVibrantSwatch);
                }
                Palette.Swatch darkMutedSwatch = palette.getSwatchForTarget(Target.DARK_MUTED);
                if (darkMutedSwatch != null) {
                    dominantSwatches.add(darkMutedSwatch);
                }
                // Each swatch either passes ChannelResult2.isLight on its title text color or
                // fails it, so the two passes together match any candidate. The fallback at the
                // end of the block is reached only when the list is empty.
                pick:
                {
                    // First pass prefers swatches whose lightness agrees with the theme flag
                    for (Palette.Swatch swatch : dominantSwatches) {
                        swatch.getTitleTextColor();
                        boolean light = ChannelResult2.isLight(swatch.getTitleTextColor());
                        int rgb = swatch.getRgb();
                        // With darkTheme set, a swatch whose title text tests light wins and its
                        // rgb is scaled by 0.9f. Otherwise a swatch whose title text tests not
                        // light wins and goes through adjustColor.
                        if (dark) {
                            if (light) {
                                color = ChannelResult2.scaleColor(rgb, 0.9f);
                                break pick;
                            }
                        } else if (!light) {
                            color = ChannelResult2.adjustColor(rgb);
                            break pick;
                        }
                    }
                    // Second pass takes the others
                    Iterator<Palette.Swatch> it = dominantSwatches.iterator();
                    while (it.hasNext()) {
                        Palette.Swatch swatch2 = it.next();
                        swatch2.getTitleTextColor();
                        boolean light2 = ChannelResult2.isLight(swatch2.getTitleTextColor());
                        int rgb2 = swatch2.getRgb();
                        if (dark) {
                            if (!light2) {
                                color = ChannelResult2.scaleColor(rgb2, 0.9f);
                                break pick;
                            }
                        } else if (light2) {
                            color = ChannelResult2.adjustColor(rgb2);
                            break pick;
                        }
                    }
                    color = this.fallbackColor;
                }
            } catch (Throwable th) {
                color = this.fallbackColor;
            }
            fromPalette = true;
        }
        this.dominantColor = color;
        // Clearing the bitmap makes later calls without a new image reuse dominantColor instead of
        // generating the palette again.
        this.image = null;
        // The background is set before the animation, so the reveal uncovers the new color.
        this.panelView.setBackgroundColor(this.dominantColor);
        if (!fromPalette || Color.alpha(this.dominantColor) == 0) {
            return;
        }
        View view = this.panelView;
        // The reveal needs a ViewGroup panel that is attached to a window and whose larger side is
        // at least 100dp; exceptions from the animation are swallowed.
        if (view != null && (view instanceof ViewGroup) && ViewCompat.isAttachedToWindow(view) && Math.max(this.panelView.getWidth(), this.panelView.getHeight()) >= ActivityHelper.dpToPx(100)) {
            try {
                startRevealAnimation(this.panelView);
            } catch (Exception unused) {
            }
        }
    }

    // Reveals the panel in a circle growing from this icon's center
    private void startRevealAnimation(View view) {
        ViewGroup vg = (ViewGroup) view;
        if (view == null) {
            return;
        }
        int width = vg.getWidth();
        int height = vg.getHeight();
        Rect rcView = new Rect();
        // Gets this icon's bounds in the panel's coordinates, so the circle grows from the icon's
        // center.
        ViewUtils.getRectInGroup(vg, this, rcView);
        int centerX = rcView.centerX();
        int centerY = rcView.centerY();
        // The start radius is a third of the icon's smaller side, and the end radius reaches the
        // farthest corner. Example: a 400x200 panel and a 48x48 icon centered at (50,100) give
        // start 16, far distances 350 and 100, and end about 364.
        Animator animator = ViewAnimationUtils.createCircularReveal(vg, centerX, centerY,
                Math.min(rcView.width(), rcView.height()) / 3.0f,
                (float) Math.hypot(centerX <= width / 2.0f ? (double) (width - centerX) : centerX,
                        centerY <= height / 2.0f ? (double) (height - centerY) : centerY));
        // Duration is the platform's medium animation time.
        animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    static {
        DEFAULT_BACKGROUND = 0;
    }
}
