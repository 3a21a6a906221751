/*
 * A continuation that carries a fixed integer label and exposes it as its index.
 */
package unnamed;

public abstract class ContinuationImpl extends ContinuationDelegate implements IndexedResult<Object> {

    public final int label;

    public ContinuationImpl(final int label, final Continuation2<Object> continuation) {
        super(continuation);
        this.label = label;
    }

    @Override
    public final int getIndex() {
        return this.label;
    }

    @Override
    public final String toString() {
        // With no completion attached, the text comes from LambdaFormatter instead of the parent's
        // toString.
        if (this.completion == null) {
            ReflectionAccess.factory.getClass();
            return LambdaFormatter.render(this);
        }
        return super.toString();
    }
}
