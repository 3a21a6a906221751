/*
 * Interface with one boolean query and one string query, both throwing RemoteException.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface zzf extends IInterface {
    boolean ァ() throws RemoteException;

    String 贐() throws RemoteException;
}
