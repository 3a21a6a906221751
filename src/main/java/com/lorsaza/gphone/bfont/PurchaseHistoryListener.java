/*
 * Purchase-history callback for the license screen that logs the outcome and each history record,
 * then moves on to an inventory query. It resolves the window through a weak reference and stops
 * if the window is gone. For each record it parses the raw JSON, takes the first product id and
 * the purchase time, and logs them. Finally it asks the fragment, if still reachable, to query
 * inventory with the purchase list given at construction.
 */
package com.lorsaza.gphone.bfont;

import com.lorsaza.gphone.playbilling.BillingManager;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BillingResults;
import unnamed.ErrorLogger;

public final class PurchaseHistoryListener implements BillingManager.HistoryCallback {
    public final WeakReference wndRef;
    /**
     * The list passed on to the inventory query; inside onHistoryResult, the callback's own list
     * parameter shadows this field.
     */
    public final List purchases;

    public PurchaseHistoryListener(WeakReference wndRef, ArrayList purchases) {
        this.wndRef = wndRef;
        this.purchases = purchases;
    }

    @Override
    public final void onHistoryResult(BillingResult result,
                                       List<PurchaseHistoryRecord> purchases) {
        WeakReference reference = wndRef;
        final LicWnd wnd = LicWnd.IabFragment.getWndFrom(reference);
        if (null == wnd) {
            return;
        }

        // A failure or a null list logs only the response code name; result is dereferenced here,
        // so it must not be null.
        if (!BillingResults.isSuccess(result) || (purchases == null)) {
            ErrorLogger.log(wnd, "failed to get purchase history - "
                    + BillingResults.responseCodeName(result.getResponseCode()));
        } else {
            ErrorLogger.log(wnd,
                    "purchase history num: "
                            + purchases.size());
            for (PurchaseHistoryRecord phr : purchases) {
                final List<String> ids = new ArrayList<>();
                JSONObject json;
                try {
                    json = new JSONObject(phr.getOriginalJson());
                } catch (JSONException e) {
                    // The record was built from this JSON, so it parses; an empty object is the
                    // fallback all the same.
                    json = new JSONObject();
                }
                // A record may carry either a productIds array or a single productId; with
                // neither, ids stays empty and prod is null.
                if (json.has("productIds")) {
                    JSONArray array = json.optJSONArray("productIds");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            ids.add(array.optString(i));
                        }
                    }
                } else if (json.has("productId")) {
                    ids.add(json.optString("productId"));
                }
                final String prod = ids.size() >= 1 ? ids.get(0) : null;
                // optLong returns 0 when purchaseTime is missing or not numeric.
                final long date = json.optLong("purchaseTime");
                // Logging is serialized on the ErrorLogger class lock.
                synchronized (ErrorLogger.class) {
                    ErrorLogger.logPurchase(wnd, prod, date);
                }
            }
        }

        LicWnd.IabFragment fragment = (LicWnd.IabFragment) reference.get();
        if (fragment != null) {
            // this.purchases is the field set in the constructor, not the history records just
            // logged.
            fragment.queryInventory(this.purchases);
        }
    }
}
