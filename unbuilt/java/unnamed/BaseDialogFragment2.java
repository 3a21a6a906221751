/*
 * Dialog fragment base that is shown only when its host activity is non-null and usable. It
 * applies the fixed Theme_GAB_Dialog style and applies MODE_NIGHT_NO to AppCompat dialogs in the
 * no-title, no-frame and no-input styles. For a dismiss request it uses the same activity check
 * and drops any exception. onCreateDialog always builds an ActivityGuardDialog.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorsaza.gphone.bfont.R;

public abstract class BaseDialogFragment2 extends RewardedDialogContract {

    /**
     * Returns true only when frag.鸅 was called. It returns false for an unsupported host type,
     * which is logged as an error, and for a null or unusable activity, which is logged as a
     * warning.
     */
    public static final boolean showIfCanCommit(@NonNull Object oActivityOrFragment,
                                                @NonNull BaseDialogFragment2 frag,
                                                @NonNull FragmentManager fm, @Nullable String tag) {
        final FragmentActivity activity;
        if (oActivityOrFragment instanceof FragmentActivity) {
            activity = (FragmentActivity) oActivityOrFragment;
        } else if (oActivityOrFragment instanceof Fragment) {
            // This result may be null; the check below then falls through to the warning path.
            activity = ((Fragment) oActivityOrFragment).鷟();
        } else {
            // The exception is created only so the log gets a stack trace; nothing is thrown.
            final String msg = "blBaseGgDlgFrg.show error, "
                    + "oActivityOrFragment=" + oActivityOrFragment.getClass().getName();
            Exception e = new IllegalStateException(msg);
            ErrorLogger.logException(msg, e);
            return false;
        }
        if (null != activity) {
            if(ConfigManager.isActivityUsable(activity)) {
                frag.鸅(fm, tag);
                return true;
            }
        }
        WarningLogger.logWarning(activity, "CanCommit() return false for "
                + frag.getClass().getName() + " tag=" + tag);
        return false;
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate is not called; setDialogStyle replaces it, which is why MissingSuperCall
        // is suppressed.
        super.setDialogStyle(R.style.Theme_GAB_Dialog, savedInstanceState);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public final void setupDialog(@NonNull Dialog dialog, int style) {
        // Only AppCompatDialog gets custom handling. For it, STYLE_NORMAL matches no case and does
        // nothing. Any other dialog type goes to the default setupDialog.
        if (dialog instanceof AppCompatDialog) {
            switch (style) {
                // No-title and no-frame share one branch, with only the MODE_NIGHT_NO call.
                case DialogFragment.STYLE_NO_TITLE:
                case DialogFragment.STYLE_NO_FRAME:
                    ((AppCompatDialog) dialog).ァ().麶(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
                case DialogFragment.STYLE_NO_INPUT:
                    // No-input also makes the window neither focusable nor touchable; getWindow
                    // can return null, so the flags are skipped in that case.
                    final Window window = dialog.getWindow();
                    if (null != window) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                    ((AppCompatDialog) dialog).ァ().麶(AppCompatDelegate.MODE_NIGHT_NO);
                    break;
            }
        } else {
            super.setupDialog(dialog, style);
        }
    }

    @Override
    public final void dismissIfPossible() {
        final FragmentActivity activity = 鷟();
        if (null != activity) {
            if(ConfigManager.isActivityUsable(activity)) {
                try {
                    // Exceptions are swallowed, so a failure here never reaches the caller and the
                    // dialog may stay shown.
                    鱒(false, false);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new ActivityGuardDialog(鷟(), 顩);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = 鷊;
        if (dialog instanceof AlertDialog) {
        }
    }
}
