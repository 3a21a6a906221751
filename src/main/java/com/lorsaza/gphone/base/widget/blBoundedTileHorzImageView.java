/*
 * ImageView subclass that scales its drawable to fit the padded area and draws copies side by
 * side. One copy is centred at full opacity and the others are drawn at alpha 160. updateScale
 * caches the bitmap size, padded view size and scale whenever the size, frame or image changes,
 * and drawTiles reads only those cached values. The drawing flag is set while tiles are drawn so
 * that alpha changes made to the drawable do not cause invalidation. applyMeasuredDimension caps
 * the measured size by maxWidth and maxHeight.
 */
package com.lorsaza.gphone.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ActivityHelper;
import unnamed.AspectRatioImageView;
import unnamed.Styleables;

/**
 * An ImageView that tiles its drawable horizontally, dimming every tile except the centered one.
 */
public class blBoundedTileHorzImageView extends AspectRatioImageView {
    public final int maxWidth;
    public int maxHeight;

    /**
     * Padded content size cached by updateScale; drawTiles draws nothing while either value is 0.
     */
    public int viewWidth = 0;
    public int viewHeight = 0;

    /**
     * Reused for every tile: reset, scaled, then translated to the tile's position.
     */
    public final Matrix matrix = new Matrix();
    /**
     * Bitmap pixel size, or the drawable's intrinsic size when there is no bitmap, as cached by
     * updateScale.
     */
    public int bitmapWidth = 0;
    public int bitmapHeight = 0;
    /**
     * Uniform factor that fits the whole bitmap inside the padded view.
     */
    public float scale = 1f;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * True only while drawTiles is running.
     */
    public boolean drawing;

    public blBoundedTileHorzImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null) {
            TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, Styleables.BOUNDED_ATTRS);
            maxWidth = styledAttributes.getDimensionPixelSize(0, 0);
            maxHeight = styledAttributes.getDimensionPixelSize(1, 0);
            styledAttributes.recycle();
        } else {
            maxWidth = 0;
            maxHeight = 0;
        }
    }

    @Override
    public final void invalidateDrawable(final Drawable dr) {
        // drawTileRow changes the drawable's alpha for each tile; any invalidation that causes is
        // dropped here while drawing is true.
        if (!drawing) {
            super.invalidateDrawable(dr);
        }
    }

    // Applies the max width/height bounds to the given size, keeping its aspect ratio.
    @Override
    public final void applyMeasuredDimension(int w, int h) {
        // Example: w 400, h 200 gives ratio 2. With maxWidth 300 and no height cap the result is
        // 300 x 150, since 300 / 2 + 0.5 truncates to 150.
        final double ratio = (double) w / h;
        int width;
        int height;
        boolean bNeedRemeasure;

        if(maxWidth > 0 && maxWidth < w) {
            bNeedRemeasure = true;
            width = maxWidth;
            height = (int)(maxWidth / ratio + 0.5);
        } else {
            width = -1;
            height = -1;
            bNeedRemeasure = false;
        }

        // After a width cap, the height cap is compared with the derived height; otherwise it is
        // compared with the incoming h.
        if(maxHeight > 0 && (bNeedRemeasure ? maxHeight < height : maxHeight < h)) {
            bNeedRemeasure = true;
            height = maxHeight;
            width = (int)(ratio * maxHeight + 0.5);
            // The width derived from the height cap is never allowed below the incoming w.
            if(width < w) {
                width = w;
            }
        }

        if(bNeedRemeasure) {
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(w, h);
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        // In the layout editor the plain ImageView drawing is used instead of tiles.
        if(isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        // A Throwable from drawTiles is caught and dropped, so onDraw always returns normally.
        try {
            drawTiles(canvas);
        } catch (final Throwable e) {
        }
    }

    /**
     * Alpha out of 255 used for every tile except the centred one.
     */
    private static final int alpha = 160;

    @SuppressLint("WrongConstant")
    public final void drawTileRow(final Canvas canvas,
        Drawable drawable, final int tile_index,
        float x, final float x_max, final float tile_width, final float y) {
        // Tiles are numbered from 0 in drawing order. Only tile_index keeps the drawable's own
        // alpha; each other tile is drawn at alpha 160 and the saved alpha is then put back.
        final int draw_alpha = drawable.getAlpha();
        int i = 0;
        while (x < x_max) {
            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(x, y);
            canvas.save();
            canvas.concat(matrix);
            if (i != tile_index) {
                drawable.setAlpha(alpha);
                drawable.draw(canvas);
                // A saved alpha of Integer.MAX_VALUE is put back as 255 instead.
                if (draw_alpha != Integer.MAX_VALUE) {
                    drawable.setAlpha(draw_alpha);
                } else {
                    drawable.setAlpha(255);
                }
            } else {
                drawable.draw(canvas);
            }
            canvas.restore();

            x += tile_width;
            ++i;
        }
    }

    public final void drawTiles(final Canvas canvas) {
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return;
        }
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if(viewWidth == 0 || viewHeight == 0) {
            return;
        }

        drawing = true;
        // restoreToCount at the end undoes the clip, the translate and every per-tile save in one
        // call.
        final int save_count = canvas.getSaveCount();
        canvas.save();
        // Clips to the padded area and moves the origin to the padding corner, so tile positions
        // are relative to the content box.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop());

        final float tile_width = ActivityHelper.dpToPixels(0) + bitmapWidth * scale;
        final float tile_height = bitmapHeight * scale;

        // x starts at the left edge of the centred tile. Example: viewWidth 500 and tile_width 150
        // give x = 175.
        float x = Math.round((viewWidth - tile_width) * 0.5f);
        final float y = Math.round((viewHeight - tile_height) * 0.5f);
        final int width = getPaddingLeft() + viewWidth - getPaddingRight();

        int found_index = 0;

        // Step back to the first visible tile; the centered tile keeps full opacity.
        while (x > getPaddingLeft()) {
            // Continuing the example with no padding, x steps back from 175 to 25 and then to
            // -125, so found_index becomes 2. The third drawn tile, at 175, is the full-opacity
            // one.
            x -= tile_width;
            ++found_index;
        }

        // Bitmap-backed drawables are drawn with the shared paint, leaving the drawable's alpha
        // untouched. Other drawables go through drawTileRow, which changes and restores the
        // drawable's alpha.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                final Bitmap bm = bd.getBitmap();
                int i = 0;
                float draw_x = x;
                // Tiles are drawn while their left edge is below width. In the example, tiles at
                // -125, 25, 175, 325 and 475 are drawn and 625 stops the loop.
                while (draw_x < width) {
                    matrix.reset();
                    matrix.setScale(scale, scale);
                    matrix.postTranslate(draw_x, y);
                    canvas.save();
                    canvas.concat(matrix);

                    if (i != found_index) {
                        paint.setAlpha(alpha);
                        canvas.drawBitmap(bm, 0F, 0F, paint);
                    } else {
                        // The paint is shared, so its alpha is set again for every tile rather
                        // than inherited from the previous one.
                        paint.setAlpha(255);
                        canvas.drawBitmap(bm, 0F, 0F, paint);
                    }

                    canvas.restore();
                    draw_x += tile_width;
                    ++i;
                }
            } else {
                drawTileRow(canvas, drawable, found_index, x, width, tile_width, y);
            }
        } else {
            drawTileRow(canvas, drawable, found_index, x, width, tile_width, y);
        }

        canvas.restoreToCount(save_count);
        drawing = false;
    }

    @Override
    public final void onSizeChanged(final int w, final int h,
            final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change alters the padded view size, which updateScale compares against its cached
        // values.
        updateScale();
    }

    @Override
    public final boolean setFrame(final int l, final int t, final int r,
            final int b) {
        final boolean changed = super.setFrame(l, t, r, b);
        // updateScale runs only when the frame actually moved or resized.
        if (changed) {
            updateScale();
        }
        return changed;
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each image setter recomputes the scale for the new drawable's size.
        updateScale();
    }

    @Override
    public void setImageResource(final int resId) {
        super.setImageResource(resId);
        updateScale();
    }

    @Override
    public void setImageURI(final Uri uri) {
        super.setImageURI(uri);
        updateScale();
    }

    @Override
    public void setScaleType(final ImageView.ScaleType scaleType) {
        // A no-op; the tiles are scaled by updateScale().
    }

    public final void updateScale() {
        if (matrix == null) {
            // Prevent NPE when called via a superclass constructor.
            return;
        }

        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        int newBitmapWidth;
        int newBitmapHeight;

        // A BitmapDrawable is measured by its bitmap's pixel size when a bitmap is present,
        // otherwise by its intrinsic size.
        if (drawable instanceof BitmapDrawable) {
            final Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            if (bm != null) {
                newBitmapWidth = bm.getWidth();
                newBitmapHeight = bm.getHeight();
            } else {
                newBitmapWidth = drawable.getIntrinsicWidth();
                newBitmapHeight = drawable.getIntrinsicHeight();
            }
        } else {
            newBitmapWidth = drawable.getIntrinsicWidth();
            newBitmapHeight = drawable.getIntrinsicHeight();
        }

        final int view_width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int view_height = getHeight() - getPaddingTop() - getPaddingBottom();

        // Only update on changes.
        if (newBitmapWidth == bitmapWidth
                && newBitmapHeight == bitmapHeight
                && view_width == viewWidth
                && view_height == viewHeight) {
            return;
        }

        // The new sizes are cached before scale is derived, so drawTiles sees values that match
        // each other.
        bitmapWidth = newBitmapWidth;
        bitmapHeight = newBitmapHeight;

        viewWidth = view_width;
        viewHeight = view_height;

        // Example: a 300 x 100 view and a 200 x 50 bitmap give min(1.5, 2.0) = 1.5, so each tile
        // is 300 x 75 and fits vertically.
        scale = Math.min(view_width / (float) newBitmapWidth, view_height / (float) newBitmapHeight);
    }
}
