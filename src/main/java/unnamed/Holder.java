/*
 * Mutable, serializable box for one value; toString gives "null" while it is empty.
 */
package unnamed;

import java.io.Serializable;

public final class Holder<T> implements Serializable {
    public T value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
