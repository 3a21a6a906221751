package unnamed;

/**
 * Supplier whose getResult yields the value.
 */
public interface ResultSupplier<R> extends ValueFunction<R> {
    R getResult();
}
