package unnamed;

/**
 * PrefStore under its own name. Here it holds the consent timestamps.
 */
public final class ConsentStorage extends PrefStore {
    public ConsentStorage(StoreBackend backend, String name) {
        super(backend, name);
    }
}
