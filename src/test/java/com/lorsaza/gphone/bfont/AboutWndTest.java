/*
 * Drives the about window through Robolectric. Each test opens it on a page chosen by the sp
 * extra, lets the looper settle and reads the URL the shadowed WebView last loaded. Locale
 * qualifiers set before opening pick the language folder. Other tests call the page-finished and
 * page-content callbacks by hand, then read back the started intents, preferences, notifications
 * and WebView history.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;

import unnamed.AppSingleton;

/** The about window: its pages, the what's-new bookkeeping, its menu and back navigation. */
@RunWith(AppTestRunner.class)
public class AboutWndTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AboutWnd open(int page) {
        AboutWnd w = Robolectric.buildActivity(AboutWnd.class, new Intent(app, AboutWnd.class).putExtra("sp", page))
                .setup().get();
        AppHost.settle();
        return w;
    }

    private static String url(AboutWnd w) {
        return shadowOf(w.webView).getLastLoadedUrl();
    }

    /** The page the window loaded, when the app's assets hold it. */
    private String held(AboutWnd w) throws IOException {
        String url = url(w);
        // Strips the file: prefix and any #fragment to get the asset path. open throws IOException
        // when the asset is missing, which fails the test.
        app.getAssets().open(url.replaceFirst("file:///android_asset/", "").replaceFirst("#.*", "")).close();
        return url;
    }

    @Test
    public void helpInTheDrawerShowsTheAboutPage() throws Exception {
        SetFont2Wnd main = Robolectric.buildActivity(SetFont2Wnd.class).setup().get();
        main.onLeftMenuItemSelected(new RoboMenuItem(R.id.menu_help));
        Intent it = shadowOf(main).getNextStartedActivity();
        // The help intent names the window it came from, here SetFont2Wnd, in EXTRA_COMPONENT.
        assertEquals(new ComponentName(app, SetFont2Wnd.class),
                it.getParcelableExtra(AboutWnd.EXTRA_COMPONENT, ComponentName.class));
        AboutWnd w = (AboutWnd) AppHost.start(it);
        assertEquals("file:///android_asset/en/about.htm", url(w));
    }

    @Test
    public void eachPageLoadsItsAsset() throws IOException {
        // Indexed by page number. Pages 0, 2 and 3 come from the locale's folder and the rest from
        // the asset root. Pages 5 and 6 share one file with different anchors.
        String[] urls = {"file:///android_asset/de/about.htm", "file:///android_asset/whats_new.htm",
                "file:///android_asset/de/desc.htm", "file:///android_asset/de/free_pro.htm",
                "file:///android_asset/oss_licenses.htm", "file:///android_asset/faq.htm#dchf",
                "file:///android_asset/faq.htm#adb"};
        RuntimeEnvironment.setQualifiers("de");
        for (int page = 0; page < urls.length; page++) {
            assertEquals(urls[page], held(open(page)));
        }
        assertEquals(app.getString(R.string.bl_oss_title), open(4).getTitle().toString());
    }

    @Test
    public void languageFolderFollowsTheLocaleWithEnglishAsTheFallback() throws IOException {
        RuntimeEnvironment.setQualifiers("pt-rPT");
        // Portuguese for Portugal is served from the Brazilian folder. A language with no folder,
        // here Korean, falls back to en.
        assertEquals("file:///android_asset/pt-rBR/about.htm", held(open(0)));
        RuntimeEnvironment.setQualifiers("ko");
        assertEquals("file:///android_asset/en/desc.htm", held(open(2)));
    }

    @Test
    public void whatsNewSavesTheVersionAndDismissesTheUpgradeNotice() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification notice = new NotificationCompat.Builder(app, "upd").setSmallIcon(R.mipmap.ic_launcher).build();
        nm.notify(100, notice);
        // no other window is started
        AppSingleton.getInstance().startedCount = 0;
        AboutWnd w = open(1);
        // Opening the what's-new page stores the running version under last_ver and cancels
        // notification 100.
        assertEquals(((CoreApp) app).versionCode,
                PreferenceManager.getDefaultSharedPreferences(app).getInt("last_ver", -1));
        assertNull(shadowOf(nm).getNotification(100));
        assertEquals(app.getString(R.string.bl_whats_new), w.getTitle().toString());
    }

    @Test
    public void darkThemeAddsTheDarkStylesheetWhenAPageIsLoaded() {
        AboutWnd light = open(0);
        // pageFinished is called by hand, as the test has no real page load to trigger it.
        light.pageFinished(light.webView);
        assertNull(shadowOf(light.webView).getLastEvaluatedJavascript());
        // commit() writes synchronously, so the window opened next reads the dark theme value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("app_theme", "1").commit();
        AboutWnd dark = open(0);
        dark.pageFinished(dark.webView);
        assertTrue(shadowOf(dark.webView).getLastEvaluatedJavascript()
                .contains("ss.href='file:///android_asset/main_dark.css'"));
    }

    @Test
    public void menuSendsThePageTextByEmailAndToTranslation() {
        RuntimeEnvironment.setQualifiers("zh-rCN");
        AboutWnd w = open(0);
        // what the page's script hands back once the page is loaded
        w.aboutHelper.callback.GetContent("<html><body><h1>About</h1><p>Big   font</p></body></html>");
        shadowOf(w).clickMenuItem(R.id.menu_email);
        Intent chooser = shadowOf(w).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The tags are dropped, the heading and the paragraph become separate lines, and the run
        // of spaces collapses to one.
        assertEquals("About\nBig font", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(w).clickMenuItem(R.id.menu_translate);
        Intent translate = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, translate.getAction());
        // The target language zh-CN comes from the zh-rCN locale. The text is URL-encoded, with
        // the newline as %0A and spaces as +.
        assertEquals("http://translate.google.com/#auto/zh-CN/About%0ABig+font", translate.getDataString());
    }

    @Test
    public void menuDoesNothingBeforeThePageTextArrives() {
        AboutWnd w = open(0);
        shadowOf(w).clickMenuItem(R.id.menu_email);
        shadowOf(w).clickMenuItem(R.id.menu_translate);
        // GetContent has not been called, so there is no page text and neither menu item starts
        // anything.
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void backGoesBackInThePagesBeforeClosing() {
        AboutWnd w = open(0);
        // the user followed a link from the about page
        shadowOf(w.webView).pushEntryToHistory(url(w));
        shadowOf(w.webView).pushEntryToHistory("file:///android_asset/faq.htm");
        w.getOnBackPressedDispatcher().onBackPressed();
        // With earlier history, the first back press goes back one page and the window stays open;
        // the second press goes back no further and finishes it.
        assertEquals(1, shadowOf(w.webView).getGoBackInvocations());
        assertFalse(w.isFinishing());
        w.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(w.webView).getGoBackInvocations());
        assertTrue(w.isFinishing());
    }
}
