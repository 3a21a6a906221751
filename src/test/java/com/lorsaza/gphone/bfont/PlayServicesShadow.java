/*
 * A Robolectric shadow of GoogleApiAvailability whose availability check always returns
 * ConnectionResult.SUCCESS, whatever context or minimum version is passed. Code that checks for
 * Play services therefore takes its available path.
 */
package com.lorsaza.gphone.bfont;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host device has Google Play services, as a phone from the store has. */
@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
