/*
 * Stand-in for Google Mobile Ads' AdSize: a banner size (no banner is drawn here), with the
 * standard sizes the code uses.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize INVALID = new AdSize(0, 0);

    /**
     * Ignores width and height, unlike the SDK.
     */
    public AdSize(int width, int height) {
    }
}
