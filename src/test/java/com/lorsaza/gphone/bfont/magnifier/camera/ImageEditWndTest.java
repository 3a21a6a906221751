/*
 * Tests the photo editor against a solid red 40x20 JPEG that setup writes into the editor's cache
 * file before each test. Each test opens the screen with a base rotation of 90, waits until the
 * crop view holds a bitmap, then taps buttons by id and checks one of three things: the shown
 * bitmap's size, the share button's state, or what was written and shared. The photo field is
 * shared state: setup writes it, the crop test reads it back, and the share test compares its
 * length with the size the content provider reports.
 */
package com.lorsaza.gphone.bfont.magnifier.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The photo editor after a freeze: the magnifier left a 40x20 JPEG and the device was turned by 90. */
@RunWith(AppTestRunner.class)
public class ImageEditWndTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private File photo;

    @Before
    public void photo() throws Exception {
        AppHost.installedWithSignature();
        // The path comes from the editor itself, so the screen loads exactly this file and the
        // crop test reads the same path back.
        photo = ImageEditWnd.getCachedImageFile(app);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Quality 100 on a solid colour; only the 40x20 size matters to the checks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    private ImageEditWnd open() throws Exception {
        // The base rotation of 90 makes the editor show the 40x20 photo turned, which is why the
        // first check sees 20 wide and 40 high.
        ImageEditWnd wnd = (ImageEditWnd) Screens.open(new Intent(app, ImageEditWnd.class)
                .putExtra(ImageEditWnd.BASE_ROTATION_KEY, 90)).get();
        waitFor(wnd);
        return wnd;
    }

    private static void waitFor(ImageEditWnd wnd) throws Exception {
        // Loading runs in the background: this polls at most 20 times with a 20 ms sleep plus a
        // settle, about 400 ms in all, and then returns even if no bitmap arrived, in which case
        // shown fails with a ClassCastException.
        for (int i = 0; i < 20 && !(wnd.cropImageView.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            AppHost.settle();
        }
    }

    /**
     * Valid only after waitFor has seen a BitmapDrawable in the crop view.
     */
    private static Bitmap shown(ImageEditWnd wnd) {
        return ((BitmapDrawable) wnd.cropImageView.getDrawable()).getBitmap();
    }

    private static void tap(ImageEditWnd wnd, int id) throws Exception {
        wnd.findViewById(id).performClick();
        // The id test sits in the loop condition, so every button but crop returns right after the
        // click; crop saves in the background and enables share when it is done, so only it is
        // waited for.
        for (int i = 0; i < 20 && id == R.id.crop && !wnd.shareButton.isEnabled(); i++) {
            Thread.sleep(20);
            AppHost.settle();
        }
    }

    @Test
    public void showsThePhotoAsTakenAndTurnsIt() throws Exception {
        ImageEditWnd wnd = open();
        assertEquals(20, shown(wnd).getWidth());
        assertEquals(40, shown(wnd).getHeight());

        // One more turn of 90 makes the 20x40 view 40x20.
        tap(wnd, R.id.rotate_right);
        assertEquals(40, shown(wnd).getWidth());
        // Turning alone does not enable sharing; only a finished crop does.
        assertFalse(wnd.shareButton.isEnabled());
    }

    @Test
    public void cropOverwritesThePhotoAsJpegTurnedAsShown() throws Exception {
        ImageEditWnd wnd = open();
        tap(wnd, R.id.rotate_right);
        tap(wnd, R.id.rotate_right);
        // Base 90 plus two turns gives 270 in all.
        tap(wnd, R.id.crop);

        byte[] jpeg = Files.readAllBytes(photo.toPath());
        // The first two bytes form 0xFFD8, the JPEG start-of-image marker, so the file was
        // rewritten as JPEG.
        assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // turned by 90 + 2 x 90 degrees, as shown
        assertEquals(20, saved.getWidth());
        // A 40x20 photo turned by 270 is 20 wide and 40 high, matching what was on screen.
        assertEquals(40, saved.getHeight());
        assertTrue(wnd.shareButton.isEnabled());
    }

    @Test
    public void sharesThePhotoThroughTheFileProvider() throws Exception {
        ImageEditWnd wnd = open();
        tap(wnd, R.id.share);

        // Robolectric records started activities instead of launching them, so the share intent
        // can be read back here.
        Intent send = shadowOf(wnd).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content://com.lorsaza.gphone.bfont.FileProvider/images/BigFont_Magnifier.jpg", stream.toString());
        // Querying through the resolver reaches the registered provider, and a SIZE equal to the
        // file length shows it serves the cached photo.
        try (Cursor served = app.getContentResolver().query(stream, null, null, null, null)) {
            served.moveToFirst();
            assertEquals(photo.length(), served.getLong(served.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
