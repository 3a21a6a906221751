package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;

import java.util.ArrayList;
import java.util.List;

import unnamed.BillingResults;

/**
 * Runs once the billing client setup has finished and queries the purchase history
 * of a given product type, forwarding the result to the listener.
 */
public final class PurchaseHistoryQuery implements BillingManager.ResultCallback {

    public final BillingManager billingManager;
    public final String productType;
    public final BillingManager.HistoryCallback listener;

    /**
     * Constructs a new purchase history query task.
     *
     * @param manager     the billing manager that holds the billing client
     * @param productType the product type to query
     * @param listener    the callback to receive the query results
     */
    public PurchaseHistoryQuery(BillingManager manager,
                                String productType,
                                BillingManager.HistoryCallback listener) {
        this.billingManager = manager;
        this.productType = productType;
        this.listener = listener;
    }

    /**
     * Called when the billing setup finishes.
     * <p>
     * If the result is success, queries the purchase history of the specified
     * product type and forwards the result to the listener; otherwise the setup
     * result is forwarded with a null list.
     * </p>
     * @param result operation result, not null
     */
    @Override
    public final void onResult(BillingResult result) {
        // A failed setup is reported with a null list, so the listener can tell "no query ran"
        // from "no records".
        if (!BillingResults.isSuccess(result)) {
            listener.onHistoryResult(result, null);
            return;
        }

        BillingClient client = billingManager.billingClient;
        // With no client, nothing is reported and the listener is never called.
        if (client == null) {
            return;
        }

        try {
            String type = productType;
            // Checked here so that a missing type reaches the catch below and the listener gets an
            // error result instead of a crash.
            if (type == null) {
                throw new IllegalArgumentException("Product type must be set");
            }
            PurchaseHistoryResponseListener cb = new PurchaseHistoryResponseListener() {

                /**
                 * Called when the purchase history query finishes.
                 * <p>
                 * On success, forwards the records (an empty list if none were returned)
                 * to the listener; on failure, forwards the result with a null list.
                 * </p>
                 * @param result  the query result, not null
                 * @param records the purchase history records or null
                 */
                @Override
                public void onPurchaseHistoryResponse(BillingResult result,
                                     List<PurchaseHistoryRecord> records) {
                    // Every query outcome is reported under code 3, the same code the catch block
                    // uses.
                    billingManager.reportResult(result, 3);

                    // Only response code 0 counts as success; any other code sends a null list.
                    if (result.getResponseCode() == 0) {
                        // A successful query never hands the listener null: a missing list becomes
                        // an empty one.
                        List recordList = records == null ? new ArrayList<>() : records;
                        listener.onHistoryResult(result, recordList);
                    } else {
                        listener.onHistoryResult(result, null);
                    }
                }
            };

            // The billing client answers a disconnected service or a timed-out request through the
            // same callback, so the listener still gets exactly one answer.
            client.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(type).build(), cb);
        } catch (Throwable t) {
            // Any throwable, including the missing-type check, becomes an error result that is
            // reported and forwarded with a null list.
            BillingResult r = billingManager.errorResult(t);
            billingManager.reportResult(r, 3);
            listener.onHistoryResult(r, null);
        }
    }
}
