/*
 * Declares only an empty nested Companion, with no state or behaviour.
 */
package unnamed;

/**
 * Owner of the "set content view" function reference built by MainWnd for its asynchronous layout.
 */
public final class ContentViewLoader {
    public static final class Companion {
    }
}
