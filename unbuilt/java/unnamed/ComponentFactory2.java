/*
 * Supplies one of two Firebase objects on demand, chosen by the constructor that built the
 * instance. The FirebaseApp constructor sets variant 0, and get then builds a new
 * DataCollectionConfigStorage on each call. The String constructor sets variant 1, and get then
 * asks DefaultHeartBeatController.贐 for a controller built from the context and that string.
 */
package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Publisher;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;
import com.google.firebase.inject.Provider;
import com.google.firebase.internal.DataCollectionConfigStorage;

public final class ComponentFactory2 implements Provider {
    /**
     * 0 or 1 as set by the constructors; get treats any value other than 0 the same as 1.
     */
    public final int variant;
    /**
     * Holds the FirebaseApp for variant 0 or the String for variant 1, and get casts it back to
     * match.
     */
    public final Object argument;
    public final Context context;

    public ComponentFactory2(final FirebaseApp app, final Context context) {
        this.variant = 0;
        this.argument = app;
        this.context = context;
    }

    public ComponentFactory2(final Context context, final String script) {
        this.variant = 1;
        this.context = context;
        this.argument = script;
    }

    @Override
    public final Object get() {
        final Object result;
        final int localVariant = this.variant;
        Context localContext = this.context;
        Object localArgument = this.argument;
        switch (localVariant) {
            case 0: {
                final FirebaseApp firebaseApp = (FirebaseApp) localArgument;
                final Object lock = FirebaseApp.黶;
                final DataCollectionConfigStorage dataCollectionConfigStorage =
                        new DataCollectionConfigStorage(localContext, firebaseApp.ァ(), (Publisher) firebaseApp.ァ.豅(Publisher.class));
                result = dataCollectionConfigStorage;
                break;
            }
            default: {
                DefaultHeartBeatController defaultHeartBeatController =
                        DefaultHeartBeatController.贐(localContext, (String) localArgument);
                result = defaultHeartBeatController;
                break;
            }
        }
        return result;
    }
}
