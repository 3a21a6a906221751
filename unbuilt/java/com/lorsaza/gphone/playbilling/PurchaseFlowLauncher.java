package com.lorsaza.gphone.playbilling;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.BillingResults;
import unnamed.FlowParams;
import unnamed.ProductDetails;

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
            BillingResult r = BillingResults.createError(context, 1, "activity is null");
            billingManager.reportResult(r, 9);
            ((PurchasesForwarder) listener).onPurchasesResult(r, null);
            return;
        }

        // Only one flow may run at a time; a second launch while one is pending fails with code 6.
        if (billingManager.awaitingPurchaseUpdate) {
            BillingResult result2 = BillingResults.createError(context, 6, "purchase flow already running");
            billingManager.reportResult(result2, 9);
            ((PurchasesForwarder) listener).onPurchasesResult(result2, null);
            return;
        }

        // Set before building params. Every failure path in the try block clears it again in the
        // catch, so the flag cannot stay stuck after an exception.
        billingManager.awaitingPurchaseUpdate = true;
        try {
            ArrayList<FlowParams.ProductParams> paramsList = new ArrayList<>();
            // No offers: the selected offer's token is used if present, and the product may go
            // through without any token.
            if (details.offers == null || details.offers.size() < 1) {
                FlowParams.ProductParams.Builder productParamsBuilder = new FlowParams.ProductParams.Builder();
                productParamsBuilder.productDetails = details;

                if (details.getSelectedOffer() != null) {
                    String token = details.getSelectedOffer().offerToken;
                    if (token != null) {
                        productParamsBuilder.offerToken = token;
                    }
                }

                ProductDetails checkedDetails = productParamsBuilder.productDetails;
                if (checkedDetails == null) {
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                }
                // A product with an offers list must carry an offer token; otherwise building the
                // params fails here.
                if (checkedDetails.offers != null && productParamsBuilder.offerToken == null) {
                    throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                }

                paramsList.add(new FlowParams.ProductParams(productParamsBuilder));
            } else {
                FlowParams.ProductParams.Builder productParamsBuilder = new FlowParams.ProductParams.Builder();
                productParamsBuilder.productDetails = details;

                if (details.getSelectedOffer() != null) {
                    String token = details.getSelectedOffer().offerToken;
                    if (token != null) {
                        productParamsBuilder.offerToken = token;
                    }
                }

                // subscriptions always use the token of the first offer
                String token = productParamsBuilder.offerToken = BillingResults.firstOffer(details.offers).offerToken;

                ProductDetails checkedDetails = productParamsBuilder.productDetails;
                if (checkedDetails == null) {
                    throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                }
                if (checkedDetails.offers != null && token == null) {
                    throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                }

                paramsList.add(new FlowParams.ProductParams(productParamsBuilder));
            }

            FlowParams.Builder flowParamsBuilder = new FlowParams.Builder();
            FlowParams.SubscriptionParams.Builder defaultSubParams = new FlowParams.SubscriptionParams.Builder();
            // Default subscription params (modes 0, marked default) apply unless an old purchase
            // is being replaced below.
            defaultSubParams.prorationMode = 0;
            defaultSubParams.replaceMode = 0;
            defaultSubParams.isDefault = true;
            flowParamsBuilder.subscriptionBuilder = defaultSubParams;
            flowParamsBuilder.productParamsList = new ArrayList<>(paramsList);
            // replace the old purchase when switching to another product
            String sku = productId;
            if (sku != null) {
                String purchaseToken = oldPurchaseToken;
                // Replacement applies only with an old token and a different product id. Buying
                // the same product again keeps the defaults.
                if (purchaseToken != null && !sku.equals(oldSku)) {
                    // The external transaction id is always empty here, so skuIdUnset is true.
                    // Only an empty old token can therefore throw, with the "must be provided"
                    // error.
                    boolean skuTokenUnset = (TextUtils.isEmpty(purchaseToken) && TextUtils.isEmpty(null));
                    boolean skuIdUnset = TextUtils.isEmpty(null);
                    if (!skuTokenUnset && !skuIdUnset) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    } else if (skuTokenUnset && skuIdUnset) {
                        throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
                    }
                    FlowParams.SubscriptionParams subParams = new FlowParams.SubscriptionParams();
                    subParams.oldPurchaseToken = purchaseToken;
                    subParams.prorationMode = 0;
                    subParams.replaceMode = 0;
                    subParams.externalTransactionId = null;

                    FlowParams.SubscriptionParams.Builder subParam = new FlowParams.SubscriptionParams.Builder();
                    subParam.oldPurchaseToken = subParams.oldPurchaseToken;
                    subParam.prorationMode = subParams.prorationMode;
                    subParam.replaceMode = subParams.replaceMode;
                    subParam.externalTransactionId = subParams.externalTransactionId;

                    // Replaces the default subscription builder set earlier.
                    flowParamsBuilder.subscriptionBuilder = subParam;
                }
            }

            FlowParams flowParams = flowParamsBuilder.build();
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
