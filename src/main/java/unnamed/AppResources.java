/*
 * Returns the shared system Resources, which follow the device configuration rather than any
 * locale applied to the app's own contexts.
 */
package unnamed;

import android.content.res.Resources;

/**
 * Resources in the system configuration, untouched by the app locale.
 */
public final class AppResources {
    public static Resources getResources() {
        return Resources.getSystem();
    }
}
