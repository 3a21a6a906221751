/*
 * Finds this app's foreground activity and works out once whether the device counts as low on RAM.
 * getTopActivity keeps the ActivityManager in the shared ActivityManagerProvider holder and asks
 * for at most two running tasks. It returns a top activity only if that activity belongs to the
 * application's own package. isLowRamDevice stores its answer in ParseState.marker, where 0 means
 * not yet computed and 'n' or 'y' is the cached result.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.Iterator;
import java.util.List;

public final class ActivityUtil {
   public static final int[] lock = new int[1];

   public static ComponentName getTopActivity(BaseApplication application) {
      ActivityManagerProvider cache = ActivityManagerProvider.Holder.INSTANCE;
      // The service is looked up on the first call only, and later calls reuse the stored manager.
      if (cache.activityManager == null) {
         cache.activityManager = (ActivityManager)application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
      }

      ActivityManager manager = cache.activityManager;
      List<ActivityManager.RunningTaskInfo> tasks = null;
      try {
         // If this throws, tasks stays null and the method returns null.
         tasks = manager.getRunningTasks(2);
      } catch (Throwable e) {
         // running tasks may be unavailable; treated as no result
      }

      ComponentName topActivity = null;
      if (tasks != null && tasks.size() >= 1) {
         Iterator<ActivityManager.RunningTaskInfo> iterator = tasks.iterator();
         ActivityManager.RunningTaskInfo info;
         // The loop stops at the first task whose numRunning is not zero. If every task has zero,
         // topActivity ends as the last task's top activity.
         do {
            if (!iterator.hasNext()) {
               break;
            }
            info = iterator.next();
            topActivity = info.topActivity;
         } while (info.numRunning == 0);
      }

      return topActivity != null && topActivity.getPackageName().equals(application.getPackageName()) ? topActivity : null;
   }

   public static boolean isLowRamDevice(BaseApplication application) {
      boolean lowRam = false;
      ParseState state = ParseState.getInstance();
      // The marker is set to 'n' before checking, so later calls skip the check for devices that
      // are not low on RAM as well.
      if (state.marker == 0) {
         state.marker = 'n';
         ActivityManager activityManager;
         if (Build.VERSION.SDK_INT >= 27) {
            activityManager = (ActivityManager)application.getSystemService(ActivityManager.class);
            if (activityManager != null && activityManager.isLowRamDevice()) {
               state.marker = 'y';
            }
         } else {
            activityManager = (ActivityManager)application.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
               ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
               activityManager.getMemoryInfo(memoryInfo);
               // totalMem is in bytes, so a device reporting 900000000 bytes counts as low RAM.
               if (memoryInfo.totalMem < 1000000000L) {
                  state.marker = 'y';
               }
            }
         }
      }

      if (state.marker == 'y') {
         lowRam = true;
      }

      return lowRam;
   }
}
