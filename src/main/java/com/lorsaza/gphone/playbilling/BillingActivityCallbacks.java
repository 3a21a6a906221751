/*
 * Registered for activity lifecycle events, and on each resume passes the purchases the gateway
 * holds now to the products listener; no new query is made.
 */
package com.lorsaza.gphone.playbilling;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hands the gateway's current purchases to the products listener whenever an activity of the app
 * resumes, so the licence state follows the purchases the billing client last reported.
 */
public final class BillingActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    public final BillingGateway gateway;
    public final BillingGateway.ProductsListener listener;

    public BillingActivityCallbacks(BillingGateway gateway, BillingGateway.ProductsListener listener) {
        this.gateway = gateway;
        this.listener = listener;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume of any activity, so the listener may get the same list many times.
        listener.onPurchasesLoaded(gateway.getProducts());
    }

    /**
     * The other lifecycle events are not needed.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
