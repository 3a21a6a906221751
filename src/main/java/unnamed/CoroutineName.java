/*
 * Coroutine context element carrying a name, registered under the single shared KEY so a context
 * holds at most one of them. Instances with equal names are equal and hash alike.
 */
package unnamed;

public final class CoroutineName extends kotlin.coroutines.AbstractCoroutineContextElement {
    public static final Key KEY = new Key();
    public final String name;

    public static final class Key implements kotlin.coroutines.CoroutineContext.Key<CoroutineName> {
    }

    public String toString() {
        return "CoroutineName(" + this.name + ')';
    }

    public int hashCode() {
        return this.name.hashCode();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoroutineName)) {
            return false;
        }
        CoroutineName coroutineName = (CoroutineName) other;
        return ErrorReporter2.equalsNullSafe(this.name, coroutineName.name);
    }


    public CoroutineName(String str) {
        // Passing KEY to the superclass is what lets lookups by CoroutineName.KEY find this
        // element.
        super(KEY);
        this.name = str;
    }

}
