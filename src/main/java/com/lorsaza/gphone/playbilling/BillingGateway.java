/*
 * Process-wide entry point to Play Billing. A single instance, created by initWhenAppCreated and
 * fetched by getInstance, owns a BillingManager. That manager's purchase updates reach the given
 * ProductsListener through a PurchasesForwarder, and the gateway also registers activity lifecycle
 * callbacks with that listener. Purchase records and product details live in two maps, each read
 * under its own monitor. The flags productsLoaded and ready tell readers whether those maps are
 * filled. queryPurchases refreshes purchase history once the billing client is connected.
 */
package com.lorsaza.gphone.playbilling;

import android.content.Context;

import androidx.collection.MutableScatterMap;

import com.lorsaza.gphone.bfont.R;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.BaseApplication;
import unnamed.BillingResults;
import unnamed.CommonUtils;
import unnamed.PurchaseCache;
import unnamed.PurchaseRecord;
import unnamed.SessionCallback;

public final class BillingGateway {

    public final BillingManager billingManager;
    /**
     * Read under its own monitor, and returned by getProducts only after productsLoaded is set.
     */
    public final MutableScatterMap<String, PurchaseRecord> productInfoMap = new MutableScatterMap<>();

    public BillingManager.PurchasesCallback updateListener;
    public boolean productsLoaded;

    public final MutableScatterMap<String, ProductDetails> productDetailsMap = new MutableScatterMap<>();
    /**
     * Read under the productDetailsMap monitor in the readers shown, so writers need that same
     * monitor for readers to see a consistent value.
     */
    public boolean ready;
    public static volatile BillingGateway instance;
    public static BillingResult initError;

    public BillingGateway(Context context, ProductsListener listener) {
        PurchasesForwarder forwarder = new PurchasesForwarder(this, listener);

        // The key handed to the manager is built by xorBytes from a fixed encoded string and the
        // iab_key resource.
        billingManager = new BillingManager(
                context,
                CommonUtils.xorBytes("JAIeBGh1CAVxckkRN3IHWg8IJ2d1aRdzYAwRKnohKgkwM252XxNxZEE1AX1QDjw0JQ5uTy8FVEw-KV0xPDpvTQpBbBt9cV45Lw9RKh4xNG9tEwN0ZlUuMA8kIXMaBWcDASMHGVc4IAkXBAV2WmBAbRZlQFtuDldTPAApKl1RYBpxRUEzAFgRMzsOCWJdSDsGERcsCxAdLQMqMn9ZCG1mE30RVkwwBH0RM2hRUDdrRxMlCAxRPgBpNRx-S3B9W0liXV0SPQNgUX1OWnBcU1NhD3c0IA8YM2R2",
                        context.getString(R.string.iab_key)),
                forwarder
        );

        BaseApplication.getInstance().registerActivityLifecycleCallbacks(new BillingActivityCallbacks(this, listener));
    }

    public static void initWhenAppCreated(Context context, ProductsListener listener) {
        AppLogger.setSessionCallback(new SessionCallback());
        // A second call keeps the existing instance. It stores an error result with code 5 and
        // reports onInitFailed to the new listener.
        if (instance != null) {
            initError = BillingResults.newResult(context, 5, "call BillingManagerGlobal.InitWhenAppCreated() again");
            listener.onInitFailed();
        } else {
            initError = null;
            // Double-checked locking on the volatile field stops concurrent first calls from
            // building two gateways.
            synchronized (BillingGateway.class) {
                if (instance == null) {
                    instance = new BillingGateway(context, listener);
                }
            }
        }
    }

    public static BillingGateway getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("m_inst is null, check if InitWhenAppCreated() is called!");
        }
        return instance;
    }

    public void queryPurchases(BillingManager.PurchasesQueryListener listener) {
        if (billingManager == null) return;
        ProductCacheCallback callback = new ProductCacheCallback(this, listener);
        // The refresh runs only after the manager has a connection. Its results go to a
        // ProductCacheCallback that holds this gateway and the caller's listener.
        billingManager.runWhenConnected(new PurchaseHistoryRefresher(billingManager, callback));
    }

    public ArrayList<PurchaseRecord> getProducts() {
        synchronized (productInfoMap) {
            if (productsLoaded) {
                // Returns a new list of the current values, so later map changes don't affect the
                // caller's copy.
                return new ArrayList<>(productInfoMap.asMap().values());
            }
        }
        // Until the purchases are loaded, the cached ones are returned
        return PurchaseCache.Holder.INSTANCE.getRecords();
    }

    public boolean isReady() {
        synchronized (productDetailsMap) {
            return ready;
        }
    }

    public ProductDetails getProductDetails(String id) {
        synchronized (productDetailsMap) {
            // Returns null for every id until ready is set, even if the map already holds entries.
            if (!ready) return null;
            return productDetailsMap.get(id);
        }
    }

    public boolean isBillingAvailable() {
        return billingManager != null && billingManager.isClientReady();
    }

    public interface ProductsListener {
        void onProductsLoaded(ArrayList<PurchaseRecord> products);
        void onPurchasesLoaded(ArrayList<PurchaseRecord> purchases);
        void onInitFailed();
    }

    public interface Listener {}

    public interface SyncMarker {
        void onSynced(BillingResult result);
    }
}
