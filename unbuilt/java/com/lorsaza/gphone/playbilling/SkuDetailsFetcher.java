package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.BillingResults;
import unnamed.SkuQueryCallback;
import unnamed.SkuQueryRequest;

/**
 * Runs after the connection attempt and sends one SKU details query that covers every id in skus
 * under a single purchase type.
 */
public final class SkuDetailsFetcher implements BillingManager.ResultCallback {

    public final BillingManager billingManager;
    public final List skus;
    public final String purchaseType;
    public final BillingManager.ProductDetailsCallback callback;

    public SkuDetailsFetcher(BillingManager billingManager, List skus, String purchaseType,
            BillingManager.ProductDetailsCallback callback) {
        this.billingManager = billingManager;
        this.skus = skus;
        this.purchaseType = purchaseType;
        this.callback = callback;
    }

    @Override
    public final void onResult(BillingResult result) {
        if (BillingResults.isSuccess(result)) {
            BillingManager.ProductDetailsCallback detailCallback = callback;
            // If the client is gone, no callback is made at all, so the caller is never told the
            // query ended.
            if (billingManager.billingClient == null) return;
            try {
                List<SkuQueryRequest.Item> productList = new ArrayList<>();
                for (String productId : (List<String>) skus) {
                    SkuQueryRequest.Item.Builder itemBuilder = new SkuQueryRequest.Item.Builder();
                    itemBuilder.sku = productId;
                    itemBuilder.type = purchaseType;
                    productList.add(itemBuilder.build());
                }
                SkuQueryRequest.Builder requestBuilder = new SkuQueryRequest.Builder();
                requestBuilder.setSkuItems(productList);
                billingManager.billingClient.querySkuDetailsAsync(
                        new SkuQueryRequest(requestBuilder),
                        new SkuQueryCallback() {
                            @Override
                            public void onSkuDetailsResult(BillingResult result, ArrayList skuDetailsList) {
                                billingManager.reportResult(result, 5);
                                // Only response code 0 passes the list on; any other code gives
                                // the callback null.
                                if (result.豅 == 0) {
                                    detailCallback.onProductDetailsResult(result, skuDetailsList);
                                } else {
                                    detailCallback.onProductDetailsResult(result, null);
                                }
                            }
                        }
                );
            } catch (Throwable err) {
                BillingResult localResult = billingManager.errorResult(err);
                billingManager.reportResult(localResult, 5);
                detailCallback.onProductDetailsResult(localResult, null);
            }
        } else {
            // A failed connection is passed on unchanged.
            callback.onProductDetailsResult(result, null);
        }
    }
}
