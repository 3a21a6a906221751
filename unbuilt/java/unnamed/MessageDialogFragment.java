package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Dialog fragment that shows a message with up to three buttons; its arguments are read from the
 * host activity at creation.
 */
public final class MessageDialogFragment extends AlertDialogFragment {
  public static void showNonCancelable(
      final FragmentActivity activity,
      final String title, final String msg,
      final String btnPos, final String btnNeg, final String btnNeu) {
    final MessageDialogFragment msgDf = new MessageDialogFragment();
    // Cancelability is set on the fragment before showing, so the dialog is built non-cancelable;
    // the dialog is only touched if it already exists.
    msgDf.cancelable = false;
    if (msgDf.dialog != null)
      msgDf.dialog.setCancelable(false);
    FragmentHelper.showDialogFragment(activity, title, msg, btnPos, btnNeg, btnNeu, msgDf);
  }

  public static MessageDialogFragment create(
      final FragmentActivity activity,
      final String title, final String msg,
      final String btnPos, final String btnNeg, final String btnNeu) {
    final MessageDialogFragment msgDf = new MessageDialogFragment();
    return (MessageDialogFragment)FragmentHelper.showDialogFragment(activity, title, msg, btnPos, btnNeg, btnNeu, msgDf);
  }

  @SuppressLint({"MissingSuperCall"})
  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    // The super call is skipped on purpose, so all setup goes through onCreateFromArgs with the
    // host's arguments.
    onCreateFromArgs(AdArgs.of(getHostActivity()), savedInstanceState);
  }
}
