package unnamed;

import android.app.Activity;
import android.graphics.Rect;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Field;

/**
 * Binds a Snackbar to an activity. Raises the Snackbar's bottom margin by the
 * navigation bar height when needed and, for indefinite Snackbars shown in a
 * FragmentActivity, registers a callback through {@link ActivityHelper2} and
 * adds a Snackbar callback.
 */
public final class SnackbarFragmentBinder {
    public final Snackbar snackbar;
    public boolean attachedToFragment = false;

    public SnackbarFragmentBinder(Activity activity, Snackbar snackbar) {
        this.snackbar = snackbar;

        // The margin is changed only when SystemBarHelper reports the navigation bar hidden;
        // otherwise originalMargins stays as the Snackbar built it.
        if (SystemBarHelper.isNavigationBarHidden(activity)) {
            int navBarHeight = SystemBarHelper.getNavigationBarHeight(activity);
            try {
                // The field is read by reflection from Snackbar's direct superclass; if it is
                // absent, is not a Rect, or access fails, the exception is swallowed and the
                // margins stay unchanged.
                Class<?> parent = Snackbar.class.getSuperclass();
                if (parent != null) {
                    Field field = parent.getDeclaredField("originalMargins");
                    field.setAccessible(true);
                    Object originalMargins = field.get(snackbar);
                    if (originalMargins instanceof Rect) {
                        Rect rect = (Rect) originalMargins;
                        rect.right = rect.right;
                        rect.left = rect.left;
                        // Example: a bottom margin of 16 and a bar height of 48 give 64.
                        rect.bottom = rect.bottom + navBarHeight;
                        field.set(snackbar, rect);
                    }
                }
            } catch (Exception e) {
                // continue
            }
        }

        // Only bars whose getDuration() equals LENGTH_INDEFINITE and that are shown in a FragmentActivity
        // get the callbacks, and only then is attachedToFragment set.
        if (this.snackbar.getDuration() == BaseTransientBottomBar.LENGTH_INDEFINITE) {
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                attachedToFragment = true;

                BackCallback dismissCallback = ActivityHelper2.addBackCallback(
                        fragmentActivity, false, new DismissBackCallback(this));
                SnackbarBackCallback backCallback = new SnackbarBackCallback(this, dismissCallback, fragmentActivity);

                Snackbar bar = this.snackbar;
                // The list is created on first use, so the callback is added whether or not
                // earlier callbacks exist.
                bar.addCallback(backCallback);
            }
        }
    }
}
