package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;

import unnamed.BillingResults;
import unnamed.PurchaseRecord;

/**
 * Consumes a purchase token once the billing client setup has finished.
 */
public final class PurchaseConsumer implements BillingManager.ResultCallback {

    public final BillingManager billingManager;
    public final String purchaseToken;
    public final BillingManager.PurchaseCallback listener;
    public final PurchaseRecord userData;

    /**
     * Constructs a new purchase consuming task.
     *
     * @param manager       the billing manager
     * @param purchaseToken the purchase token to consume
     * @param listener      callback for the consume result, may be null
     * @param userData      the purchase record passed back to the listener
     */
    public PurchaseConsumer(BillingManager manager, String purchaseToken, ConsumeResultForwarder listener, PurchaseRecord userData) {
        this.billingManager = manager;
        this.purchaseToken = purchaseToken;
        this.listener = listener;
        this.userData = userData;
    }

    /**
     * Called when the initial setup finishes.
     * <p>
     * If the setup is successful, starts consuming the purchase token
     * by calling {@link BillingClient#consumeAsync(ConsumeParams, ConsumeResponseListener)}.
     * The result is forwarded to the listener together with the purchase record.
     * </p>
     * <p>
     * If the setup failed, the setup result is directly forwarded to
     * the listener.
     * </p>
     *
     * @param result the result of previous operation, not null
     */
    @Override
    public final void onResult(BillingResult result) {
        if (!BillingResults.isSuccess(result)) {
            // The listener is optional; with none, results are only reported, not forwarded.
            if (listener != null)
                listener.onPurchaseResult(result, userData);
            return;
        }

        BillingClient client = billingManager.billingClient;
        // With no client, nothing happens, and even a non-null listener is never called.
        if (client == null) {
            return;
        }

        try {
            String token = purchaseToken;
            // A null token throws so that the catch below turns it into a reported error result.
            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();

            client.consumeAsync(consumeParams, new ConsumeResponseListener() {

                /**
                 * Called when the consume operation completes.
                 * <p>
                 * Reports the result via
                 * {@link BillingManager#reportResult(BillingResult, int)} and
                 * forwards it to the listener with the purchase record.
                 * </p>
                 * @param result the result of the consume operation, not null
                 * @param purchaseToken the consumed purchase token
                 */
                @Override
                public void onConsumeResponse(BillingResult result, String purchaseToken) {
                    // Consume outcomes and consume exceptions are both reported under code 4.
                    billingManager.reportResult(result, 4);
                    BillingManager.PurchaseCallback purchaseCallback = listener;
                    if (purchaseCallback != null) {
                        purchaseCallback.onPurchaseResult(result, userData);
                    }
                }
            });
        } catch (Throwable e) {
            BillingResult result2 = billingManager.errorResult(e);
            billingManager.reportResult(result2, 4);
            BillingManager.PurchaseCallback purchaseCallback2 = listener;
            if (purchaseCallback2 != null) {
                purchaseCallback2.onPurchaseResult(result2, userData);
            }
        }
    }
}
