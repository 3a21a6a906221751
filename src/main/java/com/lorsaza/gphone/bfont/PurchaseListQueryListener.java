/*
 * Callback for the purchase query made during main-window start-up. On a successful result with a
 * list, it rechecks the license against the application and logs each purchase record. Whatever
 * the result, it then moves the main window to step 4 if the window is still alive and valid.
 */
package com.lorsaza.gphone.bfont;

import com.lorsaza.gphone.playbilling.BillingManager;
import com.android.billingclient.api.BillingResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import unnamed.BaseApplication;
import unnamed.BillingResults;
import unnamed.PurchaseRecord;

public final class PurchaseListQueryListener implements BillingManager.PurchasesQueryListener {
    public final WeakReference wndRef;
    public PurchaseListQueryListener(WeakReference wndRef) {
        this.wndRef = wndRef;
    }
    @Override
    public final void onPurchasesQueried(BillingResult result, ArrayList purchases) {
        if (BillingResults.isSuccess(result) && purchases != null) {
            Random random = CoreApp.random;
            final CoreApp app = (CoreApp) BaseApplication.getInstance();
            final String bd = app.getString(R.string.app_build_date);
            final String bt = app.getString(R.string.app_build_time);
            LicWnd.checkLicense(app);
            // Unchecked cast: each element is read as a PurchaseRecord.
            for (PurchaseRecord p : (ArrayList<PurchaseRecord>) purchases) {
                LicWnd.logPurchase(app, p, false, false);
            }
        }

        MainWnd wnd = (MainWnd) wndRef.get();
        // The weak reference may have been cleared or the window may be invalid; in either case
        // the step does not change.
        if (wnd != null && !wnd.IsWndInvalid()) {
            final String myName = MainWnd.EXTRA_SW;
            wnd.goToStep(4);
        }
    }
}
