/*
 * Reacts to a FirebaseApp background-state change. On false it calls ڨ on the object from
 * firebaseApp.蠛.get(). On true it only reads FirebaseApp.黶 and calls getClass on the app, which
 * throws if the app is null.
 */
package unnamed;

import com.google.firebase.FirebaseApp;

public final class FirebaseAppBackgroundListener implements FirebaseApp.BackgroundStateChangeListener {
    public final FirebaseApp app;

    public FirebaseAppBackgroundListener(FirebaseApp firebaseApp) {
        this.app = firebaseApp;
    }

    @Override
    public final void 豅(boolean z) {
        FirebaseApp firebaseApp = this.app;
        if (!z) {
            firebaseApp.蠛.get().ڨ();
            return;
        }
        Object lock = FirebaseApp.黶;
        firebaseApp.getClass();
    }
}
