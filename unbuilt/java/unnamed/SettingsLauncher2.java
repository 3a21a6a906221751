package unnamed;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.bfont.PrefWnd$FlagSupplier;
import com.lorsaza.gphone.bfont.PrefWnd$ResultHandler;

public final class SettingsLauncher2 {
    public final ResultSupplier<Boolean> flagListener;
    public final LifecycleFunction<Boolean, VoidValue> resultCallback;
    
    public final ActivityResultLauncher<Intent> launcher;

    public final blBaseGgFrgWnd host;

    public SettingsLauncher2(blBaseGgFrgWnd frgWnd, PrefWnd$FlagSupplier flagListener, PrefWnd$ResultHandler resultCallback) {
        host = frgWnd;
        this.flagListener = flagListener;
        this.resultCallback = resultCallback;
        // the activity result is delivered back to this launcher
        launcher = frgWnd.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new androidx.core.view.inputmethod.dqz(2, SettingsLauncher2.this));
    }
}
