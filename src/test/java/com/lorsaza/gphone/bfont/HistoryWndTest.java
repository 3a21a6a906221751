/*
 * Checks the app log window, which shows the main and background logs on two pager pages and
 * e-mails a diagnostic report. Lines reach the background log by briefly clearing
 * BaseApplication's main-process flag while ErrorLogger writes. The e-mail test waits for the
 * report to be built in the background. It then checks the chooser's SEND intent, the text
 * sections, the attached file served through the FileProvider, and that the report fragment is
 * gone afterwards.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.BaseApplication;
import unnamed.ErrorLogger;

/** The app log window: its two log pages and the diagnostic report it sends by e-mail. */
@RunWith(AppTestRunner.class)
public class HistoryWndTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A line the background process writes through the facade. */
    private void logInBackgroundProcess(String line) {
        // With the flag cleared, ErrorLogger writes to the background log; finally sets it back
        // even if logging throws, so later lines go to the main log again.
        BaseApplication.getInstance().isMainProcess = false;
        try {
            ErrorLogger.log(app, line);
        } finally {
            BaseApplication.getInstance().isMainProcess = true;
        }
    }

    @Test
    public void pagesShowTheMainAndTheBackgroundLog() throws Exception {
        ErrorLogger.log(app, "main line");
        logInBackgroundProcess("bg line");
        Activity w = AppHost.start(new Intent(app, HistoryWnd.class));
        ViewPager pager = w.findViewById(R.id.pager);
        // One page for each log.
        assertEquals(2, pager.getAdapter().getCount());
        String first = String.join("|", AppHost.texts(pager));
        assertTrue(first.contains(" main line"));
        // After the move to the second page the pager holds both pages' views, so the gathered
        // text covers both logs, in page order.
        pager.setCurrentItem(1);
        AppHost.settle();
        String both = String.join("|", AppHost.texts(pager));
        assertTrue(both.contains(" bg line"));
        assertTrue(both.indexOf(" main line") < both.indexOf(" bg line"));
    }

    @Test
    public void emailSendsTheReportAndItsFile() throws Exception {
        ShadowEnvironment.addExternalDir("emulated/0"); // the device's shared storage
        ErrorLogger.log(app, "main line");
        logInBackgroundProcess("bg line");
        Activity w = AppHost.start(new Intent(app, HistoryWnd.class));
        shadowOf(w).clickMenuItem(R.id.menu_email);
        // The report is built in the background: this waits up to 50 rounds of 100 ms, about five
        // seconds, for the chooser to start.
        for (int i = 0; i < 50 && shadowOf(w).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            AppHost.settle();
        }
        Intent chooser = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent that carries the report.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"feedback@support.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" log"));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        for (String section : new String[] {"package info", "settings", "set font 1x1 widgets", "system info",
                "app backup/restore", "works", "display info", "camera info"}) {
            // Each section title sits on a line of its own, followed by a line that starts with
            // "=====".
            assertTrue(section, text.contains("\n" + section + "\n====="));
        }
        // Each value in the report text ends with "$" just before the line break.
        assertTrue(text.contains("\nroot access:F$\n"));
        assertTrue(text.contains("\nrooted:F$\n"));
        assertTrue(text.contains("\nuser specified font scale:1.0$\n"));
        assertTrue(text.contains("\nmagnifier 1x1 widgets\n=======================\nnum:0$\n"));

        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The attachment is served from the app's FileProvider, mapping "log/report.txt" to the
        // file read below from the cache directory.
        assertEquals("content://" + app.getPackageName() + ".FileProvider/log/report.txt", file.toString());
        // The read grant lets the mail app open the attachment.
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String content = new String(Files.readAllBytes(new File(app.getCacheDir(), "log/report.txt").toPath()),
                StandardCharsets.UTF_8);
        int main = content.indexOf("=== main log ===\n");
        int bg = content.indexOf("=== bg log ===\n");
        // Each log sits between its own start and end markers, the main log first; main > 0 means
        // some text comes before it.
        assertTrue(main > 0 && content.indexOf(" main line", main) < content.indexOf("=== end of main log ==="));
        assertTrue(bg > main && content.indexOf(" bg line", bg) < content.indexOf("=== end of bg log ==="));
        // the system font size needs a hidden name: that part ends in the code's own failure entry
        assertTrue(ErrorLogger.getMainLog(app).contains(" failed to get sys font size!"));
        // the report fragment removed itself
        assertEquals(null, ((androidx.fragment.app.FragmentActivity) w).getSupportFragmentManager().findFragmentByTag("bhk$iax"));
    }
}
