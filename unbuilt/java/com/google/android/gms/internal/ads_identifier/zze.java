/*
 * Abstract base combining zzb and zzf, with a zero-valued constant.
 */
package com.google.android.gms.internal.ads_identifier;

public abstract class zze extends zzb implements zzf {
    public static final int ڨ;

    static {
        ڨ = 0;
    }
}
