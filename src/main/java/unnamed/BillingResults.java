/*
 * Stateless helpers around Play Billing objects: build a BillingResult, test it for success, turn
 * a response code into a log name, take a purchase's key product and read a product's price in
 * micros. priceMicros relies on firstOffer, which expects a non-empty list.
 */
package unnamed;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Helpers over Play Billing results, purchases and product details.
 */
public final class BillingResults {

    /**
     * A result with the given response code and debug message; the context is not needed by the
     * billing client but callers pass the one they hold.
     */
    public static BillingResult newResult(Context context, int responseCode, String debugMessage) {
        return BillingResult.newBuilder()
                .setResponseCode(responseCode)
                .setDebugMessage(debugMessage)
                .build();
    }

    /**
     * Only response code OK counts as success; a null result does not.
     */
    public static boolean isSuccess(BillingResult result) {
        return result != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Maps each known BillingResponseCode constant to its name for logs; any other code goes to
     * concatMixedString between "UNKNOWN(" and ")".
     */
    public static String responseCodeName(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "SERVICE_TIMEOUT";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "FEATURE_NOT_SUPPORTED";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "SERVICE_DISCONNECTED";
            case BillingClient.BillingResponseCode.OK:
                return "OK";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "USER_CANCELED";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "BILLING_UNAVAILABLE";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "ITEM_UNAVAILABLE";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case BillingClient.BillingResponseCode.ERROR:
                return "ERROR";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "ITEM_NOT_OWNED";
            case BillingClient.BillingResponseCode.NETWORK_ERROR:
                return "NETWORK_ERROR";
            default:
                return MiscHelpers.concatMixedString("UNKNOWN(", responseCode, ")");
        }
    }

    /**
     * The product id of a purchase (its first product), or null when it names none. Purchases
     * are matched to product ids and product types by this key.
     */
    public static String productKey(Purchase purchase) {
        // A purchase covering several products is keyed only by the first; an empty product list
        // yields null rather than throwing.
        List<String> products = purchase.getProducts();
        return products.isEmpty() ? null : products.get(0);
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so callers check first, as priceMicros
     * does.
     */
    public static ProductDetails.SubscriptionOfferDetails firstOffer(List<ProductDetails.SubscriptionOfferDetails> offers) {
        return offers.get(0);
    }

    /**
     * The price in micros: the one-time offer's price for in-app products, else the first pricing
     * phase of the first subscription offer; 0 when there is none.
     */
    public static long priceMicros(ProductDetails details) {
        // Any type other than INAPP, such as SUBS, goes to the subscription branch below.
        if (BillingClient.ProductType.INAPP.equals(details.getProductType())) {
            ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
            // A one-time product with no offer details is priced as 0.
            return offer != null ? offer.getPriceAmountMicros() : 0;
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return 0;
        }
        // Micros are millionths of the currency unit, so 1990000 means 1.99. The first pricing
        // phase of the first offer is taken, whatever kind of phase it is.
        return firstOffer(offers).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
    }
}
