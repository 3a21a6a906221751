/*
 * Static helpers that each forward one call to the platform MeasurementManager, build a
 * DeletionRequest.Builder, or return a platform constant. Callers supply the manager, an Executor
 * and an OutcomeReceiver; outcomes of the forwarded calls arrive through the receiver rather than
 * as return values.
 */
package unnamed;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.MeasurementManager;
import android.net.Uri;
import android.os.OutcomeReceiver;
import android.view.InputEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.concurrent.Executor;

public final class MeasurementManagerKt {
    public static void registerTrigger(MeasurementManager manager, Uri uri, Executor executor, OutcomeReceiver receiver) {
        manager.registerTrigger(uri, executor, receiver);
    }

    public static Class getManagerClass() {
        return MeasurementManager.class;
    }

    public static void registerSource(MeasurementManager manager, Uri uri, InputEvent event, Executor executor, OutcomeReceiver receiver) {
        manager.registerSource(uri, event, executor, receiver);
    }

    public static void newDeletionRequestBuilder() {
        // The builder is created and dropped at once; the only effect is its construction.
        new DeletionRequest.Builder();
    }

    /**
     * Both no-op methods have empty bodies and do nothing when called.
     */
    public static void noOp() {}

    public static void doNothing() {}

    public static MeasurementManager asMeasurementManager(Object obj) {
        // Unchecked cast: a non-null object of another type throws ClassCastException, while null
        // passes through as null.
        return (MeasurementManager) obj;
    }

    public static AccessibilityNodeInfo.AccessibilityAction scrollInDirectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }

    public static void getMeasurementApiStatus(MeasurementManager manager, Executor executor, OutcomeReceiver receiver) {
        manager.getMeasurementApiStatus(executor, receiver);
    }
}
