/*
 * Holds a binder handle and exposes it as an IInterface by returning it from asBinder.
 */
package com.google.android.a;

import android.os.IBinder;
import android.os.IInterface;

public class a implements IInterface {
    public final IBinder ڨ;

    public a(IBinder binder) {
        ڨ = binder;
    }

    @Override
    public final IBinder asBinder() {
        return ڨ;
    }
}
