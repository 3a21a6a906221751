/*
 * Keeps one lazily created AnalyticsListener subclass built around the application object, which
 * must be a CoreApp.
 */
package unnamed;

import com.lorsaza.gphone.bfont.CoreApp;

import java.util.Random;

public final class AppSingleton extends AnalyticsListener {
    public static volatile AppSingleton instance;

    public static AppSingleton getInstance() {
        if (instance == null) {
            Random random = CoreApp.random;
            // If BaseApplication.getInstance() returns anything other than a CoreApp, this cast
            // throws ClassCastException.
            instance = new AppSingleton((CoreApp) BaseApplication.getInstance());
        }
        return instance;
    }

    public AppSingleton(CoreApp baseApplication) {
        super(baseApplication);
    }
}
