/*
 * An empty, unmodifiable list of initializer classes, used as the startup library's dependency
 * list.
 */
package unnamed;

import androidx.startup.Initializer;

import java.util.Collections;
import java.util.List;

/**
 * The initializers blAppInitializer depends on: none, so it runs first.
 */
public final class StartupDependencies {
    public static final List<Class<? extends Initializer<?>>> DEPENDENCIES = Collections.emptyList();
}
