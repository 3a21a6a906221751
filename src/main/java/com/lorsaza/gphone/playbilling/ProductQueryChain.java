/*
 * Runs product-detail queries one after another. Each link adds its results to a shared
 * accumulator list, then takes the next product type and id list from the shared queue. It then
 * starts a SkuDetailsFetcher whose callback is a new link. When the queue is empty, the
 * accumulated list goes to the final callback with an OK result. Any failure is passed on at once
 * with a null list.
 */
package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

import unnamed.BillingResults;

public final class ProductQueryChain implements BillingManager.ProductDetailsCallback {

    public final BillingManager billingManager;
    /**
     * Both lists are shared by every link of the chain, so all links add to the same accumulator
     * and consume the same queue.
     */
    public final List purchases;
    public final List queryQueue;
    public final BillingManager.ProductDetailsCallback finalCallback;

    public ProductQueryChain(BillingManager billingManager, List purchases, List queryQueue, BillingManager.ProductDetailsCallback finalCallback) {
        this.billingManager = billingManager;
        this.purchases = purchases;
        this.queryQueue = queryQueue;
        this.finalCallback = finalCallback;
    }

    @Override
    public final void onProductDetailsResult(BillingResult result, List<ProductDetails> products) {
        if (BillingResults.isSuccess(result)) {
            if (products != null) purchases.addAll(products);
            if (queryQueue.size() == 0) {
                finalCallback.onProductDetailsResult(billingManager.okResult(), purchases);
                return;
            }
            // The queue holds a product type followed by the product ids to query for it
            String productType = (String) queryQueue.remove(0);
            // Example: a queue of [type1, [a, b], type2, [c]] runs two queries and then reports
            // the combined details of a, b and c.
            List<String> productIds = (List<String>) queryQueue.remove(0);
            ProductQueryChain next = new ProductQueryChain(
                    billingManager,
                    purchases,
                    queryQueue,
                    finalCallback
            );
            billingManager.runWhenConnected(new SkuDetailsFetcher(
                    billingManager,
                    productIds,
                    productType,
                    next
            ));
        } else {
            finalCallback.onProductDetailsResult(result, null);
        }
    }
}
