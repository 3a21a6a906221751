/*
 * The constructor registers a result launcher on the window, then starts a coroutine on the
 * window's lifecycle scope that runs once the window is created. When DeviceChecks.isAndroidT
 * holds and notifications are off, the coroutine checks a flag in the
 * RequestPostNotificationsPermission store. The flag key is r_t13a when the target SDK is 33 or
 * higher and r_t12b otherwise. If the flag is unset, it is written and committed first, so each
 * key leads to at most one prompt. After that, a target of 33 or higher opens the runtime
 * permission request, and a lower target resolves the bl_new_version channel with a title built
 * from the app name.
 */
package unnamed;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.LifecycleOwnerKt;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.bfont.CoreApp;
import com.lorsaza.gphone.bfont.R;
import com.lorsaza.gphone.bfont.RuntimePermissionsWnd;

import java.util.Random;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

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

        // This callback receives the result of the permission screen that the launcher opens; the
        // result needs no handling, the notification state is read where it is used.
        ActivityResultCallback<ActivityResult> permissionResultCallback = result -> {
        };

        // Registration has to happen during construction, because the activity result API rejects
        // registrations made once the owner has reached STARTED.
        permissionLauncher = wnd.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                permissionResultCallback
        );

        // A hand-built suspend lambda. create makes a fresh copy for each launch, invoke runs that
        // copy, and invokeSuspend has no suspension points, so it finishes in a single call.
        final class RequestTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
            public RequestTask(Continuation<? super RequestTask> continuation) {
                // The arity of 2 matches the two parameters of Function2, which are the scope and
                // the continuation.
                super(2, (Continuation<Object>) (Continuation) continuation);
            }

            @Override
            public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
                return (Continuation<Unit>) (Continuation) new RequestTask((Continuation) continuation);
            }

            @Override
            public final Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
                return ((RequestTask) (Object) create(obj, obj2)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Object invokeSuspend(Object obj) {
                // Rethrows the failure if the coroutine was resumed with one.
                ResultKt.throwOnFailure(obj);
                PostNotificationPermissionRequester self = PostNotificationPermissionRequester.this;
                blBaseGgFrgWnd ctx = self.wnd;
                if (DeviceChecks.isAndroidT()) {
                    AnalyticsRegistry analytics = AnalyticsRegistry.InstanceHolder.INSTANCE;
                    AnalyticsStore tracker = analytics.getTracker("RequestPostNotificationsPermission");
                    String key;
                    // For example, a target SDK of 34 gives r_t13a and a target of 31 gives
                    // r_t12b.
                    if (CounterHolder.getTargetSdkVersion(ctx) >= 33) {
                        key = "r_t13a";
                    } else {
                        key = "r_t12b";
                    }
                    // Both conditions are required: the key must not be marked yet, and
                    // notifications must be off.
                    if (!tracker.isSet(key) && !NotificationPermissionHelper.areNotificationsEnabled(ctx)) {
                        AnalyticsStore tracker2 = analytics.getTracker("RequestPostNotificationsPermission");
                        AnalyticsStore.StoreTransactionEditor editor = tracker2.new StoreTransactionEditor();
                        int targetSdk = CounterHolder.getTargetSdkVersion(ctx);
                        String markKey;
                        if (targetSdk >= 33) {
                            markKey = "r_t13a";
                        } else {
                            markKey = "r_t12b";
                        }
                        editor.putBoolean(markKey, true);
                        // The mark is committed before the prompt, so even a dismissed prompt is
                        // not shown again for this key.
                        editor.commit(true);

                        if (CounterHolder.getTargetSdkVersion(ctx) >= 33) {
                            // The launcher's result goes to the empty callback above, and the
                            // coroutine ends here.
                            RuntimePermissionsWnd.requestNotificationPermission(ctx, self.permissionLauncher, false);
                            return Unit.INSTANCE;
                        }
                        Random random = CoreApp.random;
                        String title = ctx.getString(
                                R.string.bl_noty_nv_title,
                                ((CoreApp)BaseApplication.getInstance()).getAppTitle(true)
                        );
                        NotificationChannelHelper.resolveChannel(ctx, "bl_new_version", title);
                    }
                }
                return Unit.INSTANCE;
            }
        }

        // The request task is launched on the window's scope once the window is created: the
        // requester is created in the window's constructor, before its context is attached.
        LifecycleOwnerKt.getLifecycleScope(wnd).launchWhenCreated(new RequestTask(null));
    }
}
