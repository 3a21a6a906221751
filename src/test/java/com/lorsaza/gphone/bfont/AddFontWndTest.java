/*
 * Checks the font-scale picker. The seek bar's ends map to 0.5x and 3x, with the matching step
 * button disabled. A two-finger spread on the preview, made of synthetic pointer events, changes
 * the scale shown in the size label.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Picking a font scale: the seek bar's range and a pinch on the preview. */
@RunWith(AppTestRunner.class)
public class AddFontWndTest {
    private static String shown(AddFontWnd wnd) {
        return ((TextView) wnd.findViewById(R.id.font_size)).getText().toString();
    }

    @Test
    public void theScaleRunsFromHalfToThreeTimes() {
        AddFontWnd wnd = Robolectric.buildActivity(AddFontWnd.class).setup().get();
        SeekBar bar = wnd.findViewById(R.id.adjust_font_size);
        assertEquals("Normal (1x)", shown(wnd));

        bar.setProgress(0);
        assertEquals("50% (0.5x)", shown(wnd));
        assertFalse(wnd.findViewById(R.id.dec).isEnabled());
        bar.setProgress(bar.getMax());
        assertEquals("300% (3x)", shown(wnd));
        assertFalse(wnd.findViewById(R.id.inc).isEnabled());
        assertTrue(wnd.findViewById(R.id.dec).isEnabled());
    }

    /**
     * Builds two finger pointers on one row, at x = 100 and x = 100 + span, so the distance
     * between them equals span.
     */
    private static MotionEvent twoFingers(int action, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + i * span;
            coords[i].y = 100;
        }
        // Both times are 0, the precisions are 1, and the meta, button, device, edge, source and
        // flag values are 0; only the action and the coordinates vary.
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void spreadingTwoFingersOnThePreviewDoublesTheScale() {
        AddFontWnd wnd = Robolectric.buildActivity(AddFontWnd.class).setup().get();
        View preview = wnd.findViewById(R.id.preview_container);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Pointer index 1, shifted into the action, marks the second finger as the one going down.
        preview.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400));
        preview.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 500));
        preview.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 1000));

        // 2x is 1000 / 500, not 1000 / 400: the move from 400 to 500 leaves the scale unchanged,
        // and only the move to 1000 counts.
        assertEquals("200% (2x)", shown(wnd));
    }
}
