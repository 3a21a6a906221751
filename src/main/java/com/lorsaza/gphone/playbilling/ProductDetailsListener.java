package com.lorsaza.gphone.playbilling;

import androidx.collection.MutableScatterMap;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

import unnamed.BillingResults;

/**
 * Callback that receives product details, updates the product details cache of the
 * {@link InAppSubsQueryCallback}'s gateway and then notifies its callback.
 */
public final class ProductDetailsListener implements BillingManager.ProductDetailsCallback {

    public final InAppSubsQueryCallback owner;

    /**
     * Constructs a new product-details callback.
     *
     * @param owner the {@link InAppSubsQueryCallback} that owns this listener
     */
    public ProductDetailsListener(InAppSubsQueryCallback owner) {
        this.owner = owner;
    }

    /**
     * Called when the query for product details completes.
     * <p>
     * On success with non-null product details, replaces the content of
     * {@link BillingGateway#productDetailsMap} with the queried details, keyed by
     * each product's productId. Otherwise the cache is left unchanged.
     * Finally, notifies the {@link com.lorsaza.gphone.bfont.ProductsQueryListener}
     * via {@link com.lorsaza.gphone.bfont.ProductsQueryListener#onSynced(BillingResult)}.
     * </p>
     *
     * @param result  the query result, not null
     * @param details the product details found via query result, may be null on failure
     */
    @Override
    public final void onProductDetailsResult(BillingResult result, List<ProductDetails> details) {
        if (BillingResults.isSuccess(result)) {
            BillingGateway gate = owner.host;
            if (details != null) {
                MutableScatterMap<String, ProductDetails> map = gate.productDetailsMap;
                synchronized (map) {
                    // The ready flag and the map contents change together under the map's lock.
                    gate.ready = true;
                    map = gate.productDetailsMap;
                    // This is a full replacement: products absent from the result disappear, and a
                    // duplicate productId keeps the last entry.
                    map.clear();
                    for (ProductDetails productDetails : details) {
                        map = gate.productDetailsMap;
                        map.set(productDetails.getProductId(), productDetails);
                    }
                }
            }
        }
        // The owner's callback is notified on every path, success or failure, after any cache
        // update.
        com.lorsaza.gphone.bfont.ProductsQueryListener listener = (com.lorsaza.gphone.bfont.ProductsQueryListener) owner.callback;
        listener.onSynced(result);
    }
}
