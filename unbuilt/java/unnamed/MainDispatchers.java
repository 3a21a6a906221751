/*
 * Resolves the MainDispatcher once, during class initialisation. It gathers every
 * MainDispatcherLoader from MiscHelpers.getRegistrars into a list, picks the loader with the
 * highest getLoadPriority, and asks it to create the dispatcher from the full list. If there is no
 * loader or creation fails, the exception thrown from the static block fails class initialisation.
 * The first access then gets ExceptionInInitializerError, and later accesses get
 * NoClassDefFoundError.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Holds the main dispatcher, created by the registered loader with the
 * highest load priority. Class initialisation fails with
 * {@link IllegalStateException} when no loader yields a dispatcher.
 */
public final class MainDispatchers {
    public static final MainDispatcher mainDispatcher;

    static {
        int cpuThreadCount = CpuCounts.processorCount;

        // The property is read and parsed, but the result is not used.
        String fastLoaderRaw = null;
        try {
            fastLoaderRaw = System.getProperty(
                    "kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException e) {
            fastLoaderRaw = null;
        }
        if (fastLoaderRaw != null) {
            Boolean.parseBoolean(fastLoaderRaw);
        }

        Iterator iterator = MiscHelpers.getRegistrars();
        IterableWrapper2 wrappedIterable = new IterableWrapper2(iterator);
        LazySequence sequence = wrappedIterable;

        // The registrars are wrapped in a ListWrapper unless they already are one, then copied
        // into a list with ListFactory.toList, so they can be iterated here and the same list can
        // be passed to createDispatcher.
        List allImplementations = ListFactory.toList(
                !(sequence instanceof ListWrapper)
                        ? new ListWrapper<Object>(wrappedIterable)
                        : sequence);

        Iterator<MainDispatcherLoader> it = ((Iterable<MainDispatcherLoader>) allImplementations).iterator();
        MainDispatcherLoader factory = null;
        if (it.hasNext()) {
            factory = it.next();
            if (it.hasNext()) {
                int bestLoadPriority = factory.getLoadPriority();
                do {
                    MainDispatcherLoader candidate = it.next();
                    int candidatePriority = candidate.getLoadPriority();
                    // The strict comparison keeps the earlier loader on ties; e.g. priorities 1,
                    // 3, 3 select the second loader.
                    if (bestLoadPriority < candidatePriority) {
                        factory = candidate;
                        bestLoadPriority = candidatePriority;
                    }
                } while (it.hasNext());
            }
        }

        MainDispatcher resolved = null;
        if (factory != null) {
            try {
                // createDispatcher receives every loader found, not just the chosen one.
                resolved = factory.createDispatcher(allImplementations);
            } catch (Throwable t) {
                // A throwing factory only gets onCreateFailed; resolved stays null and the
                // IllegalStateException below is thrown without the caught exception as its cause.
                factory.onCreateFailed();
            }
        }
        if (resolved != null) {
            mainDispatcher = resolved;
        } else {
            throw new IllegalStateException(
                    "Module with the Main dispatcher is missing. "
                            + "Add dependency providing the Main dispatcher, "
                            + "e.g. 'kotlinx-coroutines-android' and ensure "
                            + "it has the same version as 'kotlinx-coroutines-core'");
        }
    }
}
