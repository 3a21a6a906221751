package unnamed;

import com.lorsaza.gphone.playbilling.BillingManager;
import com.android.billingclient.api.dqz;

public final class BillingStarter extends AppLogger.Task {
    public final BillingManager thiz;

    public BillingStarter(BillingManager manager) {
        this.thiz = manager;
    }

    @Override
    public final void run() {
        try {
            // Any throwable during start is turned into a failed result instead of reaching the
            // caller.
            thiz.billingClient.鷭(new ConnectionStateListener() {});
        } catch (Throwable e) {
            thiz.connecting = false;
            thiz.setupFinished = false;
            dqz result = thiz.resultFromError(e);
            // Waiting tasks are run with the failure result so none are left blocked.
            thiz.reportResult(result, 1);
            if (BaseApplication.isInitialized()) {
                BaseApplication.getInstance().logMessage("IAB: start connection error, " + e);
            }
            thiz.runPendingTasks(result);
        } finally {
            // Cleared on both success and failure, so the start time never survives the attempt.
            thiz.connectStartTime = 0L;
        }
    }

    @Override
    public final void onStartFailed() {
        thiz.connecting = false;
        // After cancellation the setup flag follows the client's current state instead of being
        // forced off.
        thiz.setupFinished = thiz.billingClient.讅();
        dqz result = BillingResults.create(thiz.appContext, 6, "call startConnection() task has been cancelled!");
        thiz.reportResult(result, 1);
        if (BaseApplication.isInitialized()) {
            BaseApplication.getInstance().logMessage("IAB: start connection error, " + result.贐);
        }
        thiz.runPendingTasks(result);
    }
}
