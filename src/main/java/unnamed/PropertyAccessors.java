/*
 * Both interfaces take and return Object, so implementations cast the target and the value
 * themselves; the type parameter T is not used by their methods.
 */
package unnamed;

/**
 * Accessors that RoundRectDrawable hands to its animatable properties: get and set one value of
 * the drawable.
 */
public final class PropertyAccessors {
    /**
     * Reads and writes the corner radius (a Float).
     */
    public interface ValueSource<T> {
        Object get(Object object);

        void set(Object object, Object value);
    }

    /**
     * Reads and writes the colour (an Integer).
     */
    public interface ValueHolder<T> {
        Object get(Object object);

        void set(Object object, Object value);
    }
}
