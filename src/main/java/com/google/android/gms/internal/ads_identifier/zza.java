/*
 * Base proxy around a remote binder: subclasses fill a request parcel and pass it with a
 * transaction code to 麶, which returns the reply parcel.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zza implements IInterface {
    public final IBinder ڨ;

    public zza(IBinder binder) {
        ڨ = binder;
    }

    @Override
    public final IBinder asBinder() {
        return ڨ;
    }

    /**
     * Sends synchronously with flag 0 and rethrows any exception written into the reply by
     * readException. The request parcel is always recycled. The reply is recycled only when a
     * RuntimeException escapes, so on success the caller must recycle it.
     */
    public final Parcel 麶(Parcel parcel, int i) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            ڨ.transact(i, parcel, reply, 0);
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
        return reply;
    }
}
