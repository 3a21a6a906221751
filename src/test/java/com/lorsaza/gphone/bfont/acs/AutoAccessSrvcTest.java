/*
 * Drives the accessibility service through Settings windows that the test builds itself. The
 * Settings package is installed with two of its strings, and each window is a hand-made node tree
 * set as the active root and announced by a window-state event. The test then polls for the clicks
 * and broadcasts that the service makes on its own thread. The display-size tests set the command
 * first, then feed windows in the order the service walks them, waiting for each click before
 * sending the next window. Other tests check the node search directly, and the service's enabled
 * state from its XML config.
 */
package com.lorsaza.gphone.bfont.acs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

import com.lorsaza.gphone.bfont.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

import unnamed.NodeFinder;

/**
 * The accessibility service on a Settings window the test builds: the device's Settings app (its
 * strings and its nodes) is the test's part, the service's steps are the app's.
 */
@RunWith(AppTestRunner.class)
public class AutoAccessSrvcTest {
    /**
     * The package every node, event and installed package uses, so the service treats the windows
     * as the Settings app.
     */
    private static final String SETTINGS = "com.android.settings";
    private final Application app = RuntimeEnvironment.getApplication();
    private AutoAccessSrvc srvc;

    /** Strings of the Settings app, by name, as it shows them. */
    static final class SettingsStrings extends Resources {
        /**
         * Parallel lists: a string's id is built from its position in names, and the same position
         * in values holds its text.
         */
        private final List<String> names;
        private final List<String> values;

        SettingsStrings(Resources base, Map<String, String> strings) {
            // Reuses the app's assets and configuration, so only the lookups overridden below
            // differ from the app's own resources.
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
            names = new ArrayList<>(strings.keySet());
            values = new ArrayList<>();
            for (String name : names) {
                values.add(strings.get(name));
            }
        }

        @Override
        public int getIdentifier(String name, String type, String pkg) {
            // Answers only for string lookups in the Settings package, and gives 0 for any other
            // type or package. A name at position 1 gets the base plus 1, and getString subtracts
            // the same base to come back to that position.
            return SETTINGS.equals(pkg) && "string".equals(type) ? names.indexOf(name) + 0x7f990001 : 0;
        }

        @Override
        public String getString(int id) {
            return values.get(id - 0x7f990001);
        }
    }

    @Before
    public void settingsAppAndService() {
        PackageInfo settings = new PackageInfo();
        settings.packageName = SETTINGS;
        shadowOf(app.getPackageManager()).installPackage(settings);
        // Registered for the Settings package, so the service resolves the two titles it looks for
        // to the English texts the node trees below carry.
        ShadowPackageManager.resources.put(SETTINGS, new SettingsStrings(app.getResources(),
                Map.of("screen_zoom_title", "Display size", "screen_zoom_summary_default", "Default")));
        srvc = Robolectric.buildService(AutoAccessSrvc.class).create().get();
        // Called directly so the service's connect step runs before any window event reaches it.
        srvc.onServiceConnected();
    }

    private static AccessibilityNodeInfo node(String cls, String id, String text, AccessibilityNodeInfo... children) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setPackageName(SETTINGS);
        node.setClassName(cls);
        node.setViewIdResourceName(id);
        node.setText(text);
        node.setEnabled(true);
        for (AccessibilityNodeInfo child : children) {
            shadowOf(node).addChild(child);
        }
        return node;
    }

    private static AccessibilityNodeInfo clickable(AccessibilityNodeInfo node) {
        node.setClickable(true);
        return node;
    }

    /** The Settings window comes to the front with the given node tree. */
    private void window(String pkg, AccessibilityNodeInfo root) {
        // The root must be in place before the event is sent, because the service reads the active
        // window's tree while handling the event.
        shadowOf(srvc).setRootInActiveWindow(root);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(pkg + ".Settings$DisplaySettingsActivity");
        srvc.onAccessibilityEvent(event);
    }

    private Intent awaitFinished() throws InterruptedException {
        // Polls up to 200 times, 100 ms apart, about 20 seconds in all. The list is copied each
        // round because the service's thread may broadcast while it is read.
        for (int i = 0; i < 200; i++) {
            for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
                if (AutoAccessSrvc.ACTION_FINISHED.equals(intent.getAction())) {
                    return intent;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no finish broadcast");
    }

    private static void awaitClick(AccessibilityNodeInfo node) throws InterruptedException {
        // Up to 100 polls 100 ms apart, so a click gets about 10 seconds to happen.
        for (int i = 0; i < 100; i++) {
            if (clicked(node)) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no click");
    }

    /** The service's thread may be acting on the node while its actions are read: then they are read again. */
    private static boolean clicked(AccessibilityNodeInfo node) {
        try {
            return shadowOf(node).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK);
        } catch (ConcurrentModificationException e) {
            // False makes awaitClick poll again rather than fail on a read that raced the service.
            return false;
        }
    }

    @Test
    public void displaySizeCommandWalksTheSettingsWindowsToItsFinish() throws Exception {
        AutoAccessSrvc.setCommand(app, AutoAccessSrvc.CMD_SET_DISPLAY_SIZE_DEFAULT);
        // The title TextView is not clickable but its LinearLayout parent is. The row, not the
        // title, is the node expected to be clicked.
        AccessibilityNodeInfo row = clickable(node("android.widget.LinearLayout", null, null,
                node("android.widget.TextView", "android:id/title", "Display size")));
        window(SETTINGS, node("android.widget.FrameLayout", null, null, node("android.widget.ListView", null, null, row)));
        awaitClick(row);

        // The size page holds a "Large" option ahead of "Default", so the service must choose by
        // text and not by position.
        AccessibilityNodeInfo defaultSize = clickable(node(RadioButton.class.getName(), null, "Default"));
        window(SETTINGS, node("android.widget.FrameLayout", null, null,
                clickable(node(RadioButton.class.getName(), null, "Large")), defaultSize));
        Intent finished = awaitFinished();

        // The click on Default is checked after the finish broadcast, since the test only knows
        // the service is done once that arrives.
        awaitClick(defaultSize);
        assertTrue(finished.getBooleanExtra("sc", false));
        assertTrue(AutoAccessSrvc.isResultSuccess(app));
        // A finished command is cleared back to none, so a later window event does not restart it.
        assertEquals(AutoAccessSrvc.CMD_NONE, AutoAccessSrvc.getCommand(app));
        boolean progress = false;
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            // At least one progress broadcast must carry a "pm" message starting with "#".
            progress |= AutoAccessSrvc.ACTION_PROGRESS_UPDATED.equals(intent.getAction())
                    && intent.getStringExtra("pm").startsWith("#");
        }
        assertTrue(progress);
    }

    @Test
    public void aSizePageWithoutTheChosenOptionAbortsTheCommand() throws Exception {
        AutoAccessSrvc.setCommand(app, AutoAccessSrvc.CMD_SET_DISPLAY_SIZE_DEFAULT);
        AccessibilityNodeInfo row = clickable(node("android.widget.LinearLayout", null, null,
                node("android.widget.TextView", "android:id/title", "Display size")));
        // Here the row sits straight under the frame, without the ListView of the first test.
        window(SETTINGS, node("android.widget.FrameLayout", null, null, row));
        awaitClick(row);
        window(SETTINGS, node("android.widget.FrameLayout", null, null,
                clickable(node(RadioButton.class.getName(), null, "Large"))));

        assertFalse(awaitFinished().getBooleanExtra("sc", true));
        // With only "Large" on the size page, the command ends with sc false and this stored error
        // text.
        assertEquals("Failed to find [Display size option] item", AutoAccessSrvc.getErrorMessage(app));
        assertFalse(AutoAccessSrvc.isResultSuccess(app));
    }

    @Test
    public void nodeSearchMatchesIdAndTextOrEitherAndClicksTheRowHoldingIt() {
        AccessibilityNodeInfo title = node("android.widget.TextView", "android:id/title", "Display size");
        AccessibilityNodeInfo row = clickable(node("android.widget.LinearLayout", null, null, title));
        AccessibilityNodeInfo button = node("android.widget.Button", "com.android.settings:id/button2", "OK");
        AccessibilityNodeInfo top = node("android.widget.FrameLayout", null, null, row, button);

        // Mode 1 with find needs both the id and the text. "display size" still matches "Display
        // size", and with the last argument true the clickable row holding the title comes back.
        assertEquals(row, NodeFinder.create(srvc, 1, top, "android:id/title", "display size", null, true).find());
        // The same search with false returns the matching TextView itself.
        assertEquals(title, NodeFinder.create(srvc, 1, top, "android:id/title", "Display size", null, false).find());
        // The id matches but the text "OK" is not on that node, so nothing is found.
        assertNull(NodeFinder.create(srvc, 1, top, "android:id/title", "OK", null, true).find());
        // findAlt in mode 2 takes the id as a pattern and accepts a match on it alone: the text
        // "Clear" is on no node.
        assertEquals(button, NodeFinder.create(srvc, 2, top, "com\\.android\\.settings:id/.*button.*", "Clear", null, false).findAlt());
        // A class name restricts the match, so the "OK" button is passed over for not being a
        // RadioButton.
        assertNull(NodeFinder.create(srvc, 2, top, null, "OK", RadioButton.class.getName(), false).findAlt());
    }

    @Test
    public void enabledInAccessibilitySettingsWithItsXmlConfig() {
        Intent bind = new Intent("android.accessibilityservice.AccessibilityService").setPackage(app.getPackageName());
        // Resolves the service declared in the app's manifest. GET_META_DATA carries the XML
        // config that AccessibilityServiceInfo reads next.
        ResolveInfo resolved = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0);
        AccessibilityServiceInfo info;
        try {
            info = new AccessibilityServiceInfo(resolved, app);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertTrue((info.eventTypes & AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) != 0);
        // View id reporting lets the service see resource names such as "android:id/title" that
        // its searches use.
        assertTrue((info.flags & AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS) != 0);
        assertFalse(AutoAccessSrvc.isServiceEnabled(app));
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(List.of(info));
        assertTrue(AutoAccessSrvc.isServiceEnabled(app));
    }
}
