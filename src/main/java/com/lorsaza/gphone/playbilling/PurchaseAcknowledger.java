/*
 * Acknowledges one purchase once the billing connection reports success. It builds an
 * acknowledgement request from the purchase token and sends it through the manager's billing
 * client. It reports the outcome under code 7, then passes the single product record to the
 * products listener behind the manager's PurchasesForwarder.
 */
package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

import unnamed.BillingResults;
import unnamed.PurchaseRecord;

public final class PurchaseAcknowledger implements BillingManager.ResultCallback {

    public final BillingManager billingManager;
    public final String purchaseToken;
    public final PurchaseRecord product;

    public PurchaseAcknowledger(BillingManager billingManager, String purchaseToken, PurchaseRecord product) {
        this.billingManager = billingManager;
        this.purchaseToken = purchaseToken;
        this.product = product;
    }

    @Override
    public final void onResult(BillingResult result) {
        // On a failed connection result the method returns without reporting anything.
        if (BillingResults.isSuccess(result)) {
            // Without a billing client, nothing is sent or reported.
            if (billingManager.billingClient == null) return;
            try {
                if (purchaseToken == null) {
                    // A null token is turned into an exception, so it goes through the catch below
                    // and is reported as an error result.
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                AcknowledgePurchaseParams ackRequest = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                billingManager.billingClient.acknowledgePurchase(ackRequest, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult res) {
                        billingManager.reportResult(res, 7);
                        // Casts the manager's listener to PurchasesForwarder. The products
                        // listener is called whatever the acknowledgement response code is.
                        PurchasesForwarder forwarder = (PurchasesForwarder) billingManager.listener;
                        ArrayList list = new ArrayList<>();
                        list.add(product);
                        forwarder.listener.onProductsLoaded(list);
                    }
                });
            } catch (Throwable err) {
                // Errors thrown while building or sending the request are reported under the same
                // code 7, and the products listener is not called.
                billingManager.reportResult(billingManager.errorResult(err), 7);
            }
        }
    }
}
