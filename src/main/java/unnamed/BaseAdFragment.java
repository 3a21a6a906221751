/*
 * Shows a message dialog built from its arguments and lets subclasses place a banner into a
 * FrameLayout under the message. showDialog reuses any fragment already under the tag and refuses
 * when the activity is invalid or its state is saved. Otherwise it creates the subclass
 * reflectively, so each subclass needs a public no-argument constructor. Button clicks and
 * cancellation go through getListener, which prefers the target fragment and falls back to the
 * hosting activity. onDestroy releases the banner views the subclass created.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Message dialog with up to two buttons and a banner slot under the message. The dialog tag and
 * the arguments reach the DialogListener of the target fragment, or else of the activity.
 */
public abstract class BaseAdFragment extends AppCompatDialogFragment {
    /**
     * Prefixed with the class name so these entries do not clash with other keys in the Bundle
     * that listeners receive.
     */
    public static final String KEY_TITLE = BaseAdFragment.class.getName() + ".t";
    public static final String KEY_MESSAGE = BaseAdFragment.class.getName() + ".m";
    public static final String KEY_POSITIVE = BaseAdFragment.class.getName() + ".ok";
    public static final String KEY_NEGATIVE = BaseAdFragment.class.getName() + ".cancel";

    /**
     * Set in onCreateDialog from createAdView and cleared in onDestroy; null before the dialog is
     * built or when the subclass returns none.
     */
    public AdViewFactory adView;

    public interface DialogListener {
        void onDialogConfirmed(String tag, Bundle args);

        void onDialogNegative(String tag);

        void onDialogCancelled(String tag, Bundle args);
    }

    /**
     * Shows a dialog of class cls under the tag, unless a fragment with that tag exists: then that
     * one is returned when it is of class cls, else null. Null also when the window is gone or the
     * dialog cannot be made. Buttons with a null or empty label are left out.
     */
    public static Fragment showDialog(Class<? extends BaseAdFragment> cls, FragmentActivity activity,
                                      String tag, CharSequence title, CharSequence message,
                                      String positive, String negative) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment existing = fm.findFragmentByTag(tag);
        // A second call with the same tag does not stack another dialog: it returns the first one,
        // or null when the tag belongs to a fragment of another class.
        if (existing != null) {
            return cls.isInstance(existing) ? existing : null;
        }
        // Showing after the state is saved would make FragmentManager throw on commit, so the call
        // gives up instead.
        if (BaseAdActivity.IsWndInvalid(activity) || fm.isStateSaved()) {
            return null;
        }
        BaseAdFragment dialog;
        try {
            // Needs an accessible no-argument constructor; an abstract class or a missing
            // constructor ends here with null.
            dialog = cls.newInstance();
        } catch (Exception e) {
            return null;
        }
        Bundle args = new Bundle();
        args.putCharSequence(KEY_TITLE, title);
        args.putCharSequence(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE, positive);
        args.putString(KEY_NEGATIVE, negative);
        // Kept in the arguments so the dialog is rebuilt with the same text after it is recreated.
        dialog.setArguments(args);
        dialog.show(fm, tag);
        return dialog;
    }

    /**
     * Creates the dialog with the given theme (0 for the default one).
     */
    public final void setupAd(int theme, Bundle savedInstanceState) {
        // The style must be set before onCreateDialog reads getTheme. This then runs the
        // fragment's onCreate, so a subclass's onCreate can call it in place of super.onCreate.
        setStyle(STYLE_NORMAL, theme);
        super.onCreate(savedInstanceState);
    }

    /**
     * Places the banner into the slot under the message.
     */
    public abstract AdViewFactory createAdView(FragmentActivity activity, ViewGroup parent);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        FragmentActivity activity = requireActivity();
        FrameLayout adSlot = new FrameLayout(activity);
        // getTheme is 0 unless setupAd set one, and AlertDialog.Builder then uses the activity's
        // alert dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, getTheme())
                .setTitle(args.getCharSequence(KEY_TITLE))
                .setMessage(args.getCharSequence(KEY_MESSAGE))
                .setView(adSlot);
        String positive = args.getString(KEY_POSITIVE);
        // isEmpty covers both null and "", so a dialog given neither label has no buttons and can
        // only be cancelled.
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogListener listener = getListener();
                    if (listener != null) {
                        // Passes the Bundle the dialog was built from, KEY_ entries included, so a
                        // listener can read the title and message back.
                        listener.onDialogConfirmed(getTag(), getArguments());
                    }
                }
            });
        }
        String negative = args.getString(KEY_NEGATIVE);
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogListener listener = getListener();
                    if (listener != null) {
                        listener.onDialogNegative(getTag());
                    }
                }
            });
        }
        // The banner goes into the slot that the builder already holds as its view, before the
        // dialog itself is created.
        adView = createAdView(activity, adSlot);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on back press or a touch outside. A button click only dismisses the dialog, so no
        // cancel callback follows a click.
        super.onCancel(dialog);
        DialogListener listener = getListener();
        if (listener != null) {
            listener.onDialogCancelled(getTag(), getArguments());
        }
    }

    @Override
    public void onDestroy() {
        AdViewFactory ad = adView;
        // Cleared before the views are destroyed, so a second pass finds nothing left to release.
        adView = null;
        if (ad != null) {
            if (ad.adView != null) {
                ad.adView.destroy();
            }
            if (ad.customView != null) {
                ad.customView.Destroy();
            }
        }
        // Banner views are released before the fragment's own teardown runs.
        super.onDestroy();
    }

    public final DialogListener getListener() {
        // The target fragment wins even when the activity also implements the interface; a target
        // that does not implement it falls through to the activity.
        Fragment target = getTargetFragment();
        if (target instanceof DialogListener) {
            return (DialogListener) target;
        }
        FragmentActivity activity = getActivity();
        return activity instanceof DialogListener ? (DialogListener) activity : null;
    }
}
