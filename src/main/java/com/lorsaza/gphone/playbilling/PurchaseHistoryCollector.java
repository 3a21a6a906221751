/*
 * Gathers purchase history across several product types, querying one type at a time. Each
 * successful result appends its records to a list shared along the chain; if types remain, the
 * next type is taken from the head of the shared remainingTypes list and queried through
 * PurchaseHistoryQuery under runWhenConnected, with a fresh collector as its callback. When no
 * types remain, the final callback gets a new OK result and the whole list; any failure ends the
 * chain at once with that result and null.
 */
package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

import unnamed.BillingResults;

/**
 * 收集历史购买记录
 */
public final class PurchaseHistoryCollector implements BillingManager.HistoryCallback {
    public final List purchases;
    public final BillingManager.HistoryCallback callback;
    /**
     * Shared by every collector in one chain and consumed from the head, so its size tells how
     * many queries are still to come.
     */
    public final List remainingTypes;
    public final BillingManager manager;

    public PurchaseHistoryCollector(BillingManager manager, List list, List remainingTypes, BillingManager.HistoryCallback callback) {
        this.manager = manager;
        purchases = list;
        this.remainingTypes = remainingTypes;
        this.callback = callback;
    }

    @Override
    public final void onHistoryResult(BillingResult result, List<PurchaseHistoryRecord> purchases) {
        if (BillingResults.isSuccess(result)) {
            if (purchases != null) {
                this.purchases.addAll(purchases);
            }
            if (remainingTypes.size() == 0) {
                // The final result comes from okResult rather than the last query's result.
                callback.onHistoryResult(manager.okResult(), this.purchases);
            } else {
                BillingManager ctr2 = manager;
                // The new collector is built before the removal but shares the same list object,
                // so it sees the shortened list.
                PurchaseHistoryCollector nextCollector = new PurchaseHistoryCollector(ctr2, this.purchases, remainingTypes, callback);
                String productType = (String) remainingTypes.remove(0);
                ctr2.runWhenConnected(new PurchaseHistoryQuery(ctr2, productType, nextCollector));
            }
        } else {
            // Records gathered from earlier types are dropped; the callback gets null.
            callback.onHistoryResult(result, null);
        }
    }
}
