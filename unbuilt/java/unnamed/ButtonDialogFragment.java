/*
 * Shows an AlertDialog with up to three buttons from a fragment and reports which one was used.
 * showDialog packs the title, message and button labels into a Bundle, hands it to the supplied
 * fragment and shows it; onCreateDialog reads the same keys back. For every press or cancel,
 * sendResult posts a Bundle with the tag and a button code, and one listener is called: first the
 * fragment from ఔ(true), otherwise the activity from 鷟().
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** 3択ダイアログ */
public class ButtonDialogFragment extends RewardedDialogContract {
	/**
	 * Each key is built from the class name and a suffix; onCreateDialog reads the arguments back
	 * under these same constants, so renaming one breaks the round trip.
	 */
	public static final String KEY_TITLE = StringHelper.concatStrings(ButtonDialogFragment.class.getName(), ".t");
	public static final String KEY_MESSAGE = StringHelper.concatStrings(ButtonDialogFragment.class.getName(), ".m");
	public static final String KEY_OK = StringHelper.concatStrings(ButtonDialogFragment.class.getName() , ".ok");
	public static final String KEY_CANCEL = StringHelper.concatStrings(ButtonDialogFragment.class.getName() , ".cancel");
	public static final String KEY_NEUTRAL = StringHelper.concatStrings(ButtonDialogFragment.class.getName() , ".neutral");
	/**
	 * Checked before ResultListener wherever both could apply, so an object that implements both
	 * only receives onOk or onCancelled.
	 */
	public interface OkCancelListener {
		void onOk(String tag);
		void onCancelled(String tag);
	}
	public interface ResultListener {
		void onDismissed(String tag);
		void onButtonClicked(ButtonDialogFragment df, String tag);
	}
	/**
	 * Neutral presses go only to these extended interfaces; a plain OkCancelListener or
	 * ResultListener is not called for them.
	 */
	public interface ExtendedOkCancelListener extends OkCancelListener { void onNeutral(); }
	public interface ExtendedResultListener extends ResultListener { void onNeutralExtra(); }

	public ButtonDialogFragment() {}

	public static ButtonDialogFragment showDialog(
			Object act,
            String tag, CharSequence title, CharSequence message,
			String posBtn, String negBtn,
			MessageDialogFragment ifrg
	) {
		// act must be a FragmentActivity or a Fragment; anything else makes showDialog return null
		// without showing anything.
		FragmentActivity activity = null;
		Fragment parentFragment = null;
		if (act instanceof FragmentActivity) {
			activity = (FragmentActivity) act;
		} else if (act instanceof Fragment) {
			parentFragment = (Fragment) act;
		} else {
			return null;
		}
		FragmentManager fm = activity != null ? activity.getSupportFragmentManager() : parentFragment.ئ();

		// When fm.糱(tag) returns a ButtonDialogFragment, that instance is returned and nothing new
		// is shown; a non-null result of another type ends in null.
		Fragment f = fm.糱(tag);
		if (f != null) {
			if (f instanceof ButtonDialogFragment) {
				return (ButtonDialogFragment)f;
			}
		} else if(!WndUtils.IsWndInvalid(activity != null ? activity : parentFragment.鷟())) {
			Bundle p = new Bundle();
			p.putCharSequence(KEY_TITLE, title);
			p.putCharSequence(KEY_MESSAGE, message);
			p.putString(KEY_OK, posBtn);
			p.putString(KEY_CANCEL, negBtn);
			// The neutral label is always stored as null here, so dialogs opened through
			// showDialog never get a neutral button.
			p.putString(KEY_NEUTRAL, null);
			ifrg.臠(p);
			// Only on the fragment path is parentFragment passed to ifrg.蘘 with 0; the activity
			// path skips this call.
			if (parentFragment != null) {
				ifrg.蘘(0, parentFragment);
			}
			return showFragment(act, ifrg, tag, fm);
		}

		return null;
	}

	/**
	 * Button codes used in this class: 1 for positive, 3 for neutral, -1 for cancel or negative.
	 * The Bundle carries them under "tag" and "btn" and is passed to df.ئ().鸉 keyed by the class
	 * name.
	 */
	public static void sendResult(ButtonDialogFragment df, String tag, int btn) {
		Bundle r = new Bundle();
		r.putString("tag", tag);
		r.putInt("btn", btn);
        df.ئ().鸉(ButtonDialogFragment.class.getName(), r);
	}

	/**
	 * Shared by system cancel and the negative button, so both report -1 and reach onCancelled or
	 * onDismissed; when 鱐 is null nothing is posted and no listener is called.
	 */
	public final void notifyCancel() {
		if (鱐 != null) {
			sendResult(this, 鱐, -1);
			// A listener fragment takes precedence; the activity is consulted only when that
			// fragment implements neither interface.
			Fragment frg = ఔ(true);
			if (frg instanceof OkCancelListener) ((OkCancelListener)frg).onCancelled(鱐);
			else if (frg instanceof ResultListener) ((ResultListener)frg).onDismissed(鱐);
			else {
                FragmentActivity ac = 鷟();
				if (ac instanceof OkCancelListener) ((OkCancelListener)ac).onCancelled(鱐);
				else if (ac instanceof ResultListener) ((ResultListener)ac).onDismissed(鱐);
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		notifyCancel();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle p = 攭();
		CharSequence title = p.getCharSequence(KEY_TITLE);
		CharSequence message = p.getCharSequence(KEY_MESSAGE);
		String posBtn = p.getString(KEY_OK);
		String negBtn = p.getString(KEY_CANCEL);
		String neutral = p.getString(KEY_NEUTRAL);
		// Each button is added only for a non-empty label, and the title only when it is non-null,
		// so a Bundle with all three labels empty yields a dialog with no buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(鷟())
			.setMessage(message)
		;
		if (!TextUtils.isEmpty(posBtn)) {
			builder.setPositiveButton(posBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The tag is read when the button is pressed, not when the dialog is built;
					// with a null tag the press posts nothing and calls no listener.
					String tag = ButtonDialogFragment.this.鱐;
					if (tag != null) {
						sendResult(ButtonDialogFragment.this, 鱐, 1);
						Fragment frg = ఔ(true);
						if (frg instanceof OkCancelListener) ((OkCancelListener)frg).onOk(tag);
						else if (frg instanceof ResultListener) ((ResultListener)frg).onButtonClicked(ButtonDialogFragment.this, tag);
						else {
                            FragmentActivity ac = ButtonDialogFragment.this.鷟();
						    if (ac instanceof OkCancelListener) ((OkCancelListener)ac).onOk(tag);
						    else if (ac instanceof ResultListener) ((ResultListener)ac).onButtonClicked(ButtonDialogFragment.this, tag);
                        }
					}
				}
			});
		}
		if (!TextUtils.isEmpty(neutral)) {
			builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String tag = ButtonDialogFragment.this.鱐;
					if (tag != null) {
						sendResult(ButtonDialogFragment.this, 鱐, 3);
						Fragment frg = ఔ(true);
						if (frg instanceof ExtendedOkCancelListener) ((ExtendedOkCancelListener)frg).onNeutral();
						else if (frg instanceof ExtendedResultListener) ((ExtendedResultListener)frg).onNeutralExtra();
						else {
                            FragmentActivity ac = ButtonDialogFragment.this.鷟();
						    if (ac instanceof ExtendedOkCancelListener) ((ExtendedOkCancelListener)ac).onNeutral();
						    else if (ac instanceof ExtendedResultListener) ((ExtendedResultListener)ac).onNeutralExtra();
                        }
					}
				}
			});
		}
		if (!TextUtils.isEmpty(negBtn)) {
			builder.setNegativeButton(negBtn, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The negative button deliberately reports the same way as a cancel, with code
					// -1.
					notifyCancel();
				}
			});
		}
		if (title != null) {
			builder.setTitle(title);
		}
		return builder.create();
	}
}
