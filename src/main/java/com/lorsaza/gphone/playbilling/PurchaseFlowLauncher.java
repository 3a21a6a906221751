package com.lorsaza.gphone.playbilling;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.BillingResults;

/**
 * Launches the billing flow for a product once the billing client setup has finished,
 * replacing an old purchase when one is given for another product.
 */
public final class PurchaseFlowLauncher implements BillingManager.ResultCallback {

    public final BillingManager billingManager;
    public final WeakReference<Activity> activityRef;
    public final String productId;
    public final String oldSku;
    public final ProductDetails productDetails;
    public final String oldPurchaseToken;

    /**
     * Constructs a new billing flow launch task.
     *
     * @param manager          the billing manager to (re)use
     * @param activityRef      activity reference from launch billing flow
     * @param productId        the new product id to add or upgrade/downgrade to
     * @param oldSku           the product id to be upgraded or accompanied
     * @param productDetails   the product details for the new product
     * @param oldPurchaseToken the purchase token of the old product id to be upgraded
     */
    public PurchaseFlowLauncher(BillingManager manager,
                                WeakReference<Activity> activityRef,
                                String productId,
                                String oldSku,
                                ProductDetails productDetails,
                                String oldPurchaseToken) {
        this.billingManager = manager;
        this.activityRef = activityRef;
        this.productId = productId;
        this.oldSku = oldSku;
        this.productDetails = productDetails;
        this.oldPurchaseToken = oldPurchaseToken;
    }

    @Override
    public final void onResult(BillingResult result) {
        ProductDetails details = productDetails;
        // A failed setup goes to the manager's purchase listener, not to any caller-supplied
        // callback.
        if (!BillingResults.isSuccess(result)) {
            ((PurchasesForwarder) billingManager.listener).onPurchasesResult(result, null);
            return;
        }

        // With no client, the flow is dropped silently and no listener is told.
        if (billingManager.billingClient == null) {
            return;
        }

        // The activity is held weakly, so it may already be gone by the time setup finishes.
        Activity act = activityRef.get();
        Context context = billingManager.appContext;
        BillingManager.PurchaseUpdateListener listener = billingManager.listener;
        if (act == null) {
            BillingResult r = BillingResults.newResult(context, 1, "activity is null");
            billingManager.reportResult(r, 9);
            ((PurchasesForwarder) listener).onPurchasesResult(r, null);
            return;
        }

        // Only one flow may run at a time; a second launch while one is pending fails with code 6.
        if (billingManager.awaitingPurchaseUpdate) {
            BillingResult result2 = BillingResults.newResult(context, 6, "purchase flow already running");
            billingManager.reportResult(result2, 9);
            ((PurchasesForwarder) listener).onPurchasesResult(result2, null);
            return;
        }

        // Set before building params. Every failure path in the try block clears it again in the
        // catch, so the flag cannot stay stuck after an exception.
        billingManager.awaitingPurchaseUpdate = true;
        try {
            ArrayList<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
            // No offers: the product goes through without an offer token.
            if (details.getSubscriptionOfferDetails() == null || details.getSubscriptionOfferDetails().size() < 1) {
                BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                productParamsBuilder.setProductDetails(details);

                // build() fails when the details are missing, or when a product with an offers
                // list carries no offer token.
                paramsList.add(productParamsBuilder.build());
            } else {
                BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                productParamsBuilder.setProductDetails(details);

                // subscriptions always use the token of the first offer
                String token = BillingResults.firstOffer(details.getSubscriptionOfferDetails()).getOfferToken();
                productParamsBuilder.setOfferToken(token);

                paramsList.add(productParamsBuilder.build());
            }

            BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
            // Default subscription params apply unless an old purchase is being replaced below.
            flowParamsBuilder.setProductDetailsParamsList(new ArrayList<>(paramsList));
            // replace the old purchase when switching to another product
            String sku = productId;
            if (sku != null) {
                String purchaseToken = oldPurchaseToken;
                // Replacement applies only with an old token and a different product id. Buying
                // the same product again keeps the defaults.
                if (purchaseToken != null && !sku.equals(oldSku)) {
                    // The external transaction id is never set here, so build() fails only on an
                    // empty old token, with the "must be provided" error.
                    BillingFlowParams.SubscriptionUpdateParams.Builder subParam = BillingFlowParams.SubscriptionUpdateParams.newBuilder();
                    subParam.setOldPurchaseToken(purchaseToken);

                    // Replaces the default subscription params.
                    flowParamsBuilder.setSubscriptionUpdateParams(subParam.build());
                }
            }

            BillingFlowParams flowParams = flowParamsBuilder.build();
            billingManager.billingClient.launchBillingFlow(act, flowParams);
        } catch (Throwable billingFlowError) {
            // Clears the in-flight flag so a later launch is not rejected as already running.
            billingManager.awaitingPurchaseUpdate = false;
            BillingResult r = billingManager.errorResult(billingFlowError);
            billingManager.reportResult(r, 9);
            ((PurchasesForwarder) listener).onPurchasesResult(r, null);
        }
    }
}
