/*
 * Alert fragment with a single OK button, built on ToastUtils. show passes a new instance to
 * ToastUtils.showAlert along with the message key and text, but only for a FragmentActivity; any
 * other activity gets no alert. onCreateDialog reads the title and message from the argument
 * Bundle ئ and builds an androidx AlertDialog. Pressing OK posts result code 1 and calls
 * onDialogResult, while a cancel posts -1.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.bfont.R;

public class SimpleAlertFragment extends ToastUtils {

	public SimpleAlertFragment() {}

	/** Alertを表示 */
	public static void show(Activity activity, String messageKey, String message) {
		if (activity instanceof FragmentActivity) {
			SimpleAlertFragment chain = ToastUtils.showAlert((FragmentActivity) activity, messageKey, message, new SimpleAlertFragment());
		}
	}

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		// createWithTheme is called with the alert theme in place of a direct super call, which is
		// why the missing-super lint is suppressed.
		createWithTheme(R.style.Theme_GAB_AlertDialog, savedInstanceState);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// -1 marks a cancel, in contrast to the 1 posted by OK; super.onCancel runs before the
		// result is posted.
		ToastUtils.postResult(this, 鱐, -1);
		// listeners are only checked; cancellation is not forwarded to them
		Fragment fragment = ఔ(true);
		if (fragment instanceof ToastUtils.DialogResultListener) {
			((ToastUtils.DialogResultListener) fragment).getClass();
			return;
		}
		FragmentActivity activity = 鷟();
		if (activity instanceof ToastUtils.DialogResultListener) {
			((ToastUtils.DialogResultListener) activity).getClass();
		}
	}

	public static final int DEFAULT_CODE;

	static {
		DEFAULT_CODE = 0;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments come from ئ under the ToastUtils keys; the message is always set on params.ج,
		// and the title is set on params.ァ only when it is non-null.
		final CharSequence title = ئ.getCharSequence(ToastUtils.ARG_TITLE);
		final CharSequence message = ئ.getCharSequence(ToastUtils.ARG_MESSAGE);
		Context context = 糴();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		AlertController.AlertParams params = builder.豅;
		params.ج = message;
		builder.贐(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SimpleAlertFragment self = SimpleAlertFragment.this;
				String tag = self.鱐;
				Bundle args = self.ئ;
				int code = SimpleAlertFragment.DEFAULT_CODE;
				ToastUtils.postResult(self, tag, 1);
				// The target fragment takes precedence: once it has received onDialogResult the
				// activity is not called, so at most one listener gets each OK press.
				Fragment target = self.ఔ(true);
				if (target instanceof ToastUtils.DialogResultListener) {
					((ToastUtils.DialogResultListener) target).onDialogResult(tag, args);
					return;
				}
				FragmentActivity activity = self.鷟();
				if (activity instanceof ToastUtils.DialogResultListener) {
					((ToastUtils.DialogResultListener) activity).onDialogResult(tag, args);
				}
			}
		});
		if (title != null) {
			params.ァ = title;
		}
		return builder.豅();
	}
}
