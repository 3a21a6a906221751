/*
 * Coroutine context element found under the single shared KEY, carrying a mutable enabled flag.
 */
package unnamed;

public final class KeyedElement extends kotlin.coroutines.AbstractCoroutineContextElement {
    public static final Key KEY = new Key();

    public boolean enabled;

    public KeyedElement() {
        super(KEY);
    }

    public static final class Key implements kotlin.coroutines.CoroutineContext.Key<KeyedElement> {

    }

}
