/*
 * Immutable pair of an int position and a value of any type, compared and hashed by both parts
 * together.
 */
package unnamed;

public final class IndexedValue<T> {
    public final int index;
    public final T value;

    public IndexedValue(int i, T obj) {
        this.index = i;
        this.value = obj;
    }

    public boolean equals(
            Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IndexedValue)) {
            return false;
        }
        IndexedValue indexedValue = (IndexedValue) obj;
        // The raw cast does not check the type parameter, so two instances with equal index and
        // equal values are equal whatever T they were declared with; values are compared
        // null-safely.
        return this.index == indexedValue.index && ErrorReporter2.equalsNullSafe(this.value, indexedValue.value);
    }

    public int hashCode() {
        // Hash is 31 * index plus the value's hash, with a null value counting as 0; for example
        // index 2 with a null value gives 62.
        int i = this.index * 31;
        T t = this.value;
        return i + (t == null ? 0 : t.hashCode());
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IndexedValue(index=");
        sb.append(this.index);
        sb.append(", value=");
        sb.append(this.value);
        sb.append(')');
        return sb.toString();
    }
}
