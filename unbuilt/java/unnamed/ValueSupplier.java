/*
 * Zero-argument function whose getResult reads the value from valueSource's holder anew on each
 * call, storing nothing.
 */
package unnamed;

public final class ValueSupplier extends BaseFunction implements ResultSupplier {
    public final ValueSource valueSource;

    public ValueSupplier(ValueSource valueSource) {
        super(0);
        this.valueSource = valueSource;
    }

    @Override
    public final Object getResult() {
        return this.valueSource.getHolder().getValue();
    }
}
