/*
 * Stand-in for Google Mobile Ads' VideoController. No ad (so no video) is ever served here.
 */
package com.google.android.gms.ads;

public final class VideoController {
    /**
     * Always false here, unlike the SDK.
     */
    public boolean hasVideoContent() {
        return false;
    }
}
