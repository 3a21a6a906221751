/*
 * Routes touches on its view into the wnd's scale detector for pinch handling.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.lorsaza.gphone.bfont.AddFontWnd;

/**
 * Passes touch events to the window's scale detector.
 **/
public final class AddFontTouchListener
  implements
    View.OnTouchListener
{
	public final AddFontWnd wnd;

	public AddFontTouchListener(AddFontWnd wnd)
	{
		this.wnd = wnd;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// Returning false when the detector ignores the event lets the view's own touch handling
		// run.
		if (this.wnd.scaleDetector.onTouchEvent(event))
			return true;

		return false;
	}
}
