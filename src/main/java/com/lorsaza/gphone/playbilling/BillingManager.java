/*
 * Wraps a BillingClient so callers can queue work until the billing service is connected, verify
 * purchase updates and record failed results. A ResultCallback given to runWhenConnected either
 * runs at once with an OK result when setup has finished and the client is ready, or joins
 * pendingTasks; if no attempt is in flight, the manager sets connecting and launches a
 * BillingStarter, and onConnectionFinished later drains the queue with the connection result.
 * Purchase updates arrive in onPurchasesUpdated and pass through verifyPurchases, which checks
 * signatures, maps each purchase to a product id, schedules acknowledgements and filters by
 * isValidPurchase before the listener sees them. reportResult stores each non-success result and
 * routes it to a logger chosen by response code and request type.
 */
package com.lorsaza.gphone.playbilling;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;
import androidx.collection.MutableScatterMap;
import androidx.collection.MutableScatterSet;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.ProductDetails;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.AppLogger;
import unnamed.BaseApplication;
import unnamed.BillingResults;
import unnamed.BillingStarter;
import unnamed.CallInMainThreadCoroutine;
import unnamed.ChannelResult2;
import unnamed.CommonUtils;
import unnamed.DispatcherHolder;
import unnamed.ErrorLogger;
import unnamed.PurchaseRecord;

/**
 * 支持管理一次性购买和订阅
 */
public final class BillingManager implements PurchasesUpdatedListener {
    public interface ResultCallback {
        void onResult(BillingResult result);
    }

    public interface PurchaseUpdateListener extends PurchasesCallback {
    }

    public interface PurchaseCallback {
        void onPurchaseResult(BillingResult result, PurchaseRecord purchase);
    }

    public interface PurchasesCallback {
        void onPurchasesResult(BillingResult result, List<PurchaseRecord> purchases);
    }

    public interface PurchasesQueryListener {
        void onPurchasesQueried(BillingResult result, ArrayList purchases);
    }

    public interface ProductDetailsCallback {
        void onProductDetailsResult(BillingResult result, List<ProductDetails> details);
    }

    public interface HistoryCallback {
        void onHistoryResult(BillingResult result, List<PurchaseHistoryRecord> purchases);
    }

    /**
     * Static set of purchase tokens, read under the class lock by isPromoPurchase; while it is
     * null, no purchase counts as a promo purchase.
     */
    public static MutableScatterSet<String> skuSet;

    /**
     * Base64 text of an X.509-encoded RSA public key; when it is empty, verifyPurchases drops
     * every purchase.
     */
    public final String publicKeyBase64;
    /**
     * Passed as the first argument of the CallInMainThreadCoroutine that wraps BillingStarter
     * whenever a new connection attempt is launched.
     */
    public long delayMillis = 0;

    public final Context appContext;
    public final PurchaseUpdateListener listener;

    /**
     * Callbacks waiting for a connection outcome; runPendingTasks removes them in FIFO order, and
     * each one gets exactly one result.
     */
    public final ConcurrentLinkedQueue<ResultCallback> pendingTasks;
    public final BillingClient billingClient;

    /**
     * Keyed by BillingResults.productKey(purchase); a verified purchase whose key has no entry
     * yields no PurchaseRecord.
     */
    public final MutableScatterMap<String, String> productIdByHash = new MutableScatterMap<>();
    public final MutableScatterMap<String, ProductDetails> productDetailsCache = new MutableScatterMap<>();

    public MutableScatterSet<String> consumingTokens;
    /**
     * Lazily created set of tokens already handed to a PurchaseAcknowledger, so a repeated update
     * does not schedule a second acknowledgement.
     */
    public MutableScatterSet<String> pendingAckTokens;
    /**
     * True from the launch of a connection attempt until onConnectionFinished; while it is true,
     * runWhenConnected only queues callbacks.
     */
    public boolean connecting;
    /**
     * Set only when the last connection result was OK; together with isClientReady it decides
     * whether callbacks run at once.
     */
    public boolean setupFinished;
    public boolean awaitingPurchaseUpdate;
    /**
     * Holds the most recent non-success result and is reset to null by any success;
     * lastRequestType holds the code of the last reported request, named in reportResult.
     */
    public BillingResult lastBillingResult;
    public int lastRequestType = 0;

    /**
     * The application context is kept rather than the caller's context; the null check sees only
     * the result of getApplicationContext and runs before the client is built.
     */
    public BillingManager(Context context, String base64PublicKey, PurchasesForwarder purchasesConsumer) {
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        appContext = context;
        pendingTasks = new ConcurrentLinkedQueue<>();
        publicKeyBase64 = base64PublicKey;
        listener = purchasesConsumer;
        if (context == null)
            throw new IllegalArgumentException("Please provide a valid Context.");

        // This manager is the client's PurchasesUpdatedListener, so every purchase update arrives
        // in onPurchasesUpdated; pending purchases are enabled for one-time products.
        billingClient = BillingClient.newBuilder(context).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        if (BaseApplication.isInitialized()) {
            BaseApplication.getInstance().logMessage("IAB: start setup");
        }
        // Construction at once requests a connection; SetupFinishedListener is queued like any
        // other task and receives the connection result.
        runWhenConnected(new SetupFinishedListener(this));
    }

    @Keep
    private static void _SendExceptionLogToServer_BILLING_UNAVAILABLE(Context context, String errorInfo, String message) {
        BaseApplication.logError(message, new IllegalStateException(errorInfo));
    }

    @Keep
    private static void _SendExceptionLogToServer_ERROR(String errorInfo, String message) {
        BaseApplication.logError(message, new IllegalStateException(errorInfo));
    }

    @Keep
    private static void _SendExceptionLogToServer_NETWORK_ERROR(Context context, String errorInfo, String message) {
        BaseApplication.logError(message, new IllegalStateException(errorInfo));
    }

    @Keep
    private static void _SendExceptionLogToServer_OTHERS(String errorInfo, String message) {
        BaseApplication.logError(message, new IllegalStateException(errorInfo));
    }

    @Keep
    private static void _SendExceptionLogToServer_SERVICE_DISCONNECTED(String errorInfo, String message) {
        BaseApplication.logError(message, new IllegalStateException(errorInfo));
    }

    @Keep
    private static void _SendExceptionLogToServer_SERVICE_TIMEOUT(Context context, String errorInfo, String message) {
        BaseApplication.logError(message, new IllegalStateException(errorInfo));
    }

    @Keep
    private static void _SendExceptionLogToServer_SERVICE_UNAVAILABLE(String errorInfo, String message) {
        BaseApplication.logError(message, new IllegalStateException(errorInfo));
    }

    /**
     * Returns true only when an active network reports connected, but any failure, including a
     * missing ConnectivityManager, also returns true, so callers go on to log in that case.
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkAvailable(BaseApplication application) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            } else {
                throw new Exception("ConnectivityManager is null");
            }
        } catch (Throwable ignored) {
            return true;
        }
    }

    /**
     * Lazily computed once from a fixed calendar time; the write is guarded by the class lock.
     */
    public static Long cutoffTimeMillis;

    /**
     * Accepts promo purchases and any purchase made before the cutoff time; otherwise the order id
     * must be longer than four characters and pass one of two length-and-digest rules, and any
     * exception is logged and rejects the purchase.
     */
    public static boolean isValidPurchase(PurchaseRecord purchaseRecord) {
        try {
            if (isPromoPurchase(purchaseRecord)) {
                return true;
            }
            String orderId = purchaseRecord.getOrderId();
            if (TextUtils.isEmpty(orderId)) {
                return false;
            }
            long purchaseTime = purchaseRecord.purchase.getPurchaseTime();
            if (cutoffTimeMillis == null) {
                synchronized (BillingManager.class) {
                    cutoffTimeMillis = new GregorianCalendar(/*year*/2013, /*monthOfYear*/0, /*dayOfMonth*/1, /*hourOfDay*/0, /*minute*/0).getTimeInMillis();
                }
            }
            if (purchaseTime < cutoffTimeMillis) {
                return true;
            }
            // The dash test uses the full order id, before any suffix from the last ".." onward is
            // cut off.
            boolean isSubOrder = orderId.indexOf('-') >= 0;
            if (orderId.length() > 4) {
                // The lowercased first four characters, prefixed with "Context", are digested and
                // compared with a fixed value to choose between the two length rules.
                StringBuilder sb = new StringBuilder("Context");
                sb.append(orderId.substring(0, 4).toLowerCase(Locale.US));
                String sterileSalt = sb.toString();
                String md5Hex = CommonUtils.md5Hex(sterileSalt.getBytes());
                if ("9FF349F5EFE6F719C1F143B0CAA9C082".equals(md5Hex)) {
                    int secondDotIndex = orderId.lastIndexOf("..");
                    // Only the part before the last ".." counts: a 27-character id with a dash
                    // that ends in "..0" has a valid length of 24 and passes this branch.
                    int validLength = secondDotIndex >= 0 ?
                            orderId.substring(0, secondDotIndex).length() : orderId.length();
                    if (isSubOrder) {
                        return validLength == 24;
                    }
                    return validLength == 20;
                } else {
                    int secondDotIndex = orderId.lastIndexOf("..");
                    if (secondDotIndex >= 0) {
                        orderId = orderId.substring(0, secondDotIndex);
                    }
                    // In this branch the stripped id must be exactly 41 characters with a dash or
                    // 37 without, and then its prefix must also match the second digest.
                    if (isSubOrder) {
                        if (orderId.length() != 41) {
                            return false;
                        }
                    } else {
                        if (orderId.length() != 37) {
                            return false;
                        }
                    }
                    // the prefix before the first dot is checked against a known checksum
                    int firstDotIndex = orderId.indexOf('.');
                    if (firstDotIndex < 0) {
                        return false;
                    }
                    StringBuilder sb2 = new StringBuilder();
                    // The text before the first dot plus "Context" must give the fixed digest; any
                    // other prefix falls through to rejection.
                    String applicationId = orderId.substring(0, firstDotIndex);
                    sb2.append(applicationId);
                    sb2.append("Context");
                    String diff_checksum = CommonUtils.md5Hex(sb2.toString().getBytes());
                    if ("3AE9ACE749584999358B856904F8996E".equals(diff_checksum)) {
                        return true;
                    }
                }
            }
            // Order ids of four characters or fewer, and ids failing the second digest, end up
            // here.
            return false;
        } catch (Throwable t) {
            BaseApplication.logError("", t);
            return false;
        }
    }

    /**
     * A promo purchase needs its token in skuSet and an order id that starts with "PMT." and is
     * exactly 24 characters long, for example "PMT." followed by 20 characters; an empty order id
     * returns false.
     */
    public static boolean isPromoPurchase(PurchaseRecord purchaseRecord) {
        synchronized (BillingManager.class) {
            if (skuSet == null || !skuSet.contains(purchaseRecord.getPurchaseToken())) {
                return false;
            }
            String orderId = purchaseRecord.getOrderId();
            if (!TextUtils.isEmpty(orderId)) {
                if (!orderId.startsWith("PMT.")) {
                    return false;
                }
                return orderId.length() == 24;
            }
        }
        return false;
    }

    /**
     * Any exception from isReady counts as not ready; it is logged only when isNetworkAvailable
     * returns true.
     */
    public final boolean isClientReady() {
        try {
            return billingClient != null && billingClient.isReady();
        } catch (Throwable t) {
            if (isNetworkAvailable(BaseApplication.getInstance())) {
                BaseApplication.logError("IAB: err, " + t, t);
            }
            return false;
        }
    }

    /**
     * Returns only purchases that pass every check, in input order, and never returns null; a null
     * input gives an empty list.
     */
    public final ArrayList<PurchaseRecord> verifyPurchases(List<Purchase> purchases) {
        ArrayList<PurchaseRecord> purchaseRecords = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase == null) {
                    continue;
                }
                String signedData = purchase.getOriginalJson();
                // A purchase without original JSON or signature is skipped, and so is every
                // purchase when no public key is configured.
                if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKeyBase64)) {
                    continue;
                }
                String signature = purchase.getSignature();
                if (TextUtils.isEmpty(signature)) {
                    continue;
                }
                PublicKey publicKey = null;
                try {
                    // The key is decoded again for each purchase; if decoding fails, that purchase
                    // is logged and skipped.
                    byte[] key = Base64.decode(publicKeyBase64, Base64.DEFAULT);
                    publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
                } catch (Throwable t) {
                    BaseApplication.logError("", t);
                }
                if (publicKey == null) {
                    continue;
                }
                byte[] signatureBytes;
                {
                    try {
                        signatureBytes = Base64.decode(signature, Base64.DEFAULT);
                    } catch (Throwable t) {
                        BaseApplication.logError("", t);
                        continue;
                    }
                }
                try {
                    // Verifies a SHA1withRSA signature over the original JSON, encoded with the
                    // platform default charset; a mismatch skips the purchase silently.
                    Signature sig = Signature.getInstance(/*algorithm*/"SHA1withRSA");
                    sig.initVerify(publicKey);
                    sig.update(signedData.getBytes());
                    if (!sig.verify(signatureBytes)) {
                        continue;
                    }
                } catch (Throwable e) {
                    BaseApplication.logError("Base64 decoding failed", e);
                    continue;
                }
                String orderKey;
                {
                    orderKey = BillingResults.productKey(purchase);
                }
                String productId = productIdByHash.get(orderKey);
                PurchaseRecord purchaseRecord = null;
                // Purchases in any state other than PURCHASED, such as pending, produce no record,
                // and so do purchases whose product key is unmapped.
                if (productId != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // get a verified purchase.
                    purchaseRecord = new PurchaseRecord(productId, purchase);
                    if (!purchase.isAcknowledged()) {
                        String orderId = purchase.getPurchaseToken();
                        // A null token is stored as "nil" so that it can still be tracked in
                        // pendingAckTokens.
                        if (orderId == null) {
                            orderId = "nil";
                        }
                        if (pendingAckTokens == null) {
                            pendingAckTokens = new MutableScatterSet<>();
                        }
                        // a duplicated token is acknowledged only once
                        if (!pendingAckTokens.contains(orderId)) {
                            pendingAckTokens.add(orderId);
                            runWhenConnected(new PurchaseAcknowledger(this, orderId, purchaseRecord));
                        }
                    }
                }

                // Acknowledgement is already scheduled above, so a purchase can be acknowledged
                // even when isValidPurchase rejects it here.
                if (purchaseRecord != null && isValidPurchase(purchaseRecord)) {
                    purchaseRecords.add(purchaseRecord);
                }
            }
        }
        return purchaseRecords;
    }

    public final BillingResult okResult() {
        // Response code 0 is BillingResponseCode.OK.
        return createResult(0, "okay");
    }

    public final BillingResult errorResult(Throwable t) {
        String errorInfo = t.toString();
        // Code 6 is BillingResponseCode.ERROR; the debug message is the throwable's toString.
        return BillingResults.newResult(appContext, 6, errorInfo);
    }

    public final BillingResult createResult(int responseCode, String debugMessage) {
        return BillingResults.newResult(appContext, responseCode, debugMessage);
    }

    /**
     * setupDone is false only on the shortcut from runWhenConnected, which then logs just the
     * pending count; either way, every queued task gets this result.
     */
    public final void onConnectionFinished(BillingResult result, boolean setupDone) {
        connecting = false;
        // Request type 1 is START_CONNECTION in reportResult, which decides how network,
        // unavailable and timeout failures are logged.
        reportResult(result, 1);
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            setupFinished = true;
        } else {
            setupFinished = false;
        }
        int pendingTaskCount = pendingTasks.size();
        if (setupDone && BaseApplication.isInitialized()) {
            BaseApplication.getInstance().logMessage("IAB: start connection finished, response code: " + BillingResults.responseCodeName(result.getResponseCode()) + ", ready=" + isClientReady() + ", pending tasks=" + pendingTaskCount);
        } else if (BaseApplication.isInitialized()) {
            BaseApplication.getInstance().logMessage("IAB: pending tasks=" + pendingTaskCount);
        }
        runPendingTasks(result);
    }

    /**
     * On any non-OK code, user cancellation included, the listener gets null rather than a list;
     * on OK it gets only verified records, possibly an empty list.
     */
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        awaitingPurchaseUpdate = false;
        reportResult(billingResult, 8);
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            ArrayList<PurchaseRecord> validPurchases = verifyPurchases(purchases);
            listener.onPurchasesResult(billingResult, validPurchases);
        } else {
            listener.onPurchasesResult(billingResult, null);
        }
    }

    /**
     * If queryPurchasesAsync throws, the listener still gets a callback: code 6 with an empty
     * list, reported as request type 6 (QUERY_ORDERS).
     */
    public final void queryPurchasesOfType(BillingClient billingClientWrapper, String productType, PurchasesResponseListener historyListener) {
        try {
            QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
            builder.setProductType(productType);
            billingClientWrapper.queryPurchasesAsync(builder.build(), historyListener);
        } catch (Throwable t) {
            String errorInfo = t.toString();
            BillingResult errorResult = BillingResults.newResult(appContext, 6, errorInfo);
            reportResult(errorResult, 6);
            historyListener.onQueryPurchasesResponse(errorResult, new ArrayList<>());
        }
    }

    public final void runPendingTasks(BillingResult result) {
        ResultCallback callback;
        // Polls until the queue is empty, so callbacks enqueued during the drain also receive the
        // same result.
        while ((callback = pendingTasks.poll()) != null) {
            callback.onResult(result);
        }
    }

    /**
     * The decision runs inside a task launched through ChannelResult2.launch, so the state is read
     * when that task executes, not when this method is called.
     */
    public final void runWhenConnected(final ResultCallback callback) {
        AppLogger.Task runnable = new AppLogger.Task() {
            @Override
            public final void execute() {
                // In the ready path the older queued callbacks run first with the OK result, then
                // this callback; the result is reported as request type 12.
                if (setupFinished && isClientReady()) {
                    BillingResult result;
                    if (billingClient == null) {
                        result = createResult(5, "billing client is null");
                    } else {
                        result = okResult();
                    }
                    reportResult(result, 12);
                    runPendingTasks(result);
                    callback.onResult(result);
                } else {
                    pendingTasks.add(callback);
                    // While an attempt is in flight, the callback just waits in the queue for
                    // onConnectionFinished.
                    if (connecting && (billingClient == null || billingClient.getConnectionState() != BillingClient.ConnectionState.DISCONNECTED)) {
                        return;
                    }
                    // Without a client, every queued callback, this one included, gets code 5
                    // (DEVELOPER_ERROR).
                    if (billingClient == null) {
                        final BillingResult result = createResult(5, "billing client is null");
                        reportResult(result, 1);
                        runPendingTasks(result);
                    } else if (setupFinished && isClientReady()) {
                        if (BaseApplication.isInitialized()) {
                            BaseApplication.getInstance().logMessage("IAB: srvc connected and ready, don't start connection");
                        }
                        // The state changed to ready after the first check, so the queue is
                        // drained with OK through onConnectionFinished instead of reconnecting.
                        onConnectionFinished(okResult(), false);
                    } else if (connecting) {
                        if (BaseApplication.isInitialized()) {
                            BaseApplication.getInstance().logMessage("IAB: srvc connecting, ignore the start connection request");
                        }
                    } else {
                        int pendingTaskCount = pendingTasks.size();
                        if (BaseApplication.isInitialized()) {
                            BaseApplication.getInstance().logMessage("IAB: start connection, ready=" + isClientReady() + ", pending tasks=" + pendingTaskCount);
                        }
                        // Setting connecting before the launch makes later calls queue up instead
                        // of launching a second BillingStarter.
                        connecting = true;
                        BillingStarter starter = new BillingStarter(BillingManager.this);
                        ChannelResult2.launch(DispatcherHolder.scope, DispatcherHolder.dispatcher,
                                new CallInMainThreadCoroutine(delayMillis, starter, null), 2);
                    }
                }
            }
        };
        ChannelResult2.launch(DispatcherHolder.scope, DispatcherHolder.dispatcher,
                new CallInMainThreadCoroutine(0L, runnable, null), 2);
    }

    /**
     * lastRequestType is updated even on success; failures are forwarded only when
     * isNetworkAvailable returns true.
     */
    public final void reportResult(BillingResult billingResult, int requestType) {
        lastRequestType = requestType;
        if (!BillingResults.isSuccess(billingResult)) {
            lastBillingResult = billingResult;
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            StringBuilder sb = new StringBuilder();
            // The message reads like "billing result is NAME(debug message), from
            // START_CONNECTION", with the request name taken from the switch below.
            sb.append("billing result is ").append(BillingResults.responseCodeName(responseCode))
                    .append("(").append(debugMessage).append("), from ");
            String errorInfo;
            switch (lastRequestType) {
                case 0:
                    errorInfo = "NOT_SET";
                    break;
                case 1:
                    errorInfo = "START_CONNECTION";
                    break;
                case 2:
                    errorInfo = "QUERY_PROD_DETAILS_FINISHED";
                    break;
                case 3:
                    errorInfo = "QUERY_PURCHASE_HISTORY_OF_PROD_TYPE";
                    break;
                case 4:
                    errorInfo = "CONSUME_ORDER";
                    break;
                case 5:
                    errorInfo = "QUERY_PROD_DETAILS";
                    break;
                case 6:
                    errorInfo = "QUERY_ORDERS";
                    break;
                case 7:
                    errorInfo = "ACKNOWLEDGE_ORDER";
                    break;
                case 8:
                    errorInfo = "PURCHASES_UPDATED";
                    break;
                case 9:
                    errorInfo = "LAUNCH_BILLING_FLOW";
                    break;
                case 10:
                    errorInfo = "QUERY_ALL_PROD_DETAILS";
                    break;
                case 11:
                    errorInfo = "QUERY_PURCHASE_HISTORY";
                    break;
                case 12:
                    errorInfo = "EXECUTE_SERVICE_REQUEST";
                    break;
                default:
                    errorInfo = "UNKNOWN(" + lastRequestType + ")";
                    break;
            }
            sb.append(errorInfo);
            String errInfo = sb.toString();
            IllegalStateException ex = new IllegalStateException(errInfo);
            BaseApplication application = BaseApplication.getInstance();
            if (isNetworkAvailable(application)) {
                String message = "IAB: err, " + ex;
                switch (responseCode) {
                    // A NETWORK_ERROR during connection (type 1) goes to ErrorLogger.reportLater;
                    // the same code from, say, QUERY_ORDERS (type 6) goes to its own logger
                    // method.
                    case BillingClient.BillingResponseCode.NETWORK_ERROR: {
                        if (lastRequestType == 1) {
                            ErrorLogger.reportLater(application, message, ex, true);
                        } else {
                            _SendExceptionLogToServer_NETWORK_ERROR(application, errInfo, message);
                        }
                        break;
                    }
                    case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE: {
                        // Only connection attempts whose debug message contains "Timeout" are
                        // deferred to reportLater; other SERVICE_UNAVAILABLE results use their own
                        // logger method.
                        if (lastRequestType == 1 && debugMessage.contains("Timeout")) {
                            ErrorLogger.reportLater(application, message, ex, true);
                        } else {
                            _SendExceptionLogToServer_SERVICE_UNAVAILABLE(errInfo, message);
                        }
                        break;
                    }
                    case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE: {
                        if (lastRequestType == 1) {
                            ErrorLogger.reportLater(application, message, ex, true);
                        } else {
                            _SendExceptionLogToServer_BILLING_UNAVAILABLE(application, errInfo, message);
                        }
                        break;
                    }
                    case BillingClient.BillingResponseCode.ERROR: {
                        _SendExceptionLogToServer_ERROR(errInfo, message);
                        break;
                    }
                    // Disconnection, user cancellation and already-owned items are only noted
                    // through ErrorLogger.noteError, not sent as exceptions.
                    case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                    case BillingClient.BillingResponseCode.USER_CANCELED:
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                        ErrorLogger.noteError(application, errInfo);
                        break;
                    }
                    default: {
                        _SendExceptionLogToServer_OTHERS(errInfo, message);
                    }
                }
            }
        } else {
            lastBillingResult = null;
        }
    }
}
