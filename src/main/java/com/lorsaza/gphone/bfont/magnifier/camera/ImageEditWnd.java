/*
 * Shows the cached magnifier photo in a crop view and lets the user turn it in 90-degree steps,
 * crop it and share it. The displayed turn is baseRotation, taken from the intent, plus rotation,
 * the user's own turns. Sharing is switched off after a turn until a crop writes the turned image
 * back over the same cached file. A completed crop reloads that file with both rotations reset.
 * The three values are saved with the instance state, so a recreated activity keeps them. The
 * activity also registers with DelayedActivityHelper for its lifetime and shows an ad on its first
 * fragment resume.
 */
package com.lorsaza.gphone.bfont.magnifier.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import com.lorsaza.gphone.base.content.blFileProvider;
import com.lorsaza.gphone.bfont.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import unnamed.AdHost;
import unnamed.AdManagerImpl;
import unnamed.AppSingleton;
import unnamed.BaseApplication;
import unnamed.BaseFragmentActivity;
import unnamed.CameraEvents;
import unnamed.DelayedActivityHelper;
import unnamed.FilePathResolver;
import unnamed.ReviewDialogFragment;
import unnamed.StringUtils;

public class ImageEditWnd extends BaseFragmentActivity
        implements CameraEvents.CameraListener
        , View.OnClickListener
        , CropImageView.OnSetImageUriCompleteListener
        , CropImageView.OnCropImageCompleteListener
{

    /**
     * Rotation requested by the caller through the intent extra, in degrees.
     */
    public int baseRotation;
    /**
     * The user's added turns, kept in 0, 90, 180 or 270.
     */
    public int rotation;
    /**
     * False after a turn, because the file on disk lacks that turn until a crop saves it.
     */
    public boolean shareEnabled;

    /**
     * The base rotation key serves both as the intent extra name and as the saved-state key.
     */
    public static final String BASE_ROTATION_KEY = StringUtils.concat(ImageEditWnd.class.getName(), ".do");
    public static final String ROTATION_KEY = StringUtils.concat(ImageEditWnd.class.getName(), ".ird");
    public static final String SHARE_ENABLED_KEY = StringUtils.concat(ImageEditWnd.class.getName(), ".isd");

    public ImageView shareButton;
    public ImageView cropButton;
    public CropImageView cropImageView;
    public ImageView rotateButton;

    @Nullable
    @Override
    public final AdHost CreateAdManager() {
        return null;
    }

    /**
     * Returns a fixed file under the cache's "images" folder and creates the folder when it is
     * missing. Loading, cropping and sharing all use this one path, so each crop overwrites the
     * photo.
     */
    public static File getCachedImageFile(Context context) {
        File dir = context.getCacheDir();
        File subDir = new File(dir, "images");
        if (!subDir.exists()) {
            subDir.mkdirs();
        }
        String FILE_NAME = "BigFont_Magnifier.jpg";
        return new File(subDir, FILE_NAME);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == shareButton.getId()) {
            try {
                DocumentFile doc = DocumentFile.fromFile(getCachedImageFile(this));
                Uri uri = doc.getUri();
                // a plain file is shared through the FileProvider when possible
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    try {
                        String authority = getPackageName() + ".FileProvider";
                        String path;
                        synchronized (doc) {
                            Uri docUri = doc.getUri();
                            // Falls back to the URI's own string when the resolver yields no path.
                            path = FilePathResolver.getPath(BaseApplication.getInstance(), docUri);
                            if (path == null) {
                                path = docUri.toString();
                            }
                        }
                        File file = new File(path);
                        Uri contentUri = null;
                        try {
                            contentUri = blFileProvider.getUriForFile(this, authority, file);
                        } catch (Exception ignored) {
                        }
                        // If the provider gives no content URI, the file URI is shared as it is.
                        if (contentUri != null) {
                            uri = contentUri;
                        }
                    } catch (Exception ignored) {
                    }
                }
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/jpeg");
                // The read grant lets the receiving app open a content URI from this app's
                // provider.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.putExtra(Intent.EXTRA_STREAM, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } catch (Exception e) {
                // Any failure here, including no app accepting the send, ends in an error dialog
                // instead of a crash.
                ReviewDialogFragment.newInstance(this, getString(R.string.bl_error), getString(R.string.bl_no_app_found));
            }
        } else if (id == rotateButton.getId()) {
            shareEnabled = false;
            shareButton.setEnabled(shareEnabled);
            // E.g. a rotation of 270 plus 90 wraps to 0.
            rotation = (rotation + 90) % 360;
            // E.g. a base of 90 with 270 of user turns displays at 0 degrees.
            cropImageView.setRotatedDegrees((baseRotation + rotation) % 360);
        } else if (id == cropButton.getId()) {
            CropImageView obj = this.cropImageView;
            Uri uri = Uri.fromFile(getCachedImageFile(this));
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // Writes the crop back to the same cached file as a JPEG at quality 100, replacing the
            // source; without the completion listener onCreate registers, the cropper throws.
            obj.saveCroppedImageAsync(uri, format, 100);
        }
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.image_edit_wnd);
        SetSupportActionBar(R.id.toolbar_top);

        // The intent extra overrides the default, then saved state overrides both, so turns
        // survive recreation.
        baseRotation = 0;
        if (null != getIntent()) {
            baseRotation = getIntent().getIntExtra(BASE_ROTATION_KEY, baseRotation);
        }
        rotation = 0;
        shareEnabled = true;
        if (null != state) {
            baseRotation = state.getInt(BASE_ROTATION_KEY, baseRotation);
            rotation = state.getInt(ROTATION_KEY, rotation);
            shareEnabled = state.getBoolean(SHARE_ENABLED_KEY, shareEnabled);
        }
        cropImageView = (CropImageView) requireView(R.id.image);
        // Both listeners are registered before the async load starts, so its completion reaches
        // this activity.
        cropImageView.setOnSetImageUriCompleteListener(this);
        cropImageView.setOnCropImageCompleteListener(this);
        this.cropImageView.setImageUriAsync(Uri.fromFile(getCachedImageFile(this)));

        shareButton = (ImageView) requireView(R.id.share);
        shareButton.setOnClickListener(this);
        rotateButton = (ImageView) requireView(R.id.rotate_right);
        rotateButton.setOnClickListener(this);
        cropButton = (ImageView) requireView(R.id.crop);
        cropButton.setOnClickListener(this);

        // Restores the share state saved before recreation.
        shareButton.setEnabled(shareEnabled);

        // Paired with the removal in onDestroy.
        DelayedActivityHelper.getInstance().addListener(this);
    }

    @Override
    public final void onDestroy() {
        DelayedActivityHelper.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        // The ad and the delayed helper run only on the first resume, not on later returns to the
        // activity.
        if (GetResumeFragmentsCalledCount() == 1) {
            AdManagerImpl adManager = (AdManagerImpl) GetAdManager();
            if (adManager != null) {
                adManager.showAd(this, "/Ad/ImgEdit", true);
            }

            DelayedActivityHelper.showWithDelay(this);
        }
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BASE_ROTATION_KEY, baseRotation);
        outState.putInt(ROTATION_KEY, rotation);
        outState.putBoolean(SHARE_ENABLED_KEY, shareEnabled);
    }

    @Override
    public final void onStart() {
        super.onStart();
        AppSingleton.getInstance().activityStarted(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        AppSingleton.getInstance().activityStopped();
    }

    @Override
    public final void onDialogHidden() {

    }

    /**
     * The photo is shown: it is turned by the base rotation plus the user's turns.
     */
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // On a load error the message is shown and no rotation is applied.
        if (error != null) {
            ReviewDialogFragment.newInstance(this, getString(R.string.bl_error), error.getMessage());
            return;
        }
        cropImageView.setRotatedDegrees((baseRotation + rotation) % 360);
    }

    /**
     * The crop, turned as shown, replaced the file: it is shown again unturned and may be shared.
     */
    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        if (result.getError() != null) {
            ReviewDialogFragment.newInstance(this, getString(R.string.bl_error), result.getError().getMessage());
            return;
        }
        baseRotation = 0;
        rotation = 0;
        shareEnabled = true;
        shareButton.setEnabled(shareEnabled);
        // The reload calls onSetImageUriComplete again, which applies the now-zero rotation.
        cropImageView.setImageUriAsync(result.getUri());
    }
}
