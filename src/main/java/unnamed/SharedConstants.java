/*
 * Reads the ringer mode from AudioManager to decide whether error notices should stay quiet.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * Device states the error notices respect.
 */
public final class SharedConstants {

    /**
     * True while the device rings silently (silent or vibrate), when no notice is shown.
     */
    public static boolean isSilentMode(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With no audio service the answer is false, and any ringer mode but normal gives true.
        return audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
