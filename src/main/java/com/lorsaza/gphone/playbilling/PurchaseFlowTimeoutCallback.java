/*
 * A task that tells a PurchasesCallback a purchase flow could not start because the previous one
 * has not finished, by delivering a code-6 (ERROR) result with a null purchase list.
 */
package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;

import unnamed.AppLogger;
import unnamed.BaseApplication;
import unnamed.BillingResults;

/**
 * 报告上次购买流程尚未结束
 */
public final class PurchaseFlowTimeoutCallback extends AppLogger.Task {
    public final BillingGateway host;
    public final BillingManager.PurchasesCallback callback;

    public PurchaseFlowTimeoutCallback(BillingGateway gateway, com.lorsaza.gphone.bfont.PurchaseResultListener listener) {
        host = gateway;
        callback = listener;
    }

    @Override
    public final void execute() {
        BaseApplication application = BaseApplication.getInstance();
        BillingResult billingResult = BillingResults.newResult(application, 6,
                "last start purchase flow is not finished");
        // Receivers get null here, not an empty list.
        callback.onPurchasesResult(billingResult, null);
    }
}
