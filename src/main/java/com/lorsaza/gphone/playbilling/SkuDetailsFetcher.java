/*
 * Queries Play Billing for the details of a list of product ids of one type once the connection
 * result arrives. Each id becomes a product entry with the shared type, and the whole list goes in
 * one queryProductDetailsAsync call. The response is reported under code 5 and then handed to the
 * callback, which gets the list only when the response code is 0. Connection failures and thrown
 * errors also reach the callback, with a null list.
 */
package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

import unnamed.BillingResults;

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
            // Without a billing client it returns before calling the callback.
            if (billingManager.billingClient == null) return;
            try {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                // Example: ids [a, b] with type t produce two entries, both of type t. An empty id
                // list yields an empty product list.
                for (String productId : (List<String>) skus) {
                    QueryProductDetailsParams.Product.Builder itemBuilder = QueryProductDetailsParams.Product.newBuilder();
                    itemBuilder.setProductId(productId);
                    itemBuilder.setProductType(purchaseType);
                    productList.add(itemBuilder.build());
                }
                QueryProductDetailsParams.Builder requestBuilder = QueryProductDetailsParams.newBuilder();
                requestBuilder.setProductList(productList);
                billingManager.billingClient.queryProductDetailsAsync(
                        requestBuilder.build(),
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> skuDetailsList) {
                                billingManager.reportResult(result, 5);
                                // Response code 0 is the billing library's OK code, and any other
                                // code drops the returned list.
                                if (result.getResponseCode() == 0) {
                                    detailCallback.onProductDetailsResult(result, skuDetailsList);
                                } else {
                                    detailCallback.onProductDetailsResult(result, null);
                                }
                            }
                        }
                );
            } catch (Throwable err) {
                // A thrown error is turned into a result, reported under code 5 like a real
                // response, and passed to the callback, so a waiting chain still gets an answer.
                BillingResult localResult = billingManager.errorResult(err);
                billingManager.reportResult(localResult, 5);
                detailCallback.onProductDetailsResult(localResult, null);
            }
        } else {
            // A failed connection skips reporting and passes the result straight to the callback.
            callback.onProductDetailsResult(result, null);
        }
    }
}
