/*
 * Client proxy for the advertising ID service interface. Each call writes that interface token,
 * sends it through the base class's transaction helper, reads one value from the reply and
 * recycles the reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzd extends zza implements zzf {
    @Override
    public final boolean ァ() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        int value = zzc.豅;
        // Transaction code 2 carries one int argument of 1, and any nonzero int in the reply means
        // true.
        data.writeInt(1);
        Parcel reply = 麶(data, 2);
        boolean res = reply.readInt() != 0;
        reply.recycle();
        return res;
    }

    @Override
    public final String 贐() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        // Transaction code 1 takes no arguments, and the reply carries one string.
        Parcel reply = 麶(data, 1);
        String res = reply.readString();
        reply.recycle();
        return res;
    }

    public zzd(IBinder binder) {
        super(binder);
    }
}
