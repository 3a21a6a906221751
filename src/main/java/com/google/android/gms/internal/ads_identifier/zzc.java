/*
 * Holds a single int constant set to zero when the class initializes.
 */
package com.google.android.gms.internal.ads_identifier;

public final class zzc {
    public static final int 豅;

    static {
        豅 = 0;
        zzc.class.getClassLoader();
    }

    private zzc() {}
}
