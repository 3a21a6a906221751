/*
 * Holds four android.os.Build strings in final fields; current reads them from the running device,
 * while the constructor accepts any values.
 */
package unnamed;

import android.os.Build;

/**
 * The device's build identity, as the ROM reports it.
 */
public final class BuildInfo {
    public final String manufacturer;
    public final String brand;
    public final String display;
    public final String fingerprint;

    public BuildInfo(String manufacturer, String brand, String display, String fingerprint) {
        this.manufacturer = manufacturer;
        this.brand = brand;
        this.display = display;
        this.fingerprint = fingerprint;
    }

    public static BuildInfo current() {
        return new BuildInfo(Build.MANUFACTURER, Build.BRAND, Build.DISPLAY, Build.FINGERPRINT);
    }
}
