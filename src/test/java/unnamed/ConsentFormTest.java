/*
 * Checks three paths of ConsentForm: a PrefWnd settings screen offers the "ad_consent" entry only
 * once an answer is stored under key "r" of the "_AdConset" tracker, and clicking that entry turns
 * it off; a consent info update ends by handing false to ConsentUpdateListener and logging the
 * form load error; and hasBasicConsent and hasAdConsent follow the IABTCF values in the default
 * shared preferences. consentEntry and storeAnswer are the shared setup, and the stored answer is
 * removed after use so later tests start without one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.preference.Preference;

import com.google.android.ump.ConsentRequestParameters;
import com.lorsaza.gphone.bfont.AppHost;
import com.lorsaza.gphone.bfont.AppTestRunner;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Consent through the stand-in UMP SDK, which answers "not required". */
@RunWith(AppTestRunner.class)
public class ConsentFormTest {
    /**
     * Builds and sets up a fresh settings screen on each call and returns its "ad_consent"
     * preference, or null when the screen has none.
     */
    static Preference consentEntry() {
        PrefWnd settings = Robolectric.buildActivity(PrefWnd.class).setup().get();
        AppHost.settle();
        return Screens.pref(settings, "ad_consent");
    }

    static void storeAnswer(Boolean consented) {
        AnalyticsStore.StoreTransactionEditor editor =
                AnalyticsRegistry.InstanceHolder.INSTANCE.getTracker("_AdConset").new StoreTransactionEditor();
        // null removes the answer, which gives the never-answered state that the first assertion
        // of the test relies on.
        if (consented == null) {
            editor.remove("r");
        } else {
            editor.putBoolean("r", consented);
        }
        editor.commit(false);
    }

    @Test
    public void settingsEntryAsksAgainAndIsTurnedOffAsNotRequired() {
        // no consent answer was ever stored: the settings have no consent entry
        assertNull(consentEntry());
        storeAnswer(true);
        try {
            Preference entry = consentEntry();
            assertTrue(entry.isEnabled());
            assertEquals("Personalized ads are allowed.", entry.getSummary().toString());
            entry.performClick();
            AppHost.settle();
            assertFalse(entry.isEnabled());
        } finally {
            // Runs even when an assertion fails, so no stored answer is left behind for later
            // tests.
            storeAnswer(null);
        }
    }

    @Test
    public void anUpdateEndsInTheFormLoadFailure() {
        PrefWnd wnd = Robolectric.buildActivity(PrefWnd.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        ConsentUpdateListener listener = new ConsentUpdateListener(wnd, null, results::add);
        // The same listener object is passed as both the success and the failure callback, so
        // either outcome lands in results.
        ConsentForm.getConsentInfo().requestConsentInfoUpdate(wnd,
                new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build(), listener, listener);
        AppHost.settle();
        assertEquals(List.of(false), results);
        assertTrue(ErrorLogger.getMainLog(wnd).contains("load consent form err: Error INVALID_OPERATION(3), "));
    }

    @Test
    public void consentIsReadFromTheStoredTcfValues() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(ConsentForm.hasBasicConsent(ctx) && ConsentForm.hasAdConsent(ctx));
        // The string has 755 digits, and only the last one is 1.
        String vendor = "0".repeat(754) + "1";
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("IABTCF_gdprApplies", 1).commit();
        assertFalse(ConsentForm.hasBasicConsent(ctx));
        assertFalse(AdManagerImpl.isNativeAdsEnabled(ctx));
        // In "1101001011", purposes 1, 2, 4, 7, 9 and 10 are set and purposes 3, 5, 6 and 8 are
        // not. With the vendor string this gives basic consent but not ad consent, and the
        // all-ones string then grants ad consent.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("IABTCF_PurposeConsents", "1101001011").putString("IABTCF_VendorConsents", vendor).commit();
        assertTrue(ConsentForm.hasBasicConsent(ctx));
        assertFalse(ConsentForm.hasAdConsent(ctx));
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("IABTCF_PurposeConsents", "1111111111").commit();
        assertTrue(ConsentForm.hasAdConsent(ctx));
    }
}
