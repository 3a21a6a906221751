/*
 * Static helpers with no shared state: coroutine launchers over BuildersKt, a toast shortcut, a
 * reflective app-op check with a name mapper for its result, and small ARGB colour maths on
 * androidx ColorUtils.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * Static helpers: starting coroutines on the app's scopes and dispatchers, colours, toasts and
 * app-op checks.
 */
public class ChannelResult2 {

    /**
     * Starts block in scope. A null context adds nothing to the scope's context; the last
     * argument is the default mask of the compiled call and is not used.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context,
                             Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block, int mask) {
        // CoroutineStart.DEFAULT schedules block at once on the scope's dispatcher; the returned
        // Job can cancel it.
        return BuildersKt.launch(scope, context == null ? EmptyCoroutineContext.INSTANCE : context,
                CoroutineStart.DEFAULT, block);
    }

    /**
     * Starts block in the owner's lifecycle scope, so it is cancelled when the owner is destroyed.
     */
    public static Job launch(LifecycleOwner owner,
                             Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ?> block) {
        // lifecycleScope runs on the main thread's immediate dispatcher; the 2 fills the mask
        // parameter, which is ignored.
        return launch(LifecycleOwnerKt.getLifecycleScope(owner), null, block, 2);
    }

    public static Toast showToast(Context context, int resId, int duration) {
        // makeText needs a thread with a Looper, normally the main thread; the shown toast is
        // returned so the caller can cancel it.
        Toast toast = Toast.makeText(context, resId, duration);
        toast.show();
        return toast;
    }

    /**
     * The mode of an app op for the package, or -1 when it cannot be read.
     */
    public static int checkOp(Context context, int op, int uid, String packageName) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The int-op overload is found by reflection; any failure, such as a missing method,
            // blocked access or a null manager, becomes -1, which opName reports as unknown(-1).
            return (Integer) AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(manager, op, uid, packageName);
        } catch (Throwable e) {
            return -1;
        }
    }

    public static String opName(int mode) {
        switch (mode) {
            case AppOpsManager.MODE_ALLOWED:
                return "allowed";
            case AppOpsManager.MODE_IGNORED:
                return "ignored";
            case AppOpsManager.MODE_ERRORED:
                return "errored";
            case AppOpsManager.MODE_DEFAULT:
                return "default";
            case AppOpsManager.MODE_FOREGROUND:
                return "foreground";
            default:
                return "unknown(" + mode + ")";
        }
    }

    public static boolean isLight(int color) {
        // Example: white has luminance 1.0 and is light; mid grey 0x808080 has about 0.22 and is
        // not.
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * Multiplies the red, green and blue parts by factor; alpha stays.
     */
    public static int scaleColor(int color, float factor) {
        // Example: red 200 with factor 1.5 gives 300, capped at 255; with factor 0.5 it gives 100.
        // The int cast truncates, so 101 at 0.5 gives 50.
        return Color.argb(Color.alpha(color), Math.min(255, (int) (Color.red(color) * factor)),
                Math.min(255, (int) (Color.green(color) * factor)), Math.min(255, (int) (Color.blue(color) * factor)));
    }

    /**
     * Moves the colour a tenth of the way to white.
     */
    public static int adjustColor(int color) {
        // blendARGB also blends alpha and truncates each channel: opaque black becomes 0xFF191919,
        // since 255 times 0.1 is 25.5.
        return androidx.core.graphics.ColorUtils.blendARGB(color, Color.WHITE, 0.1f);
    }

    /**
     * The colour of an inactive page dot: the colour at 40% opacity.
     */
    public static int getInactiveColor(int color) {
        // The alpha is replaced, not scaled: 0x66 is 102 of 255, so a half-transparent input also
        // comes out at that opacity.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0x66);
    }
}
