/*
 * Refreshes the license screen's widgets from the billing gateway's state. It first builds an
 * error text from the gateway's init error, or failing that from the billing manager's last
 * result, and then rechecks the license. If a level-1 purchase is on record, it hides the buy
 * buttons and shows when that purchase was made. Otherwise it shows the price and enables the
 * buttons only when billing is available and ready. It also adds a struck-through former price
 * with the saving when level1_original is at least 5% dearer, and finally shows or hides the error
 * text.
 */
package com.lorsaza.gphone.bfont;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.lorsaza.gphone.playbilling.BillingGateway;
import com.lorsaza.gphone.playbilling.BillingManager;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Random;

import unnamed.BaseApplication;
import unnamed.BillingResults;
import unnamed.MiscHelpers;
import unnamed.PurchaseRecord;
import unnamed.Task2;

public final class LicenseUiTask extends Task2 {
    public LicenseUiTask(Activity activity) {
        super(activity);
    }

    @Override
    public final void onActivity(Activity activity) {
        LicWnd wnd = (LicWnd) activity;
        final String myName = LicWnd.EXTRA_COMPONENT;
        BillingGateway bg = BillingGateway.getInstance();
        // A static init error takes precedence over the manager's last result.
        BillingResult billingResult = BillingGateway.initError;
        if (billingResult == null) {
            BillingManager manager = bg.billingManager;
            billingResult = manager != null ? manager.lastBillingResult : null;
        }
        String billingError;
        // Response code 0 counts as success, so no error text is built.
        if ((null == billingResult) || (0 == billingResult.getResponseCode())) {
            billingError = null;
        } else {
            // The error text has the form NAME: debug message, where NAME comes from
            // BillingResults.responseCodeName.
            billingError = BillingResults.responseCodeName(billingResult.getResponseCode()) + ": "
                    + billingResult.getDebugMessage();
        }

        LicWnd.checkLicense(wnd);
        // Hidden first; it becomes visible again only when the saving line below is built.
        wnd.perpetualWasSave.setVisibility(View.GONE);

        BillingManager billingManager = bg.billingManager;
        if (billingManager != null && billingManager.awaitingPurchaseUpdate) {
            // no waiting state is shown
        }
        final boolean isWaitingForBillingUpdate = false;

        if (isWaitingForBillingUpdate) {
            wnd.perpetualBuy.setEnabled(false);
            wnd.perpetualLearnMore.setEnabled(false);
            wnd.errorLearnMore.setVisibility(View.GONE);
            wnd.desc1.setVisibility(View.INVISIBLE);
            wnd.desc2.setVisibility(View.VISIBLE);
            wnd.desc2.setText(R.string.bl_waiting);
        } else {
            Random random = CoreApp.random;
            CoreApp app = (CoreApp) BaseApplication.getInstance();
            PurchaseRecord purchase = LicWnd.getLevel1Purchase();
            // A non-null level-1 purchase record counts as owning the PRO license.
            final boolean hasPro = null != purchase;

            if (hasPro) {
                wnd.btnsContainer.setVisibility(View.GONE);
                wnd.desc2.setVisibility(View.VISIBLE);
                wnd.errorLearnMore.setVisibility(View.GONE);
                // The purchase time, formatted as an abbreviated date with year and time.
                String prodName =
                        DateUtils.formatDateTime(wnd, purchase.purchase.getPurchaseTime(),
                                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                                        | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
                final String str = wnd.getString(R.string.lic_has_pro, "PRO license", prodName);
                wnd.desc2.setText(str);
            } else {
                wnd.btnsContainer.setVisibility(View.VISIBLE);
                wnd.desc2.setVisibility(View.GONE);

                boolean ready = false;
                // The ready flag is read while holding the product-details map's monitor.
                synchronized (bg.productDetailsMap) {
                    ready = bg.ready;
                }
                if (ready) {
                    ProductDetails details = bg.getProductDetails("level1");
                    if (details != null) {
                        String price;
                        // One-time products use the offer's formatted price; subscriptions use the
                        // first pricing phase of the offer chosen by BillingResults.firstOffer.
                        if ("inapp".equals(details.getProductType())) {
                            ProductDetails.OneTimePurchaseOfferDetails offer = details.getOneTimePurchaseOfferDetails();
                            price = offer != null ? offer.getFormattedPrice() : null;
                        } else {
                            price = details.getSubscriptionOfferDetails() != null
                                    ? BillingResults.firstOffer(
                                    details.getSubscriptionOfferDetails()).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice()
                                    : null;
                        }
                        // A null price leaves the price text empty.
                        wnd.perpetualPrice.setText(price);
                    }
                }

                // If either check fails, both buttons are disabled and the error link is shown;
                // only the unavailable case adds the connect-failure line.
                if (!bg.isBillingAvailable() || !bg.isReady()) {
                    wnd.perpetualBuy.setEnabled(false);
                    wnd.perpetualLearnMore.setEnabled(false);
                    wnd.errorLearnMore.setVisibility(View.VISIBLE);
                    if (!bg.isBillingAvailable()) {
                        String temp = wnd.getString(R.string.lic_failed_to_connect);
                        if (null != billingError) {
                            // The connect-failure message comes first, with any response error on
                            // the next line.
                            billingError = MiscHelpers.concatThreeStrings(temp, "\n", billingError);
                        } else {
                            billingError = temp;
                        }
                    }
                } else {
                    // Billing is ready: the buttons are enabled; Buy is turned off again below when
                    // the product details are missing.
                    wnd.perpetualBuy.setEnabled(true);
                    wnd.perpetualLearnMore.setEnabled(true);
                    wnd.errorLearnMore.setVisibility(View.GONE);
                    BillingGateway gateway = BillingGateway.getInstance();
                    ProductDetails waProd = gateway.getProductDetails("level1_original");
                    ProductDetails prodDetail = gateway.getProductDetails("level1");
                    if (waProd != null && prodDetail != null) {
                        TextView tv = wnd.perpetualWasSave;
                        long waPrice = BillingResults.priceMicros(waProd);
                        long price = BillingResults.priceMicros(prodDetail);
                        int saved = 0;
                        // A zero original price leaves saved at 0 and avoids dividing by zero.
                        if (waPrice != 0) {
                            // The rounded percentage off the original price. Example: was
                            // 10,000,000 micros, now 7,490,000, gives 25.1 + 0.5 = 25.6, which
                            // truncates to 25.
                            saved = (int) ((((double) (waPrice - price)) / waPrice) * 100 + 0.5);
                        }
                        // Savings under 5 percent are not shown.
                        if (saved >= 5) {
                            final String save = wnd.getString(R.string.lic_save,
                                    String.format(Locale.US, "%d%%", saved));
                            // Any failure here, such as a null or unknown currency code, skips the
                            // saving line and leaves it hidden.
                            try {
                                String cur;
                                if ("inapp".equals(prodDetail.getProductType())) {
                                    ProductDetails.OneTimePurchaseOfferDetails offer = prodDetail.getOneTimePurchaseOfferDetails();
                                    cur = offer != null ? offer.getPriceCurrencyCode() : null;
                                } else {
                                    cur = prodDetail.getSubscriptionOfferDetails() != null
                                            ? BillingResults.firstOffer(
                                            prodDetail.getSubscriptionOfferDetails()).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()
                                            : null;
                                }
                                // The symbol comes from the current product's currency, but the
                                // amount shown is the original price.
                                String sym = Currency.getInstance(cur).getSymbol();
                                if (TextUtils.isEmpty(sym)) {
                                    sym = "$";
                                }

                                NumberFormat nf = NumberFormat.getNumberInstance();
                                nf.setMaximumFractionDigits(2);
                                // Converts micros to units with at most two fraction digits, in
                                // the default locale's format: 12,990,000 becomes 12.99.
                                cur = nf.format(waPrice / 1000000f);
                                cur = wnd.getString(R.string.lic_was, sym + cur);
                                SpannableStringBuilder ssb = new SpannableStringBuilder();
                                ssb.append(cur.toUpperCase(Locale.getDefault()));
                                // The strikethrough covers the former-price text only; the saving
                                // after the separator stays plain.
                                ssb.setSpan(new StrikethroughSpan(), 0, cur.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.append(" | ").append(save.toUpperCase(Locale.getDefault()));
                                tv.setText(ssb);
                                tv.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }

                    // Without level1 details there is nothing to buy, so Buy is disabled while
                    // Learn more stays enabled.
                    if (null == prodDetail) {
                        wnd.perpetualBuy.setEnabled(false);
                    }
                }

                // INVISIBLE keeps desc1's space in the layout when there is no error to show.
                if (billingError != null) {
                    wnd.desc1.setVisibility(View.VISIBLE);
                    wnd.desc1.setText(billingError);
                } else {
                    wnd.desc1.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
