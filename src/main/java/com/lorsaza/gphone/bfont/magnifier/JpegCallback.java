/*
 * Writes the JPEG bytes from a picture callback into ImageEditWnd's cached image file, closes the
 * stream whether or not the write worked, puts the CameraView back in preview state 1 and reports
 * the result to its listener.
 */
package com.lorsaza.gphone.bfont.magnifier;

import android.hardware.Camera;

import com.lorsaza.gphone.bfont.magnifier.camera.ImageEditWnd;

import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.FileUtils;

/**
 * Receives the frozen frame of the magnifier as JPEG, writes it to the editor's cached image file
 * and tells the listener: a null path when saved, the error text otherwise.
 */
public final class JpegCallback implements Camera.PictureCallback {
	public final CameraView camera;

	public JpegCallback(CameraView camera) {
		this.camera = camera;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera c) {
		// Stays null only when the file was opened and written without an exception.
		String error = null;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(ImageEditWnd.getCachedImageFile(camera.getContext()));
			out.write(data);
		} catch (IOException | RuntimeException e) {
			// The error text is the exception's simple class name and its message on a second
			// line.
			error = e.getClass().getSimpleName() + "\n" + e.getMessage();
		} finally {
			if (out != null) {
				FileUtils.closeQuietly(out);
			}
		}
		// Back to preview state 1 whether the picture was saved or not.
		camera.setState(1);
		if (camera.listener != null) {
			camera.listener.onPictureTaken(error);
		}
	}
}
