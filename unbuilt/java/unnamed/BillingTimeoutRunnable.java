/*
 * Timeout task for a billing connection: clears the client's connection state and service, logs an
 * event built from the codes 24 and 6 and a fixed result, then reports that same result through
 * the connection.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzgh;

public final class BillingTimeoutRunnable implements Runnable {
    public final BillingServiceConnection owner;

    public BillingTimeoutRunnable(BillingServiceConnection connection) {
        this.owner = connection;
    }

    @Override
    public final void run() {
        BillingServiceConnection connection = this.owner;
        // State and service are cleared before logging and notifying, so any code reached from
        // notifyResult sees the client already disconnected.
        connection.client.connectionState = 0;
        connection.client.service = null;
        com.android.billingclient.api.dqz result = com.android.billingclient.api.dgd.黶;
        zzgh event = BillingProtoFactory.createEvent(24, 6, result);
        ((BillingLoggerImpl) connection.client.logger).logEvent(event);
        connection.notifyResult(result);
    }
}
