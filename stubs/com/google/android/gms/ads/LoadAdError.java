/*
 * Stand-in for Google Mobile Ads' LoadAdError: the error a failed ad load reports. The stand-ins
 * of this package report code 3 (ERROR_CODE_NO_FILL), as the SDK does when no ad is served.
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    /**
     * Ignores responseInfo, which the SDK's LoadAdError keeps.
     */
    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain, cause);
    }

    /** The no-fill error every load of these stand-ins ends in. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", "com.google.android.gms.ads", null, null);
    }
}
