package unnamed;

/**
 * AnalyticsStore under its own name. Here it holds the consent timestamps.
 */
public final class ConsentStorage extends AnalyticsStore {
    public ConsentStorage(MmkvStore backend, String name) {
        super(backend, name);
    }
}
