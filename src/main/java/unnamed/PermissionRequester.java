/*
 * Drives runtime permission requests for a caller that is an Activity, an AndroidX Fragment or a
 * platform Fragment and that implements PermissionCallbacks. retryRequest either fires the
 * caller's annotated callback, when everything is already held, or asks the system for the
 * permissions. The caller forwards system results to onRequestPermissionsResult2 and returns from
 * settings screens to onSettingsResult. These sort permissions into granted and denied, report the
 * granted ones through onPermissionsGranted, and pass denials either to onPermissionsDenied or to
 * a dialog listing them. mGrantedPermissions persists between these calls, and from Android S
 * coarse location may stand in for fine location.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.lorsaza.gphone.bfont.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission helper for activities and fragments.
 */
public final class PermissionRequester {
    /**
     * This is evaluated once, when the class loads. The coarse-for-fine substitution applies only
     * when both this constant and mAllowCoarseLocation are true.
     */
    public static final boolean SUPPORTS_COARSE_LOCATION = DeviceChecks.isAndroidS();

    /**
     * Every settings screen is started with this code. The value -1 makes onSettingsResult ignore
     * all results.
     */
    public int mSettingsRequestCode;
    public int mRequestCode;
    public Object mCaller;
    public String[] mPermissions = {};
    public boolean mShowSettingsDialog;
    public boolean mAllowCoarseLocation = SUPPORTS_COARSE_LOCATION;
    /**
     * This optional map supplies the text shown under each row of the denied dialog. It may be
     * null, and a permission with no entry gets no description.
     */
    public Map<String, CharSequence> mPermissionDescriptions;
    /**
     * This list accumulates across results. onRequestPermissionsResult2 adds and removes entries,
     * onSettingsResult only adds, and contains checks keep each permission in it at most once.
     */
    public final ArrayList<String> mGrantedPermissions = new ArrayList<>();

    public interface PermissionCallbacks {
        void onPermissionsGranted(ArrayList<String> perms);

        void onPermissionsDenied(List<String> permissions, int requestCode);
    }

    /**
     * The caller's type and its callbacks interface are checked before anything is stored. A
     * violation throws IllegalArgumentException, so every instance has a usable caller.
     */
    public static PermissionRequester newInstance(Object caller, int settingsRequestCode, int requestCode,
                                                  boolean showSettingsDialog,
                                                  ArrayMap<String, CharSequence> permissionDescriptions, String... permissions) {
        boolean isActivity = caller instanceof Activity;
        boolean isFragment = caller instanceof Fragment;
        boolean isPlatformFragment = caller instanceof android.app.Fragment;
        if (!isFragment && !isActivity && !isPlatformFragment) {
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
        }

        if (!(caller instanceof PermissionCallbacks)) {
            throw new IllegalArgumentException("Caller must implement PermissionCallbacks.");
        }

        PermissionRequester me = new PermissionRequester();
        me.mCaller = caller;
        me.mSettingsRequestCode = settingsRequestCode;
        me.mRequestCode = requestCode;
        me.mPermissions = permissions;
        me.mPermissionDescriptions = permissionDescriptions;
        me.mShowSettingsDialog = showSettingsDialog;

        return me;
    }

    /**
     * Invokes the first declared method carrying MethodIntArrayMarker whose codes match, calling
     * it reflectively with no arguments. For example, value {3, 5} matches requestCode 5, and {-1}
     * alone matches any code. {-1, 3} is searched like any other list, so it matches only -1 and
     * 3.
     */
    public static void invokeAnnotatedCallback(int requestCode, Object caller) {
        Class cls = caller.getClass();
        // A subclass whose simple name ends in "_" and implements the androidannotations HasViews
        // interface has its superclass searched instead. If that library is absent, the
        // ClassNotFoundException leaves cls unchanged.
        if (caller.getClass().getSimpleName().endsWith("_")) {
            try {
                // androidannotations class
                Class iface = Class.forName("org.androidannotations.api.view.HasViews");
                if (iface.isInstance(caller)) {
                    cls = cls.getSuperclass();
                }
            } catch (ClassNotFoundException e) {
            }
        }
        if (cls == null) {
            return;
        }
        // getDeclaredMethods covers only methods declared on cls itself, not inherited ones. Its
        // order is not specified, so if several methods match, which one runs is not fixed.
        for (Method method : cls.getDeclaredMethods()) {
            if (method.isAnnotationPresent(MethodIntArrayMarker.class)) {
                MethodIntArrayMarker perm = method.getAnnotation(MethodIntArrayMarker.class);
                if (perm == null) {
                    continue;
                }
                int[] requestCodes = perm.value();
                if (requestCodes == null) {
                    continue;
                }
                if (requestCodes.length != 1 || requestCodes[0] != -1) {
                    boolean found = false;
                    for (int code : requestCodes) {
                        if (code == requestCode) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        continue;
                    }
                }
                // The first matching method ends the search. If that method takes parameters,
                // nothing is invoked and no later candidate is tried.
                if (method.getParameterTypes().length > 0) {
                    // only parameterless methods are supported
                    return;
                }
                try {
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    // Anything the callback throws arrives wrapped in InvocationTargetException
                    // and is swallowed here.
                    method.invoke(caller);
                } catch (Exception ignored) {
                }
                return;
            }
        }
    }

    /**
     * Returns null for any other caller type. It also returns null for a fragment that is not
     * attached, since getActivity does so.
     */
    public static Activity getActivity2(Object caller) {
        if (caller instanceof Activity) {
            return (Activity) caller;
        } else if (caller instanceof Fragment) {
            return ((Fragment) caller).getActivity();
        } else if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).getActivity();
        }
        return null;
    }

    public static Context getContext2(Object caller) {
        if (caller instanceof Activity) {
            return (Context) caller;
        } else if (caller instanceof Fragment) {
            return ((Fragment) caller).getContext();
        } else if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).getContext();
        }
        return null;
    }

    /**
     * Sends the request through the API that matches the caller type. Any other type is ignored
     * without an error.
     */
    public static void requestPermissions2(Object caller, String[] perms, int requestCode) {
        // POST_NOTIFICATIONS alone is not requested before API 33; deliver an empty result instead
        if (Build.VERSION.SDK_INT <= 32 && perms.length == 1
                && CommonUtils.containsElement(perms, Manifest.permission.POST_NOTIFICATIONS)) {
            HandlerHolder holder = HandlerHolder.MAIN;
            GuardedRunnable callback = new GuardedRunnable() {
                @Override
                public final void runSafely() {
                    if (caller instanceof Activity) {
                        ((Activity) caller).onRequestPermissionsResult(requestCode, new String[0], new int[0]);
                    } else if (caller instanceof Fragment) {
                        ((Fragment) caller).onRequestPermissionsResult(requestCode, new String[0], new int[0]);
                    } else if (caller instanceof android.app.Fragment) {
                        ((android.app.Fragment) caller).onRequestPermissionsResult(requestCode, new String[0], new int[0]);
                    }
                }
            };
            holder.getHandler().postDelayed(callback, 0L);
            return;
        }
        try {
            if (caller instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) caller, perms, requestCode);
            } else if (caller instanceof Fragment) {
                ((Fragment) caller).requestPermissions(perms, requestCode);
            } else if (caller instanceof android.app.Fragment) {
                ((android.app.Fragment) caller).requestPermissions(perms, requestCode);
            }
        } catch (Exception ex) {
            // If the request throws, a "no app found" toast appears when an activity is reachable,
            // and no result is ever delivered.
            Activity activity = getActivity2(caller);
            if (activity != null) {
                ToastUtils.showActivityMessage(activity, null, activity.getString(R.string.bl_no_app_found));
            }
        }
    }

    /**
     * Returns false for an unknown caller type, which makes openPermissionSettings fall through to
     * the app details screen.
     */
    public static boolean shouldShowRationale(Object caller, String perm) {
        if (caller instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) caller, perm);
        } else if (caller instanceof Fragment) {
            return ((Fragment) caller).shouldShowRequestPermissionRationale(perm);
        } else if (caller instanceof android.app.Fragment) {
            return ((android.app.Fragment) caller).shouldShowRequestPermissionRationale(perm);
        } else {
            return false;
        }
    }

    /**
     * When checkPermissionsGranted passes, no system request is made and the annotated callback
     * runs directly. Otherwise a request goes out only while the caller is attached to an
     * activity.
     */
    @SuppressLint("NewApi")
    public void retryRequest() {
        if (checkPermissionsGranted()) {
            Object caller = mCaller;
            invokeAnnotatedCallback(mRequestCode, caller);
            return;
        }
        Activity activity = getActivity2(mCaller);
        if (activity == null) {
            return;
        }
        requestPermissions2(mCaller, mPermissions, mRequestCode);
    }

    /**
     * @return true if this result is returned from settings, and will be handled.
     */
    @SuppressLint("NewApi")
    public boolean onSettingsResult(int requestCode) {
        // Any result carrying the settings code returns true, even when permissions are still
        // missing. In that case the system request is issued again.
        if (mSettingsRequestCode == -1 || requestCode != mSettingsRequestCode) {
            return false;
        }

        if (checkPermissionsGranted()) {
            // If mGrantedPermissions already has as many entries as mPermissions, nothing new is
            // reported. Example: with mPermissions {A, B} and granted {A}, onPermissionsGranted
            // receives [B], and granted becomes {A, B}.
            if (mGrantedPermissions.size() != mPermissions.length) {
                ArrayList<String> justGrantedPerms = new ArrayList<>();
                for (String perm : mPermissions) {
                    if (!mGrantedPermissions.contains(perm)) {
                        justGrantedPerms.add(perm);
                        mGrantedPermissions.add(perm);
                    }
                }
                if (!justGrantedPerms.isEmpty()) {
                    PermissionCallbacks callbacks;
                    callbacks = (PermissionCallbacks) mCaller;
                    callbacks.onPermissionsGranted(justGrantedPerms);
                }
            }
            Object caller = mCaller;
            // The annotated callback runs whenever the check passes, even when no newly granted
            // permission was reported.
            invokeAnnotatedCallback(mRequestCode, caller);
        } else {
            requestPermissions2(mCaller, mPermissions, mRequestCode);
        }

        return true;
    }

    /**
     * When mShowSettingsDialog is false, the denial goes straight to onPermissionsDenied. When it
     * is true, onPermissionsDenied is not called here, and the outcome is left to the dialog's
     * listeners. Without an activity nothing happens.
     */
    public void showDeniedDialog(List<String> perms) {
        PermissionCallbacks callbacks;
        if (mShowSettingsDialog == false) {
            callbacks = (PermissionCallbacks) mCaller;
            callbacks.onPermissionsDenied(perms, mRequestCode);
            return;
        }

        Activity activity = getActivity2(mCaller);
        if (activity == null) {
            return;
        }
        ArrayList<String> permNames = new ArrayList<>();
        ArrayList<CharSequence> permDescs = new ArrayList<>();

        // permNames and permDescs are filled in the same order as perms, so PermissionAdapter can
        // pair them by index. A description is null when there is no map or no entry for that
        // permission.
        for (String perm : perms) {
            String name = PermissionChecker.getPermissionLabel(activity, perm);
            permNames.add(name);
            CharSequence desc = mPermissionDescriptions != null ? mPermissionDescriptions.get(perm) : null;
            permDescs.add(desc);
        }

        final View view = LayoutInflater.from(activity)
                .inflate(R.layout.gab__permission_not_granted_dlg_content, null, false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setNegativeButton(android.R.string.cancel, new ItemClickListener(this, perms));
        // The Back button and taps outside the dialog do not dismiss it.
        builder.setCancelable(false);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        final TextView text = ViewUtils.findViewByIdOrNull(view, R.id.text);
        text.setText(R.string.bab_app_permissions_not_grant);
        final ListView list = ViewUtils.findViewByIdOrNull(view, R.id.list);
        list.setAdapter(new PermissionAdapter(activity, permNames, permDescs));
        list.setOnItemClickListener(new DeniedPermissionClickListener(this, perms, dialog));
        // The width is set to full screen only after show(), once the dialog's window exists.
        dialog.show();
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setAttributes(window.getAttributes());
        }
    }

    public boolean checkPermissionsGranted() {
        Activity activity = getActivity2(mCaller);
        if (activity == null) {
            return false;
        }
        String[] perms;
        // Example: with mPermissions {COARSE, FINE, CAMERA}, coarse held and fine not held, only
        // {COARSE, CAMERA} is checked. An approximate-location grant therefore counts as success.
        if (SUPPORTS_COARSE_LOCATION && mAllowCoarseLocation
                && CommonUtils.containsElement(mPermissions, Manifest.permission.ACCESS_COARSE_LOCATION)
                && CommonUtils.containsElement(mPermissions, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionChecker.hasAll(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                && !PermissionChecker.hasAll(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            final ArrayList<String> permList = new ArrayList<>(Arrays.asList(mPermissions));
            permList.remove(Manifest.permission.ACCESS_FINE_LOCATION);
            perms = permList.toArray(new String[0]);
        } else {
            perms = mPermissions;
        }
        return PermissionChecker.hasAll(activity, perms);
    }

    /**
     * @return true if a settings screen or a permission request was started.
     */
    @SuppressLint({"InlinedApi", "BatteryLife"})
    public boolean openPermissionSettings(String perm) {
        // Returns false when there is no context, when a branch meets an unsupported caller type,
        // when the notification screen could not be opened, or when startSettingsIntent fails to
        // build its intent.
        Context ctx = getContext2(mCaller);
        if (ctx == null) {
            return false;
        }
        Object caller = mCaller;

        // Special-access permissions each open a dedicated settings screen. All of them use
        // mSettingsRequestCode, so the return is routed to onSettingsResult.
        if (perm.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return startSettingsIntent(ctx, Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        } else if (perm.equals(Manifest.permission.WRITE_SETTINGS)) {
            return startSettingsIntent(ctx, Settings.ACTION_MANAGE_WRITE_SETTINGS);
        } else if (perm.equals(Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            return startSettingsIntent(ctx, Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        } else if (perm.equals(Manifest.permission.SCHEDULE_EXACT_ALARM)) {
            return startSettingsIntent(ctx, Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        } else if (perm.equals(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)) {
            return startSettingsIntent(ctx, Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        } else if (perm.equals(Manifest.permission.PACKAGE_USAGE_STATS)) {
            // Usage access supports only an Activity or an AndroidX Fragment. A platform Fragment
            // gets false.
            if (caller instanceof Activity) {
                Activity activity = (Activity) caller;
                SettingsLauncher.openUsageAccessSettings(mSettingsRequestCode, activity);
            } else if (caller instanceof Fragment) {
                Fragment fragment = (Fragment) caller;
                SettingsLauncher.openUsageAccessSettings(mSettingsRequestCode, fragment);
            } else {
                return false;
            }
        } else if (perm.equals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)) {
            if (caller instanceof Activity) {
                Activity activity = (Activity) caller;
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                try {
                    // A failure to open the accessibility screen shows a toast, but the method
                    // still returns true.
                    activity.startActivityForResult(intent, mSettingsRequestCode);
                } catch (Throwable ignored) {
                    ToastUtils.showActivityMessage(activity, null, activity.getString(R.string.bl_no_app_found));
                }
            } else if (caller instanceof Fragment) {
                Fragment fragment = (Fragment) caller;
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                try {
                    fragment.startActivityForResult(intent, mSettingsRequestCode, null);
                } catch (Throwable ignored) {
                    ToastUtils.showFragmentMessage(fragment, null, fragment.getString(R.string.bl_no_app_found), new ToastUtils());
                }
            } else {
                return false;
            }
        } else if (perm.equals("com.lorsaza.gphone.permission.PICTURE_IN_PICTURE")) {
            return startSettingsIntent(ctx, "android.settings.PICTURE_IN_PICTURE_SETTINGS");
        } else if (perm.equals(Manifest.permission.POST_NOTIFICATIONS)) {
            // Below Android O nothing is attempted and false is returned. An exception shows an
            // error toast and also leaves false.
            boolean opened = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    if (caller instanceof Activity) {
                        Activity activity = (Activity) caller;
                        opened = NotificationPermissionHelper.openSettings(activity, activity, mSettingsRequestCode);
                    } else if (caller instanceof Fragment) {
                        Fragment fragment = (Fragment) caller;
                        opened = NotificationPermissionHelper.openSettings(fragment.requireContext(), fragment, mSettingsRequestCode);
                    } else if (caller instanceof android.app.Fragment) {
                        android.app.Fragment fragment = (android.app.Fragment) caller;
                        opened = NotificationPermissionHelper.openSettings(fragment.getContext(), fragment, mSettingsRequestCode);
                    }
                } catch (Exception ex) {
                    Activity activity = getActivity2(mCaller);
                    if (activity != null) {
                        ToastUtils.showActivityMessage(activity, ctx.getString(R.string.bl_error),
                                activity.getString(R.string.bl_no_app_found));
                    }
                }
            }
            return opened;
        } else if (perm.equals(Manifest.permission.ACCESS_NOTIFICATION_POLICY)) {
            if (caller instanceof Activity) {
                Activity activity = (Activity) caller;
                NotificationSettingsLauncher.openNotificationPolicySettings(mSettingsRequestCode, activity);
            } else if (caller instanceof Fragment) {
                Fragment fragment = (Fragment) caller;
                NotificationSettingsLauncher.openNotificationPolicySettings(mSettingsRequestCode, fragment);
            } else {
                return false;
            }
        } else if (perm.equals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)) {
            if (caller instanceof Activity) {
                Activity activity = (Activity) caller;
                return NotificationSettingsLauncher.openNotificationListenerSettings(mSettingsRequestCode, activity);
            } else if (caller instanceof Fragment) {
                Fragment fragment = (Fragment) caller;
                return NotificationSettingsLauncher.openNotificationListenerSettings(mSettingsRequestCode, fragment);
            } else {
                return false;
            }
        } else if (shouldShowRationale(caller, perm)) {
            requestPermissions2(mCaller, mPermissions, mRequestCode);
        } else {
            return startSettingsIntent(ctx, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        // This is reached by the branches that started something without returning: usage access,
        // accessibility, notification policy and the re-request.
        return true;
    }

    /**
     * @param requestCode The request code passed in requestPermissions(android.app.Activity, String[], int)
     * @param perms       The requested permissions. Never null.
     * @param grantRes    The grant results for the corresponding permissions
     *                    which is either PERMISSION_GRANTED or PERMISSION_DENIED. Never null.
     * @return true if the result is handled. otherwise false and caller will handle by itself.
     */
    public boolean onRequestPermissionsResult2(int requestCode, String[] perms,
                                              int[] grantRes) {
        PermissionCallbacks callbacks;
        // A result for another request code is left for the caller to handle.
        if (mRequestCode != requestCode) {
            return false;
        }

        ArrayList<String> justGrantedPerms = new ArrayList<>();
        ArrayList<String> justDeniedPerms = new ArrayList<>();

        for (int i = 0; i < perms.length; ++i) {
            String perm = perms[i];
            Activity activity = getActivity2(mCaller);
            // The live permission state from the activity takes precedence over grantRes.
            // grantRes, indexed in parallel with perms, is used only when the caller has no
            // activity.
            boolean granted = activity != null ? PermissionChecker.hasAll(activity, perm)
                    : grantRes[i] == PackageManager.PERMISSION_GRANTED;

            if (granted) {
                justGrantedPerms.add(perm);
                if (!mGrantedPermissions.contains(perm)) {
                    mGrantedPermissions.add(perm);
                }
            } else {
                justDeniedPerms.add(perm);
                mGrantedPermissions.remove(perm);
            }
        }

        // POST_NOTIFICATIONS is checked directly when it was wanted but missing from this result,
        // such as the empty result posted by requestPermissions2 below API 33. The check is
        // skipped when there is no context, or on Android T when the app targets T or later.
        if (!CommonUtils.containsElement(perms, Manifest.permission.POST_NOTIFICATIONS) &&
                CommonUtils.containsElement(mPermissions, Manifest.permission.POST_NOTIFICATIONS)) {
            Context context = getContext2(mCaller);
            if (context != null &&
                    !(DeviceChecks.isAndroidT() && CounterHolder.getTargetSdkVersion(context) >= Build.VERSION_CODES.TIRAMISU)) {
                if (PermissionChecker.hasAll(context, Manifest.permission.POST_NOTIFICATIONS)) {
                    justGrantedPerms.add(Manifest.permission.POST_NOTIFICATIONS);
                    if (!mGrantedPermissions.contains(Manifest.permission.POST_NOTIFICATIONS)) {
                        mGrantedPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
                    }
                } else {
                    justDeniedPerms.add(Manifest.permission.POST_NOTIFICATIONS);
                    mGrantedPermissions.remove(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        }

        // Example: if the result grants COARSE and denies FINE, granted becomes [COARSE, FINE] and
        // denied becomes empty, so the annotated callback below runs.
        if (SUPPORTS_COARSE_LOCATION && mAllowCoarseLocation
                && justGrantedPerms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
                && justDeniedPerms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // coarse location is accepted in place of fine location
            justDeniedPerms.remove(Manifest.permission.ACCESS_FINE_LOCATION);
            justGrantedPerms.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // Granted and denied are reported independently, so a mixed result both calls
        // onPermissionsGranted and opens the denied flow.
        if (!justGrantedPerms.isEmpty()) {
            callbacks = (PermissionCallbacks) mCaller;
            callbacks.onPermissionsGranted(justGrantedPerms);
        }

        if (!justDeniedPerms.isEmpty()) {
            showDeniedDialog(justDeniedPerms);
        }

        // The annotated callback runs only when something was granted and nothing was denied. A
        // fully empty result reports nothing, yet the method still returns true.
        if (!justGrantedPerms.isEmpty() && justDeniedPerms.isEmpty()) {
            Object caller = mCaller;
            invokeAnnotatedCallback(mRequestCode, caller);
        }
        return true;
    }

    /**
     * The intent carries a package: URI naming this app and uses mSettingsRequestCode, so the
     * result reaches onSettingsResult.
     */
    public boolean startSettingsIntent(Context ctx, String action) {
        try {
            Intent intent = new Intent(action, Uri.parse("package:" + ctx.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Object caller = mCaller;
            int code = mSettingsRequestCode;
            try {
                if (caller instanceof Activity) {
                    ((Activity) caller).startActivityForResult(intent, code);
                } else if (caller instanceof Fragment) {
                    ((Fragment) caller).startActivityForResult(intent, code, null);
                } else if (caller instanceof android.app.Fragment) {
                    ((android.app.Fragment) caller).startActivityForResult(intent, code);
                }
            } catch (Exception ex) {
                Activity activity = getActivity2(caller);
                if (activity != null) {
                    ToastUtils.showActivityMessage(activity, null, activity.getString(R.string.bl_no_app_found));
                }
            }
            // A failure to start the activity shows a toast but still returns true, as does a
            // caller of any other type. Only a failure while building the intent returns false.
            return true;
        } catch (Exception ex) {
            Activity activity = getActivity2(mCaller);
            if (activity != null) {
                ToastUtils.showActivityMessage(activity, ctx.getString(R.string.bl_error),
                        activity.getString(R.string.bl_no_app_found));
            }
            return false;
        }
    }

    /**
     * Rows pair mPermissions and mDescriptions by position, so both lists must have the same
     * length, as showDeniedDialog builds them. Each row shows a label, an optional description, a
     * hidden unchecked switch and a visible enable button.
     */
    public static final class PermissionAdapter extends BaseAdapter {
        public final ArrayList<String> mPermissions;
        public final ArrayList<CharSequence> mDescriptions;
        public final LayoutInflater mInflater;

        public PermissionAdapter(Activity activity, ArrayList<String> permissions, ArrayList<CharSequence> descs) {
            mInflater = LayoutInflater.from(activity);
            mPermissions = permissions;
            mDescriptions = descs;
        }

        @Override
        public final int getCount() {
            return mPermissions.size();
        }

        @Override
        public final Object getItem(int i) {
            return mPermissions.get(i);
        }

        @Override
        public final long getItemId(int i) {
            // The row position serves as its id.
            return i;
        }

        @Override
        public final View getView(int i, View convertView, ViewGroup parent) {
            final View view;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.gab__permission_list_item, parent, false);
            } else {
                view = convertView;
            }
            final TextView text1 = ViewUtils.findViewByIdOrNull(view, R.id.text1);
            final TextView desc = ViewUtils.findViewByIdOrNull(view, R.id.desc);
            final SwitchCompat onoff = ViewUtils.findViewByIdOrNull(view, R.id.onoff);
            final Button enableBtn = ViewUtils.findViewByIdOrNull(view, R.id.enable);

            text1.setText(mPermissions.get(i));
            CharSequence tv = mDescriptions.get(i);
            // Both branches set the visibility, so a recycled row never keeps the previous row's
            // description state.
            if (TextUtils.isEmpty(tv)) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setText(tv);
                desc.setVisibility(View.VISIBLE);
            }

            onoff.setChecked(false);
            onoff.setVisibility(View.INVISIBLE);

            enableBtn.setVisibility(View.VISIBLE);
            return view;
        }
    }
}
