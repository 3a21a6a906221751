package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;

import unnamed.AppLogger;
import unnamed.BillingResults;

/**
 * Task that reports an error result because both the in-app and the subscription
 * product ids are null.
 */
public final class ProductIdsMissingHandler extends AppLogger.AdsTask {

    public final BillingManager.ProductDetailsCallback listener;
    public final BillingManager billingManager;

    /**
     * Constructs a new task for the case when all product IDs are null.
     *
     * @param manager  the billing manager
     * @param listener the listener that receives the error result
     */
    public ProductIdsMissingHandler(BillingManager manager, ProductDetailsListener listener) {
        this.billingManager = manager;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Error code 5 with a fixed message; the listener always receives a null details list.
        BillingResult res = BillingResults.newResult(billingManager.appContext, 5, "both in-app and subscription product ids are null");
        // Reported under code 10 before the listener is notified.
        billingManager.reportResult(res, 10);
        listener.onProductDetailsResult(res, null);
    }
}
