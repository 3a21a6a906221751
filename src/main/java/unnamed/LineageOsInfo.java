/*
 * A single instance created eagerly; its public field is written by other code, and getInstance
 * always returns the same object.
 */
package unnamed;

/**
 * LineageOS facts of this device, read once: platformSdk is the Lineage platform SDK level
 * (Integer.MIN_VALUE until read, 0 on other systems).
 */
public final class LineageOsInfo {
    public static final LineageOsInfo instance = new LineageOsInfo();

    public int platformSdk = Integer.MIN_VALUE;

    public static LineageOsInfo getInstance() {
        return instance;
    }
}
