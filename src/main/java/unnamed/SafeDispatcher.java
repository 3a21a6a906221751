package unnamed;

import com.lorsaza.gphone.bfont.CoreApp;

import java.util.Random;

/**
 * Routes failures from registerOnce and offer to an error dialog instead of letting them propagate.
 */
public final class SafeDispatcher extends BaseDispatcher {
    public static final SafeDispatcher INSTANCE = new SafeDispatcher();

    /**
     * Registers the subscriber with the given priority, once.
     */
    public final void registerOnce(int i, Object obj) {
        // registerOnce handles only subscribers not registered yet; offer handles only events that
        // have a subscriber.
        if (isRegistered(obj)) {
            return;
        }
        try {
            register(obj, i);
        } catch (Throwable th) {
            Random random = CoreApp.random;
            ErrorLogger.show((CoreApp) BaseApplication.getInstance(), "", th);
        }
    }

    /**
     * Posts the event when some subscriber takes its type.
     */
    public final void offer(Object obj) {
        if (hasSubscriberForEvent(obj.getClass())) {
            try {
                post(obj);
            } catch (Throwable th) {
                Random random = CoreApp.random;
                ErrorLogger.show((CoreApp) BaseApplication.getInstance(), "", th);
            }
        }
    }

    /**
     * Drops the event once handled, so a sticky copy is not delivered again.
     */
    public final void consume(Object event) {
        removeStickyEvent(event);
    }
}
