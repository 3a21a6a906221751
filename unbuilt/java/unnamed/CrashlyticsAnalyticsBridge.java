/*
 * Implements three Crashlytics interfaces: breadcrumb source, analytics event logger and
 * deferred-provider handler. Each call is forwarded to a static method of AnalyticsDeferredProxy,
 * with the held proxy as the first argument. The bridge holds no state other than the proxy.
 */
package unnamed;

import android.os.Bundle;

import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class CrashlyticsAnalyticsBridge implements BreadcrumbSource, AnalyticsEventLogger, Deferred.DeferredHandler {
    public final AnalyticsDeferredProxy proxy;

    public CrashlyticsAnalyticsBridge(AnalyticsDeferredProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public final void logEvent(String type, Bundle data) {
        AnalyticsDeferredProxy.贐(proxy, type, data);
    }

    @Override
    public final void registerBreadcrumbHandler(BreadcrumbHandler handler) {
        AnalyticsDeferredProxy.ڨ(proxy, handler);
    }

    @Override
    public final void handle(Provider provider) {
        AnalyticsDeferredProxy.豅(proxy, provider);
    }
}
