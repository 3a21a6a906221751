package unnamed;

import android.content.Context;

import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.PrefWnd;

import java.util.Random;

/**
 * Ad settings: ad unit id, show interval and the show check, which currently
 * never passes.
 */
public final class InterstitialAdPolicy extends AdController {
    public static final InterstitialAdPolicy INSTANCE = new InterstitialAdPolicy();

    /** Global master switch. */
    public static final boolean ENABLED;

    static {
        ENABLED = true;
        // INSTANCE is initialised before this block runs, so active is set after construction.
        INSTANCE.active = false;
    }

    public interface AdCallback {
    }

    @Override
    public boolean isEnabledFor(Context context) {
        if (!ENABLED) {
            return false;
        }

        Random rng = CoreApp.random;
        // This cast runs before the constant check, so an application that is not a CoreApp throws
        // ClassCastException.
        CoreApp app = (CoreApp) BaseApplication.getInstance();
        // The leading constant condition disables the remaining checks.
        return 1 == 0 && !app.adFree && PrefWnd.getAppUseCount(context) >= 10;
    }

    @Override
    public String getAdUnitId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    @Override
    public long getShowIntervalMillis() {
        // 300000 ms is five minutes.
        return 300000L;
    }
}
