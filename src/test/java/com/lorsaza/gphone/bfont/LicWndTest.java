/*
 * Checks the licence window while the store cannot be reached, so every billing call ends in
 * BILLING_UNAVAILABLE. Each test opens the window the way a user does, from the settings, then
 * checks what the window shows or drives a billing request itself. Because no request ever gets
 * far with the store unavailable, refreshedAfter builds the requests the window would send when
 * billing is ready and passes them to BillingGateway's manager. The window's first description
 * line is then checked to see whether it was rewritten with the error.
 */
package com.lorsaza.gphone.bfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.Purchase;
import com.lorsaza.gphone.playbilling.BillingGateway;
import com.lorsaza.gphone.playbilling.BillingManager;
import com.lorsaza.gphone.playbilling.ConsumeResultForwarder;
import com.lorsaza.gphone.playbilling.PurchaseConsumer;
import com.lorsaza.gphone.playbilling.PurchaseFlowLauncher2;
import com.lorsaza.gphone.playbilling.PurchaseHistoryCollector;
import com.lorsaza.gphone.playbilling.PurchaseHistoryQuery;
import com.lorsaza.gphone.playbilling.SkuDetailsFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.ErrorLogger;
import unnamed.PurchaseRecord;

/** The licence screen with the store unavailable. */
@RunWith(AppTestRunner.class)
public class LicWndTest {
    /**
     * The text the window shows in its first description line when it cannot reach the store.
     */
    static final String ERROR = "Could not connect to the store.\n"
            + "BILLING_UNAVAILABLE: Billing service unavailable on device.";

    /** The user opens the licence from the settings. */
    static LicWnd openFromSettings() {
        // Robolectric's package manager gets a signed install before the settings open, as in
        // AppHost.installedWithSignature.
        AppHost.installedWithSignature();
        PrefWnd settings = Robolectric.buildActivity(PrefWnd.class).setup().get();
        AppHost.settle();
        // Tapping the settings entry only records the intent; the licence window is then built
        // from that same intent, as Android would start it.
        Screens.pref(settings, "purchased_lic").performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LicWnd.class.getName(), next.getComponent().getClassName());
        LicWnd wnd = Robolectric.buildActivity(LicWnd.class, next).setup().get();
        AppHost.settle();
        return wnd;
    }

    /** Runs a billing request as the screen does, and shows whether the screen refreshed after it. */
    static boolean refreshedAfter(LicWnd wnd, BillingManager.ResultCallback request) {
        // Clearing the line first means it only shows the error again if the request's failure
        // refreshes the window.
        wnd.desc1.setText("");
        BillingGateway.getInstance().billingManager.runWhenConnected(request);
        AppHost.settle();
        return ERROR.equals(wnd.desc1.getText().toString());
    }

    static String log() {
        return ErrorLogger.getMainLog(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheBillingErrorAndNoPrice() {
        LicWnd wnd = openFromSettings();
        assertEquals(ERROR, wnd.desc1.getText().toString());
        assertEquals(View.VISIBLE, wnd.desc1.getVisibility());
        assertEquals("", wnd.perpetualPrice.getText().toString());
        // With no product details there is no price to show, so the buy and learn-more buttons
        // stay disabled.
        assertFalse(wnd.perpetualBuy.isEnabled());
        assertFalse(wnd.perpetualLearnMore.isEnabled());
        assertEquals(View.VISIBLE, wnd.errorLearnMore.getVisibility());
        // The app's configReady flag also stays false while billing is unavailable.
        assertFalse(((CoreApp) RuntimeEnvironment.getApplication()).configReady);
    }

    @Test
    public void buyStartsNoFlowAndTheFlowFailsAsUnavailable() {
        LicWnd wnd = openFromSettings();
        BillingGateway billing = BillingGateway.getInstance();
        wnd.perpetualBuy.performClick();
        // billing is not ready, so the click starts no purchase flow
        assertNull(billing.updateListener);
        // No listener is set and no purchase update is awaited, which shows the click never
        // reached the purchase flow.
        assertFalse(billing.billingManager.awaitingPurchaseUpdate);

        // the flow the click starts when billing is ready: product details, then the purchase
        WeakReference<LicWnd.IabFragment> frg = new WeakReference<>(wnd.iabFragment);
        // The listener is set by hand, as the click would set it, so the failed flow can be seen
        // to clear it.
        billing.updateListener = new PurchaseResultListener(frg);
        List<String> skus = new ArrayList<>(List.of("level1"));
        assertTrue(refreshedAfter(wnd, new SkuDetailsFetcher(billing.billingManager, skus, "inapp",
                new PurchaseFlowLauncher2(billing.billingManager, wnd))));
        // Once the product details fail, the listener is cleared again.
        assertNull(billing.updateListener);
    }

    @Test
    public void purchaseLogShowsNoPurchases() {
        LicWnd wnd = openFromSettings();
        shadowOf(wnd).clickMenuItem(R.id.menu_purchase_log);
        AppHost.settle();
        DialogFragment dlg = (DialogFragment) wnd.getSupportFragmentManager().findFragmentByTag("PurchaseLogDialog");
        List<String> texts = Screens.texts(dlg.getDialog());
        assertTrue(texts.toString(), texts.contains("Purchase log") && texts.contains("No purchases."));
    }

    @Test
    public void restoreIsOffAndTheHistoryQueryFails() {
        LicWnd wnd = openFromSettings();
        // Restore is disabled in the menu, and calling it directly shows no toast.
        assertFalse(shadowOf(wnd).getOptionsMenu().findItem(R.id.menu_restore_transactions).isEnabled());
        wnd.restoreTransactions();
        assertNull(ShadowToast.getLatestToast());

        // the query restore runs when billing is ready
        BillingManager manager = BillingGateway.getInstance().billingManager;
        PurchaseHistoryListener listener = new PurchaseHistoryListener(new WeakReference<>(wnd.iabFragment),
                new ArrayList<>(List.of("level1")));
        // The history query passes its failure through the collector to the listener; the test
        // sees only the log entry it leaves.
        manager.runWhenConnected(new PurchaseHistoryQuery(manager, "inapp",
                new PurchaseHistoryCollector(manager, new ArrayList<>(), new LinkedList<>(), listener)));
        AppHost.settle();
        assertTrue(log().contains("failed to get purchase history - BILLING_UNAVAILABLE"));
    }

    @Test
    public void consumeAfterConfirmFindsNothingAndTheConsumeFails() throws Exception {
        LicWnd wnd = openFromSettings();
        shadowOf(wnd).clickMenuItem(R.id.menu_consume_transactions);
        AppHost.settle();
        DialogFragment dlg = (DialogFragment) wnd.getSupportFragmentManager().findFragmentByTag("cancel_order_dlg");
        assertTrue(Screens.texts(dlg.getDialog())
                .contains(wnd.getString(R.string.lic_consume_transactions_dlg)));
        // Confirming looks for an owned level1 purchase; with none, no token is marked as being
        // consumed.
        Screens.tap(dlg.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // no level1 purchase is owned, so nothing is consumed
        BillingGateway billing = BillingGateway.getInstance();
        assertNull(billing.billingManager.consumingTokens);

        // A purchase built by hand from its JSON, with product level1 and token "t", stands for an
        // owned item so the consume request has something to work on.
        Purchase owned = new Purchase("{\"productId\":\"level1\",\"purchaseToken\":\"t\"}", "");
        ConsumeResultForwarder result = new ConsumeResultForwarder(billing,
                new PurchaseUpdateListener(new WeakReference<>(wnd.iabFragment)));
        assertTrue(refreshedAfter(wnd, new PurchaseConsumer(billing.billingManager, "t", result,
                new PurchaseRecord("inapp", owned))));
    }

    @Test
    public void learnMoreOpensAboutPage3AndWhyOpensTheHelpPage() {
        LicWnd wnd = openFromSettings();
        wnd.perpetualLearnMore.performClick();
        Intent about = shadowOf(wnd).getNextStartedActivity();
        assertEquals(AboutWnd.class.getName(), about.getComponent().getClassName());
        // Extra "sp" tells AboutWnd which page to show, here 3.
        assertEquals(3, about.getIntExtra("sp", -1));
        wnd.errorLearnMore.performClick();
        Intent help = shadowOf(wnd).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // The error's learn-more opens a help page in the browser.
        assertTrue(help.getDataString(), help.getDataString().endsWith("/googleplay/?hl=en&gl=us"));
    }
}
