/*
 * Stand-in for Google Mobile Ads' InitializationStatus, handed to
 * OnInitializationCompleteListener. There are no mediation adapters here, so it carries nothing.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
