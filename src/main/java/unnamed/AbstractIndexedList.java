/*
 * Lets subclasses implement count and removeAt; the final size() and remove(int) only forward to
 * them, so subclasses cannot override those two.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

public abstract class AbstractIndexedList<E> extends AbstractList<E> implements List<E> {

    public abstract int count();

    public abstract E removeAt(int i);

    @Override
    public final E remove(int i) {
        return removeAt(i);
    }

    @Override
    public final int size() {
        return count();
    }
}
