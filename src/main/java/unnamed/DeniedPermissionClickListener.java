/*
 * Item-click handler for a dialog list whose rows match perms by position. It closes the dialog
 * first, then asks the requester to open the settings for the tapped permission. When that returns
 * false, it passes the whole list and the request code to the caller's denial callback.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * A tap on a permission of the "permissions not granted" dialog closes it and sends the user to
 * grant that permission; where nothing can be opened, the permissions count as denied.
 */
public final class DeniedPermissionClickListener implements AdapterView.OnItemClickListener {
    public final PermissionRequester requester;
    public final List<String> perms;
    public final AlertDialog dialog;

    public DeniedPermissionClickListener(PermissionRequester requester, List<String> perms, AlertDialog dialog) {
        this.requester = requester;
        this.perms = perms;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // requester.mCaller must implement PermissionCallbacks, or the cast throws.
        if (!requester.openPermissionSettings(perms.get(position))) {
            ((PermissionRequester.PermissionCallbacks) requester.mCaller).onPermissionsDenied(perms, requester.mRequestCode);
        }
    }
}
