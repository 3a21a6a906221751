/*
 * A Kotlin function object that adds the stored FragmentBinder as an observer to the lifecycle of
 * each owner it is given, then returns Unit.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;

import com.lorsaza.gphone.base.frg.FragmentBinder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Called with each new view lifecycle owner of a fragment: the binder then follows that view's
 * lifecycle, so its cached view is dropped when the view is destroyed.
 */
public final class ViewOwnerCallback implements Function1<Object, Object> {
    public final FragmentBinder binder;

    public ViewOwnerCallback(FragmentBinder binder) {
        this.binder = binder;
    }

    @Override
    public Object invoke(Object owner) {
        // A null owner adds nothing.
        if (owner != null) {
            ((LifecycleOwner) owner).getLifecycle().addObserver(binder);
        }
        return Unit.INSTANCE;
    }
}
