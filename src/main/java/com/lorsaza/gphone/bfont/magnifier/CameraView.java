/*
 * Runs the magnifier's live camera preview on a SurfaceView, with the surface callbacks driving
 * the camera's life. surfaceCreated opens the camera through CameraSource, attaches the holder,
 * sets the orientation and restores the saved zoom. surfaceChanged stops any running preview,
 * picks a preview size and auto focus, then starts the preview again. surfaceDestroyed releases
 * the camera. The open camera lives in cameraManager, and every operation returns early while it
 * is null, so calls before creation or after release do nothing. Each state move goes through
 * setState, which forwards the number to the listener; the AutoFocus inner class moves between 1
 * and 2, and JpegCallback returns to 1.
 */
package com.lorsaza.gphone.bfont.magnifier;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.preference.PreferenceManager;

import java.util.List;

import unnamed.CameraSource;
import unnamed.ErrorLogger;

/**
 * The magnifier's camera preview. The back camera is opened when the surface is created and
 * released when it goes (the window hides the view while paused). States: 0 no camera, 1 preview
 * running, 2 focusing, 3 taking a picture.
 */
public final class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Callbacks reach the activity only when it implements this interface; the constructor checks
	 * that.
	 */
	public interface Listener {
		void onCameraStarted(CameraSource.CameraState params);

		void onCameraStopped();

		void onCameraError();

		void onPreviewStarted();

		void onPictureTaking();

		/**
		 * A null path means the picture was saved; otherwise it carries the error text.
		 */
		void onPictureTaken(String path);

		void onStateChanged(int state);
	}

	public Activity activity;
	public Listener listener;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public CameraSource.CameraState cameraManager;
	public JpegCallback pictureCallback;
	public final AutoFocus autoFocus = new AutoFocus();
	/**
	 * One of 0 to 3 as listed above; changed only through setState so the listener sees every
	 * change.
	 */
	public int state;
	/**
	 * Tells release and surfaceChanged whether stopPreview must be called first.
	 */
	public boolean previewing;
	/**
	 * The chosen preview size in the camera's own orientation; kept unchanged when no size could
	 * be chosen.
	 */
	public int previewWidth;
	public int previewHeight;
	/**
	 * Zoom step for Camera.Parameters.setZoom, loaded from "mag_zoom" when the surface is created
	 * and corrected by applyZoom.
	 */
	public int zoomIndex;

	public CameraView(Activity activity) {
		super(activity);
		this.activity = activity;
		// With any other activity the listener stays null and every notification below is skipped.
		if (activity instanceof Listener) {
			listener = (Listener) activity;
		}
		// Without this registration the surface callbacks never run and the camera is never
		// opened.
		getHolder().addCallback(this);
	}

	/**
	 * There is no equality check, so the listener is told even when the state does not change.
	 */
	public final void setState(int state) {
		this.state = state;
		if (listener != null) {
			listener.onStateChanged(state);
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		try {
			cameraManager = CameraSource.open();
			// A null camera ends here silently: no error is reported, and the state stays as it
			// was.
			if (cameraManager == null) {
				return;
			}
			cameraManager.setPreviewDisplay(holder);
			cameraManager.setDisplayOrientation(getDisplayOrientation());
		} catch (Exception e) {
			ErrorLogger.showException(getContext(), "open camera", e);
			// release closes a half-opened camera and sets state 0, so the listener gets
			// onCameraStopped before onCameraError.
			release();
			if (listener != null) {
				listener.onCameraError();
			}
			return;
		}
		// The zoom the user left last time is applied again.
		zoomIndex = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("mag_zoom", 0);
		// applyZoom may reset zoomIndex to 0 when the saved step is beyond what this camera
		// supports.
		applyZoom();
		if (listener != null) {
			// The listener gets the camera with the zoom applied but before any preview;
			// surfaceChanged starts the preview.
			listener.onCameraStarted(cameraManager);
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (cameraManager == null) {
			return;
		}
		// The preview is stopped before the preview size is changed; the Camera API expects this.
		if (previewing) {
			cameraManager.stopPreview();
			previewing = false;
		}
		try {
			final Camera.Parameters parameters = cameraManager.getParameters();
			final int orientation = getDisplayOrientation();
			// The camera counts its sizes in its own orientation.
			final boolean turned = orientation == 90 || orientation == 270;
			// For example, a 1080x1920 portrait view with orientation 90 asks for a size that fits
			// within 1920x1080.
			final Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes(),
					turned ? height : width, turned ? width : height);
			// Null only when the camera lists no sizes; then the camera keeps its current preview
			// size.
			if (size != null) {
				parameters.setPreviewSize(size.width, size.height);
				previewWidth = size.width;
				previewHeight = size.height;
			}
			final List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			cameraManager.setParameters(parameters);
		} catch (RuntimeException e) {
			ErrorLogger.showException(getContext(), "preview size", e);
		}
		// The preview is restarted even when setting the parameters failed, using whatever
		// parameters the camera already had.
		startPreview();
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	/**
	 * The largest supported size that fits the view, or the smallest one when none fits.
	 */
	public static Camera.Size choosePreviewSize(List<Camera.Size> sizes, int width, int height) {
		// For example, with sizes 640x480, 1280x720 and 1920x1080 and a bound of 1600x900,
		// 1280x720 is returned; with a bound of 320x240 nothing fits, so 640x480 is returned.
		// Because the comparisons are strict, the first of two sizes with equal area wins.
		if (sizes == null) {
			return null;
		}
		Camera.Size best = null;
		Camera.Size smallest = null;
		for (final Camera.Size size : sizes) {
			final int area = size.width * size.height;
			if (smallest == null || area < smallest.width * smallest.height) {
				smallest = size;
			}
			if (size.width <= width && size.height <= height
					&& (best == null || area > best.width * best.height)) {
				best = size;
			}
		}
		return best != null ? best : smallest;
	}

	/**
	 * Returns the back camera's mounting angle minus the display rotation. For example, sensor 90
	 * and rotation 270 give (90 - 270 + 360) % 360 = 180.
	 */
	public final int getDisplayOrientation() {
		final Camera.CameraInfo info = new Camera.CameraInfo();
		// Used only when there is no camera; if no camera faces back, the last camera's info stays
		// in place.
		info.orientation = 90;
		for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				break;
			}
		}
		int degrees = 0;
		// Without an activity the display is treated as unrotated.
		switch (activity != null ? activity.getWindowManager().getDefaultDisplay().getRotation() : Surface.ROTATION_0) {
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
			default: break;
		}
		// Adding 360 keeps the value non-negative before the modulo, so the result is always 0,
		// 90, 180 or 270.
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * When starting fails, previewing stays false and the state is left unchanged.
	 */
	public final void startPreview() {
		if (cameraManager == null) {
			return;
		}
		try {
			cameraManager.startPreview();
		} catch (RuntimeException e) {
			ErrorLogger.showException(getContext(), "start preview", e);
			if (listener != null) {
				listener.onCameraError();
			}
			return;
		}
		previewing = true;
		setState(1);
		if (listener != null) {
			listener.onPreviewStarted();
		}
	}

	public final void release() {
		// The field is cleared before the camera is touched, so listener code running from here
		// sees no camera.
		final CameraSource.CameraState camera = cameraManager;
		if (camera == null) {
			return;
		}
		cameraManager = null;
		try {
			if (previewing) {
				camera.stopPreview();
			}
			camera.release();
		} catch (RuntimeException ignored) {
		}
		previewing = false;
		setState(0);
		if (listener != null) {
			listener.onCameraStopped();
		}
	}

	/**
	 * Sets the camera zoom to zoomIndex; a step the camera does not have falls back to 0, as the
	 * window's zoom ring does (MagnifierWnd.onCameraStarted), so zoomIndex afterwards holds the step
	 * in use.
	 */
	public final void applyZoom() {
		if (cameraManager == null) {
			return;
		}
		try {
			final Camera.Parameters parameters = cameraManager.getParameters();
			if (!parameters.isZoomSupported()) {
				return;
			}
			if (zoomIndex < 0 || zoomIndex > parameters.getMaxZoom()) {
				zoomIndex = 0;
			}
			parameters.setZoom(zoomIndex);
			cameraManager.setParameters(parameters);
		} catch (RuntimeException e) {
			ErrorLogger.showException(getContext(), "zoom", e);
		}
	}

	/**
	 * Starts an autofocus run while the preview shows; false when the camera cannot focus now.
	 */
	public final boolean doAutoFocus() {
		// Focusing starts only from state 1, so it never runs while focusing, while taking a
		// picture or without a camera.
		if (cameraManager == null || state != 1) {
			return false;
		}
		try {
			final String mode = cameraManager.getParameters().getFocusMode();
			// Only the auto and macro focus modes are accepted; any other mode returns false
			// without trying.
			if (!Camera.Parameters.FOCUS_MODE_AUTO.equals(mode)
					&& !Camera.Parameters.FOCUS_MODE_MACRO.equals(mode)) {
				return false;
			}
		} catch (RuntimeException e) {
			return false;
		}
		return autoFocus.start();
	}

	/**
	 * Torch on or flash off. The mode is set without a support check; callers can ask
	 * supportsTorch first, and failures are only logged.
	 */
	public final void setFlashlight(boolean on) {
		if (cameraManager == null) {
			return;
		}
		try {
			final Camera.Parameters parameters = cameraManager.getParameters();
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			cameraManager.setParameters(parameters);
		} catch (RuntimeException e) {
			ErrorLogger.showException(getContext(), "flashlight", e);
		}
	}

	/**
	 * Negative colour effect or none, set the same way as the flashlight; supportsNegativeEffect
	 * tells whether the camera has it.
	 */
	public final void setInverse(boolean on) {
		if (cameraManager == null) {
			return;
		}
		try {
			final Camera.Parameters parameters = cameraManager.getParameters();
			parameters.setColorEffect(on ? Camera.Parameters.EFFECT_NEGATIVE : Camera.Parameters.EFFECT_NONE);
			cameraManager.setParameters(parameters);
		} catch (RuntimeException e) {
			ErrorLogger.showException(getContext(), "inverse", e);
		}
	}

	/**
	 * Takes the camera as a parameter so it can be asked from onCameraStarted; null parameters or
	 * a null mode list give false.
	 */
	public final boolean supportsTorch(CameraSource.CameraState camera) {
		final Camera.Parameters parameters = camera.getParameters();
		final List<String> modes = parameters != null ? parameters.getSupportedFlashModes() : null;
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public final boolean supportsNegativeEffect(CameraSource.CameraState camera) {
		final Camera.Parameters parameters = camera.getParameters();
		final List<String> effects = parameters != null ? parameters.getSupportedColorEffects() : null;
		return effects != null && effects.contains(Camera.Parameters.EFFECT_NEGATIVE);
	}

	/**
	 * Moves the state from 1 to 2 when focusing starts and back to 1 when the camera reports the
	 * result.
	 */
	public final class AutoFocus implements Camera.AutoFocusCallback {
		public final boolean start() {
			// The state is set before the call so a second doAutoFocus is refused at once; it goes
			// back to 1 if the call throws.
			setState(2);
			try {
				cameraManager.autoFocus(this);
				return true;
			} catch (RuntimeException e) {
				setState(1);
				return false;
			}
		}

		/**
		 * Only cancels focusing on the camera; the state is left as it is.
		 */
		public final void stop() {
			if (cameraManager == null) {
				return;
			}
			try {
				cameraManager.cancelAutoFocus();
			} catch (RuntimeException ignored) {
			}
		}

		@Override
		public final void onAutoFocus(boolean success, Camera camera) {
			// The state goes back only while still focusing, so a state 3 or 0 set in the meantime
			// is not overwritten.
			if (state == 2) {
				setState(1);
			}
		}
	}
}
