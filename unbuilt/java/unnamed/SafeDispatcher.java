package unnamed;

import com.lorsaza.gphone.bfont.CoreApp;

import java.util.Random;

/**
 * Routes failures from dispatch and offer to an error dialog instead of letting them propagate.
 */
public final class SafeDispatcher extends BaseDispatcher {
    public static final SafeDispatcher INSTANCE = new SafeDispatcher();

    @Override
    public final void dispatch(int i, Object obj) {
        // dispatch handles only objects that accepts rejects; offer handles only accepted ones.
        if (accepts(obj)) {
            return;
        }
        try {
            dispatchInternal(i, obj, false);
        } catch (Throwable th) {
            Random random = CoreApp.random;
            ErrorDialog.show((CoreApp) BaseApplication.getInstance(), "", th);
        }
    }

    @Override
    public final void offer(Object obj) {
        if (accepts(obj)) {
            try {
                super.offer(obj);
            } catch (Throwable th) {
                Random random = CoreApp.random;
                ErrorDialog.show((CoreApp) BaseApplication.getInstance(), "", th);
            }
        }
    }
}
