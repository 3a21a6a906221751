/*
 * Click handler for two different host windows, selected by actionType: TYPE_APP_RESTRICTION opens
 * the system page for unused-app restrictions from a ManagePermissionsWnd2, and any other value
 * returns a font-size shortcut from an AddSetFontShortcutWnd. The host is cast on each click, so
 * the type passed to the constructor must match the kind of window given.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;

import androidx.core.content.PackageManagerCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.sc.AddSetFontShortcutWnd;
import com.lorsaza.gphone.bfont.sc.LaunchSetFontShortcutWnd;

import java.util.ArrayList;
import java.util.Objects;

public final class ShortcutClickListener implements View.OnClickListener {
    /**
     * The only value tested in onClick; every other value goes to addFontShortcut.
     */
    static final int TYPE_APP_RESTRICTION = 0;

    public final blBaseGgFrgWnd hostWindow;
    public final int actionType;

    public ShortcutClickListener(final blBaseGgFrgWnd frgWnd, final int type) {
        actionType = type;
        hostWindow = frgWnd;
    }

    @Override
    public void onClick(final View v) {
        switch (actionType) {
            case TYPE_APP_RESTRICTION: appRestriction(); break;
            default: addFontShortcut(); break;
        }
    }

    /**
     * Throws UnsupportedOperationException before building any intent when the restrictions are
     * unavailable; nothing here catches it.
     */
    private void appRestriction() {
        final ManagePermissionsWnd2 wnd = (ManagePermissionsWnd2) hostWindow;
        final String packageName = wnd.getPackageName();
        if (!PackageManagerCompat.areUnusedAppRestrictionsAvailable(wnd.getPackageManager())) {
            throw new UnsupportedOperationException("Unused App Restriction features are not available on this device");
        }
        final Intent intent;
        // S and later open the app details page; older releases use the auto-revoke action, and Q
        // and earlier also pin it to the permission revocation verifier app, where requireNonNull
        // throws if none exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", packageName, null));
        } else {
            intent = new Intent(Intent.ACTION_AUTO_REVOKE_PERMISSIONS)
                    .setData(Uri.fromParts("package", packageName, null));
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                final String permissionControllerPackageName =
                        PackageManagerCompat.getPermissionRevocationVerifierApp(wnd.getPackageManager());
                intent.setPackage(Objects.requireNonNull(permissionControllerPackageName));
            }
        }
        try {
            // A negative request code delivers no result back; a failed start, such as no matching
            // activity, shows a toast instead.
            wnd.startActivityForResult(intent, -1);
        } catch (Exception e) {
            ToastUtils.show(wnd, null, wnd.getString(R.string.bl_no_app_found));
        }
    }

    private void addFontShortcut() {
        final AddSetFontShortcutWnd activity3 = (AddSetFontShortcutWnd) hostWindow;
        // A position of -1 means nothing is selected, which skips straight to finish with no
        // result set.
        int index = ((Spinner) activity3.fontsList.getValue()).getSelectedItemPosition();
        if (index >= 0) {
            final ValueHolder fontSizes = activity3.fontSizes;
            // The spinner position indexes fontSizes, so it must also be below that list's size.
            if (index < ((ArrayList) fontSizes.getValue()).size()) {
                final float fontSize = ((Number) ((ArrayList) fontSizes.getValue()).get(index)).floatValue();
                final Intent launchIntent = new Intent(activity3, LaunchSetFontShortcutWnd.class);
                launchIntent.setAction(Intent.ACTION_VIEW);
                launchIntent.addCategory(Intent.CATEGORY_DEFAULT);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                launchIntent.putExtra(LaunchSetFontShortcutWnd.FONT_SIZE_EXTRA, (double) fontSize);
                final String label = FontScaleNotifier.formatPercent(fontSize);
                final IconCompat icon = IconCompat.createWithResource(activity3.getResources(),
                        activity3.getPackageName(), R.drawable.ic_shortcut_set_font);
                // build() rejects an empty label or a missing intent
                final ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity3, "f_".concat(label))
                        .setIcon(icon)
                        .setShortLabel(label)
                        .setIntent(launchIntent)
                        .build();
                activity3.setResult(Activity.RESULT_OK, ShortcutManagerCompat.createShortcutResultIntent(activity3, info));
            }
        }
        // Finishes in every case; RESULT_OK with the shortcut is set only when a valid size was
        // found.
        activity3.finish();
    }
}
