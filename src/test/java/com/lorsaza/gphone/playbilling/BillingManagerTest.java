/*
 * Tests billing start on the real billing client, which reports BILLING_UNAVAILABLE here, and
 * BillingManager's checks on purchases. purchase builds a Purchase from JSON with a fixed product,
 * token, state and signature. valid wraps it in an inapp PurchaseRecord and asks isValidPurchase.
 * paid tells whether LicWnd holds a level1 purchase, and log returns the main error log. The tests
 * change shared singletons (the gateway's listener, skuSet, the PurchaseCache), and the skuSet
 * change is undone in finally so later tests still know level1.
 */
package com.lorsaza.gphone.playbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.LicWnd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.BillingResults;
import unnamed.ErrorLogger;
import unnamed.PurchaseCache;
import unnamed.PurchaseRecord;

/** The billing start on the real client, and the checks BillingManager makes on purchases. */
@RunWith(AppTestRunner.class)
public class BillingManagerTest {
    /**
     * time is the purchaseTime in milliseconds; a null orderId leaves the key out, so a purchase
     * without an order id can be tested.
     */
    static Purchase purchase(String orderId, long time) throws Exception {
        JSONObject json = new JSONObject().put("productId", "level1").put("purchaseTime", time)
                .put("purchaseState", 0).put("purchaseToken", "token1").put("acknowledged", true);
        if (orderId != null) {
            json.put("orderId", orderId);
        }
        // The signature is a fixed string, the same for every purchase built here.
        return new Purchase(json.toString(), "c2lnbmF0dXJl");
    }

    static boolean valid(String orderId, long time) throws Exception {
        return BillingManager.isValidPurchase(new PurchaseRecord("inapp", purchase(orderId, time)));
    }

    static boolean paid() {
        return LicWnd.getLevel1Purchase() != null;
    }

    static String log() {
        return ErrorLogger.getMainLog(RuntimeEnvironment.getApplication());
    }

    @Test
    public void appStartFindsTheStoreUnavailableAndStaysUnpaid() {
        // Settling lets the gateway's connection attempt at app start finish before its state is
        // read.
        AppHost.settle();
        BillingGateway gateway = BillingGateway.getInstance();
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                gateway.billingManager.lastBillingResult.getResponseCode());
        // The log entry names the response code, the client's message and the request that failed,
        // START_CONNECTION.
        assertTrue(log().contains("IAB: err, java.lang.IllegalStateException: billing result is "
                + "BILLING_UNAVAILABLE(Billing service unavailable on device.), from START_CONNECTION"));
        assertFalse(gateway.isBillingAvailable());

        // MainWnd's step 3 asks for the purchases: the query ends with the same failure, no list
        List<Object> answer = new ArrayList<>();
        // The callback records the response code, then the list, so a missing list shows up as
        // null in the second place.
        gateway.queryPurchases((result, purchases) -> Collections.addAll(answer, result.getResponseCode(), purchases));
        AppHost.settle();
        assertEquals(Arrays.asList(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, null), answer);
        // Checking the licence after the failed query still finds no level1 purchase.
        LicWnd.checkLicense(RuntimeEnvironment.getApplication());
        assertFalse(paid());
    }

    @Test
    public void purchaseHandedToTheManagerIsRefused() throws Exception {
        AppHost.settle();
        BillingGateway gateway = BillingGateway.getInstance();
        List<Object> answer = new ArrayList<>();
        // The listener is replaced to capture the record list that the gateway delivers after the
        // manager's checks.
        gateway.updateListener = (result, records) -> answer.add(records);
        Purchase p = purchase("GPA.0000-0000-0000-00000", System.currentTimeMillis());
        // Code 0 is an OK result; calling onPurchasesUpdated directly feeds the purchase in as if
        // the client had delivered it.
        gateway.billingManager.onPurchasesUpdated(BillingResults.newResult(null, 0, "okay"), List.of(p));
        AppHost.settle();
        // no licence key here, so the signature cannot be checked and the purchase is dropped
        assertEquals(List.of(List.of()), answer);
        // verifyPurchases returns the kept purchases directly and agrees with the empty list
        // delivered above.
        assertTrue(gateway.billingManager.verifyPurchases(List.of(p)).isEmpty());
        assertFalse(paid());
    }

    @Test
    public void orderIdAndTimeRules() throws Exception {
        long now = System.currentTimeMillis();
        // promo: a level1 purchase whose order id is "PMT." and 20 more characters
        assertTrue(valid("PMT.2024-0101-1200-00000", now));
        // Only 19 characters follow "PMT." here instead of 20, so it is rejected.
        assertFalse(valid("PMT.2024-0101-1200-0000", now));
        // a purchase without order id gets a "PMT." id from its time, so it passes as a promo
        assertTrue(valid(null, now));
        // purchases before 2013 skip the order id checks
        assertTrue(valid("x", 1_000_000_000_000L));
        // otherwise the id needs the known prefix and length
        assertFalse(valid("abcd.01234567890123456789012345678901", now));
        // Too short and without a known prefix.
        assertFalse(valid("abc", now));
        // Without level1 in skuSet even a well-formed promo id fails, so the promo rule only holds
        // for known products.
        BillingManager.skuSet.remove("level1");
        try {
            assertFalse(valid("PMT.2024-0101-1200-00000", now));
        } finally {
            // Restoring in finally keeps the static set whole for later tests even if the
            // assertion fails.
            BillingManager.skuSet.add("level1");
        }
    }

    @Test
    public void responseCodesAndRequestsAreNamedInTheLog() {
        assertEquals("BILLING_UNAVAILABLE", BillingResults.responseCodeName(3));
        assertEquals("ITEM_ALREADY_OWNED", BillingResults.responseCodeName(7));
        // A code with no name is printed as UNKNOWN with its number.
        assertEquals("UNKNOWN(42)", BillingResults.responseCodeName(42));
        AppHost.settle();
        BillingManager manager = BillingGateway.getInstance().billingManager;
        // Request 4 shows in the log as CONSUME_ORDER, as the next check shows.
        manager.reportResult(BillingResults.newResult(null, 7, "owned"), 4);
        AppHost.settle();
        assertTrue(log().contains("billing result is ITEM_ALREADY_OWNED(owned), from CONSUME_ORDER"));
        assertEquals(7, manager.lastBillingResult.getResponseCode());
        // An OK result clears lastBillingResult, so it only ever holds a failure.
        manager.reportResult(manager.okResult(), 6);
        assertNull(manager.lastBillingResult);
    }

    @Test
    public void storedPurchasesWithoutAValidSignatureAreNotLoaded() throws Exception {
        AppHost.settle();
        Purchase p = purchase("GPA.0000-0000-0000-00000", System.currentTimeMillis());
        // Writes one record in the cache's preference layout: n is the count, and k0, s0 and j0
        // are the first record's type, signature and JSON; commit writes it before load reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("_gpb", Context.MODE_PRIVATE).edit()
                .putString("k0", "inapp").putString("s0", p.getSignature()).putString("j0", p.getOriginalJson())
                .putInt("n", 1).commit();
        PurchaseCache cache = PurchaseCache.Holder.INSTANCE;
        // Clearing cachedRecords makes load read the preferences again instead of keeping the
        // records from app start.
        cache.cachedRecords = null;
        cache.load();
        // The stored record fails its signature check on load and is dropped, leaving the app
        // unpaid.
        assertTrue(cache.getRecords().isEmpty());
        assertFalse(paid());
    }
}
