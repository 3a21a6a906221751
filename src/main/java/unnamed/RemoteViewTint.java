package unnamed;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.widget.RemoteViews;

import java.lang.reflect.Method;

/**
 * Tints a drawable inside RemoteViews, through the hidden setDrawableParameters method below API
 * 28 and through color filter and alpha otherwise.
 */
public final class RemoteViewTint {
	public static Boolean drawableParamsSupported;
	public static Method setDrawableParametersMethod;

	public static final void setDrawableTint(RemoteViews rv, int viewId,
			int color, PorterDuff.Mode mode) {
		// The lookup result is cached in a static field, so reflection runs once per process.
		if (drawableParamsSupported == null) {
			// the hidden setDrawableParameters method is only looked up below API 28
			if (Build.VERSION.SDK_INT >= 28) {
				drawableParamsSupported = Boolean.FALSE;
			} else {
				try {
					setDrawableParametersMethod = RemoteViews.class.getMethod(
							"setDrawableParameters",
							Integer.TYPE, Boolean.TYPE, Integer.TYPE, Integer.TYPE,
							PorterDuff.Mode.class, Integer.TYPE);
					drawableParamsSupported = Boolean.TRUE;
				} catch (Exception e) {
					drawableParamsSupported = Boolean.FALSE;
				}
			}
		}

		if (drawableParamsSupported) {
			try {
				if (mode != null && color == Color.WHITE) {
					// opaque white is passed with a slightly lowered alpha
					color = 0xfeffffff;
				}
				setDrawableParametersMethod.invoke(rv, viewId, Boolean.FALSE,
						-1, color, mode, -1);
			} catch (Throwable e) {
				// the reflective call is best effort
			}
		} else {
			// The alpha is split off and applied separately because the color filter is set as an
			// opaque color.
			final int alpha = Color.alpha(color);
			color = 0xff000000 | color;
			if (color == Color.WHITE) {
				// pure white is replaced by a nearly identical color
				color = Color.argb(255, 255, 255, 254);
			}
			rv.setInt(viewId, "setColorFilter", color);
			rv.setInt(viewId, "setImageAlpha", alpha);
		}
	}
}
