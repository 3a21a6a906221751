package unnamed;

import com.lorsaza.gphone.bfont.R;

/**
 * Attribute sets the app's bounded and tinted widgets read from their layouts (each in ascending
 * id order, as obtainStyledAttributes needs).
 */
public final class Styleables {
    // index 0 android:maxWidth, index 1 android:maxHeight
    public static final int[] BOUNDED_ATTRS = {android.R.attr.maxWidth, android.R.attr.maxHeight};
    // index 0 tint
    public static final int[] TINT_ATTRS = {R.attr.tint};
}
