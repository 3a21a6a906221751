/*
 * Stand-in for Android-Image-Cropper's CropImageView: a small working view that shows an image,
 * rotates it and saves the cropped image. The crop rectangle is the whole (rotated) image, since
 * nothing here lets it be moved. The image is read and written on a background thread; the
 * listeners are called on the main thread. The app hands it file: URIs only.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private Bitmap rotatedBitmap;
    private int degreesRotated;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    /**
     * Reads the image at uri on a background thread, then shows it unrotated and reports to the
     * OnSetImageUriCompleteListener.
     */
    public void setImageUriAsync(Uri uri) {
        new Thread(() -> {
            Bitmap loaded = null;
            Exception error = null;
            // Opens uri.getPath() as a local file, so content: URIs fail here, whereas the library
            // reads any URI through the ContentResolver.
            try (InputStream in = new FileInputStream(uri.getPath())) {
                // Decodes the image at full size, where the library samples a large image down
                // before decoding it.
                loaded = BitmapFactory.decodeStream(in);
                if (loaded == null) {
                    error = new IOException("Failed to decode image: " + uri);
                }
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            Bitmap result = loaded;
            Exception resultError = error;
            mainHandler.post(() -> {
                if (result != null) {
                    bitmap = result;
                    // The rotation restarts at zero with no EXIF orientation applied, whereas the
                    // library turns the loaded image to match its EXIF orientation.
                    degreesRotated = 0;
                    rotatedBitmap = result;
                    setImageBitmap(result);
                }
                if (mOnSetImageUriCompleteListener != null) {
                    mOnSetImageUriCompleteListener.onSetImageUriComplete(this, uri, resultError);
                }
            });
        }).start();
    }

    /**
     * Shows the image rotated clockwise by degrees from its original orientation. Without an image
     * nothing happens.
     */
    public void setRotatedDegrees(int degrees) {
        if (bitmap == null || degreesRotated == degrees) {
            return;
        }
        degreesRotated = degrees;
        int normalized = ((degrees % 360) + 360) % 360;
        if (normalized == 0) {
            rotatedBitmap = bitmap;
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(normalized);
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        setImageBitmap(rotatedBitmap);
    }

    /**
     * Writes the cropped image to saveUri on a background thread, then reports to the
     * OnCropImageCompleteListener. Without an image nothing happens.
     */
    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality) {
        if (mOnCropImageCompleteListener == null) {
            throw new IllegalArgumentException("mOnCropImageCompleteListener is not set");
        }
        // the crop rectangle is the whole rotated image
        Bitmap cropped = rotatedBitmap;
        if (cropped == null) {
            return;
        }
        new Thread(() -> {
            Exception error = null;
            try (OutputStream out = new FileOutputStream(saveUri.getPath())) {
                if (!cropped.compress(saveCompressFormat, saveCompressQuality, out)) {
                    error = new IOException("Failed to write image: " + saveUri);
                }
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            CropResult result = new CropResult(saveUri, error);
            mainHandler.post(() -> {
                if (mOnCropImageCompleteListener != null) {
                    mOnCropImageCompleteListener.onCropImageComplete(this, result);
                }
            });
        }).start();
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * The outcome of saveCroppedImageAsync: the uri written to, or the error that stopped it.
     */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
