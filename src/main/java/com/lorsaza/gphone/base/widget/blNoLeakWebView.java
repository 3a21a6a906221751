/*
 * WebView whose client holds its Activity only through a WeakReference. The client opens web, mail
 * and store links in an external app and loads any other URL inside the view. Page start, history
 * update and page finish events go first to the Activity, if it implements PageLoadListener, then
 * to each entry in the view's listeners list. That list is cleared when the view detaches. Outside
 * edit mode the constructor casts its context to Activity, so the context must be one.
 */
package com.lorsaza.gphone.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ActivityHelper;

public class blNoLeakWebView extends WebView {
    /**
     * Callbacks for page start, visited-history update and page finish, in that event order per
     * load.
     */
    public interface PageLoadListener {
        void pageStarted();
        void historyUpdated();
        void pageFinished(WebView view);
    }

    public blNoLeakWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        
        if (isInEditMode()) {
            ActivityHelper.setupEditMode(context);
        } else {
            setWebViewClient(new ActivityWebViewClient((Activity)context));
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Clearing the listeners on detach means later client callbacks reach only the Activity.
        listeners.clear();
        try {
            // Any Throwable from WebView's own detach is caught and dropped.
            super.onDetachedFromWindow();
        } catch (Throwable ignored) {
        }
    }

    //--------------------------------------------------------------------------------------------//

    public static final class ActivityWebViewClient extends WebViewClient {
        /**
         * get() returns null once the Activity has been collected, and every use checks for that.
         */
        public final WeakReference<Activity> activityRef;

        public ActivityWebViewClient(final Activity activity) {
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @SuppressWarnings("deprecation")
        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            try {
                // http, https, mailto and market URLs are sent to an external ACTION_VIEW intent
                // in a new task. If the Activity is gone, the URL is still consumed and nothing
                // loads.
                if (url.startsWith("http:") || url.startsWith("mailto:") ||
                        url.startsWith("https:") || url.startsWith("market:")) {
                    final Activity activity = activityRef.get();
                    if (activity != null) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                    return true;
                }
            } catch (Exception ignored) {
            }

            // Otherwise load it in this view
            view.loadUrl(url);
            // Returning true stops WebView's own handling, since loadUrl has already been called.
            return true;
        }

        @Override
        public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            final Activity activity = activityRef.get();
            if (activity instanceof PageLoadListener) {
                ((PageLoadListener) activity).pageStarted();
            }
            // The cast requires that this client is only set on a blNoLeakWebView.
            for (final PageLoadListener listener : ((blNoLeakWebView) view).listeners) {
                listener.pageStarted();
            }
        }

        @Override
        public final void doUpdateVisitedHistory(final WebView view, final String url,
                final boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            final Activity activity = activityRef.get();
            if (activity instanceof PageLoadListener) {
                ((PageLoadListener) activity).historyUpdated();
            }
            for (final PageLoadListener listener : ((blNoLeakWebView) view).listeners) {
                listener.historyUpdated();
            }
        }

        @Override
        public final void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            final Activity activity = activityRef.get();
            if (activity instanceof PageLoadListener) {
                ((PageLoadListener) activity).pageFinished(view);
            }
            for (final PageLoadListener listener : ((blNoLeakWebView) view).listeners) {
                listener.pageFinished(view);
            }
        }
    }

    //--------------------------------------------------------------------------------------------//

    public final ArrayList<PageLoadListener> listeners = new ArrayList<PageLoadListener>();
}
