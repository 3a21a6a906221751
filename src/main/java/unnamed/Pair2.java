/*
 * A two-field value with final fields, whose equality and hash use both fields and allow either
 * field to be null.
 */
package unnamed;

import java.io.Serializable;

public final class Pair2<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair2(final A first, final B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof Pair2) {
            final Pair2 pair = (Pair2) o;
            // Compares first with first and second with second through
            // ErrorReporter2.equalsNullSafe; an argument that is null or not a Pair2 is unequal.
            return ErrorReporter2.equalsNullSafe(this.first, pair.first) && ErrorReporter2.equalsNullSafe(this.second, pair.second);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        final A first = this.first;
        // A null field counts as 0; if first hashes to 2 and second hashes to 5, the result is 31
        // * 2 + 5 = 67.
        final int n = 31 * ((first == null) ? 0 : first.hashCode());
        final B second = this.second;
        if (second != null) {
            i = second.hashCode();
        }
        return n + i;
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
