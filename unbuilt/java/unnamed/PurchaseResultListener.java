package unnamed;

import com.lorsaza.gphone.playbilling.BillingManager;
import com.lorsaza.gphone.playbilling.PurchaseCallback;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects in-app purchases and, when the billing client reports success,
 * subscription purchases as well, then reports the result and passes the
 * collected purchases to the listener.
 */
public final class PurchaseResultListener implements PurchasesListener {

    public final BillingManager billingManager;
    public final List purchases;
    public final PurchasesListener listener;

    public PurchaseResultListener(BillingManager billingManager,
                                  ArrayList purchases,
                                  PurchaseCallback listener) {
        this.billingManager = billingManager;
        this.purchases = purchases;
        this.listener = listener;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result,
                                   List<Purchase> purchaseList) {
        BillingManager bm = this.billingManager;
        // On failure the original result is reported with 6, and the listener gets the purchases
        // collected so far.
        if (BillingResults.isOk(result)) {
            if (purchaseList.size() > 0) {
                // purchases is the list given to the constructor, so in-app and subscription
                // entries accumulate in that same list.
                this.purchases.addAll(purchaseList);
                for (Object o : purchaseList) {
                    String token = BillingResults.getPurchaseId((Purchase) o);
                    // Each in-app purchase id is recorded as "inapp".
                    bm.productIdByHash.put(token, "inapp");
                }
            }
            BillingClientWrapper client = bm.billingClient;
            // gateReady stays false when there is no client, getStatus throws, or its 豅 is not 0.
            // In that case only in-app purchases are reported.
            boolean gateReady = false;
            if (client != null) {
                try {
                    BillingResult subResult = client.getStatus();
                    gateReady = (subResult.豅 == 0);
                } catch (Throwable t) {
                    // The error is logged only while the network is available.
                    if (BillingManager.isNetworkAvailable(BaseApplication.getInstance())) {
                        BaseApplication.logError(
                                "IAB: err, " + t, t);
                    }
                }
            }
            if (gateReady) {
                long placeholder = System.currentTimeMillis();
                bm.queryPurchaseHistory(bm.billingClient, "subs",
                        new PurchasesListener() {
                            @Override
                            public void onPurchasesUpdated(BillingResult result2, List<Purchase> purchases2) {
                                PurchaseResultListener vn =
                                        PurchaseResultListener.this;
                                BillingManager bm3 = vn.billingManager;
                                boolean ok = BillingResults.isOk(result2);
                                PurchasesListener pul3 = vn.listener;
                                List purchases3 = vn.purchases;
                                // A successful subscription query replaces result2 with
                                // bm3.okResult(). A failed one is reported as it is, together with
                                // the in-app purchases already collected.
                                if (ok) {
                                    if (purchases2.size() > 0) {
                                        purchases3.addAll(purchases2);
                                        for (Object o2 : purchases2) {
                                            String token = BillingResults.getPurchaseId(
                                                    (Purchase) o2);
                                            // Each subscription purchase id is recorded as "subs".
                                            bm3.productIdByHash.put(token, "subs");
                                        }
                                    }
                                    result2 =
                                            bm3.okResult();
                                }
                                bm3.reportResult(result2, 6);
                                pul3.onPurchasesUpdated(result2, purchases3);
                            }
                        });
                // Returning here means the listener is called once, from the subscription
                // callback, and not also below.
                return;
            }
            // The in-app result is replaced by okResult rather than passed through.
            BillingResult ok = bm.okResult();
            bm.reportResult(ok, 6);
            this.listener.onPurchasesUpdated(ok, this.purchases);
        } else {
            bm.reportResult(result, 6);
            this.listener.onPurchasesUpdated(result, this.purchases);
        }
    }
}
