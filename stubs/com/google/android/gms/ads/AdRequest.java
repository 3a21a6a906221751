/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder. A request carries nothing here: every
 * load that takes one fails with no fill, so keywords and extras are taken and dropped.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    protected AdRequest() {
    }

    public static final class Builder {
        public Builder addKeyword(String keyword) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
