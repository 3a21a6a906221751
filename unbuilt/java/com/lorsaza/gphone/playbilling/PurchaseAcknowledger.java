package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

import unnamed.BillingResults;
import unnamed.Marker;
import unnamed.PurchaseRecord;
import unnamed.StringHolder;

/**
 * Acknowledges one purchase by its token and then reports the purchase record to the listener as a
 * one-item list.
 */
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
        // On a failed connection nothing is reported and the purchase stays unacknowledged.
        if (BillingResults.isSuccess(result)) {
            if (billingManager.billingClient == null) return;
            try {
                if (purchaseToken == null) {
                    // A null token is caught below and reported as an error result with code 7.
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                StringHolder ackRequest = new StringHolder();
                ackRequest.value = purchaseToken;
                billingManager.billingClient.acknowledgePurchase(ackRequest, new Marker() {
                    @Override
                    public void onResult(BillingResult res) {
                        billingManager.reportResult(res, 7);
                        PurchasesForwarder forwarder = (PurchasesForwarder) billingManager.listener;
                        ArrayList list = new ArrayList<>();
                        list.add(product);
                        // The record is forwarded whatever response code the acknowledgement
                        // returned.
                        forwarder.listener.onProductsLoaded(list);
                    }
                });
            } catch (Throwable err) {
                billingManager.reportResult(billingManager.errorResult(err), 7);
            }
        }
    }
}
