/*
 * One-argument function that unboxes its Boolean argument, hands it to the wrapped ConsentCallback
 * and returns Unit; a null argument throws on unboxing.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ConsentResultHandler extends Lambda implements Function1 {
    public final ConsentForm.ConsentCallback callback;

    public ConsentResultHandler(ConsentForm.ConsentCallback callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object o) {
        boolean result = (Boolean) o;
        this.callback.onResult(result);
        return Unit.INSTANCE;
    }
}
