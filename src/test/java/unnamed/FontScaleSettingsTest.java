/*
 * Checks how FontScaleSettings.getFontScaleOptions turns the colon-separated "ufs" string of the
 * "app_opts" preferences into a list, and that a fixed default list is used when nothing is saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorsaza.gphone.bfont.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The saved list of font scales ("app_opts:ufs"). */
@RunWith(AppTestRunner.class)
public class FontScaleSettingsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private String parsed(String saved) {
        app.getSharedPreferences("app_opts", Context.MODE_PRIVATE).edit().putString("ufs", saved).commit();
        return FontScaleSettings.getFontScaleOptions(app).toString();
    }

    @Test
    public void theListIsReadFromTheSavedText() {
        assertEquals("[0.85, 0.9, 1.0, 1.3, 1.5, 1.8]", FontScaleSettings.getFontScaleOptions(app).toString());
        // unreadable entries are skipped, the rest rounded to hundredths
        assertEquals("[1.0, 1.23, 1.5]", parsed("1:x::1.234:1.5"));
        // An empty saved string gives an empty list, not the default.
        assertEquals("[]", parsed(""));
    }
}
