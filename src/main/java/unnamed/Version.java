/*
 * Represents one fixed version whose three parts are packed into a single int that drives
 * ordering, equality and hashing.
 */
package unnamed;

/**
 * Fixed version 1.9.23, compared by its packed code.
 */
public final class Version implements Comparable {
    public static final Version CURRENT = new Version();

    public final int major;
    public final int minor;
    public final int patch;
    public final int packedCode;

    public Version() {
        major = 1;
        minor = 9;
        patch = 23;
        // Each part must fit in 0..255 so the shifted fields of packedCode cannot overlap; with
        // these constants the check always passes.
        if (!new kotlin.ranges.IntRange(0, 255).contains(1)
                || !new kotlin.ranges.IntRange(0, 255).contains(9)
                || !new kotlin.ranges.IntRange(0, 255).contains(23)) {
            throw new IllegalArgumentException(
                    "Version components are out of range: 1.9.23");
        }
        // (major << 16) + (minor << 8) + patch
        packedCode = 67863;
    }

    @Override public final String toString() {
        return (major + "." + minor) + "." + patch;
    }

    @Override public final int compareTo(Object o) {
        Version other = (Version) o;
        // Negative, zero or positive by packed code; a non-Version argument throws
        // ClassCastException.
        return packedCode - other.packedCode;
    }

    @Override public final boolean equals(Object other) {
        if (this == other) return true;
        Version rhs = other instanceof Version ? (Version) other : null;
        return rhs != null && packedCode == rhs.packedCode;
    }

    @Override public final int hashCode() {
        return packedCode;
    }

}
