/*
 * Reports one fixed billing result: it logs an event built from that result, then passes the same
 * result to the callback.
 */
package unnamed;

import com.lorsaza.gphone.playbilling.PlayBillingClient;

public final class BillingErrorRunnable implements Runnable {

    public final BillingClientWrapper client;
    public final BillingResultListener callback;
    public final StringHolder purchase;

    public BillingErrorRunnable(
        final BillingClientWrapper client,
        final PlayBillingClient.ResultCallback callback, final StringHolder purchase) {
        this.client = client;
        // Stored as a BillingResultListener, but run casts it back to
        // PlayBillingClient.ResultCallback, so it must be that type.
        this.callback = callback;
        this.purchase = purchase;
    }

    @Override
    public final void run() {
        ((DefaultBillingLogger) this.client.logger).log(BillingProtoFactory.createEvent(24, 4, com.android.billingclient.api.dgd.黶));
        String value = this.purchase.value;
        ((PlayBillingClient.ResultCallback) this.callback).onBillingResult(com.android.billingclient.api.dgd.黶);
    }
}
