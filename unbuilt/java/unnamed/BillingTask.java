/*
 * One Runnable type that carries a branch code, a target and a value, and acts on them when run.
 * Codes 0, 1, 2 and 4 treat the target as a BillingClientWrapper. Each of them logs an event built
 * from dgd.黶 through the wrapper's event logger, then hands that same result to the listener held
 * in value. Code 3 forwards a given result to the wrapper's purchases listener. Code 5 cancels a
 * pending Future and then runs an optional follow-up. Any other code resumes a continuation on a
 * dispatcher.
 */
package unnamed;

import android.util.Log;

import com.lorsaza.gphone.playbilling.BillingManager;
import com.lorsaza.gphone.playbilling.DetailsHandler;
import com.lorsaza.gphone.playbilling.HistoryHandler;
import com.lorsaza.gphone.playbilling.ResultHandler;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzgh;

import java.util.ArrayList;
import java.util.concurrent.Future;

public final class BillingTask implements Runnable {
    /**
     * Picks the branch in run. The casts of target and value depend on it, so a pair that does not
     * fit the code fails with ClassCastException.
     */
    public final int type;
    public final Object target;
    public final Object value;

    public BillingTask(Object obj, int i, Object obj2) {
        this.type = i;
        this.target = obj;
        this.value = obj2;
    }

    @Override
    public final void run() {
        int i = this.type;
        Object obj = this.value;
        Object obj2 = this.target;
        switch (i) {
            case 0: {
                BillingClientWrapper billingClientWrapper = (BillingClientWrapper) obj2;
                PurchasesListener purchasesListener = (PurchasesListener) obj;
                EventLogger eventLogger = billingClientWrapper.eventLogger;
                com.android.billingclient.api.dqz result = com.android.billingclient.api.dgd.黶;
                // Every logging branch passes 24 as the first argument; only the second differs: 9
                // here, 11, 7 and 3 in the other branches.
                zzgh event = BillingProtoFactory.create(24, 9, result);
                ((EventLoggerImpl) eventLogger).log(event);
                // The listener receives the logged result together with zzai.纚().
                purchasesListener.onPurchasesResult(result, zzai.纚());
                return;
            }
            case 1: {
                BillingClientWrapper billingClientWrapper2 = (BillingClientWrapper) obj2;
                HistoryListener historyListener = (HistoryListener) obj;
                EventLogger eventLogger = billingClientWrapper2.eventLogger;
                com.android.billingclient.api.dqz result = com.android.billingclient.api.dgd.黶;
                // The history callback receives the logged result and null in place of a record
                // list.
                zzgh event = BillingProtoFactory.create(24, 11, result);
                ((EventLoggerImpl) eventLogger).log(event);
                ((HistoryHandler) historyListener).onHistoryResult(result, null);
                return;
            }
            case 2: {
                BillingClientWrapper billingClientWrapper3 = (BillingClientWrapper) obj2;
                DetailsListener detailsListener = (DetailsListener) obj;
                EventLogger eventLogger = billingClientWrapper3.eventLogger;
                com.android.billingclient.api.dqz result = com.android.billingclient.api.dgd.黶;
                zzgh event = BillingProtoFactory.create(24, 7, result);
                ((EventLoggerImpl) eventLogger).log(event);
                // The details callback receives a fresh empty list rather than null.
                ArrayList list = new ArrayList<>();
                ((DetailsHandler) detailsListener).onDetailsResult(result, list);
                return;
            }
            case 3: {
                BillingClientWrapper billingClientWrapper4 = (BillingClientWrapper) obj2;
                com.android.billingclient.api.dqz result = (com.android.billingclient.api.dqz) obj;
                // With no listener set, only Log.isLoggable runs, so nothing receives the result.
                if (billingClientWrapper4.listenerHolder.listener != null) {
                    ((BillingManager) billingClientWrapper4.listenerHolder.listener).onPurchasesUpdated(result, null);
                } else {
                    int cpuCount = zzb.豅;
                    Log.isLoggable("BillingClient", 5);
                }
                return;
            }
            case 4: {
                BillingClientWrapper billingClientWrapper5 = (BillingClientWrapper) obj2;
                Marker marker = (Marker) obj;
                EventLogger eventLogger = billingClientWrapper5.eventLogger;
                com.android.billingclient.api.dqz result = com.android.billingclient.api.dgd.黶;
                zzgh event = BillingProtoFactory.create(24, 3, result);
                ((EventLoggerImpl) eventLogger).log(event);
                ((ResultHandler) marker).onResult(result);
                return;
            }
            case 5: {
                Future future = (Future) obj2;
                // Acts only on a Future that is still pending; a done or cancelled one leaves the
                // follow-up runnable unrun. cancel(true) allows interrupting the running task
                // before the follow-up runs.
                if (!future.isDone() && !future.isCancelled()) {
                    Runnable runnable = (Runnable) obj;
                    future.cancel(true);
                    int cpuCount = zzb.豅;
                    Log.isLoggable("BillingClient", 5);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            }
            // Any code below 0 or above 5 lands here, with value as the continuation and target as
            // the dispatcher, resumed with VoidValue.INSTANCE.
            default:
                ((ResumableContinuation) obj).resumeOn((TaskDispatcher) obj2, VoidValue.INSTANCE);
                return;
        }
    }
}
