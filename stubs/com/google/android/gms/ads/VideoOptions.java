/*
 * Stand-in for Google Mobile Ads' VideoOptions and its Builder. No video ad is ever served, so
 * the options are taken and dropped.
 */
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
