/*
 * Concrete final subclass of MultiProcessPreferences that adds no members of its own.
 */
package com.lorsaza.gphone.bfont.acs;

import unnamed.MultiProcessPreferences;

public final class MultiProcessPreferencesManager extends MultiProcessPreferences {
}
