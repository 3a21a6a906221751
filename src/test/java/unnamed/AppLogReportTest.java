/*
 * Tests ErrorLogger's bounded main log and its entry formats, DeviceReport's text layout, and
 * FileSizeFormatter's size and cut rules.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorsaza.gphone.bfont.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rules the app log and the diagnostic report rest on. */
@RunWith(AppTestRunner.class)
public class AppLogReportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logKeepsItsNewestLines() {
        int max = ErrorLogger.logHandler.maxSize;
        // Writes max + 1 entries, numbered 0 to max, one more than the log keeps.
        for (int i = 0; i <= max; i++) {
            ErrorLogger.log(app, "entry " + i + ";");
        }
        String log = ErrorLogger.getMainLog(app);
        // The log still holds max lines after the oldest one is dropped.
        assertEquals(max, log.split("\n").length);
        // The leading space and the ';' keep " entry 0;" from matching inside entries such as "
        // entry 10;".
        assertFalse(log.contains(" entry 0;"));
        assertTrue(log.contains(" entry 1;") && log.endsWith(" entry " + max + ";\n"));
    }

    @Test
    public void errorEntriesCarryTheExceptionAndWarningsOnlyATag() {
        ErrorLogger.logException(app, "failed step", new IllegalStateException("bad"), false);
        ErrorLogger.warn(app, "odd state");
        String log = ErrorLogger.getMainLog(app);
        // An exception entry appends ", e=" and the exception's toString.
        assertTrue(log.contains(" failed step, e=java.lang.IllegalStateException: bad\n"));
        assertTrue(log.contains(" odd state *WARN*\n"));
    }

    @Test
    public void reportEntriesAreStarredWhereTheyNeedALook() {
        StringBuilder sb = new StringBuilder();
        DeviceReport.appendSection("works", sb);
        DeviceReport.appendValue(sb, "license", null);
        DeviceReport.appendBooleanValue(sb, "root access", true);
        DeviceReport.appendBooleanValue(sb, "rooted", false);
        DeviceReport.appendOptionalFlag(sb, "doze whitelist", false);
        DeviceReport.appendJoined(sb, "pic_size", 640, ',', 480, true);
        // A section is its title followed by a line of '='. Each entry is "name:value$", with
        // booleans as T or F, and a star marks the entries to look at: root access when true, the
        // optional flag when false. appendJoined joins the two values with ',' and writes its flag
        // after them.
        assertEquals("\nworks\n=======================\nlicense:null$\n*root access:T$\nrooted:F$\n"
                + "*doze whitelist:F$\npic_size:640,480T$\n", sb.toString());
    }

    @Test
    public void sizesUseDecimalUnitsAndShortTextsAreCut() {
        // 1500000 bytes with one decimal give 1.5 MB, so the units step by 1000, not 1024.
        assertEquals("1.5 MB", FileSizeFormatter.formatSize(1500000L, 1));
        assertEquals("512 B", FileSizeFormatter.formatSize(512L, 1));
        // A limit of 3 keeps two characters plus the ellipsis, three in all.
        assertEquals("ab\u2026", FileSizeFormatter.ellipsize(3, "abcdef"));
    }
}
