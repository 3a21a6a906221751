/*
 * Handles the results of root shell tasks and checks one permission. Each callback runs in
 * onPostExecute after its SuCommandTask, reads the inherited exitCode and output, and logs the
 * outcome through ErrorLogger. On success, the display-size and font-weight callbacks also post an
 * event on SafeDispatcher.INSTANCE. hasPermission decodes the permission name once into a static
 * cache, then asks PermissionChecker.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

public final class RootHelper {
    public static String cachedPermission;

    public static final class GrantChgCfgCallback extends RootUtil.SuCommandTask {
        public final Context appContext;

        public GrantChgCfgCallback(ContextWrapper contextWrapper) {
            // Keeps only the application context, so the finished task holds no reference to the
            // wrapper that was passed in.
            this.appContext = contextWrapper.getApplicationContext();
        }

        @Override
        public final void onPostExecute(Object obj) {
            // Output is lowercased with Locale.US so the "not allowed" match does not depend on
            // the device locale; a nonzero exit code or that phrase counts as failure.
            if (this.exitCode != 0 || this.output.toString().toLowerCase(Locale.US).contains("not allowed")) {
                ErrorLogger.log(this.appContext, "failed to grant CHG_CFG");
                ErrorLogger.log(this.appContext, this.output.toString());
            }
            // Logged in both cases, so the log always shows whether the permission is held after
            // the command.
            ErrorLogger.log(this.appContext, "grant CHG_CFG: " + (hasPermission(this.appContext) ? "Y" : "N"));
        }
    }

    public static final class SetDisplaySizeCallback extends RootUtil.SuCommandTask {
        public final Context appContext;

        public SetDisplaySizeCallback(Context context) {
            this.appContext = context.getApplicationContext();
        }

        @Override
        public final void onPostExecute(Object obj) {
            if (this.exitCode != 0 || this.output.toString().toLowerCase(Locale.US).contains("not allowed")) {
                ErrorLogger.log(this.appContext, "failed to set disp size(root)");
                ErrorLogger.log(this.appContext, this.output.toString());
            } else {
                ErrorLogger.log(this.appContext, "ok to set disp size(root): " + FontScaleUtil.getDensityRatio());
                SafeDispatcher.INSTANCE.post(new Placeholder());
            }
        }
    }

    public static final class SetFontWeightCallback extends RootUtil.SuCommandTask {
        public final Context appContext;

        public SetFontWeightCallback(Context context) {
            this.appContext = context.getApplicationContext();
        }

        @Override
        public final void onPostExecute(Object obj) {
            // Unlike the other two callbacks, only the exit code decides success here; the output
            // is not searched for "not allowed".
            if (this.exitCode != 0) {
                ErrorLogger.log(this.appContext, "failed to set font weight(root)");
                ErrorLogger.log(this.appContext, this.output.toString());
            } else {
                ErrorLogger.log(this.appContext, "ok to set font weight(root): " + FontScaleNotifier.getFontWeightAdjustment(this.appContext));
                SafeDispatcher.INSTANCE.post(new FontWeightAppliedEvent());
            }
        }
    }

    public static boolean hasPermission(Context context) {
        if (cachedPermission == null) {
            String str = null;
            try {
                str = Base64Decoder.decode("YW5kcm9pZC5wZXJtaXNzaW9uLkNIQU5HRV9DT05GSUdVUkFUSU9O");
            } catch (Exception ignored) {
            }
            // A failed or null decode caches the empty string, so later calls skip decoding and
            // return false without asking PermissionChecker.
            if (str == null) {
                str = "";
            }
            cachedPermission = str;
        }
        if (cachedPermission.length() == 0) {
            return false;
        }
        return PermissionChecker.hasAll(context, cachedPermission);
    }
}
