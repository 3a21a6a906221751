/*
 * Ties a WebView to a back-press callback and a JavaScript bridge, and turns the page the view
 * shows into plain text for translation or sharing. The helper registers as a page listener on the
 * view. When a page starts, the captured HTML in callback.content is cleared. When it finishes,
 * injected script sends the whole html element back through MyJavaScriptCallback.GetContent.
 * getTranslateUri and shareByEmail read that shared field under the lock on
 * MyJavaScriptCallback.class and convert it with htmlToText, doing nothing until a page has
 * reported its content.
 */
package com.lorsaza.gphone.base.wnd;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.base.widget.blNoLeakWebView;
import com.lorsaza.gphone.bfont.R;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import unnamed.ActivityHelper2;
import unnamed.BackCallback;
import unnamed.HtmlText;
import unnamed.LocaleManager;
import unnamed.WebBackHandler;

public final class blAboutWndHelper implements blNoLeakWebView.PageLoadListener {
    /**
     * Back callback registered on the activity; historyUpdated keeps its can-go-back flag in step
     * with the view's history.
     */
    public final BackCallback controller;
    public final blNoLeakWebView webView;
    /**
     * Receives the page HTML from script; its content field is null until the current page has
     * finished and reported back.
     */
    public final MyJavaScriptCallback callback = new MyJavaScriptCallback();

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public blAboutWndHelper(final FragmentActivity chainTo, final blNoLeakWebView webView) {
        this.webView = webView;
        // Registers a back handler wrapping this helper with the given activity; the returned
        // callback is kept so history changes can be pushed to it later.
        controller = ActivityHelper2.addBackCallback(chainTo, true, new WebBackHandler(this));
        // This name must match the window.JSblAboutWndCallback object that the script in
        // pageFinished calls, or the content never arrives.
        webView.addJavascriptInterface(callback, "JSblAboutWndCallback");
        // Script must be enabled for the injected GetContent call to run; any failure reading or
        // changing the settings is ignored and construction goes on.
        try {
            WebSettings settings = webView.getSettings();
            if (!settings.getJavaScriptEnabled()) {
                settings.setJavaScriptEnabled(true);
            }
        } catch (final Exception ignore) { }
        webView.listeners.add(this);
    }

    @Override
    public final void historyUpdated() {
        final boolean canGoBack = webView.canGoBack();
        controller.setCanGoBack(canGoBack);
    }

    /**
     * Clearing on start means getTranslateUri returns null and shareByEmail does nothing while a
     * new page loads, instead of using the previous page's text.
     */
    @Override
    public final void pageStarted() {
        callback.content = null;  // clean old content
    }

    @Override
    public final void pageFinished(WebView view) {
        // Only views of this WebView class get the script. It rebuilds the outer HTML by wrapping
        // the html element's innerHTML in html tags and hands it to GetContent. The result
        // callback is null because the value comes back through the bridge instead.
        if (view instanceof blNoLeakWebView) {
            try {
                ((blNoLeakWebView) view).evaluateJavascript("javascript:window.JSblAboutWndCallback.GetContent('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');", null);
            } catch (Exception e) {
                // fall back to a javascript: URL
                ((blNoLeakWebView) view).loadUrl("javascript:window.JSblAboutWndCallback.GetContent('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }
        }
    }

    @Nullable
    public final Uri getTranslateUri(Context context) {
        if (callback.content == null) {
            return null;
        }
        // The lock is the class object, the same one GetContent takes, so the script thread cannot
        // replace the content while it is being converted.
        synchronized(MyJavaScriptCallback.class) {
            Locale locale = LocaleManager.getCurrentLocale(context);
            // Builds the target language code: en_US gives "en", zh_CN gives "zh-CN", zh_HK or
            // zh_TW gives "zh-TW", and zh with an empty country stays "zh".
            String lang = locale.getLanguage().toLowerCase(Locale.ENGLISH);
            if (lang.equals("zh")) {
                String country = locale.getCountry().toUpperCase(Locale.ENGLISH);
                if (!TextUtils.isEmpty(country)) {
                    lang += ("-" + (country.equals("CN") ? country : "TW"));
                }
            }
            String text = htmlToText(callback.content);
            try {
                // The page text is URL-encoded as UTF-8 after the language part; any failure while
                // encoding or parsing yields null.
                return Uri.parse("http://translate.google.com/#auto/"+lang+"/" + URLEncoder.encode(text, "UTF-8"));
            } catch (Exception e) {
                return null;
            }
        }
    }

    public final void shareByEmail(Context context) {
        if (callback.content == null) {
            return;
        }
        synchronized(MyJavaScriptCallback.class) {
            String text = htmlToText(callback.content);
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // NEW_TASK lets the chooser start from a context that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setType("text/plain");
                context.startActivity(Intent.createChooser(intent,
                        context.getString(R.string.bl_menu_email)));
            } catch (final ActivityNotFoundException excp) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.bl_no_email_app);
                builder.setNegativeButton(R.string.bl_close, null);
                builder.create().show();
            }
        }
    }

    /**
     * Bridge object exposed to page script; GetContent is its only method marked for script
     * access.
     */
    public static final class MyJavaScriptCallback {
        public String content;

        /**
         * WebView calls bridge methods on a background thread, so the write takes the same class
         * lock the readers use.
         */
        @JavascriptInterface
        public void GetContent(String html) {
            synchronized(MyJavaScriptCallback.class) {
                content = html;
            }
        }
    }

    /**
     * Parses the HTML leniently with TagSoup and lets HtmlText.HtmlToTextHandler append the text
     * to a builder, returning it trimmed. SAX and IO errors are swallowed, so a broken page yields
     * whatever text was written before the error.
     */
    public static String htmlToText(String html) {
        // The schema is built on first use and kept in HtmlText.schema for later calls.
        if (HtmlText.schema == null) {
            HtmlText.schema = new HTMLSchema();
        }
        StringReader reader = new StringReader(html);
        // The initial capacity is two thirds of the input length; for example, 300 characters of
        // HTML give 200.
        StringBuilder builder = new StringBuilder(html.length() * 2 / 3);
        HtmlText.HtmlToTextHandler handler = new HtmlText.HtmlToTextHandler();
        handler.output = builder;
        handler.maxLength = Integer.MAX_VALUE;
        handler.active = true;
        handler.blankLinePattern = Pattern.compile("\r?\n+");
        handler.spacesPattern = Pattern.compile("\\s+");
        // A new TagSoup parser starts with its element state cleared and the feature values
        // below; they are set again through setFeature before parsing.
        Parser parser = new Parser();
        // The parser first serves as its own handler for every SAX role; only the content handler
        // is swapped for the text handler, after the features are applied.
        parser.setContentHandler(parser);
        parser.setDTDHandler(parser);
        parser.setErrorHandler(parser);
        parser.setEntityResolver(parser);
        HashMap<String, Boolean> features = new HashMap<>();
        features.put("http://xml.org/sax/features/namespaces", Boolean.valueOf(true));
        Boolean no = Boolean.FALSE;
        features.put("http://xml.org/sax/features/namespace-prefixes", no);
        features.put("http://xml.org/sax/features/external-general-entities", no);
        features.put("http://xml.org/sax/features/external-parameter-entities", no);
        features.put("http://xml.org/sax/features/is-standalone", no);
        features.put("http://xml.org/sax/features/lexical-handler/parameter-entities", no);
        Boolean yes = Boolean.TRUE;
        features.put("http://xml.org/sax/features/resolve-dtd-uris", yes);
        features.put("http://xml.org/sax/features/string-interning", yes);
        features.put("http://xml.org/sax/features/use-attributes2", no);
        features.put("http://xml.org/sax/features/use-locator2", no);
        features.put("http://xml.org/sax/features/use-entity-resolver2", no);
        features.put("http://xml.org/sax/features/validation", no);
        features.put("http://xml.org/sax/features/xmlns-uris", no);
        features.put("http://xml.org/sax/features/xmlns-uris", no);
        features.put("http://xml.org/sax/features/xml-1.1", no);
        features.put("http://www.ccil.org/~cowan/tagsoup/features/ignore-bogons", Boolean.valueOf(false));
        features.put("http://www.ccil.org/~cowan/tagsoup/features/bogons-empty", Boolean.valueOf(false));
        features.put("http://www.ccil.org/~cowan/tagsoup/features/root-bogons", Boolean.valueOf(true));
        features.put("http://www.ccil.org/~cowan/tagsoup/features/default-attributes", Boolean.valueOf(true));
        features.put("http://www.ccil.org/~cowan/tagsoup/features/translate-colons", Boolean.valueOf(false));
        features.put("http://www.ccil.org/~cowan/tagsoup/features/restart-elements", Boolean.valueOf(true));
        features.put("http://www.ccil.org/~cowan/tagsoup/features/ignorable-whitespace", Boolean.valueOf(false));
        features.put("http://www.ccil.org/~cowan/tagsoup/features/cdata-elements", Boolean.valueOf(true));
        try {
            for (String name : features.keySet()) {
                parser.setFeature(name, features.get(name));
            }
            // The parser also stays its own lexical handler, and the shared schema is set before
            // parsing begins.
            parser.setProperty(Parser.lexicalHandlerProperty, parser);
            parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", HtmlText.schema);
            parser.setContentHandler(handler);
            // Namespaces end up off: the map's true value is applied in the loop above and then
            // overwritten here, just before parsing.
            parser.setFeature("http://xml.org/sax/features/namespaces", false);
            parser.parse(new InputSource(reader));
        } catch (SAXException | IOException e) { }
        reader.close();
        return builder.toString().trim();
    }
}
