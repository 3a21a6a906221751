/*
 * Builds a ViewGroup for an object from an inflater and a SettingsSnapshot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface ViewFactory extends AdPresenter {
    ViewGroup createView(Object obj, LayoutInflater layoutInflater, SettingsSnapshot settingsSnapshot);
}
