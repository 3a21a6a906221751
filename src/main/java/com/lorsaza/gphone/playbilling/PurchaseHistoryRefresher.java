/*
 * Runs after billing setup finishes. On success it queries in-app purchases through the manager
 * and hands the answer to an inline PurchasesUpdatedListener. That listener verifies the purchases
 * and adds older purchased records kept in the PurchaseCache singleton. It sorts them, then checks
 * them against stored hashes under the cache lock. Only when something changed does it rewrite the
 * cache and the "_gpb" preferences. Every path ends with exactly one call to the wrapped listener,
 * with a null list on failure.
 */
package com.lorsaza.gphone.playbilling;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BaseApplication;
import unnamed.BillingResults;
import unnamed.PrefsUtil;
import unnamed.PurchaseCache;
import unnamed.PurchaseRecord;
import unnamed.PurchaseResultListener;
import unnamed.TimeComparator;

/**
 * Queries the in-app purchases once the billing client setup has finished, merges them
 * with the locally cached purchase records, stores the result when it changed and
 * notifies the listener with the cached records.
 */
public final class PurchaseHistoryRefresher implements BillingManager.ResultCallback {

    public final BillingManager billingManager;
    public final BillingManager.PurchasesQueryListener listener;

    /**
     * Constructs a new purchase refresh task.
     *
     * @param manager  the billing manager
     * @param listener the listener that will receive the cached records after refresh
     */
    public PurchaseHistoryRefresher(BillingManager manager,
                                    ProductCacheCallback listener) {
        // The listener is typed as the general PurchasesQueryListener, so any wrapper passed in is
        // called the same way.
        this.billingManager = manager;
        this.listener = listener;
    }

    /**
     * Called when the billing setup finishes.
     * <p>
     * If the result is success, queries the in-app purchases and provides a
     * {@link PurchasesUpdatedListener} that updates the local {@link PurchaseCache}
     * and the stored orders. If the result is a failure, forwards the result to the
     * listener with a null list.
     * </p>
     *
     * @param result the setup result
     */
    @Override
    public final void onResult(BillingResult result) {
        // A failed setup stops here, before any query, and the listener sees the setup result with
        // no list.
        if (!BillingResults.isSuccess(result)) {
            listener.onPurchasesQueried(result, null);
            return;
        }

        // The callback is built before the client checks, so the two error branches below and the
        // real query all answer the listener through the same code.
        PurchasesUpdatedListener callback = new PurchasesUpdatedListener() {
            /**
             * @param result  operation result, not null
             * @param records list of purchases or null
             */
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> records) {
                if (BillingResults.isSuccess(result)) {
                    ArrayList<PurchaseRecord> recordsList = billingManager.verifyPurchases(records);
                    final PurchaseCache cacheMgr = PurchaseCache.Holder.INSTANCE;
                    BaseApplication.getInstance();
                    // Starts true so a missing hash list, or one whose size differs from the
                    // merged list, forces a rewrite without comparing hashes. For example, a null
                    // cachedHashes leaves it true.
                    boolean hasChanged = true;
                    synchronized (cacheMgr.lock) {
                        // 将缓存中早于截止时间且不在列表中的已购买记录添加到列表中.
                        ArrayList<PurchaseRecord> allRecords = cacheMgr.cachedRecords;
                        if (allRecords != null && allRecords.size() != 0) {
                            // purchase history time out (180-day)
                            long expireTs = System.currentTimeMillis() - 15552000000L;

                            // Old purchased records can drop out of a fresh query, so they are
                            // carried over from the cache. This only happens when they are not
                            // already in the list by contains.
                            for (PurchaseRecord aPurchase : allRecords) {
                                if (aPurchase.isPurchased()
                                        && aPurchase.purchase.getPurchaseTime() <= expireTs
                                        && ! recordsList.contains(aPurchase)) {
                                    recordsList.add(aPurchase);
                                }
                            }
                        }

                        // 对历史记录进行排序
                        Collections.sort(recordsList, new TimeComparator());

                        // 判断新数据是否改变
                        int size = recordsList.size();
                        ArrayList<Integer> hashCodeList = cacheMgr.cachedHashes;

                        // Hashes are compared in order, so the sort above must run first, or the
                        // same set in another order would count as changed.
                        if (hashCodeList != null && hashCodeList.size() == size) {
                            hasChanged = false;
                            for (int i = 0; i < size; i++) {
                                PurchaseRecord listPurchase = recordsList.get(i);
                                // Each fingerprint is the hash of the original JSON, or of "{}"
                                // when it is null, plus the hash of the order id. Int addition
                                // wraps on overflow the same way when storing and comparing.
                                int hashCode = (listPurchase.purchase.getOriginalJson() != null ? listPurchase.purchase.getOriginalJson() : "{}").hashCode()
                                        + listPurchase.getOrderId().hashCode();
                                if (hashCode != hashCodeList.get(i)) {
                                    hasChanged = true;
                                    break;
                                }
                            }
                        }

                        if (hasChanged) {
                            // 更新新的 hash code 列表。
                            hashCodeList = cacheMgr.cachedHashes;
                            if (hashCodeList == null) {
                                cacheMgr.cachedHashes = new ArrayList<>();
                            } else {
                                hashCodeList.clear();
                            }

                            for (PurchaseRecord purchase : recordsList) {
                                if (purchase.isPurchased()) {
                                    hashCodeList = cacheMgr.cachedHashes;
                                    int hashCode = (purchase.purchase.getOriginalJson() != null ?
                                            purchase.purchase.getOriginalJson() : "{}").hashCode() + purchase.getOrderId().hashCode();
                                    hashCodeList.add(hashCode);
                                }
                            }

                            allRecords = cacheMgr.cachedRecords;
                            if (allRecords == null) {
                                // Copies the merged list, so the cache does not share the local
                                // list object.
                                cacheMgr.cachedRecords = new ArrayList<>(recordsList);
                            } else {
                                allRecords.clear();
                                allRecords.addAll(recordsList);
                            }
                        }
                    }
                    if (hasChanged) {
                        // purchase info modified!
                        Context context = BaseApplication.getInstance();
                        // The preference write runs outside the lock, and any error is logged
                        // rather than thrown, so the listener is still called below.
                        try {
                            String k = "k", s = "s", j = "j";
                            SharedPreferences preferences = context.getSharedPreferences("_gpb", 0);
                            SharedPreferences.Editor editor = preferences.edit();
                            // Clearing first removes keys left by an earlier, larger set. For
                            // example, 5 stored orders followed by 3 new ones would otherwise
                            // leave k3, k4, s3, s4, j3 and j4 behind.
                            editor.clear();
                            int cnt = 0;
                            for (PurchaseRecord aPurchase : recordsList) {
                                if (aPurchase.isPurchased()) {
                                    // Purchased records are written under indexed keys k, s and j
                                    // with the same counter. For 3 purchased records this gives k0
                                    // to k2, s0 to s2 and j0 to j2, and n becomes 3.
                                    editor.putString(k + cnt, aPurchase.productId);
                                    String str = aPurchase.purchase.getSignature();
                                    editor.putString(s + cnt, str != null ? str : "nil");
                                    str = aPurchase.purchase.getOriginalJson();
                                    editor.putString(j + cnt, str != null ? str : "{}");
                                    ++cnt;
                                }
                            }
                            editor.putInt("n", cnt);
                            PrefsUtil.apply(editor);
                        } catch (Throwable err) {
                            BaseApplication.logError("IAB: update all orders", err);
                        }
                    }
                    // Hands over the cache's records instead of the local merged list, after the
                    // lock is released.
                    listener.onPurchasesQueried(result, cacheMgr.getRecords());
                } else {
                    listener.onPurchasesQueried(result, null);
                }
            }
        };
        BillingManager manager = billingManager;
        // This list is given to PurchaseResultListener for the query. The error branches pass it
        // along still empty.
        ArrayList<Purchase> purchases = new ArrayList<>();
        BillingClient client = manager.billingClient;
        if (client == null) {
            // The null and not-ready cases build a result and report it, then feed it through the
            // same callback, so the listener gets its answer as for any other non-success result.
            BillingResult res = manager.createResult(5, "billing client is null");
            manager.reportResult(res, 6);
            callback.onPurchasesUpdated(res, purchases);
        } else if (!manager.isClientReady()) {
            BillingResult res = BillingResults.newResult(manager.appContext, 2, "billing client is not ready");
            manager.reportResult(res, 6);
            callback.onPurchasesUpdated(res, purchases);
        } else {
            System.currentTimeMillis();
            manager.queryPurchasesOfType(client, "inapp", new PurchaseResultListener(manager, purchases, callback));
        }
    }
}
