/*
 * Holds a zero constant, and loading the class also constructs a zzg.
 */
package com.google.android.gms.internal.ads_identifier;

public final class zzi {
    public static final int 豅;

    static {
        豅 = 0;
        new zzg();
    }
}
