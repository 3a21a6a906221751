/*
 * Writes three keys into the "acs" section through the reader from
 * MultiProcessPreferencesManager.primary, then reads them back with and without defaults and
 * removes one. It ends by reading the same key from the "acs" SharedPreferences file directly.
 * Each edit is committed, and the commit is asserted true, before the reads that depend on it.
 */
package com.lorsaza.gphone.bfont.acs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorsaza.gphone.bfont.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import unnamed.MultiProcessPreferences;

/** The manifest's provider answers the reads and writes of the "acs" section across the provider. */
@RunWith(AppTestRunner.class)
public class MultiProcessPreferencesManagerTest {
    @Test
    public void readsAfterWritesAndRemovesAcrossTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        MultiProcessPreferences.ProcessReader acs = MultiProcessPreferencesManager.primary(app, "acs");
        assertTrue(acs.edit().putInt("cmd", 6).putBoolean("ea", true).putString("err", "failed").commit());

        assertEquals(6, acs.getInt("cmd", 1));
        assertTrue(acs.getBoolean("ea"));
        assertEquals("failed", acs.getString("err"));
        // "rs" was never written, so the default of 1 comes back.
        assertEquals(1, acs.getInt("rs", 1));
        assertTrue(acs.edit().remove("err").commit());
        // Once the key is removed, getString with no default gives null.
        assertNull(acs.getString("err"));
        // the provider keeps the section in its own preferences file
        assertEquals(6, app.getSharedPreferences("acs", 0).getInt("cmd", 0));
    }
}
