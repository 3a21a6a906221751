/*
 * Holds the activity weakly so a waiting click handler does not keep a closed window alive; on
 * click it opens LicWnd only while the activity still exists and BaseAdActivity.IsWndInvalid
 * returns false for it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.lorsaza.gphone.bfont.LicWnd;

import java.lang.ref.WeakReference;

/**
 * Click on the text placeholder of a banner slot (shown until an ad loads): opens the licence
 * screen, which removes the ads.
 */
public final class ClickListener implements View.OnClickListener {
    public final WeakReference<Activity> activityRef;

    public ClickListener(AdManagerImpl.SlotRequest request, Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onClick(View v) {
        Activity activity = activityRef.get();
        if (activity != null && !BaseAdActivity.IsWndInvalid(activity)) {
            LicWnd.start(activity);
        }
    }
}
