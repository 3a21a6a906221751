/*
 * Continues a product sync after a purchases query: on success with SKU lists it fetches product
 * details type by type, otherwise it hands the result straight to the ProductsQueryListener. The
 * queries sit in a LinkedList as alternating pairs, first "inapp" and its SKUs, then "subs" and
 * its SKUs. The first pair is taken off and given to a SkuDetailsFetcher through runWhenConnected,
 * and a ProductQueryChain receives the remaining pairs, a shared productDetails list and the
 * ProductDetailsListener.
 */
package com.lorsaza.gphone.playbilling;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.BillingResults;
import unnamed.CallInMainThreadCoroutine;
import unnamed.DispatcherHolder;
import unnamed.ChannelResult2;

/**
 * 查询应用内商品和订阅
 */
public final class InAppSubsQueryCallback implements BillingManager.PurchasesQueryListener {
    public final BillingGateway host;
    public final List inAppSkus;
    public final List subsSkus;
    /**
     * Stored as a SyncMarker but always a ProductsQueryListener, since the only constructor takes
     * that type, which makes the cast in onPurchasesQueried hold.
     */
    public final BillingGateway.SyncMarker callback;

    public InAppSubsQueryCallback(BillingGateway gateway, List list, com.lorsaza.gphone.bfont.ProductsQueryListener listener) {
        host = gateway;
        inAppSkus = list;
        // The constructor always leaves subsSkus null, so only the in-app pair is ever queued.
        subsSkus = null;
        callback = listener;
    }

    @Override
    public final void onPurchasesQueried(BillingResult billingResult, ArrayList purchases) {
        com.lorsaza.gphone.bfont.ProductsQueryListener listener = (com.lorsaza.gphone.bfont.ProductsQueryListener) callback;
        if (BillingResults.isSuccess(billingResult)) {
            if (inAppSkus != null || subsSkus != null) {
                BillingManager manager = host.billingManager;
                ProductDetailsListener detailsListener = new ProductDetailsListener(this);
                if (inAppSkus == null && subsSkus == null) {
                    ChannelResult2.launch(DispatcherHolder.scope, DispatcherHolder.dispatcher,
                            new CallInMainThreadCoroutine(0L, new ProductIdsMissingHandler(manager, detailsListener), null), 2);
                } else {
                    ArrayList productDetails = new ArrayList();
                    LinkedList<Object> syncQueries = new LinkedList<>();
                    if (inAppSkus != null) {
                        syncQueries.add("inapp");
                        syncQueries.add(inAppSkus);
                    }
                    if (subsSkus != null) {
                        syncQueries.add("subs");
                        syncQueries.add(subsSkus);
                    }
                    // Removing the type and then the list keeps the pairs aligned; what is left in
                    // syncQueries goes to ProductQueryChain.
                    String productType = (String) syncQueries.remove(0);
                    List remainingSkus = (List) syncQueries.remove(0);

                    manager.runWhenConnected(new SkuDetailsFetcher(manager, remainingSkus, productType,
                            new ProductQueryChain(manager, productDetails, syncQueries, detailsListener)));
                }
            } else {
                // With no SKU lists, the successful purchases result goes to the listener without
                // fetching any details.
                listener.onSynced(billingResult);
            }
        } else {
            listener.onSynced(billingResult);
        }
    }
}
