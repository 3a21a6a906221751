/*
 * Stand-in for Google Mobile Ads' AdRequest and its Builder. A request carries nothing here: every
 * load that takes one fails with no fill.
 */
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest(AbstractAdRequestBuilder<?> builder) {
    }

    public static final class Builder extends AbstractAdRequestBuilder<Builder> {
        public AdRequest build() {
            return new AdRequest(this);
        }

        @Override
        protected Builder self() {
            return this;
        }
    }
}
