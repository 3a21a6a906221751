/*
 * Base for activities shown as dialogs. A back press calls Dismiss, which sets result 0
 * (RESULT_CANCELED) and finishes after any exit transition. While a listener is set, a touch-down
 * outside the visible anchorView calls Dismiss on that listener's host. CreateAdManager supplies
 * no AdHost.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

public abstract class BaseDialogActivity extends blBaseGgFrgWnd {
    public View anchorView;
    public boolean dismissed;
    public DismissListener listener;
    public final Rect touchRect = new Rect();

    public interface DismissListener {
    }

    @Override
    public final AdHost CreateAdManager() {
        return null;
    }

    public void Dismiss(View view) {
        // The flag makes Dismiss run once even if a back press and another close request both
        // arrive.
        if (this.dismissed) {
            return;
        }
        this.dismissed = true;
        setResult(0);
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_DOWN (0) is examined, and only while a listener is set; the listener must be
        // a NativeAdHost for the cast to succeed. The event always continues to the superclass
        // afterwards.
        if (motionEvent.getAction() == 0 && this.listener != null) {
            View view = this.anchorView;
            // Visibility 0 is VISIBLE; touchRect is reused for each event rather than allocating a
            // new Rect.
            if (view != null && view.getVisibility() == 0) {
                Rect rect = this.touchRect;
                this.anchorView.getGlobalVisibleRect(rect);
                // Event coordinates are window-relative, matching getGlobalVisibleRect.
                if (!rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    ((NativeAdHost) this.listener).host.Dismiss(null);
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AddOnBackPressedCallback(new Availability() {
            @Override
            public final boolean handleBack() {
                BaseDialogActivity.this.Dismiss(null);
                return true;
            }
        });
    }
}
