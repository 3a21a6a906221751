package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog fragment that swallows show and start exceptions so a late or stateless transaction
 * cannot crash the app.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnShowListener {

    public boolean wasDismissed = false;

    @Override
    public final void 纑() {
        super.纑();
    }

    /**
     * Override onShow
     */
    @Override
    public final void onShow(DialogInterface dialog) {
    }

    @Override
    public final void 鱙(Bundle bundle) {
        try {
            覿 = true;
        } catch (Throwable e) {
        }
    }

    @Override
    public final void 鸅(FragmentManager fragmentManager, String str) {
        try {
            // Exceptions from showing, such as after state is saved, are dropped and the dialog
            // simply does not appear.
            super.鸅(fragmentManager, str);
        } catch (Exception e) {
        }
    }

    @Override
    public final void 鸏() {
        try {
            super.鸏();
        } catch (Exception e) {
        }
        // notify once, the first time the dialog is found showing here
        if (!wasDismissed) {
            wasDismissed = true;
            Dialog dialog = 鷊;
            if (dialog != null && dialog.isShowing()) {
                onDialogReady();
            }
        }
    }

    public void onDialogReady() {
    }
}
