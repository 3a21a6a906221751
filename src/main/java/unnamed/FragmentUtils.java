/*
 * Guards fragment work against activities that are gone. isFinishingOrDestroyed treats a null
 * activity as closed, and commitTransaction checks it before committing.
 */
package unnamed;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment transactions that never fail on a closing activity.
 */
public final class FragmentUtils {
    public static boolean isFinishingOrDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Commits allowing state loss; nothing happens when the activity is closing, and a failing
     * commit is dropped.
     */
    public static void commitTransaction(FragmentActivity activity, FragmentTransaction transaction) {
        if (isFinishingOrDestroyed(activity)) {
            return;
        }
        try {
            // Allowing state loss lets the commit go through after onSaveInstanceState. The change
            // may then be lost if the activity is recreated.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
        }
    }
}
