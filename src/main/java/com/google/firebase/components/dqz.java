/*
 * Provider that builds a new object on every get by calling the component's factory with a
 * RestrictedComponentContainer over that component and the runtime. The shown code caches nothing
 * between calls.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

public final class dqz implements Provider {
    public final Component 贐;
    public final ComponentRuntime 豅;

    public dqz(final ComponentRuntime runtime, final Component component) {
        this.豅 = runtime;
        this.贐 = component;
    }

    @Override
    public final Object get() {
        final ComponentRuntime runtime = this.豅;
        // Throws NullPointerException before the factory runs if the runtime is null.
        runtime.getClass();
        final Component component = this.贐;
        return component.getFactory().create(new RestrictedComponentContainer(component, runtime));
    }
}
