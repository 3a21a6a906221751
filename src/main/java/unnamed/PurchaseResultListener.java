/*
 * Handles the result of the in-app purchase query for BillingManager and, when subscriptions are
 * supported, chains a second query for subscription purchases before calling the
 * PurchasesUpdatedListener. Each successful batch is appended to the shared purchases list, and
 * each purchase's product key is recorded in billingManager.productIdByHash with "inapp" or "subs"
 * as its value. Each path ends by calling bm.reportResult with code 6 and then
 * listener.onPurchasesUpdated with the accumulated list. A failed in-app query reports its own
 * result and skips the subscription query.
 */
package unnamed;

import com.lorsaza.gphone.playbilling.BillingManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects in-app purchases and, when the billing client reports success,
 * subscription purchases as well, then reports the result and passes the
 * collected purchases to the listener.
 */
public final class PurchaseResultListener implements PurchasesResponseListener {

    public final BillingManager billingManager;
    public final List purchases;
    public final PurchasesUpdatedListener listener;

    public PurchaseResultListener(BillingManager billingManager,
                                  ArrayList purchases,
                                  PurchasesUpdatedListener listener) {
        this.billingManager = billingManager;
        this.purchases = purchases;
        this.listener = listener;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result,
                                   List<Purchase> purchaseList) {
        BillingManager bm = this.billingManager;
        if (BillingResults.isSuccess(result)) {
            if (purchaseList.size() > 0) {
                this.purchases.addAll(purchaseList);
                for (Object o : purchaseList) {
                    String token = BillingResults.productKey((Purchase) o);
                    bm.productIdByHash.put(token, "inapp");
                }
            }
            BillingClient client = bm.billingClient;
            // gateReady stays false when there is no client, the subscription feature check throws, or
            // its response code is not 0.
            // In that case only in-app purchases are reported.
            boolean gateReady = false;
            if (client != null) {
                try {
                    // Asks whether the SUBSCRIPTIONS feature is supported; response code 0 is the
                    // billing library's OK code.
                    BillingResult subResult = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
                    gateReady = (subResult.getResponseCode() == 0);
                } catch (Throwable t) {
                    // The exception is logged only when a network is available; either way
                    // gateReady stays false and the subscription query is skipped.
                    if (BillingManager.isNetworkAvailable(BaseApplication.getInstance())) {
                        BaseApplication.logError(
                                "IAB: err, " + t, t);
                    }
                }
            }
            if (gateReady) {
                long placeholder = System.currentTimeMillis();
                // The subscription query's callback, not this method, does the final reporting,
                // which is why the method returns right after issuing the query.
                bm.queryPurchasesOfType(bm.billingClient, "subs",
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult result2, List<Purchase> purchases2) {
                                PurchaseResultListener vn =
                                        PurchaseResultListener.this;
                                BillingManager bm3 = vn.billingManager;
                                boolean ok = BillingResults.isSuccess(result2);
                                PurchasesUpdatedListener pul3 = vn.listener;
                                List purchases3 = vn.purchases;
                                if (ok) {
                                    if (purchases2.size() > 0) {
                                        purchases3.addAll(purchases2);
                                        for (Object o2 : purchases2) {
                                            String token = BillingResults.productKey(
                                                    (Purchase) o2);
                                            bm3.productIdByHash.put(token, "subs");
                                        }
                                    }
                                    // A successful subscription query is reported with
                                    // bm.okResult() in place of its own result; a failed one is
                                    // reported as is, and the in-app purchases collected earlier
                                    // are still passed along in purchases3.
                                    result2 =
                                            bm3.okResult();
                                }
                                bm3.reportResult(result2, 6);
                                pul3.onPurchasesUpdated(result2, purchases3);
                            }
                        });
                return;
            }
            // Reached when the subscription check did not pass: the in-app purchases found so far
            // are reported with a fresh OK result.
            BillingResult ok = bm.okResult();
            bm.reportResult(ok, 6);
            this.listener.onPurchasesUpdated(ok, this.purchases);
        } else {
            bm.reportResult(result, 6);
            this.listener.onPurchasesUpdated(result, this.purchases);
        }
    }
}
