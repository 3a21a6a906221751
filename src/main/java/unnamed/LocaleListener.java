/*
 * Registered as an application listener. On each configuration change it reads the saved tag and
 * applies it again with setLocale.
 */
package unnamed;

import android.content.res.Configuration;
import android.text.TextUtils;

/**
 * Puts the app's chosen locale back after a configuration change, which resets the application
 * resources to the system locale.
 */
public final class LocaleListener extends BaseApplication.AppListener {
    public final LocaleManager manager;

    public LocaleListener(LocaleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BaseApplication app = BaseApplication.getInstance();
        String tag = "";
        try {
            tag = manager.readLocaleTag(app);
        } catch (Exception ignored) {
        }
        if (!TextUtils.isEmpty(tag)) {
            manager.setLocale(app, tag);
        }
    }
}
