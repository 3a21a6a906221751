/*
 * Stand-in for Google Mobile Ads' MediaContent, the media of a native ad. No native ad is ever
 * served here, so there is never an instance.
 */
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
