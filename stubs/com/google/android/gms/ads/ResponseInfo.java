/*
 * Stand-in for Google Mobile Ads' ResponseInfo. No ad response ever arrives here, so there is
 * never an instance; callers only pass null where the SDK takes one.
 */
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() {
    }
}
