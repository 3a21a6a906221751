/*
 * Checks that starting the application in its main process has already run the manifest's startup
 * initializers and left their effects behind. It also checks that the provider meant for the
 * background process is declared for a process name the app accepts. Both tests read only state
 * left by the start itself and set nothing up.
 */
package com.lorsaza.gphone.base.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ProviderInfo;

import androidx.emoji2.text.EmojiCompat;
import androidx.startup.AppInitializer;
import androidx.work.WorkManager;

import com.lorsaza.gphone.bfont.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import unnamed.ContextFlagChecker;
import unnamed.ErrorLogger;
import unnamed.ProcessUtils;

/** The manifest's androidx.startup initializers at the app's start, in the main process. */
@RunWith(AppTestRunner.class)
public class AppStartupTest {
    @Test
    @SuppressWarnings("unchecked")
    public void initializersSetUpTheAppStateWorkManagerAndEmoji() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer initializer = AppInitializer.getInstance(app);
        // The raw Class cast lets the initializer types pass where AppInitializer expects a Class
        // of an Initializer. True means each one was run from the manifest at start-up.
        assertTrue(initializer.isEagerlyInitialized((Class) blAppInitializer.class));
        assertTrue(initializer.isEagerlyInitialized((Class) blAllProcessInitializer.class));
        // blAppInitializer's flag lets CoreApp go on with its setup
        assertTrue(ContextFlagChecker.isEnabled(app));
        assertTrue(ErrorLogger.getMainLog(app).contains("app created-v"));
        // This line has no assertion: the test relies on getInstance returning without throwing
        // once WorkManager has been set up.
        WorkManager.getInstance(app);
        assertTrue(EmojiCompat.isConfigured());
    }

    @Test
    public void backgroundProcessProviderRunsInAProcessTheAppAllows() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo info = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".bg-startup", 0);
        assertEquals(blBgProcessInitializationProvider.class.getName(), info.name);
        assertEquals(app.getPackageName() + ":bg", info.processName);
        assertTrue(ProcessUtils.isAllowedProcess(app, info.processName));
        assertFalse(ProcessUtils.isAllowedProcess(app, app.getPackageName() + ":phoenix"));
    }
}
