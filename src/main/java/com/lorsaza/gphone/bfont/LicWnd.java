/*
 * Shows the license purchase screen for the one-time "level1" product and keeps the app's licensed
 * flag in line with billing state. LicWnd builds the UI, and an IabFragment, found or added under
 * tag "iab", holds the shared BillingGateway. On creation the fragment queries owned purchases,
 * and it posts a delayed UI refresh after each billing action. Purchase, restore and consume
 * requests all go through the gateway's BillingManager via runWhenConnected, with callbacks that
 * hold a weak reference to the fragment, so results reach whichever LicWnd hosts it at that time.
 * updateLicenseState reads the level1 record and sets configReady on the application object;
 * checkLicense runs it on creation and on restore.
 */
package com.lorsaza.gphone.bfont;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.MutableScatterSet;
import androidx.collection.ScatterSet;
import androidx.core.content.IntentCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.playbilling.BillingGateway;
import com.lorsaza.gphone.playbilling.BillingManager;
import com.lorsaza.gphone.playbilling.ConsumeResultForwarder;
import com.lorsaza.gphone.playbilling.InAppSubsQueryCallback;
import com.lorsaza.gphone.playbilling.PurchaseConsumer;
import com.lorsaza.gphone.playbilling.PurchaseFlowLauncher;
import com.lorsaza.gphone.playbilling.PurchaseFlowLauncher2;
import com.lorsaza.gphone.playbilling.PurchaseFlowTimeoutCallback;
import com.lorsaza.gphone.playbilling.PurchaseHistoryCollector;
import com.lorsaza.gphone.playbilling.PurchaseHistoryQuery;
import com.lorsaza.gphone.playbilling.SkuDetailsFetcher;
import com.android.billingclient.api.ProductDetails;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AnalyticsListener;
import unnamed.BaseApplication;
import unnamed.BaseComponent;
import unnamed.BaseDialogFragment;
import unnamed.BaseFragmentActivity;
import unnamed.CameraEvents;
import unnamed.CallInMainThreadCoroutine;
import unnamed.ChannelResult2;
import unnamed.FragmentUtils;
import unnamed.DelayedActivityHelper;
import unnamed.DialogCallbacks;
import unnamed.DialogUtil;
import unnamed.Dispatchers;
import unnamed.ErrorLogger;
import unnamed.MessageDialogFragment;
import unnamed.MiscHelpers;
import unnamed.PackageInfoUtils;
import unnamed.PurchaseRecord;
import unnamed.ReviewDialogFragment;
import unnamed.SignatureCache;
import unnamed.Task2;
import unnamed.TimeComparator;
import unnamed.AdHost;
import unnamed.AppSingleton;
import unnamed.AnalyticsHelper;
import unnamed.CommonUtils;
import unnamed.ReferrerSource;

/**
 * Implements DialogCallbacks.Listener so the consume confirmation shown from the options menu
 * comes back through onDialogPositive with CANCEL_ORDER_DLG_TAG.
 */
public final class LicWnd extends BaseFragmentActivity implements DialogCallbacks.Listener, CameraEvents.CameraListener {

    /**
     * Intent extra key made from the class name plus ".cr"; createIntent stores the caller's
     * ComponentName under it and onCreate reads it back into sourceComponent.
     */
    public static final String EXTRA_COMPONENT = MiscHelpers.concatStrings(LicWnd.class.getName(), ".cr");

    /**
     * Component of the activity that opened this screen, or null when the intent lacks the extra;
     * onCreate attaches DelayedActivityHelper only when this is SetFont2Wnd.
     */
    public ComponentName sourceComponent;
    /**
     * Looked up by tag before being created, so a recreated activity reuses the fragment already
     * held by the fragment manager instead of adding a second one.
     */
    public IabFragment iabFragment;

    public View btnsContainer;
    public TextView perpetualPrice, perpetualWasSave;
    public Button perpetualBuy, perpetualLearnMore, errorLearnMore;
    public TextView desc1, desc2;

    /**
     * Linear scan that returns the first record whose getPurchaseToken() equals "level1"; a null
     * list, an empty list or a list without a match all give null.
     */
    public static PurchaseRecord findLevel1Purchase(List<PurchaseRecord> purchases) {
        if (purchases != null && purchases.size() > 0) {
            for (PurchaseRecord purchase : purchases) {
                if ("level1".equals(purchase.getPurchaseToken())) {
                    return purchase;
                }
            }
        }

        return null;
    }

    /**
     * The ComponentName comes from the caller's runtime class, so opening from SetFont2Wnd records
     * that class and later triggers the delayed helper in onCreate.
     */
    public static Intent createIntent(Context ctx) {
        Intent intent = new Intent(ctx, LicWnd.class);
        intent.putExtra(EXTRA_COMPONENT, new ComponentName(ctx, ctx.getClass()));
        return intent;
    }

    /**
     * With restore false both product ids go to queryInventory, which reads currently owned
     * purchases; with restore true the purchase history of type "inapp" is queried instead, and
     * only when the fragment has a LicWnd host and billing is ready.
     */
    public static void queryPurchases(IabFragment frg, boolean restore) {
        final ArrayList<String> skuList = new ArrayList<>();
        skuList.add("level1");
        skuList.add("level1_original");

        if (!restore) {
            frg.queryInventory(skuList);
        } else {
            LicWnd wnd = frg.getLicWnd();
            if (wnd == null || !frg.isBillingReady()) {
                return;
            }

            WeakReference<IabFragment> frgRef = new WeakReference<>(frg);
            BillingGateway billing = frg.billing;
            PurchaseHistoryListener callback = new PurchaseHistoryListener(frgRef, skuList);
            BillingManager manager = billing.billingManager;
            if (manager != null) {
                // The first type is taken off this list and queried now; the collector is given
                // the same, now empty, list together with the history buffer and the listener.
                LinkedList<String> types = new LinkedList<>();
                types.add("inapp");
                ArrayList history = new ArrayList<>();
                String type = types.remove(0);
                PurchaseHistoryCollector queryCallback = new PurchaseHistoryCollector(manager, history, types, callback);
                manager.runWhenConnected(new PurchaseHistoryQuery(manager, type, queryCallback));
            }
        }
    }

    /**
     * Reads the gateway's current records and returns the level1 entry or null; the list is
     * wrapped unmodifiable before the scan.
     */
    public static PurchaseRecord getLevel1Purchase() {
        BillingGateway inst = BillingGateway.getInstance();
        return findLevel1Purchase(Collections.unmodifiableList(inst.getProducts()));
    }

    /**
     * Logs one line per purchase and may notify analytics; a null purchase is ignored. The status
     * letter is "q" when not active, "p" when active without log and "c" when active with log, so
     * an active logged order "A1" starts as "c #A1(level1" before "): " and the state name are
     * added.
     */
    public static void logPurchase(final ContextWrapper ctxWrap, PurchaseRecord purchase,
                                   boolean isActive, boolean log) {
        if (purchase == null) {
            return;
        }
        String status = "q";
        if (isActive) {
            if (log) {
                status = "c";
            } else {
                status = "p";
            }
        }
        String orderId = purchase.getOrderId();
        String token = purchase.getPurchaseToken();
        String state = PurchaseRecord.stateName(purchase.purchase.getPurchaseState());
        String msg = MiscHelpers.appendBoth(
                new StringBuilder().append(status).append(" #").append(orderId).append("(").append(token),
                "): ", state);
        long time = purchase.purchase.getPurchaseTime();
        // The write is synchronized on ErrorLogger.class, so it is serialized against any other
        // code that locks the same class.
        synchronized (ErrorLogger.class) {
            ErrorLogger.log(ctxWrap, msg, time);
        }

        // Records that fail validation also get their raw JSON logged with a "? " prefix; a null
        // JSON is written as "{}".
        if (!BillingManager.isValidPurchase(purchase)) {
            String json = purchase.purchase.getOriginalJson();
            if (json == null) {
                json = "{}";
            }
            ErrorLogger.log(ctxWrap, "? " + json);
        }
        // The analytics branch runs for active calls or for records not in purchased state; the
        // tracker is paused and re-registered only for purchased, valid, non-promo records.
        if (isActive || !purchase.isPurchased()) {
            Map<String, String> utmParams = ReferrerSource.fetch(ctxWrap);
            if (utmParams != null) {
                String source = utmParams.get("utm_source");
                if (source != null) {
                    source.length();
                }
            }
            if (purchase.isPurchased() && BillingManager.isValidPurchase(purchase) &&
                    !BillingManager.isPromoPurchase(purchase)) {
                AnalyticsListener tracker = AppSingleton.getInstance();
                purchase.getOrderId();
                purchase.getPurchaseToken();
                purchase.getPurchaseToken().equals("level1");
                tracker.pause();
                AppSingleton.getInstance().register(ctxWrap);
            }
        }
    }

    public static void start(final Context ctx) {
        ctx.startActivity(createIntent(ctx));
    }

    /**
     * Returning null means no ad manager is created for this screen.
     */
    @Override
    public final AdHost CreateAdManager() {
        return null; // No ad
    }

    /**
     * Gate before any license change: when PackageInfoUtils holds package info, the MD5 hex of the
     * signing bytes must hash to a fixed value, otherwise the method returns and configReady keeps
     * its old value.
     */
    public static void updateLicenseState(final Context ctx, final ArrayList<PurchaseRecord> purchases) {
        // The license state is only updated when the integrity checks pass
        if (PackageInfoUtils.getInstance().packageInfo != null) {
            if (CommonUtils.md5Hex(
                            AnalyticsHelper.getSignatureBytes(ctx)
                    ).hashCode() != -1935103107) {
                return;
            }
        } else {
            Signature signature = new Signature(SignatureCache.getInstance().getSignature(ctx));
            if (signature == null) {
                return;
            }
            signature.hashCode();
            if (-1105923880 != -1105923880) {
                return;
            }
        }

        // A null list means "read from the gateway"; checkLicense relies on this by passing null,
        // while callers with fresh query results pass them directly.
        PurchaseRecord pur;
        if (null == purchases) {
            pur = getLevel1Purchase();
        } else {
            pur = findLevel1Purchase(purchases);
        }
        // A record counts only when purchased with a positive purchase time; a pending record, or
        // one with time 0, is dropped, so configReady becomes false.
        if (pur != null && (!pur.isPurchased() || pur.purchase.getPurchaseTime() <= 0)) {
            pur = null;
        }

        ((CoreApp) BaseApplication.getInstance()).configReady = (pur != null);
    }

    /**
     * Recomputes configReady from the gateway's records, going through the same signature check as
     * updateLicenseState.
     */
    public static void checkLicense(Context ctx) {
        Signature signature = new Signature(SignatureCache.getInstance().getSignature(ctx));
        if (signature != null) {
            signature.hashCode();
            if (-1105923880 == -1105923880) {
                updateLicenseState(ctx, null);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If inflating the layout throws, the activity finishes and returns before any field is
        // set, so none of the later setup runs.
        try {
            setContentView(R.layout.lic_wnd);
        } catch (Throwable e) {
            finish();
            return;
        }

        SetSupportActionBar(R.id.toolbar_top);

        sourceComponent = IntentCompat.getParcelableExtra(
                getIntent(), EXTRA_COMPONENT, ComponentName.class);

        FragmentManager fm = getSupportFragmentManager();
        iabFragment = (IabFragment) fm.findFragmentByTag("iab");
        if (iabFragment == null) {
            iabFragment = new IabFragment();
            // The fragment is added with container id 0, so it has no view and only carries
            // billing state and callbacks.
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(0, iabFragment, "iab");
            FragmentUtils.commitTransaction(this, ft);
        }

        btnsContainer = getView(R.id.btns_container);
        perpetualPrice = (TextView) getView(R.id.perpetual_price);
        perpetualWasSave = (TextView) getView(R.id.perpetual_was_save);
        perpetualBuy = (Button) getView(R.id.perpetual_buy);
        perpetualLearnMore = (Button) getView(R.id.perpetual_learn_more);
        errorLearnMore = (Button) getView(R.id.error_learn_more);
        perpetualBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LicWnd wnd = LicWnd.this;
                IabFragment frg = wnd.iabFragment;
                LicWnd host = frg.getLicWnd();
                // The purchase starts only when the fragment has a LicWnd host and billing is
                // ready; otherwise the tap only re-registers with AppSingleton.
                if (host != null && frg.isBillingReady()) {
                    WeakReference<IabFragment> frgRef = new WeakReference<>(frg);
                    BillingGateway billing = frg.billing;
                    PurchaseResultListener callback = new PurchaseResultListener(frgRef);
                    BillingManager manager = billing.billingManager;
                    if (manager != null) {
                        if (billing.updateListener != null) {
                            // a purchase is already in progress, report it back on the main thread
                            PurchaseFlowTimeoutCallback task = new PurchaseFlowTimeoutCallback(billing, callback);
                            CallInMainThreadCoroutine coroutine = new CallInMainThreadCoroutine(0L, task, null);
                            ChannelResult2.launch(Dispatchers.INSTANCE, Dispatchers.context, coroutine, 2);
                        } else {
                            // Storing the listener marks a flow as in progress, so a second tap
                            // before it is cleared takes the branch above instead of starting
                            // another flow.
                            billing.updateListener = callback;
                            // Without cached ProductDetails, details for "level1" of type "inapp"
                            // are fetched first and PurchaseFlowLauncher2 receives them; with a
                            // cached entry the flow launches at once with a weak reference to the
                            // host.
                            ProductDetails details = manager.productDetailsCache.get("level1");
                            if (details == null) {
                                ArrayList<String> skuList = new ArrayList<>();
                                skuList.add("level1");
                                PurchaseFlowLauncher2 launchCallback = new PurchaseFlowLauncher2(manager, host);
                                manager.runWhenConnected(
                                        new SkuDetailsFetcher(manager, skuList, "inapp", launchCallback));
                            } else {
                                manager.runWhenConnected(new PurchaseFlowLauncher(manager,
                                        new WeakReference<>(host), null, "level1", details, null));
                            }
                        }
                    }
                    // The UI refresh is posted whether or not a request was sent, so button state
                    // follows the new billing state.
                    frg.postRefresh();
                }
                AppSingleton.getInstance().register(wnd);
            }
        });
        perpetualLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutWnd.start(LicWnd.this, 3, -1);
            }
        });

        errorLearnMore = (Button)getView(R.id.error_learn_more);
        errorLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LicWnd wnd = LicWnd.this;
                try {
                    String url = wnd.getString(R.string.lic_iab_availability_url);
                    // Placeholders are filled from the default locale: with en_US, "%lang%"
                    // becomes "en" and "%region%" becomes "us"; a URL without placeholders is
                    // opened unchanged.
                    if(!url.contains("%lang%") && !url.contains("%region%")) {
                        wnd.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        Locale locale = Locale.getDefault();
                        url = url.replace("%lang%", locale.getLanguage().toLowerCase());
                        url = url.replace("%region%", locale.getCountry().toLowerCase());
                        wnd.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                } catch (Exception e) {
                    // Any failure, such as no activity to open the URL, is reported with the
                    // bl_no_app_found message rather than crashing the click.
                    ReviewDialogFragment.newInstance(wnd, null, wnd.getString(R.string.bl_no_app_found));
                }
            }
        });

        desc1 = (TextView) getView(R.id.desc1);
        desc2 = (TextView) getView(R.id.desc2);

        // Runs on every creation, so configReady is recomputed whenever this screen opens.
        checkLicense(this);

        if (sourceComponent != null &&
                sourceComponent.getClassName().equals(SetFont2Wnd.class.getName())) {
            DelayedActivityHelper.getInstance().attach(this);
        }
        // Registers with AppSingleton only on first creation, not when the activity is rebuilt
        // from saved state.
        if (savedInstanceState == null) {
            AppSingleton inst = AppSingleton.getInstance();
            inst.register(this);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.lic_wnd, menu);

        return true;
    }

    @Override
    public final void onDialogPositive(String tag) {
        // Consumes the level1 purchase after the user confirms; nothing happens when there is no
        // record, the fragment has no LicWnd host or billing is not ready.
        if (CANCEL_ORDER_DLG_TAG.equals(tag)) {
            PurchaseRecord purchase = getLevel1Purchase();
            if (purchase != null) {
                IabFragment frg = iabFragment;
                if (frg.getLicWnd() != null && frg.isBillingReady()) {
                    WeakReference<IabFragment> frgRef = new WeakReference<>(frg);
                    BillingGateway billing = frg.billing;
                    PurchaseUpdateListener callback = new PurchaseUpdateListener(frgRef);
                    BillingManager manager = billing.billingManager;
                    if (manager != null) {
                        ConsumeResultForwarder consumeCallback = new ConsumeResultForwarder(billing, callback);
                        String token = purchase.purchase.getPurchaseToken();
                        // A null token becomes "nil" so the set lookup and the consumer always get
                        // a non-null key.
                        if (token == null) {
                            token = "nil";
                        }
                        // skip tokens whose consumption has already been requested
                        ScatterSet consumingTokens = manager.consumingTokens;
                        // When no set exists yet, a new one is created; the local stays null, so
                        // the check below passes and the token goes into the new set. A second
                        // confirmation for a token already in the set sends nothing.
                        if (consumingTokens == null) {
                            manager.consumingTokens = new MutableScatterSet<>();
                        }
                        if (consumingTokens == null || !consumingTokens.contains(token)) {
                            manager.consumingTokens.add(token);
                            manager.runWhenConnected(new PurchaseConsumer(manager, token, consumeCallback, purchase));
                        }
                    }
                    // The refresh is posted even when no consume request was sent.
                    frg.postRefresh();
                }
            }
        }
    }

    @Override
    public void onDialogNegative(String tag) {
    }

    @Override
    public void onDialogHidden() {

    }

    @Override
    public final void onDestroy() {
        // Detaches from DelayedActivityHelper before the base teardown, matching the attach done
        // in onCreate.
        DelayedActivityHelper.getInstance().detach(this);
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The log dialog is shown only while the window is valid, but the item is always reported
        // as handled.
        if (id == R.id.menu_purchase_log) {
            if (!IsWndInvalid()) {
                FragmentManager fm = getSupportFragmentManager();
                DialogUtil.showDialog(this, new PurchaseLogDialog(), fm, PurchaseLogDialog.class.getSimpleName());
            }
            return true;
        } else if (id == R.id.menu_restore_transactions) {
            restoreTransactions();
            return true;
        } else if (id == R.id.menu_consume_transactions) {
            // Only asks for confirmation; the consume itself runs in onDialogPositive when the
            // answer carries CANCEL_ORDER_DLG_TAG.
            String prompt = getString(R.string.lic_consume_transactions_dlg);
            MessageDialogFragment.create(this, CANCEL_ORDER_DLG_TAG, null, prompt,
                    getString(R.string.bl_yes), getString(android.R.string.cancel));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // The restore item is enabled only when billing is ready; the menu must already have been
        // created and be non-empty.
        if (IsOnCreateOptionsMenuCalled() && menu.size() > 0) {
            MenuItem restoreItem = menu.findItem(R.id.menu_restore_transactions);
            if (restoreItem != null) {
                boolean ready = false;
                IabFragment frg = iabFragment;
                if (frg != null) {
                    ready = frg.isBillingReady();
                }
                restoreItem.setEnabled(ready);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    private static final String CANCEL_ORDER_DLG_TAG = "cancel_order_dlg";

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();

        // The delayed helper is shown only on this instance's first onResumeFragments, not on
        // later resumes.
        if (GetResumeFragmentsCalledCount() == 1) {
            DelayedActivityHelper.showWithDelay(this);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // resume here and pause in onStop keep AppSingleton in step with this screen's visibility.
        AppSingleton.getInstance().resume(this);
    }

    @Override
    public final void onStop() {
        super.onStop();

        AppSingleton.getInstance().pause();
    }

    /**
     * Ignored when billing is not ready; otherwise it recomputes the license, logs the request,
     * starts the history query and shows a toast right away, before any result arrives.
     */
    public final void restoreTransactions() {
        if (!iabFragment.isBillingReady()) {
            return;
        }

        checkLicense(this);
        ErrorLogger.log(this, "restore transaction");
        IabFragment frg = iabFragment;
        queryPurchases(frg, true);

        ChannelResult2.showToast(this, R.string.lic_restore_trans, 0);
    }

    /**
     * Holds the billing reference for LicWnd and starts queries; every entry point checks for a
     * LicWnd host and billing readiness first.
     */
    public static class IabFragment extends BaseComponent {

        public static final int DEFAULT_FLAG = 0;

        public BillingGateway billing;

        /**
         * Returns null when detached or hosted by another activity; callers use this as their
         * guard before touching billing.
         */
        public final LicWnd getLicWnd() {
            FragmentActivity host = getHostActivity();
            if (host instanceof LicWnd) {
                return (LicWnd)host;
            } else {
                return null;
            }
        }

        /**
         * Lets callbacks holding only a weak reference reach the current LicWnd, giving null once
         * the fragment is collected or detached.
         */
        public static LicWnd getWndFrom(WeakReference<IabFragment> frgRef) {
            IabFragment frg = frgRef.get();
            if (frg != null) {
                return frg.getLicWnd();
            } else {
                return null;
            }
        }

        @Override
        public final void onInit() {
            initialized = true;
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            retain();
            super.onCreate(savedInstanceState);

            // Without a LicWnd host, billing stays null, so isBillingReady returns false for every
            // later call on this fragment.
            if (getLicWnd() == null) {
                return;
            }

            billing = BillingGateway.getInstance();
            if (billing.isBillingAvailable()) {
                queryPurchases(this, false);
            }
            postRefresh();
        }

        @Override
        public final void onStart() {
            super.onStart();

            postRefresh();
        }

        /**
         * Posts LicenseUiTask to run 150 ms later on the host window; any Throwable is swallowed,
         * so a failed refresh never reaches the billing code that called it.
         */
        public final void postRefresh() {
            try {
                blBaseGgFrgWnd wnd = getLicWnd();
                if (wnd != null) {
                    Task2 task = new LicenseUiTask(wnd);
                    wnd.PostDelayed(task, 150);
                }
            } catch (Throwable ignored) {
            }
        }

        /**
         * Queries owned purchases for the given product ids through the gateway;
         * ProductsQueryListener gets the results through a weak reference to this fragment.
         */
        public final void queryInventory(final List<String> lastProducts) {
            final LicWnd wnd = getLicWnd();
            if (wnd == null) {
                return;
            }
            if (!isBillingReady()) {
                return;
            }

            final WeakReference<IabFragment> thisRef = new WeakReference<>(this);
            ProductsQueryListener callback = new ProductsQueryListener(thisRef, billing);
            if (billing.billingManager != null) {
                billing.queryPurchases(new InAppSubsQueryCallback(billing, lastProducts, callback));
            }

            postRefresh();
        }

        /**
         * Ready means billing is set and available and either no manager exists yet or it is not
         * awaiting a purchase update; with a null manager callers pass this check but then send no
         * request.
         */
        public final boolean isBillingReady() {
            return billing != null &&
                    billing.isBillingAvailable() &&
                    (billing.billingManager == null ||
                            !billing.billingManager.awaitingPurchaseUpdate);
        }
    }

    /**
     * Lists every purchase record known to the gateway, oldest to newest by TimeComparator, in a
     * closable alert.
     */
    public static final class PurchaseLogDialog extends BaseDialogFragment {

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            StringBuilder sb = new StringBuilder(1024);
            final BillingGateway billing = BillingGateway.getInstance();

            final AlertDialog.Builder b = new AlertDialog.Builder(getDialogContext());
            int i = 0;
            ArrayList<PurchaseRecord> purchases = billing.getProducts();
            // Sorts the list returned by getProducts in place before it is wrapped for the loop.
            Collections.sort(purchases, new TimeComparator());
            for (PurchaseRecord pr : Collections.unmodifiableList(purchases)) {
                if (i != 0) {
                    sb.append("\n\n");
                }
                // Entries are numbered from 1 with a blank line between them, e.g. "1. <state> PRO
                // license, <date and time>".
                sb.append(++i);
                sb.append(". ");
                sb.append(PurchaseRecord.stateName(pr.purchase.getPurchaseState()));
                sb.append(" ");
                String product = pr.getPurchaseToken();
                // The level1 id is shown as "PRO license"; other ids appear as they are.
                if (product.equals("level1")) {
                    product = "PRO license";
                }
                sb.append(product);
                sb.append(", ");
                long when = pr.purchase.getPurchaseTime();
                sb.append(DateUtils.formatDateTime(getHostContext(), when,
                        DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
            }
            // An empty list shows the lic_no_log text instead of an empty message.
            if (i == 0) {
                sb.append(getString(R.string.lic_no_log));
            }

            b.setTitle(R.string.lic_log_title);
            b.setMessage(sb.toString());
            b.setPositiveButton(R.string.bl_close, null);
            return b.create();
        }
    }

}
