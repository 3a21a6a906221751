/*
 * Permission management screen built on ManagePermissionsWnd2. Class initialization registers
 * three permissions with their description strings. onCreate applies the app theme and status bar
 * color before the base setup runs. When AppSingleton is ready, it posts a
 * PermissionLifecycleBinder for this window.
 */
package com.lorsaza.gphone.bfont;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import unnamed.AdArgs;
import unnamed.BaseApplication;
import unnamed.AppSingleton;
import unnamed.ColorUtils;
import unnamed.ManagePermissionsWnd2;
import unnamed.PermissionLifecycleBinder;
import unnamed.SystemBarHelper;

public final class ManagePermissionsWnd extends ManagePermissionsWnd2 {
    public static final int FLAG_NONE = 0;

    static {
        // Runs once when the class loads and reads strings through the application instance, so
        // the application must exist before this class is first used.
        CoreApp app = (CoreApp) BaseApplication.getInstance();
        PermissionRegistry.register(Manifest.permission.WRITE_SETTINGS,
                app.getString(R.string.perm_write_settings), FLAG_NONE);
        PermissionRegistry.register(Manifest.permission.CAMERA,
                app.getString(R.string.perm_camera), FLAG_NONE);
        PermissionRegistry.register(Manifest.permission.POST_NOTIFICATIONS,
                app.getString(R.string.bl_show_notifications_desc), Build.VERSION_CODES.O);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the base class builds its views with it.
        setTheme(AdArgs.getThemeResId(this));
        Window wnd = getWindow();
        if (wnd != null) {
            try {
                wnd.getStatusBarColor();
            } catch (Throwable e) {
            }
        }
        int statusBarColor = ColorUtils.getStatusBarColor(this);
        // A color of 0 leaves the status bar unchanged.
        if (statusBarColor != 0) {
            SystemBarHelper.setStatusBarColor(this, statusBarColor);
        }
        super.onCreate(savedInstanceState);

        AppSingleton as = AppSingleton.getInstance();
        // The binder is posted only when AppSingleton reports ready.
        if (as.isReady() && !TextUtils.isEmpty("/ManagePermissions")) {
            Post(new PermissionLifecycleBinder(ManagePermissionsWnd.this, as));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
