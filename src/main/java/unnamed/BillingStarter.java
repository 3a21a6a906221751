/*
 * Starts the billing client's connection as a task and routes the outcome back into the
 * BillingManager it wraps. A finished setup is handed to onConnectionFinished. A disconnect, a
 * thrown start error and a cancelled start each clear the manager's connecting flag. The two
 * failure paths also build an error result, report it with tag 1, log it when the application is
 * initialized and pass it to runPendingTasks.
 */
package unnamed;

import com.lorsaza.gphone.playbilling.BillingManager;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public final class BillingStarter extends AppLogger.Task {
    public final BillingManager thiz;

    public BillingStarter(BillingManager manager) {
        this.thiz = manager;
    }

    @Override
    public final void run() {
        try {
            thiz.billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    thiz.onConnectionFinished(result, true);
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // The next request finds the client not ready and starts a new connection.
                    thiz.connecting = false;
                    thiz.setupFinished = false;
                    if (BaseApplication.isInitialized()) {
                        BaseApplication.getInstance().logMessage("IAB: srvc disconnected");
                    }
                }
            });
        } catch (Throwable e) {
            // A throwing startConnection leaves no listener to clear the flags, so they are
            // cleared here before the error is reported.
            thiz.connecting = false;
            thiz.setupFinished = false;
            BillingResult result = thiz.errorResult(e);
            thiz.reportResult(result, 1);
            if (BaseApplication.isInitialized()) {
                BaseApplication.getInstance().logMessage("IAB: start connection error, " + e);
            }
            thiz.runPendingTasks(result);
        } finally {
            // Cleared on both success and failure, so the start delay never survives the attempt.
            thiz.delayMillis = 0L;
        }
    }

    @Override
    public final void onStartFailed() {
        thiz.connecting = false;
        // An earlier attempt may have connected already, so setup counts as finished only if the
        // client reports ready.
        thiz.setupFinished = thiz.billingClient.isReady();
        // Built with a message naming the cancelled start and reported with the same tag 1 as a
        // thrown start error, so both failure paths report alike.
        BillingResult result = BillingResults.newResult(thiz.appContext, 6, "call startConnection() task has been cancelled!");
        thiz.reportResult(result, 1);
        if (BaseApplication.isInitialized()) {
            BaseApplication.getInstance().logMessage("IAB: start connection error, " + result.getDebugMessage());
        }
        thiz.runPendingTasks(result);
    }
}
