/*
 * Shows a local HTML help page in a WebView, chosen by an integer page code passed in the
 * launching Intent and localized by language folder under the app's assets. start() packs the
 * caller's component and the page code into the Intent. onCreate resolves the URL and loads it,
 * and for URLs with an anchor it keeps the URL in pendingFragmentUrl so onResumeFragments can load
 * it again after a delay. pageFinished injects a dark stylesheet when a dark theme is active. The
 * menu offers e-mail sharing and a translation link through blAboutWndHelper, and onDestroy
 * detaches and destroys the WebView.
 */
package com.lorsaza.gphone.bfont;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.IntentCompat;

import com.lorsaza.gphone.base.widget.blNoLeakWebView;
import com.lorsaza.gphone.base.wnd.blAboutWndHelper;

import unnamed.AdArgs;
import unnamed.AdHost;
import unnamed.AdManagerImpl;
import unnamed.AppSingleton;
import unnamed.BaseFragmentActivity;
import unnamed.CameraEvents;
import unnamed.DelayedActivityHelper;
import unnamed.LocaleManager;
import unnamed.MiscHelpers;
import unnamed.ReviewDialogFragment;
import unnamed.Task2;
import unnamed.WhatsNewHelper;

public final class AboutWnd extends BaseFragmentActivity implements CameraEvents.CameraListener, blNoLeakWebView.PageLoadListener {
    /**
     * Extra key built from the class name plus a suffix, so it stays apart from other activities'
     * extras; it carries the caller's ComponentName.
     */
    public static final String EXTRA_COMPONENT = MiscHelpers.concatStrings(AboutWnd.class.getName(),
            ".cr");
    public blAboutWndHelper aboutHelper;
    /**
     * Set only when the loaded URL contains a '#' anchor; the delayed reload in onResumeFragments
     * consumes it and clears it.
     */
    public String pendingFragmentUrl;
    /**
     * Page code read from the "sp" extra; code 1 also suppresses the ad on the first resume.
     */
    public int pageIndex;
    public ViewGroup webViewContainer;
    public blNoLeakWebView webView;
    /**
     * Component of the activity that called start(); null when the screen is launched without that
     * extra.
     */
    public ComponentName callingComponent;

    /**
     * Launches this screen for a result with the caller's component and the page code. Returns
     * false instead of throwing when startActivityForResult fails, for example when the activity
     * cannot be resolved.
     */
    public static boolean start(Activity activity, int windowId, int requestCode) {
        Intent MyIntent = new Intent(activity,
                AboutWnd.class);
        ComponentName cr = new ComponentName(activity, activity.getClass());
        MyIntent.putExtra(EXTRA_COMPONENT, cr);
        MyIntent.putExtra("sp", windowId);
        try {
            activity.startActivityForResult(MyIntent, requestCode);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public AdHost CreateAdManager() {
        return new AdManagerImpl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the layout cannot be inflated, the screen closes at once, before the view lookups
        // below that would otherwise fail.
        try {
            setContentView(R.layout.about_wnd);
        } catch (Throwable t) {
            finish();
            return;
        }

        SetSupportActionBar(R.id.toolbar_top);

        callingComponent = IntentCompat.getParcelableExtra(
                getIntent(), EXTRA_COMPONENT, ComponentName.class);
        LicWnd.checkLicense(this);

        // Only a launch from SetFont2Wnd registers with DelayedActivityHelper, while onDestroy
        // unregisters unconditionally.
        if (callingComponent != null && SetFont2Wnd.class.getName().equals(callingComponent.getClassName())) {
            DelayedActivityHelper.getInstance().register(this);
        }

        Bundle extras = getIntent().getExtras();
        webViewContainer = requireView(R.id.web_view_container);
        webView = requireView(R.id.web_view);
        // Color 0 is fully transparent, so the window background shows behind the page.
        webView.setBackgroundColor(0);
        // Failures while changing settings are ignored, and the page still loads with the default
        // settings.
        try {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        } catch (Throwable tw) {
            // empty
        }
        int sp = 0;
        if (extras != null) {
            sp = extras.getInt("sp", 0);
        }
        pageIndex = sp;

        String UrlBase = "file:///android_asset/en/";
        String Locale = LocaleManager.getCurrentLocale(this).getLanguage().toLowerCase();
        if (Locale.equals("ar") || Locale.equals("da") || Locale.equals("de") || Locale.equals("es")
                || Locale.equals("fr") || Locale.equals("it") || Locale.equals("ja") || Locale.equals("nl")
                || Locale.equals("pl") || Locale.equals("ru") || Locale.equals("tl") || Locale.equals("tr")
                || Locale.equals("vi") || Locale.equals("zh")) {
            UrlBase = MiscHelpers.concatThree("file:///android_asset/", Locale, "/");
        } else if (Locale.equals("pt")) {
            UrlBase = "file:///android_asset/pt-rBR/";
        }

        String url;
        // Page codes are: 1 what's new, 2 description, 3 free versus pro, 4 open-source licenses,
        // 5 and 6 FAQ sections by anchor, and anything else the about page. Codes 1, 4, 5 and 6
        // use fixed paths that ignore the language folder.
        if (1 == sp) {
            url = "file:///android_asset/whats_new.htm";
            PrefWnd.dismissUpgradeNotice(this);
            // The what's-new helper appears only on a fresh creation, not when the activity is
            // recreated from saved state.
            if (savedInstanceState == null) {
                WhatsNewHelper.show(this);
            }
        } else if (2 == sp) {
            url = MiscHelpers.concatStrings(UrlBase, "desc.htm");
        } else if (3 == sp) {
            url = MiscHelpers.concatStrings(UrlBase, "free_pro.htm");
        } else if (4 == sp) {
            setTitle(R.string.bl_oss_title);
            url = "file:///android_asset/oss_licenses.htm";
        } else if (5 == sp) {
            url = "file:///android_asset/faq.htm#dchf";
        } else if (6 == sp) {
            url = "file:///android_asset/faq.htm#adb";
        } else {
            url = MiscHelpers.concatStrings(UrlBase, "about.htm");
        }
        aboutHelper = new blAboutWndHelper(this, webView);
        webView.loadUrl(url);
        // A URL with an anchor, such as either FAQ page, is remembered so onResumeFragments can
        // load it again after a delay.
        if (url.lastIndexOf("#") >= 0) {
            pendingFragmentUrl = url;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.about_wnd, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first and also runs when onCreate never registered.
        DelayedActivityHelper.getInstance().unregister(this);
        // The WebView is removed from its container and parent and its client is cleared before
        // destroy(). Errors during this teardown are swallowed, so super.onDestroy still runs.
        try {
            if (webViewContainer != null) {
                webViewContainer.removeAllViews();
            }
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.setWebViewClient(null);
                webView.destroy();
            }
        } catch (Throwable t) {
            // empty
        }
        // The fields are nulled after teardown so later null checks, such as the one in
        // onResumeFragments, treat them as released.
        webViewContainer = null;
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the activity is not visible, menu clicks are consumed and ignored.
        if (!IsVisible()) {
            return true;
        }

        int id = item.getItemId();

        if (id == R.id.menu_email) {
            if (aboutHelper != null) {
                aboutHelper.shareByEmail(this);
            }
            return true;
        }

        if (id == R.id.menu_translate) {
            if (aboutHelper != null) {
                Uri uri = aboutHelper.getTranslateUri(this);
                if (uri != null) {
                    // When no app can open the translation link, a dialog with the no-app-found
                    // message is shown instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        ReviewDialogFragment.newInstance(this, null,
                                getString(R.string.bl_no_app_found));
                    }
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // The ad and the delayed helper run only on the first resume, and the what's-new page
        // (code 1) gets no ad.
        if (GetResumeFragmentsCalledCount() == 1) {
            if (pageIndex != 1) {
                AdManagerImpl adManager = (AdManagerImpl) GetAdManager();
                if (adManager != null) {
                    adManager.showAd(this, "/Ad/About", true);
                }
            }
            DelayedActivityHelper.showWithDelay(this);
        }
        // This runs on every resume while an anchor URL is pending. The posted task loads it after
        // 300 ms and then clears the field, so the reload happens once.
        if (pendingFragmentUrl != null && webView != null) {
            PostDelayed(new Task2(this) {
                @Override
                public void onActivity(Activity activity) {
                    webView.loadUrl(pendingFragmentUrl);
                    pendingFragmentUrl = null;
                }
            }, 300);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are reported to the app singleton as a pair from onStart and onStop.
        AppSingleton.getInstance().activityStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppSingleton.getInstance().activityStopped();
    }

    public void pageError() {
        // Do nothing
    }

    @Override
    public void pageFinished(WebView view) {
        // In dark theme, a javascript: snippet appends a link element for main_dark.css to the
        // document head after each page load. evaluateJavascript is tried first, and if it throws,
        // the same string is loaded as a javascript: URL, which is why the string keeps that
        // prefix.
        if (AdArgs.isDarkTheme(this)) {
            @SuppressWarnings("SpellCheckingInspection")
            String url = new StringBuilder(256)
                    .append("javascript:var ss=document.createElement('link');")
                    .append("ss.type='text/css';ss.rel='stylesheet';ss.href='file:///android_asset/main_dark.css';")
                    .append("document.getElementsByTagName('head')[0].appendChild(ss);")
                    .toString();
            try {
                webView.evaluateJavascript(url, null);
            } catch (Exception e) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void pageStarted() {
        // Do nothing
    }

    @Override
    public void historyUpdated() {
        // Do nothing
    }
}
