/*
 * Stand-in for Google Mobile Ads' AbstractAdRequestBuilder, the base of AdRequest.Builder. No
 * request is ever sent, so keywords and extras are taken and dropped.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public abstract class AbstractAdRequestBuilder<T extends AbstractAdRequestBuilder<T>> {
    public T addKeyword(String keyword) {
        return self();
    }

    public T addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
        return self();
    }

    protected abstract T self();
}
