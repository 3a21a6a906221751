/*
 * Callback for a single purchase result on the license screen. On success it rechecks the license
 * and logs the purchase with both flags set to true, where the sync and query paths pass false.
 * The fragment then refreshes if it is still reachable.
 */
package com.lorsaza.gphone.bfont;

import com.lorsaza.gphone.playbilling.BillingManager;
import com.android.billingclient.api.BillingResult;

import java.lang.ref.WeakReference;

import unnamed.BillingResults;
import unnamed.PurchaseRecord;

public final class PurchaseUpdateListener implements BillingManager.PurchaseCallback {
    public final WeakReference wndRef;

    public PurchaseUpdateListener(WeakReference wndRef) {
        this.wndRef = wndRef;
    }

    @Override
    public final void onPurchaseResult(BillingResult result, PurchaseRecord purchase) {
        WeakReference reference = wndRef;
        final LicWnd wnd = LicWnd.IabFragment.getWndFrom(reference);
        if (null == wnd) {
            // Nothing runs once the window is gone.
            return;
        }

        if (BillingResults.isSuccess(result)) {
            LicWnd.checkLicense(wnd);
            LicWnd.logPurchase(wnd, purchase, true, true);
        }

        LicWnd.IabFragment fragment = (LicWnd.IabFragment) reference.get();
        if (fragment != null) {
            fragment.postRefresh();
        }
    }
}
