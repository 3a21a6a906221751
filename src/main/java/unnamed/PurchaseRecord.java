/*
 * Wraps a billing Purchase together with its product id. When the purchase has no order id, the
 * record makes a substitute from the purchase time. Equality, order id and token lookups, and a
 * readable dump of state, time and raw JSON all read from the wrapped purchase.
 */
package unnamed;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.billingclient.api.Purchase;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public final class PurchaseRecord {

    public final String productId;
    public final Purchase purchase;
    /** Non-null if orderId is missing. */
    public final String fallbackOrderId;

    public PurchaseRecord(String productId, Purchase purchase) {
        this.productId = productId;
        this.purchase = purchase;
        String orderId = purchase.getOrderId();
        // The nested test comes down to checking whether the order id is null or empty, and only
        // then is a fallback built.
        if (TextUtils.isEmpty(!TextUtils.isEmpty(orderId) ? orderId : null)) {
            long time = purchase.getPurchaseTime();
            // The pattern writes year, then month and day together, hour in kk form (1 to 24, so
            // midnight is 24), minute, then seconds and milliseconds. The time zone is pinned to
            // UTC so the id does not depend on the device zone.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MMdd-kkmm-ssSSS", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            this.fallbackOrderId = "PMT." + f.format(time);
        } else {
            this.fallbackOrderId = null;
        }
    }

    public static String stateName(int state) {
        String res;
        switch (state) {
            case Purchase.PurchaseState.PENDING:
                res = "PENDING";
                break;
            case Purchase.PurchaseState.PURCHASED:
                res = "PURCHASED";
                break;
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                res = "UNSPECIFIED_STATE";
                break;
            default:
                // Any other state value is shown with its number, so state 7 becomes "UNKNOWN(7)".
                res = MiscHelpers.concatMixedString("UNKNOWN(", state, ")");
                break;
        }
        return res;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PurchaseRecord)) return false;
        // Two records are equal when their purchases are equal; the product id and fallback id are
        // not compared.
        return this.purchase.equals(((PurchaseRecord) o).purchase);
    }

    @Override
    public String toString() {
        StringBuilder res = new StringBuilder()
                .append(stateName(purchase.getPurchaseState())).append("(").append(productId).append(") ")
                .append(DateUtils.formatDateTime(BaseApplication.getInstance(), purchase.getPurchaseTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL)).append(" ")
                .append(purchase.getOriginalJson() == null ? "{}" : purchase.getOriginalJson());
        return res.toString();
    }

    public boolean isPurchased() {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    /**
     * A fallback id takes precedence. Otherwise a non-empty order id is returned, and "nil" stands
     * in when neither exists, so the result is never null.
     */
    public String getOrderId() {
        String res;
        if (fallbackOrderId != null) {
            res = this.fallbackOrderId;
        } else {
            String orderId = purchase.getOrderId();
            res = TextUtils.isEmpty(orderId) ? null : orderId;
        }
        return res != null ? res : "nil";
    }

    public String getPurchaseToken() {
        // Same "nil" substitution as getOrderId when the token lookup gives null.
        String token = BillingResults.productKey(this.purchase);
        return token != null ? token : "nil";
    }
}
