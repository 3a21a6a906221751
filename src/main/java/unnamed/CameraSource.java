/*
 * Wraps the legacy android.hardware.Camera behind CameraState, so callers reach the device only
 * through that interface. OpenedCamera forwards each call to the wrapped Camera; takePicture is
 * the one method that adds behaviour, reposting the JPEG result onto a caller's Handler. The
 * legacy camera order applies: set parameters and the preview display, start the preview, focus or
 * take a picture, then release, after which the object must not be used.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The magnifier's camera on android.hardware.Camera. A CameraState is an opened camera device; the
 * preview view drives it and hands it to its listener once opened.
 */
public final class CameraSource {

    public interface CameraState {
        Camera.Parameters getParameters();

        void setParameters(Camera.Parameters parameters);

        void setPreviewDisplay(SurfaceHolder holder) throws IOException;

        void setDisplayOrientation(int degrees);

        void startPreview();

        void stopPreview();

        void autoFocus(Camera.AutoFocusCallback callback);

        void cancelAutoFocus();

        /**
         * Takes a JPEG picture; the callback runs through the given handler, so removing the
         * handler's messages drops a late result.
         */
        void takePicture(Handler handler, Camera.PictureCallback jpegCallback);

        void release();
    }

    /**
     * Opens the first back-facing camera, or returns null when the device has none.
     */
    public static CameraState open() {
        // Camera.open throws a RuntimeException when the camera is in use or cannot be opened, so
        // callers handle that as well as null.
        final Camera camera = Camera.open();
        return camera == null ? null : new OpenedCamera(camera);
    }

    public static final class OpenedCamera implements CameraState {
        public final Camera camera;

        public OpenedCamera(Camera camera) {
            this.camera = camera;
        }

        @Override
        public Camera.Parameters getParameters() {
            return camera.getParameters();
        }

        @Override
        public void setParameters(Camera.Parameters parameters) {
            camera.setParameters(parameters);
        }

        @Override
        public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
            camera.setPreviewDisplay(holder);
        }

        @Override
        public void setDisplayOrientation(int degrees) {
            camera.setDisplayOrientation(degrees);
        }

        @Override
        public void startPreview() {
            camera.startPreview();
        }

        @Override
        public void stopPreview() {
            camera.stopPreview();
        }

        @Override
        public void autoFocus(Camera.AutoFocusCallback callback) {
            camera.autoFocus(callback);
        }

        @Override
        public void cancelAutoFocus() {
            camera.cancelAutoFocus();
        }

        @Override
        public void takePicture(final Handler handler, final Camera.PictureCallback jpegCallback) {
            // Only a JPEG callback is passed; shutter and raw are null. The legacy API stops the
            // preview on takePicture, so startPreview must run again before another picture.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, final Camera camera) {
                    // Posting moves jpegCallback onto the given handler's thread rather than the
                    // camera's callback thread; the bytes and camera are handed over unchanged.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            jpegCallback.onPictureTaken(data, camera);
                        }
                    });
                }
            });
        }

        @Override
        public void release() {
            // Frees the device for others; any later call on this camera throws.
            camera.release();
        }
    }
}
