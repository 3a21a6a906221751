/*
 * Lazily creates a view for a fragment through the stored factory and caches it until the
 * lifecycle callback 贐 clears it.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

public final class FragmentBindingFacade<T extends View> implements DefaultLifecycleObserver {
    public final LifecycleFunction<Fragment, T> viewFactory;
    /**
     * Holds Unset.UNSET until getView creates the view, so a cached null still counts as created.
     */
    public Object cachedView;

    public FragmentBindingFacade(FragmentViewFactory viewFactory) {
        this.viewFactory = (LifecycleFunction<Fragment, T>) (LifecycleFunction) viewFactory;
        this.cachedView = Unset.UNSET;
    }

    @Override
    public final void ج(LifecycleOwner owner) {
    }

    @Override
    public final void ڨ(LifecycleOwner owner) {
    }

    public final Object getView(Object o) {
        Fragment fragment = (Fragment) o;
        // On the first call after a reset, it observes the fragment's 糴 LiveData with a
        // ViewLifecycleCallback bound to this facade, then builds and caches the view.
        if (this.cachedView == Unset.UNSET) {
            LiveData data = fragment.糴;
            ViewLifecycleCallback callback = new ViewLifecycleCallback((FragmentBindingFacade<View>) (FragmentBindingFacade) this);
            data.observe(fragment, new LiveDataObserver(callback));
            this.cachedView = this.viewFactory.invoke(fragment);
        }
        return (View) this.cachedView;
    }

    @Override
    public final void 豅(LifecycleOwner owner) {
    }

    @Override
    public final void 贐(LifecycleOwner owner) {
        // Calls ڨ on the owner's lifecycle with this facade and resets the cache, so the next
        // getView observes again and builds a new view.
        owner.getLifecycle().ڨ(this);
        this.cachedView = Unset.UNSET;
    }

    @Override
    public final void 飌(LifecycleOwner owner) {
    }

    public static final class Unset {
        public static final Unset UNSET = new Unset();
    }
}
