package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Dialog fragment that shows a message with a positive and a negative button; the tag it is shown
 * under is the value its buttons report to the host.
 */
public final class MessageDialogFragment extends AlertDialogFragment {
  public static void showNonCancelable(
      final FragmentActivity activity, final String tag,
      final String title, final String msg,
      final String btnPos, final String btnNeg) {
    final MessageDialogFragment msgDf = new MessageDialogFragment();
    // Cancelability is set on the fragment before showing, so the dialog is built non-cancelable.
    msgDf.setCancelable(false);
    FragmentHelper.showDialogFragment(activity, tag, title, msg, btnPos, btnNeg, msgDf);
  }

  public static MessageDialogFragment create(
      final FragmentActivity activity, final String tag,
      final String title, final String msg,
      final String btnPos, final String btnNeg) {
    final MessageDialogFragment msgDf = new MessageDialogFragment();
    return (MessageDialogFragment)FragmentHelper.showDialogFragment(activity, tag, title, msg, btnPos, btnNeg, msgDf);
  }

  @SuppressLint({"MissingSuperCall"})
  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    // The super call is skipped on purpose: with no theme of its own, the dialog takes the alert
    // dialog theme of the host activity's theme.
    applyStyle(0, savedInstanceState);
  }
}
