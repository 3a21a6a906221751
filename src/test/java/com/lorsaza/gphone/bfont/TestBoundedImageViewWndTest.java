/*
 * Opens TestBoundedImageViewWnd, makes it visible so layout runs, and checks that the bounded tile
 * image inside is shown with a drawable and a width above zero and no more than its maxWidth.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.lorsaza.gphone.base.widget.blBoundedTileHorzImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestBoundedImageViewWndTest {
    @Test
    public void showsTheBoundedTileImageView() {
        TestBoundedImageViewWnd wnd = Robolectric.buildActivity(TestBoundedImageViewWnd.class).setup().visible().get();
        View content = ((ViewGroup) wnd.findViewById(android.R.id.content)).getChildAt(0);
        // The image is the first child of the first child of the content view's first child; a
        // layout change there breaks these casts.
        blBoundedTileHorzImageView image = (blBoundedTileHorzImageView) ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(image.getDrawable() != null);
        assertTrue(image.getWidth() > 0 && image.getWidth() <= image.maxWidth);
    }
}
