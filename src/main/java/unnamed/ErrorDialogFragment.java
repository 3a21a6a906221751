/*
 * Shows the Google Play services error dialog for the host activity's current availability result
 * and finishes that activity once the dialog is dismissed. When the services are available, no
 * dialog is created.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

public final class ErrorDialogFragment extends DialogUtil {
  public static final int NONE;

  static {
    NONE = 0;
  }

  @Override
  public final Dialog onCreateDialog(final Bundle savedInstanceState) {
    final FragmentActivity activity = getHostActivity();
    // stays an error code if the availability check throws
    int resultCode = 1;
    try {
      resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
          activity, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
    } catch (final Throwable th) {}
    Dialog dlg;
    // NONE is 0, the success code of the availability check, so a successful check returns a null
    // dialog. Any other code, including the fallback 1, gets the library's error dialog with
    // request code -1 and no cancel listener.
    if (resultCode == NONE)
      dlg = null;
    else
      dlg = GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, -1, null);
    return dlg;
  }

  @Override
  public final void onDismiss(final DialogInterface dialog) {
    // The host is finished before the superclass dismiss handling runs. A null host is skipped.
    final Activity activity = getHostActivity();
    if (activity != null)
      activity.finish();
    super.onDismiss(dialog);
  }
}
