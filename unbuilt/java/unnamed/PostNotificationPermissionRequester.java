package unnamed;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.RuntimePermissionsWnd;

import java.util.Random;

/**
 * Asks once for permission to post notifications while notifications are disabled.
 * On target SDK 33+ the runtime permission screen is shown, otherwise the
 * "bl_new_version" channel is resolved.
 */
public final class PostNotificationPermissionRequester {
    public final blBaseGgFrgWnd wnd;

    public final ActivityResultLauncher<Intent> permissionLauncher;

    public PostNotificationPermissionRequester(blBaseGgFrgWnd wnd) {
        this.wnd = wnd;

        // This callback receives the result of the permission screen that the launcher opens.
        androidx.core.view.inputmethod.dqz permissionResultCallback =
                new androidx.core.view.inputmethod.dqz(4, this);

        // Registration has to happen in the constructor, because activity-result launchers must be
        // registered before the window is started.
        permissionLauncher = wnd.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                permissionResultCallback
        );

        @SuspendDebugInfo(c = "com.lorsaza.gphone.bfont.RequestPostNotificationsPermission$1", f = "RequestPostNotificationsPermission.kt", l = {}, m = "invokeSuspend")
        final class RequestTask extends SuspendBlock implements BinaryCallable {
            public RequestTask(Continuation2<? super RequestTask> continuation) {
                super(2, (Continuation2) continuation);
            }

            @Override
            public final Continuation2<VoidValue> create(Object obj, Continuation2<?> continuation) {
                return (Continuation2<VoidValue>) (Continuation2) new RequestTask((Continuation2) continuation);
            }

            @Override
            public final Object invoke(Object obj, Object obj2) {
                return ((RequestTask) (Object) create((LaunchScope) obj, (Continuation2) obj2)).invokeSuspend(VoidValue.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object obj) {
                FailureKt.throwIfFailure(obj);
                PostNotificationPermissionRequester self = PostNotificationPermissionRequester.this;
                blBaseGgFrgWnd ctx = self.wnd;
                // The request runs only on Android T devices, and only once per target-SDK
                // flavour.
                if (DeviceChecks.isAndroidT()) {
                    AnalyticsRegistry analytics = AnalyticsRegistry.InstanceHolder.INSTANCE;
                    ConsentStorage tracker = analytics.getTracker("RequestPostNotificationsPermission");
                    String key;
                    // The flag key depends on the target SDK, so raising it to 33 asks once more
                    // under "r_t13a".
                    if (CounterHolder.getTargetSdkVersion(ctx) >= 33) {
                        key = "r_t13a";
                    } else {
                        key = "r_t12b";
                    }
                    if (!tracker.isFlagSet(key) && !NotificationPermissionHelper.areNotificationsEnabled(ctx)) {
                        ConsentStorage tracker2 = analytics.getTracker("RequestPostNotificationsPermission");
                        ConsentStorage.Editor editor = tracker2.new Editor();
                        int targetSdk = CounterHolder.getTargetSdkVersion(ctx);
                        String markKey;
                        if (targetSdk >= 33) {
                            markKey = "r_t13a";
                        } else {
                            markKey = "r_t12b";
                        }
                        // The flag is saved before the request is made, so a crash or denial does
                        // not cause the request to be repeated.
                        editor.putFlag(markKey, true);
                        editor.apply(true);

                        // Only apps targeting 33 or higher can ask for the runtime permission,
                        // while lower targets get a channel with the new-version title instead.
                        if (CounterHolder.getTargetSdkVersion(ctx) >= 33) {
                            RuntimePermissionsWnd.requestNotificationPermission(ctx, self.permissionLauncher, false);
                            return VoidValue.INSTANCE;
                        }
                        // This value is read but not used afterwards.
                        Random random = CoreApp.random;
                        String title = ctx.getString(
                                R.string.bl_noty_nv_title,
                                ((CoreApp)BaseApplication.getInstance()).getAppTitle(true)
                        );
                        NotificationChannelHelper.resolveChannel(ctx, "bl_new_version", title);
                    }
                }
                return VoidValue.INSTANCE;
            }
        }

        // The request task is launched on the window's scope as soon as the requester is created.
        CoroutineHelper.launch(wnd, new RequestTask(null));
    }
}
