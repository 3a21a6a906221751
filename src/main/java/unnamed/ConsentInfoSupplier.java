/*
 * Zero-argument function that returns the UserMessagingPlatform ConsentInformation for the
 * application instance; ConsentForm wraps its single INSTANCE in a lazy value.
 */
package unnamed;

import com.google.android.ump.UserMessagingPlatform;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConsentInfoSupplier extends Lambda implements Function0 {
    public static final ConsentInfoSupplier INSTANCE = new ConsentInfoSupplier(0);

    @Override
    public final Object invoke() {
        return UserMessagingPlatform.getConsentInformation(BaseApplication.getInstance());
    }

    public ConsentInfoSupplier(int arity) {
        super(arity);
    }
}
