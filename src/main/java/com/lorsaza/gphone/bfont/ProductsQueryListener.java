/*
 * Billing sync callback for the license screen that holds a weak reference to its fragment. When
 * the window is still reachable and the sync succeeded, it rechecks the license and logs each
 * product record the gateway reports. Either way, it then asks the fragment, if still alive, to
 * refresh.
 */
package com.lorsaza.gphone.bfont;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import unnamed.BillingResults;
import unnamed.PurchaseRecord;

import com.lorsaza.gphone.playbilling.BillingGateway;
import com.android.billingclient.api.BillingResult;

public final class ProductsQueryListener implements BillingGateway.SyncMarker {
    public final WeakReference wndRef;
    public final BillingGateway billing;

    public ProductsQueryListener(WeakReference wndRef, BillingGateway billing) {
        this.wndRef = wndRef;
        this.billing = billing;
    }

    public final void onSynced(BillingResult result) {
        WeakReference reference = wndRef;
        final LicWnd wnd = LicWnd.IabFragment.getWndFrom(reference);
        // The window is gone, so there is neither logging nor a refresh.
        if (null == wnd) {
            return;
        }

        if (BillingResults.isSuccess(result)) {
            LicWnd.checkLicense(wnd);
            List<PurchaseRecord> purchases =
                    Collections.unmodifiableList(billing.getProducts());
            if (purchases != null) {
                for (PurchaseRecord p : purchases) {
                    LicWnd.logPurchase(wnd, p, false, false);
                }
            }
        }

        // This also runs after a failed sync, so the screen refreshes in both cases.
        LicWnd.IabFragment fragment = (LicWnd.IabFragment) reference.get();
        if (fragment != null) {
            fragment.postRefresh();
        }
    }
}
