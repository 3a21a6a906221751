/*
 * Base state shared by the ad slot types; a subclass sets viewRef and destroyed.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * State of one ad slot: its ad type, the callback that gets the ad and the container view it is
 * shown in, both held weakly, and whether the slot has been destroyed.
 */
public abstract class AdSlotBase {
    public final int type;
    /**
     * Weak, so the slot does not keep the receiver alive; get() may return null once it is
     * collected.
     */
    public WeakReference<AdCallback> callbackRef;
    /**
     * Null until a subclass sets a container.
     */
    public WeakReference<View> viewRef;
    public boolean destroyed;

    public AdSlotBase(AdCallback callback, int type) {
        this.type = type;
        this.callbackRef = new WeakReference<>(callback);
    }
}
