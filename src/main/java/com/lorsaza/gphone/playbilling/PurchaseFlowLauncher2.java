/*
 * Takes product-detail results for the fixed product id level1 and starts the purchase flow for
 * it. It finds the matching details, then caches both the details and their product type in the
 * manager. It then queues a PurchaseFlowLauncher that holds the activity only through a weak
 * reference. A failed result and a missing product both go to the manager's PurchasesForwarder
 * with a null purchase list.
 */
package com.lorsaza.gphone.playbilling;

import android.app.Activity;

import com.lorsaza.gphone.bfont.LicWnd;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.BillingResults;

public final class PurchaseFlowLauncher2 implements BillingManager.ProductDetailsCallback {

    public final BillingManager billingManager;
    public final String productId;
    public final Activity activity;
    public final String offerToken;
    public final String profileId;

    public PurchaseFlowLauncher2(BillingManager billingManager, LicWnd activity) {
        this.billingManager = billingManager;
        productId = "level1";
        this.activity = activity;
        // No offer token or profile id is passed on to the launcher.
        offerToken = null;
        profileId = null;
    }

    @Override
    public final void onProductDetailsResult(BillingResult result, List<ProductDetails> products) {
        boolean success = BillingResults.isSuccess(result);
        BillingManager manager = billingManager;
        if (success) {
            ProductDetails details = null;
            // products is iterated directly, so a successful result must come with a list. The
            // loop stops at the first entry whose id matches.
            for (ProductDetails item : products) {
                if (item.getProductId().equals(productId)) {
                    details = item;
                    break;
                }
            }
            if (details == null) {
                // Missing details become a result with code 4, which is reported under code 2
                // before the forwarder is told.
                BillingResult error = BillingResults.newResult(manager.appContext, 4, "no prod details for " + productId);
                manager.reportResult(error, 2);
                ((PurchasesForwarder) manager.listener).onPurchasesResult(error, null);
                return;
            }
            manager.productDetailsCache.put(productId, details);
            manager.productIdByHash.put(productId, details.getProductType());
            // The weak reference lets the activity be collected while the launcher waits for a
            // connection.
            WeakReference activityRef = new WeakReference<>(activity);
            manager.runWhenConnected(new PurchaseFlowLauncher(manager, activityRef, offerToken, productId, details, profileId));
            return;
        }
        ((PurchasesForwarder) manager.listener).onPurchasesResult(result, null);
    }
}
