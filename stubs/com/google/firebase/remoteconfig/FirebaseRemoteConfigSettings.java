/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings and its Builder. The settings
 * only govern fetching, which always fails here, so they carry nothing.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
