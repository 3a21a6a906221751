package unnamed;

/**
 * A functor that transforms an input object into an output object. The input and output types may
 * or may not be the same.
 */
public abstract class Transformer2
{
    public abstract java.lang.Object transform(java.lang.Object input);

    @Override
    public final String toString() {
        // Class simple name plus a hex identity hash, independent of transform results.
        return getClass().getSimpleName() + '@' + ActivityHelper2.hexIdentityHash(this);
    }
}
