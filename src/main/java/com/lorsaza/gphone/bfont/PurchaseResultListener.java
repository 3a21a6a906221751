/*
 * Handles a purchases result for the license screen. Success rechecks the license, an
 * already-owned response restores transactions through the window, and other failures change
 * nothing. Afterwards the fragment refreshes if it is still reachable.
 */
package com.lorsaza.gphone.bfont;

import com.lorsaza.gphone.playbilling.BillingManager;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.BillingResults;
import unnamed.PurchaseRecord;

public final class PurchaseResultListener implements BillingManager.PurchasesCallback {
    public final WeakReference wndRef;

    public PurchaseResultListener(WeakReference wndRef) {
        this.wndRef = wndRef;
    }

    @Override
    public final void onPurchasesResult(BillingResult result, List<PurchaseRecord> purchases) {
        WeakReference reference = wndRef;
        final LicWnd wnd = LicWnd.IabFragment.getWndFrom(reference);
        // A cleared or missing window ends the callback without a refresh.
        if (null == wnd) {
            return;
        }

        if (BillingResults.isSuccess(result)) {
            LicWnd.checkLicense(wnd);
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            final String myName = LicWnd.EXTRA_COMPONENT;
            wnd.restoreTransactions();
        }

        LicWnd.IabFragment fragment = (LicWnd.IabFragment) reference.get();
        if (fragment != null) {
            fragment.postRefresh();
        }
    }
}
