/*
 * Registers an activity-result launcher on the given fragment window; each result becomes a
 * Boolean that is true only for RESULT_OK and is passed to resultCallback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;

public final class SettingsLauncher2 {
    public final ResultSupplier<Boolean> flagListener;
    public final LifecycleFunction<Boolean, VoidValue> resultCallback;
    
    public final ActivityResultLauncher<Intent> launcher;

    public final blBaseGgFrgWnd host;

    /**
     * Because registerForActivityResult runs here, the object must be built before the host
     * fragment reaches STARTED, or AndroidX throws IllegalStateException.
     */
    public SettingsLauncher2(blBaseGgFrgWnd frgWnd, ResultSupplier<Boolean> flagListener, LifecycleFunction<Boolean, VoidValue> resultCallback) {
        host = frgWnd;
        this.flagListener = flagListener;
        this.resultCallback = resultCallback;
        // the activity result is delivered back to this launcher: RESULT_OK means granted
        launcher = frgWnd.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> this.resultCallback.invoke(result.getResultCode() == Activity.RESULT_OK));
    }
}
