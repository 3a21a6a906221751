/*
 * Activity-result callback for ProxyBillingActivity that forwards the finished launch's result to
 * one of two ResultReceiver fields on the activity, chosen by mode, then finishes the activity.
 * Both branches pass the result Intent and the tag "ProxyBillingActivity" to zzb.贐 and take the 豅
 * field of what it returns as the response code. The code and the Intent's extras go to the
 * receiver when it exists. Mode 0 uses the 鬗 receiver, and every other mode uses 襫.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.billingclient.api.ProxyBillingActivity;
import com.google.android.gms.internal.play_billing.zzb;

public final class BillingResultCallback implements ActivityResultCallback {
    public final int mode;
    public final ProxyBillingActivity activity;

    public BillingResultCallback(ProxyBillingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object o) {
        ProxyBillingActivity activity = this.activity;
        switch (mode) {
            case 0:
                {
                    ActivityResult result = (ActivityResult) o;
                    Intent intent = result.mData;
                    int responseCode = zzb.贐(intent, "ProxyBillingActivity").豅;
                    ResultReceiver receiver = activity.鬗;
                    // A missing receiver skips the send but not finish; a null Intent sends null
                    // extras.
                    if (receiver != null) {
                        receiver.send(responseCode, intent != null ? intent.getExtras() : null);
                    }
                    if (result.mResultCode != Activity.RESULT_OK || responseCode != 0) {
                        Log.isLoggable("ProxyBillingActivity", Log.WARN);
                    }
                    // finish runs on every path through this branch, so the proxy activity closes
                    // whatever the outcome.
                    activity.finish();
                    return;
                }
            // Same steps as mode 0; only the receiver field read differs.
            default:
                {
                    ActivityResult result = (ActivityResult) o;
                    Intent intent = result.mData;
                    int responseCode = zzb.贐(intent, "ProxyBillingActivity").豅;
                    ResultReceiver receiver = activity.襫;
                    if (receiver != null) {
                        receiver.send(responseCode, intent != null ? intent.getExtras() : null);
                    }
                    if (result.mResultCode != Activity.RESULT_OK || responseCode != 0) {
                        Log.isLoggable("ProxyBillingActivity", Log.WARN);
                    }
                    activity.finish();
                    return;
                }
        }
    }
}
