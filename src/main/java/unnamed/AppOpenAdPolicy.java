/*
 * Overrides AppOpenAdManager's hooks to supply the app-open ad settings: an on/off test, the ad
 * unit id and a 15-minute gap between shows. checkShouldRunSessionAdPresenter registers the
 * process-wide foreground observer on its first call and then preloads an ad. onActivityResumed
 * opens the splash ad screen whenever one of a fixed set of app screens resumes. The shared
 * INSTANCE carries the registered flag across calls.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.lorsaza.gphone.bfont.AboutWnd;
import com.lorsaza.gphone.bfont.AdAppOpenSplashWnd;
import com.lorsaza.gphone.bfont.AddFontWnd;
import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.HistoryWnd;
import com.lorsaza.gphone.bfont.LicWnd;
import com.lorsaza.gphone.bfont.ManagePermissionsWnd;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.SetDisplaySizeWnd;
import com.lorsaza.gphone.bfont.SetFont2Wnd;
import com.lorsaza.gphone.bfont.dps.AddDispSizeWnd;
import com.lorsaza.gphone.bfont.magnifier.MagnifierWnd;
import com.lorsaza.gphone.bfont.magnifier.camera.ImageEditWnd;

import java.util.Random;

public final class AppOpenAdPolicy extends AppOpenAdManager {
    public static final boolean ENABLED = true;
    public static final AppOpenAdPolicy INSTANCE = new AppOpenAdPolicy();

    /**
     * Set once the foreground observer is registered, so it is added only once.
     */
    public boolean registered;

    public interface Listener {
        void onComplete();
    }

    @Override
    public final boolean isEnabledFor(Context context) {
        boolean z = ENABLED;
        if (!z) {
            return false;
        }
        Random random = CoreApp.random;
        CoreApp instance = (CoreApp) BaseApplication.getInstance();
        // Besides ENABLED, the test reads the ad-free flag and a use count that must exceed five,
        // so a count of exactly five fails it.
        return 1 == 0 && !instance.adFree && PrefWnd.getAppUseCount(context) > 5;
    }

    @Override
    public final String getAdUnitId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Eleven screen types qualify. Any other activity, including AdAppOpenSplashWnd itself,
        // starts nothing here, so resuming the splash does not relaunch it through this check.
        if (ENABLED && ((activity instanceof SetFont2Wnd) || (activity instanceof AddFontWnd) || (activity instanceof SetDisplaySizeWnd) || (activity instanceof AddDispSizeWnd) || (activity instanceof HistoryWnd) || (activity instanceof AboutWnd) || (activity instanceof MagnifierWnd) || (activity instanceof ImageEditWnd) || (activity instanceof PrefWnd) || (activity instanceof ManagePermissionsWnd) || (activity instanceof LicWnd))) {
            int i = AdAppOpenSplashWnd.DEFAULT_MODE;
            // The resumed activity serves as the context for the Intent, so the splash is started
            // from that screen.
            activity.startActivity(new Intent(activity, AdAppOpenSplashWnd.class));
        }
    }

    /**
     * Starts the session's app-open ads: the foreground observer is registered on the process
     * lifecycle once, then an ad is preloaded in the main process. mode is the caller's start kind
     * and changes nothing here.
     */
    public static void checkShouldRunSessionAdPresenter(int mode) {
        AppOpenAdPolicy policy = INSTANCE;
        if (!policy.registered) {
            policy.registered = true;
            BaseApplication application = BaseApplication.getInstance();
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppForegroundObserver(application, policy));
        }
        // Only the main process preloads an ad, while the observer above is registered in any
        // process that calls this method.
        if (BaseApplication.getInstance().isMainProcess) {
            policy.loadAd();
        }
    }

    @Override
    public final long getShowIntervalMillis() {
        // 900,000 ms is 15 × 60 × 1000, so this is a 15-minute gap.
        return 900000L;
    }
}
