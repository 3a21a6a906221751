/*
 * Runs MagnifierWnd against Robolectric's camera shadow, set up in device(). Camera 0 faces back
 * with orientation 90, and its parameters list five zoom ratios (steps 0 to 4), focus modes, a
 * torch and a negative effect. shown() opens the window, replays the surface callbacks a real
 * surface would bring, and waits 100 ms for the camera. Pinches and taps are built as raw
 * MotionEvents, the accelerometer is fed through the sensor shadow, and the main looper only moves
 * by explicit idle durations, so every timing assertion rests on those calls.
 */
package com.lorsaza.gphone.bfont.magnifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.Screens;
import com.lorsaza.gphone.bfont.magnifier.camera.ImageEditWnd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;

import unnamed.CameraSource;

/**
 * The magnifier on a phone with a back camera (Robolectric's camera shadow) that zooms in 4 steps,
 * focuses, has a torch and a negative effect, and an accelerometer.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-mdpi")
public class MagnifierWndTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        AppHost.installedWithSignature();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // An accelerometer is registered so the window has a sensor to follow the device's turn
        // with.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // The parameters are set on a camera opened and released here, before the window opens its
        // own. The later checks on zoom, flash and effect rely on the window's camera seeing these
        // values.
        Camera camera = Camera.open(0);
        Camera.Parameters p = camera.getParameters();
        p.set("zoom-supported", "true");
        p.set("max-zoom", "4");
        // The ratios are in hundredths, so step 0 is 1.0x and step 4 is 4.0x; step 2 is 200, or
        // 2.0x.
        p.set("zoom-ratios", "100,150,200,300,400");
        p.set("focus-mode-values", "auto,continuous-picture");
        p.set("flash-mode-values", "off,torch");
        p.set("effect-values", "none,negative");
        camera.release();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Kept so freezeSavesThePictureForTheEditor can return a result to the window through
     * runForResult.
     */
    private ActivityController<? extends Activity> controller;

    /** The window shown with its camera surface, as the system creates it. */
    private MagnifierWnd shown(Intent intent) throws Exception {
        controller = Screens.open(intent);
        MagnifierWnd wnd = (MagnifierWnd) controller.get();
        SurfaceHolder holder = wnd.mCameraView.getHolder();
        // Each registered callback gets surfaceCreated and then surfaceChanged at 411x891. That
        // matches the w411dp-h891dp qualifier at mdpi, where one dp is one pixel.
        for (SurfaceHolder.Callback callback : shadowOf(wnd.mCameraView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 411, 891);
        }
        // The 100 ms idle lets the camera open and the preview start before the tests inspect it.
        idle(100);
        return wnd;
    }

    private MagnifierWnd shown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return shown(new Intent(app, MagnifierWnd.class));
    }

    private static Camera camera(MagnifierWnd wnd) {
        // The cast holds only once the surface callbacks have opened the camera.
        return ((CameraSource.OpenedCamera) wnd.mCameraView.cameraManager).camera;
    }

    /** The device lies with gravity along x (9.8: turned to the left; 0: upright). */
    private void tilt(float x, float y) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, y, 0}).build());
        // The 600 ms idle gives any delayed reaction to the sample time to run.
        idle(600);
    }

    /** Two fingers on the view, moving from one distance apart to another. */
    private static void pinch(View view, float fromSpan, float toSpan) {
        pinch(view, fromSpan, toSpan, 4);
    }

    /**
     * The two pointers are centred on the view, and the span grows linearly over the moves. For
     * 200 to 400 in 4 moves, the spans are 250, 300, 350 and 400.
     */
    private static void pinch(View view, float fromSpan, float toSpan, int moves) {
        long down = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, cx, cy, fromSpan, 1));
        // Pointer index 1 is encoded in the action's index bits, so this is the second finger
        // coming down.
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, fromSpan, 2));
        for (int i = 1; i <= moves; i++) {
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, cx, cy, fromSpan + (toSpan - fromSpan) * i / moves, 2));
        }
        // The second finger lifts first, at the final span, then the first finger ends the
        // gesture.
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, toSpan, 2));
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, cx, cy, toSpan, 1));
    }

    private static MotionEvent touch(long down, int action, float cx, float cy, float span, int fingers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits at cx - span/2 and pointer 1 at cx + span/2, so the distance between
            // them is exactly span.
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Every event shares the same down time, while the event time is read from the clock at
        // each call.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void opensAfterTheCameraPermissionWithThePreview() throws Exception {
        ActivityController<? extends Activity> screen = Screens.fromDrawer(R.id.menu_display_size);
        screen.get().findViewById(R.id.menu_magnifier).performClick();
        // Request code 12 is the one the screen used for the permission window; the page grants
        // the camera inside it.
        Screens.runForResult(screen, 12, page -> MagnifierPermissionWndV23Test.answer(page, true));
        Intent magnifier = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MagnifierWnd.class.getName(), magnifier.getComponent().getClassName());

        MagnifierWnd wnd = shown(magnifier);
        assertTrue(shadowOf(camera(wnd)).isPreviewing());
        // The display orientation follows the camera's orientation of 90.
        assertEquals(90, shadowOf(camera(wnd)).getDisplayOrientation());
        assertTrue(wnd.mFreeze.isEnabled());
    }

    @Test
    public void pinchZoomsAndSavesTheStep() throws Exception {
        MagnifierWnd wnd = shown();
        // The span doubles from 200 to 400.
        pinch(wnd.mPreviewOverlay, 200, 400);

        // zoom step 2 of 4 (ratio 2.0x) is set and kept for the next time
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("mag_zoom", -1));
        assertEquals(2, camera(wnd).getParameters().getZoom());
        assertEquals(2, wnd.mPreviewOverlay.zoomIndicator.zoomWhole);
        // The indicator splits 2.0x into a whole part of 2 and tenths of 0.
        assertEquals(0, wnd.mPreviewOverlay.zoomIndicator.zoomTenths);
    }

    @Test
    public void aSlowPinchStillZoomsIn() throws Exception {
        MagnifierWnd wnd = shown();
        int before = wnd.mPreviewOverlay.zoomIndicator.zoom;
        // 20 moves of 2 px each, from 400 to 440. Only the direction is checked, so the small
        // steps must still add up to some zoom.
        pinch(wnd.mPreviewOverlay, 400, 440, 20);
        assertTrue(wnd.mPreviewOverlay.zoomIndicator.zoom > before);
    }

    @Test
    public void tapFocusesWhereTapped() throws Exception {
        MagnifierWnd wnd = shown();
        long down = SystemClock.uptimeMillis();
        // A down and an up at (100, 120), 50 ms apart, make a single tap.
        wnd.mPreviewOverlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 120, 0));
        wnd.mPreviewOverlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 120, 0));
        idle(50);
        assertTrue(wnd.mPreviewOverlay.outlineVisible);
        assertEquals(100, wnd.mPreviewOverlay.outlineX);

        // After a further second the window has asked the camera to focus.
        idle(1000);
        assertTrue(shadowOf(camera(wnd)).hasRequestedAutoFocus());
        // The window's state reads 2 while the focus is requested, and 1 after the callback
        // reports success.
        assertEquals(2, wnd.mCameraView.state);
        shadowOf(camera(wnd)).invokeAutoFocusCallback(true, camera(wnd));
        assertEquals(1, wnd.mCameraView.state);
    }

    @Test
    public void torchAndInvertToggle() throws Exception {
        MagnifierWnd wnd = shown();
        // Each click flips both the button's checked state and the camera's flash mode.
        wnd.mFlashlight.performClick();
        assertTrue(wnd.mFlashlight.isChecked());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(wnd).getParameters().getFlashMode());
        wnd.mFlashlight.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(wnd).getParameters().getFlashMode());

        wnd.mInverse.performClick();
        assertTrue(wnd.mInverse.isChecked());
        assertEquals(Camera.Parameters.EFFECT_NEGATIVE, camera(wnd).getParameters().getColorEffect());
    }

    @Test
    public void controlsTurnWithTheDevice() throws Exception {
        MagnifierWnd wnd = shown();
        RotateLayout toast = (RotateLayout) wnd.mToastBox.getParent();
        // Gravity at x -9.8 turns the controls to rotation 1, and gravity along y returns them to
        // 0.
        tilt(-9.8f, 0);
        assertEquals(1, toast.rotation);
        tilt(0, 9.8f);
        assertEquals(0, toast.rotation);
    }

    @Test
    public void freezeSavesThePictureForTheEditor() throws Exception {
        MagnifierWnd wnd = shown();
        // The freeze follows a tilt, and the editor is expected to receive 90 as its base
        // rotation.
        tilt(-9.8f, 0);
        wnd.mFreeze.performClick();
        idle(50);

        File photo = new File(app.getCacheDir(), "images/BigFont_Magnifier.jpg");
        assertTrue(photo.exists());
        ShadowActivity.IntentForResult editor = shadowOf(wnd).peekNextStartedActivityForResult();
        // Code 100 is the request code the editor is started with, and the same code is used to
        // answer it below.
        assertEquals(100, editor.requestCode);
        assertEquals(ImageEditWnd.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(90, editor.intent.getIntExtra(ImageEditWnd.BASE_ROTATION_KEY, -1));
        assertTrue(wnd.mFreeze.isEnabled());

        // Finishing the editor returns to the window, which deletes the saved picture.
        Screens.runForResult(controller, 100, Activity::finish);
        assertFalse(photo.exists());
    }

    @Test
    public void zoomStaysWithinTheCameraSteps() throws Exception {
        // a step saved with another camera: the preview and the ring start at step 0
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("mag_zoom", 9).commit();
        MagnifierWnd wnd = shown();
        assertEquals(0, camera(wnd).getParameters().getZoom());

        // Each 200 to 400 pinch moves up two steps, 0 to 2 to 4, and the second one reaches the
        // camera's last step.
        pinch(wnd.mPreviewOverlay, 200, 400);
        pinch(wnd.mPreviewOverlay, 200, 400);
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(app).getInt("mag_zoom", -1));
        // Two pinches from 400 down to 180 bring the zoom back to step 0, and it goes no lower.
        pinch(wnd.mPreviewOverlay, 400, 180);
        pinch(wnd.mPreviewOverlay, 400, 180);
        assertEquals(0, camera(wnd).getParameters().getZoom());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("mag_zoom", -1));
    }

    @Test
    public void signatureCheckClosesTheWindow12sAfterResume() throws Exception {
        // this installed package is signed, but not with the app's own key
        MagnifierWnd wnd = shown();
        // Ten seconds after the window shows it is still open; by twelve seconds it is finishing.
        idle(10000);
        assertFalse(wnd.isFinishing());
        idle(2000);
        assertTrue(wnd.isFinishing());
    }
}
