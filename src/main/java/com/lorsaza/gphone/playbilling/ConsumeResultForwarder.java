package com.lorsaza.gphone.playbilling;

import com.lorsaza.gphone.bfont.PurchaseUpdateListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

import unnamed.BillingResults;
import unnamed.PurchaseRecord;

/**
 * Forwards consume results to the listener. After a successful consume, re-queries
 * purchases via {@link BillingGateway#queryPurchases(BillingManager.PurchasesQueryListener)}
 * so the purchase cache reflects the consumed state, then forwards the original result.
 */
public final class ConsumeResultForwarder implements BillingManager.PurchaseCallback {

    public final BillingGateway cache;
    public final BillingManager.PurchaseCallback listener;

    /**
     * Constructs a new consume-result-forwarding callback.
     *
     * @param cache    the {@link BillingGateway} holding the purchase cache
     * @param listener the listener to receive the consume result
     */
    public ConsumeResultForwarder(BillingGateway cache,
                                  PurchaseUpdateListener listener) {
        this.cache = cache;
        this.listener = listener;
    }

    /**
     * Called when the consume operation completes.
     * <p>
     * On success, re-queries all purchases via
     * {@link BillingGateway#queryPurchases(BillingManager.PurchasesQueryListener)}
     * before forwarding the result to the listener. On failure, immediately
     * forwards the result and purchase to the listener.
     * </p>
     *
     * @param result the result of the consume operation
     * @param record the related purchase record
     */
    @Override
    public final void onPurchaseResult(BillingResult result, PurchaseRecord record) {
        if (BillingResults.isSuccess(result)) {
            BillingManager.PurchasesQueryListener callback = new BillingManager.PurchasesQueryListener() {
                @Override
                public void onPurchasesQueried(BillingResult queryResult, ArrayList purchases) {
                    // The re-query result and list are ignored. The listener gets the original
                    // consume result once the refresh has finished.
                    listener.onPurchaseResult(result, record);
                }
            };
            cache.queryPurchases(callback);
        } else {
            listener.onPurchaseResult(result, record);
        }
    }
}
