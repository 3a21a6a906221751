/*
 * Dialog click listener that reports the stored permission list as denied. On a click with any
 * button, it casts the requester's mCaller to PermissionCallbacks and calls onPermissionsDenied
 * with the list and the requester's mRequestCode.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.List;

public final class ItemClickListener implements DialogInterface.OnClickListener {
    public final PermissionRequester permissionRequester;
    public final List perms;

    public ItemClickListener(PermissionRequester permissionRequester, List list) {
        this.permissionRequester = permissionRequester;
        this.perms = list;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        PermissionRequester permissionRequester = this.permissionRequester;
        ((PermissionRequester.PermissionCallbacks) permissionRequester.mCaller).onPermissionsDenied(perms, permissionRequester.mRequestCode);
    }
}
