package com.lorsaza.gphone.playbilling;

import androidx.collection.MutableScatterMap;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

import unnamed.BillingResults;
import unnamed.PurchaseRecord;

/**
 * Wraps an existing {@link BillingManager.PurchasesQueryListener} and updates the
 * {@link BillingGateway} purchase cache with the queried purchases before
 * forwarding the results.
 */
public final class ProductCacheCallback implements BillingManager.PurchasesQueryListener {

    public final BillingGateway cache;
    public final BillingManager.PurchasesQueryListener delegate;

    /**
     * Constructs a new cache-updating callback.
     *
     * @param cache    the {@link BillingGateway} to update with queried purchases
     * @param listener the wrapped listener to notify after cache update
     */
    public ProductCacheCallback(BillingGateway cache, BillingManager.PurchasesQueryListener listener) {
        this.cache = cache;
        this.delegate = listener;
    }

    /**
     * Called when the query for purchases finishes.
     * <p>
     * On success with non-null purchases, replaces the content of
     * {@link BillingGateway#productInfoMap} with the queried purchase records
     * keyed by purchase token.
     * </p>
     *
     * @param result operation result, not null
     * @param list   list of purchases or null
     */
    @Override
    public final void onPurchasesQueried(BillingResult result, ArrayList list) {
        // The cache changes only on success with a non-null list. The delegate is called in every
        // case.
        if (BillingResults.isSuccess(result)) {
            BillingGateway cache2 = cache;
            if (list != null) {
                MutableScatterMap<String, PurchaseRecord> scatterMap = cache2.productInfoMap;
                // The loaded flag, the clear and the refill happen under the map's lock, so other
                // holders of that lock never see a half-filled map.
                synchronized (scatterMap) {
                    cache2.productsLoaded = true;
                    // Entries are replaced, not merged: purchases missing from this query drop out
                    // of the cache.
                    cache2.productInfoMap.clear();
                    for (PurchaseRecord purchase : (ArrayList<PurchaseRecord>) list) {
                        // Keyed by purchase token, so a duplicate token keeps the last record.
                        cache2.productInfoMap.set(purchase.getPurchaseToken(),
                                purchase);
                    }
                }
            }
        }
        delegate.onPurchasesQueried(result, list);
    }
}
