package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.Toast;

import com.lorsaza.gphone.bfont.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows a long toast naming the application when silent mode is off and the current process is
 * found but not at foreground importance. It finds the process by matching its pid in the
 * running-process list. A null or empty list, a missing entry, or any exception during the lookup
 * ends the task silently. Anything thrown anywhere else in execute is also swallowed.
 */
public final class CrashReportTask extends AppLogger.AdsTask
{
   public CrashReportTask()
   {
   }

   @Override
   public final void execute()
   {
      try {
         Context ctx = BaseApplication.getInstance();
         if (!SharedConstants.isSilentMode(ctx)) {
            try {
               // "activity" is the value of Context.ACTIVITY_SERVICE.
               ActivityManager manager = (ActivityManager)ctx.getSystemService("activity");
               List<ActivityManager.RunningAppProcessInfo> procs = manager.getRunningAppProcesses();
               if (null == procs || procs.size() == 0) return;
               int pid = android.os.Process.myPid();
               ActivityManager.RunningAppProcessInfo current = null;
               for (ActivityManager.RunningAppProcessInfo proc: procs) {
                  if (proc.pid == pid) {
                     current = proc;
                     break;
                  }
               }
               if (null == current) return;
               // A foreground process shows no toast.
               if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == current.importance) return;
            } catch (Exception e) {
               return;
            }
            AtomicInteger counter = SequenceCounter.VALUE;
            // The label comes from the application info, resolved through the package manager
            // returned by AnalyticsHelper.
            String appName = ctx.getApplicationInfo().loadLabel(AnalyticsHelper.getPackageManager(ctx)).toString();
            // Duration 1 is Toast.LENGTH_LONG. The app label fills the placeholder of the error
            // string.
            Toast.makeText(ctx, ctx.getString(R.string.bl_unkown_error_happens, new Object[]{appName}), 1).show();
         }

      } catch (Throwable e) {
         // Errors while reporting are ignored.
      }
   }
}
