package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;

import unnamed.BaseApplication;
import unnamed.BillingResults;

/**
 * Logs the result of the billing client setup along with the current state of the
 * client and pending tasks, then queries the purchases on success or notifies the
 * products listener on failure.
 */
public final class SetupFinishedListener implements BillingManager.ResultCallback {

    public final BillingManager billingManager;

    /**
     * Constructs a new setup-finished task.
     *
     * @param manager the billing manager providing state information for logging
     */
    public SetupFinishedListener(BillingManager manager) {
        this.billingManager = manager;
    }

    @Override
    public final void onResult(BillingResult result) {
        // Counted before logging, so the log shows the pending tasks as they stood when setup
        // finished.
        int size = billingManager.pendingTasks.size();
        // Logs only once the application object exists.
        if (BaseApplication.isInitialized()) {
            BaseApplication.getInstance().logMessage("IAB: setup finished, response code: " + BillingResults.responseCodeName(result.getResponseCode())
                    + ", ready=" + billingManager.isClientReady()
                    + ", pending tasks=" + size);
        }

        PurchasesForwarder listener = (PurchasesForwarder) billingManager.listener;
        if (BillingResults.isSuccess(result)) {
            // On success, purchases are queried first. The listener is called only after the query
            // ends, through NotifyListenerTask.
            NotifyListenerTask callback = new NotifyListenerTask(listener, result);
            listener.cache.queryPurchases(callback);
        } else {
            // On failure, the listener is notified at once with no query.
            listener.listener.onInitFailed();
        }
    }
}
