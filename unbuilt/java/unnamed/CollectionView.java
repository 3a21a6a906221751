/*
 * Combines CollectionViewBase and ResultConsumer and adds createIterator, which returns a
 * CancellableContinuationImpl2.
 */
package unnamed;

public interface CollectionView<E> extends CollectionViewBase, ResultConsumer<E> {

     CancellableContinuationImpl2 createIterator();
}
