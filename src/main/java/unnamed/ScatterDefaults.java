package unnamed;

import androidx.collection.MutableScatterSet;

public final class ScatterDefaults {

    public static final int DEFAULT_FLAGS;

    static {
        // The flag value is always zero.
        DEFAULT_FLAGS = 0;
        // The set is created but not kept.
        new MutableScatterSet<>();
    }
}
