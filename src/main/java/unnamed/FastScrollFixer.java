/*
 * Reaches by reflection into a list view's fast-scroll helper to read and clear its track.
 * getFastScroller reads the helper through the static fastScrollField; if that field is null or
 * the read fails, the helper reads as null. It resolves trackField again only when the helper
 * instance changes. clearTrackValue then uses that cached field, so it should follow a
 * getFastScroller call.
 */
package unnamed;

import android.view.MotionEvent;
import android.widget.AbsListView;

import java.lang.reflect.Field;

public final class FastScrollFixer {

	public interface TouchListener {
		boolean onDownEvent(MotionEvent event);
		boolean onUpEvent(MotionEvent event);
	}

	public static Field fastScrollField = null;
	public static boolean initialized = false;

	public AbsListView listView = null;
	public Object fastScroller = null;
	public Field trackField = null;

	public boolean enabled = false;
	public boolean hasTrack = false;

	public final Object getFastScroller() {
		Object curFastScrollerInst = null;
		try {
			curFastScrollerInst = fastScrollField.get(listView);
		} catch (Exception e) {
		}

		if (fastScroller != curFastScrollerInst) {
			fastScroller = curFastScrollerInst; // update
			if (fastScroller != null) {
				Class<?> fastScrollClass = fastScroller.getClass();
				try {
					// The drawable field is tried first and the boolean flag second; if neither
					// exists, trackField stays null and clearTrackValue does nothing.
					trackField = fastScrollClass.getDeclaredField("mTrackDrawable");
					trackField.setAccessible(true);
				} catch (NoSuchFieldException e) {
					try {
						trackField = fastScrollClass.getDeclaredField("mHasTrackImage");
						trackField.setAccessible(true);
					} catch (NoSuchFieldException e2) {
						trackField = null;
					}
				}
			} else {
				trackField = null;
			}
		}

		return fastScroller;
	}

	// Clears the track drawable (or the track flag) and returns the previous value.
	public final Object clearTrackValue(Object fastScroller) {
		if (trackField != null) {
			try {
				Object value = trackField.get(fastScroller);
				// A flag that is already false gives null, the same result as a missing field or a
				// failed access.
				if (value instanceof Boolean) {
					if ((Boolean) value) {
						trackField.set(fastScroller, Boolean.FALSE);
					} else {
						value = null;
					}
				} else {
					trackField.set(fastScroller, null);
				}
				return value;
			} catch (Exception e) {
			}
		}
		return null;
	}
}
