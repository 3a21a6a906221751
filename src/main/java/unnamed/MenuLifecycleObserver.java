/*
 * Removes a menu provider from its MenuHostHelper when the observed lifecycle reaches ON_DESTROY,
 * so the provider is not kept past its owner; every other event is ignored.
 */
package unnamed;

import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class MenuLifecycleObserver implements LifecycleEventObserver {

    public final MenuHostHelper menuHostHelper;
    public final MenuProvider menuProvider;

    public MenuLifecycleObserver(MenuHostHelper menuHostHelper, MenuProvider menuProvider) {
        this.menuHostHelper = menuHostHelper;
        this.menuProvider = menuProvider;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        MenuHostHelper menuHostHelper = this.menuHostHelper;
        // getClass on the helper throws NullPointerException if it is null, before the event is
        // checked.
        menuHostHelper.getClass();
        Lifecycle.Event event2 = Lifecycle.Event.ON_DESTROY;
        if (event == event2) {
            menuHostHelper.removeMenuProvider(this.menuProvider);
        }
    }

}
