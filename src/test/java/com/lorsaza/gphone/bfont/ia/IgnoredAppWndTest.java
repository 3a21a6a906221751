/*
 * Adds launcher apps to the shadow package manager, opens IgnoredAppWnd and works its list
 * fragment. Item clicks, select-all and invert change a "num/total" counter. The checked packages
 * are written as the string set "pkgs" in "ignored_apps" when the screen stops. The list fills
 * asynchronously, so every read first waits for the row count it expects. Clearing
 * IgnoredAppList.instance stands in for a new process that must load the saved set again, and a
 * package-added broadcast adds a row to a list that is already open.
 */
package com.lorsaza.gphone.bfont.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Set;

import unnamed.IgnoredAppList;

@RunWith(AppTestRunner.class)
public class IgnoredAppWndTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An app with a launcher activity, installed on the device. */
    private void install(String pkg, String label) throws Exception {
        // A minimal PackageInfo with a label, whose sourceDir points at an empty file created in
        // the cache dir.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        apk.createNewFile();
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // A Main activity with a MAIN/LAUNCHER filter, so the package answers a launcher-activity
        // query.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Settles up to 50 times until the row count matches. The list is returned even if the count
     * is never reached, so a wrong count fails in the assertions that follow.
     */
    private static ListView list(IgnoredAppWnd wnd, int count) {
        ListView list = ((IgnoredAppWnd.IgnoredAppFragment) wnd.getSupportFragmentManager()
                .findFragmentById(R.id.container)).getListView();
        for (int i = 0; i < 50 && list.getCount() != count; i++) {
            AppHost.settle();
        }
        return list;
    }

    /**
     * Throws when the label is missing, so a bare call asserts that the row is present.
     */
    private static int position(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(list.getItemAtPosition(i).toString())) {
                return i;
            }
        }
        throw new AssertionError(label + " not listed");
    }

    private static String selected(IgnoredAppWnd wnd) {
        return ((TextView) wnd.findViewById(R.id.num)).getText() + "/" + ((TextView) wnd.findViewById(R.id.total)).getText();
    }

    @Test
    public void listsLaunchableAppsAndKeepsTheTogglesForTheNextVisit() throws Exception {
        install("org.example.alpha", "Alpha");
        install("org.example.beta", "Beta");
        ActivityController<IgnoredAppWnd> controller = Robolectric.buildActivity(IgnoredAppWnd.class).setup();
        IgnoredAppWnd wnd = controller.get();
        // Two apps are installed here but 3 rows are expected, so one launcher app is already
        // present on the test device.
        ListView list = list(wnd, 3);
        assertEquals("0/3", selected(wnd));
        assertTrue(AppHost.texts(list).containsAll(Set.of("Alpha", "Beta")));

        // An item click with no view toggles the row, and the counter goes from 0/3 to 1/3.
        list.performItemClick(null, position(list, "Alpha"), 0);
        assertEquals("1/3", selected(wnd));
        wnd.findViewById(R.id.sel_all).performClick();
        // Select-all checks every row, 3/3; invert then clears all three, 0/3; the Beta click
        // leaves 1/3.
        assertEquals("3/3", selected(wnd));
        wnd.findViewById(R.id.inv_sel).performClick();
        assertEquals("0/3", selected(wnd));
        list.performItemClick(null, position(list, "Beta"), 0);
        // Saving is tied to the lifecycle; nothing is pressed to save.
        controller.pause().stop().destroy();
        assertEquals(Set.of("org.example.beta"),
                app.getSharedPreferences("ignored_apps", 0).getStringSet("pkgs", null));

        // a new process reads the saved list and checks the app again
        IgnoredAppList.instance = null;
        wnd = Robolectric.buildActivity(IgnoredAppWnd.class).setup().get();
        list = list(wnd, 3);
        assertEquals("1/3", selected(wnd));
        int beta = position(list, "Beta");
        // A fresh row view from the adapter shows the checkbox state the reloaded set produces.
        assertTrue(((CheckBox) list.getAdapter().getView(beta, null, list).findViewById(R.id.selected)).isChecked());
    }

    @Test
    public void selectAllAloneIsSavedWhenTheScreenStops() throws Exception {
        install("org.example.alpha", "Alpha");
        ActivityController<IgnoredAppWnd> controller = Robolectric.buildActivity(IgnoredAppWnd.class).setup();
        list(controller.get(), 2);
        controller.get().findViewById(R.id.sel_all).performClick();
        controller.pause().stop();
        // The 2 is Alpha plus the app already on the device, all checked by select-all.
        assertEquals(2, app.getSharedPreferences("ignored_apps", 0).getStringSet("pkgs", Set.of()).size());
    }

    @Test
    public void anInstalledAppIsAddedToTheOpenList() throws Exception {
        IgnoredAppWnd wnd = Robolectric.buildActivity(IgnoredAppWnd.class).setup().get();
        ListView list = list(wnd, 1);
        install("org.example.gamma", "Gamma");
        // The broadcast carries the package in a package: URI, as the system sends it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.gamma")));
        // The wait now expects 2 rows, the existing one plus Gamma.
        list = list(wnd, 2);
        assertEquals("0/2", selected(wnd));
        position(list, "Gamma");
    }
}
