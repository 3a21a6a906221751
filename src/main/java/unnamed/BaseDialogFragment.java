package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog fragment that swallows show and start exceptions so a late or stateless transaction
 * cannot crash the app.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnShowListener {

    /**
     * Argument keys of the message dialogs: title, message and the three button labels.
     */
    public static final String ARG_TITLE = "title";
    public static final String ARG_MESSAGE = "message";
    public static final String ARG_POSITIVE = "positive";
    public static final String ARG_NEUTRAL = "neutral";
    public static final String ARG_NEGATIVE = "negative";

    public boolean readyNotified = false;

    /**
     * The value handed to the host with a button click (the dialog's tag), and the last button
     * recorded: 1 positive, 3 negative.
     */
    public String resultValue;
    public int resultCode;

    /**
     * Host callback for the positive button, with the dialog so its arguments can be read.
     */
    public interface DialogResultListener {
        void onDialogAction(BaseDialogFragment dialog, String tag);
    }

    public static void recordResult(BaseDialogFragment fragment, String value, int code) {
        fragment.resultValue = value;
        fragment.resultCode = code;
    }

    public final FragmentActivity getHostActivity() {
        return getActivity();
    }

    public final Context getHostContext() {
        return getContext();
    }

    /**
     * Dismisses the dialog while its activity is still usable; failures are dropped.
     */
    public final void dismissDialog() {
        final FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    public final Context getDialogContext() {
        return requireContext();
    }

    /**
     * The arguments, or an empty bundle when none were set.
     */
    public final Bundle getArgs() {
        final Bundle args = getArguments();
        return args == null ? new Bundle() : args;
    }

    /**
     * The target fragment when one is set, else (when asked) the parent fragment.
     */
    public final Fragment findTargetFragment(boolean orParent) {
        final Fragment target = getTargetFragment();
        if (target != null || !orParent) {
            return target;
        }
        return getParentFragment();
    }

    /**
     * Creates the fragment and applies the theme when one is given (in place of super.onCreate).
     */
    public final void applyStyle(int themeResId, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag the dialog was shown with is the value its buttons report, also after recreation.
        if (resultValue == null) {
            resultValue = getTag();
        }
        if (themeResId > 0) {
            setStyle(STYLE_NORMAL, themeResId);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Override onShow
     */
    @Override
    public final void onShow(DialogInterface dialog) {
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        try {
            super.onActivityCreated(bundle);
        } catch (Throwable e) {
        }
    }

    @Override
    public final void show(FragmentManager fragmentManager, String str) {
        try {
            // Exceptions from showing, such as after state is saved, are dropped and the dialog
            // simply does not appear.
            super.show(fragmentManager, str);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
        }
        // notify once, the first time the dialog is found showing here
        if (!readyNotified) {
            readyNotified = true;
            Dialog dialog = getDialog();
            if (dialog != null && dialog.isShowing()) {
                onDialogReady();
            }
        }
    }

    public void onDialogReady() {
    }
}
