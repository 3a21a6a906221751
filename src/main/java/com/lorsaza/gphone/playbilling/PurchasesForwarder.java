package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.BillingResults;
import unnamed.PurchaseRecord;

/**
 * Forwards purchase update results to the pending update listener of the
 * {@link BillingGateway}. On success, the purchases are queried again first so the
 * cache is refreshed before the listener is notified.
 */
public final class PurchasesForwarder implements BillingManager.PurchaseUpdateListener {

    public final BillingGateway cache;
    public final BillingGateway.ProductsListener listener;

    /**
     * Constructs a new purchases-forwarding callback.
     *
     * @param cache    the {@link BillingGateway} tracking billing state
     * @param listener the products listener
     */
    public PurchasesForwarder(BillingGateway cache, BillingGateway.ProductsListener listener) {
        this.cache = cache;
        this.listener = listener;
    }

    /**
     * Delivers the purchase update result to the pending update listener once
     * and then clears it.
     *
     * @param result  the result of the operation, not null
     * @param records the list of purchases, may be null on failure
     */
    @Override
    public final void onPurchasesResult(BillingResult result, List<PurchaseRecord> records) {
        BillingGateway billingGate = cache;
        // On success, the cache is refreshed first. The stored listener still receives the
        // original result and records, not the re-queried list.
        if (BillingResults.isSuccess(result)) {
            billingGate.queryPurchases(new BillingManager.PurchasesQueryListener() {
                /**
                 * @param result2 the result of the query operation, not null
                 * @param list    the list of purchases found via query result, may be null on failure
                 */
                @Override
                public void onPurchasesQueried(BillingResult result2, ArrayList list) {
                    BillingManager.PurchasesCallback callback = billingGate.updateListener;
                    if (callback != null) {
                        callback.onPurchasesResult(result, records);
                        // Cleared after use so each pending listener is called at most once. With
                        // no pending listener, the result is dropped.
                        billingGate.updateListener = null;
                    }
                }
            });
        } else {
            BillingManager.PurchasesCallback callback = billingGate.updateListener;
            if (callback != null) {
                callback.onPurchasesResult(result, null);
                billingGate.updateListener = null;
            }
        }
    }
}
