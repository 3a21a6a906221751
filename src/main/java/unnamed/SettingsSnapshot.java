/*
 * Copies three values from a NativeAd at construction: enabled from hasImage, visible from
 * isVisible, and label from getBody.
 */
package unnamed;

public final class SettingsSnapshot {
    public boolean enabled;
    public boolean visible;
    public String label;

    public SettingsSnapshot() {
    }

    public SettingsSnapshot(NativeAd source) {
        this.enabled = source.hasImage();
        this.visible = source.isVisible();
        this.label = source.getBody();
    }
}
