package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

/**
 * Notifies the products listener of the enclosing forwarder via
 * {@link BillingGateway.ProductsListener#onInitFailed()} once the purchases
 * query has finished.
 */
public final class NotifyListenerTask implements BillingManager.PurchasesQueryListener {

    public final PurchasesForwarder forwarder;

    /**
     * The result argument is not stored or used.
     */
    public NotifyListenerTask(PurchasesForwarder forwarder, BillingResult result) {
        this.forwarder = forwarder;
    }

    @Override
    public final void onPurchasesQueried(BillingResult result, ArrayList purchases) {
        // onInitFailed is called even after a successful setup and purchase query, and the query
        // result is ignored.
        forwarder.listener.onInitFailed();
    }
}
