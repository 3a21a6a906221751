/*
 * Function of one argument that takes a LifecycleOwner, calls 豅 on its Lifecycle with observer,
 * and returns VoidValue.INSTANCE.
 */
package unnamed;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public final class ObserveLifecycleAction extends BaseFunction implements LifecycleFunction {
    public final LifecycleViewHolder<View> observer;

    public ObserveLifecycleAction(LifecycleViewHolder<View> lifecycleViewHolder) {
        // 1 is the function's arity.
        super(1);
        this.observer = lifecycleViewHolder;
    }

    @Override // unnamed.LifecycleFunction
    public final Object invoke(Object obj) {
        ((LifecycleOwner) obj).getLifecycle().豅(this.observer);
        return VoidValue.INSTANCE;
    }
}
