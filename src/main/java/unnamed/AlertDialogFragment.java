/*
 * Builds an AlertDialog from the title, message and button labels stored in the fragment's
 * arguments, and routes button presses to listeners. Each button is added only when its label is
 * non-empty. A positive or negative press first records the result with code 1 or 3, then hands
 * resultValue to the target fragment or, failing that, the host activity. A neutral press goes to
 * the overridable onNeutral hook.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorsaza.gphone.bfont.R;

public class AlertDialogFragment extends BaseDialogFragment {

    public static final int ZERO = 0;

    /**
     * Applies the alert dialog theme through applyStyle. super.onCreate is not called here, and
     * the annotation suppresses the lint warning about that.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        applyStyle(R.style.Theme_GAB_AlertDialog, savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArgs();
        // Title and message are read as CharSequence values, so styled text passes through; button
        // labels are read as plain Strings.
        final CharSequence title = args.getCharSequence(ARG_TITLE);
        final CharSequence message = args.getCharSequence(ARG_MESSAGE);
        final String positive = args.getString(ARG_POSITIVE);
        final String neutral = args.getString(ARG_NEUTRAL);
        final String negative = args.getString(ARG_NEGATIVE);
        final Context context = getDialogContext();
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, getTheme());
        // A null message just leaves the dialog without a message body.
        builder.setMessage(message);
        // A null or empty label skips the button entirely, so its listener is never created.
        if (!TextUtils.isEmpty(positive)) {
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    final AlertDialogFragment fragment = AlertDialogFragment.this;
                    final String value = fragment.resultValue;
                    // Without a resultValue the click delivers nothing, though the AlertDialog
                    // still dismisses as usual for a button press.
                    if (value == null) {
                        return;
                    }
                    // The result is recorded before delivery, so it is stored even when no
                    // listener is found.
                    recordResult(fragment, value, 1);
                    // Delivery order is target fragment first, then host activity; the first one
                    // that matches ends delivery, so an object implementing both interfaces only
                    // gets onDialogAction.
                    Fragment target = fragment.findTargetFragment(true);
                    if (target instanceof DialogResultListener) {
                        ((DialogResultListener) target).onDialogAction(fragment, value);
                        return;
                    }
                    if (target instanceof DialogCallbacks.Listener) {
                        ((DialogCallbacks.Listener) target).onDialogPositive(value);
                        return;
                    }
                    // A null target, or one implementing neither interface, falls through to the
                    // host activity.
                    FragmentActivity activity = fragment.getHostActivity();
                    if (activity instanceof DialogResultListener) {
                        ((DialogResultListener) activity).onDialogAction(fragment, value);
                    } else if (activity instanceof DialogCallbacks.Listener) {
                        ((DialogCallbacks.Listener) activity).onDialogPositive(value);
                    }
                }
            };
            builder.setPositiveButton(positive, listener);
        }

        // The negative path checks only DialogCallbacks.Listener, so a DialogResultListener target
        // or activity is not told about a negative press.
        if (!TextUtils.isEmpty(negative)) {
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    final AlertDialogFragment fragment = AlertDialogFragment.this;
                    final String value = fragment.resultValue;
                    if (value == null) {
                        return;
                    }
                    // Code 3 marks the negative press, against 1 for the positive press.
                    recordResult(fragment, value, 3);
                    Fragment target = fragment.findTargetFragment(true);
                    if (target instanceof DialogCallbacks.Listener) {
                        ((DialogCallbacks.Listener) target).onDialogNegative(value);
                        return;
                    }
                    FragmentActivity activity = fragment.getHostActivity();
                    if (activity instanceof DialogCallbacks.Listener) {
                        ((DialogCallbacks.Listener) activity).onDialogNegative(value);
                    }
                }
            };
            builder.setNegativeButton(negative, listener);
        }

        // The neutral button records no result and ignores resultValue; subclasses override
        // onNeutral to react to it.
        if (!TextUtils.isEmpty(neutral)) {
            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    AlertDialogFragment.this.onNeutral();
                }
            };
            builder.setNeutralButton(neutral, listener);
        }

        // Unlike the message, the title is set only when it is present.
        if (title != null) {
            builder.setTitle(title);
        }

        final AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Called for the neutral button; nothing by default.
     */
    public void onNeutral() {
    }
}
