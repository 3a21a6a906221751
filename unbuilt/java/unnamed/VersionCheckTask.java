/*
 * Detects that the installed version code differs from the last one recorded in the "_Analytics"
 * store. It reads "lvc2" as a long and falls back to the older int key "lvc". On any difference it
 * stores the new code under "lvc2", drops "lvc", commits, and then notifies both AnalyticsHelper
 * and the owner listener.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Build;

public final class VersionCheckTask extends AppLogger.AdsTask
{
   public final AnalyticsListener owner;

   public VersionCheckTask(AppSingleton listener)
   {
      owner = listener;
   }

   @Override
   public final void execute()
   {
      BaseApplication app = BaseApplication.getInstance();
      AnalyticsListener listener = owner;
      listener.getClass();
      long versionCode;
      PackageInfo pi = PackageInfoUtils.getPackageInfo(app, app.getPackageName());
      if (null != pi) {
         // From API 28, getLongVersionCode also includes the major version bits. Older releases
         // only offer the int versionCode.
         if (Build.VERSION.SDK_INT >= 28) {
            versionCode = pi.getLongVersionCode();
         } else {
            versionCode = pi.versionCode;
         }
      } else {
         // Missing package info yields 0, which never differs from an empty store, so no change is
         // reported.
         versionCode = 0;
      }

      AnalyticsStore store = AnalyticsRegistry.InstanceHolder.INSTANCE.getTracker("_Analytics");
      long lvc = store.getLong("lvc2");
      // A stored 0 counts as absent, so the legacy int key is consulted. For example, with only
      // "lvc" = 41 stored and version code 42, the codes differ and a change fires.
      if (lvc == 0) {
         lvc = store.getInt("lvc");
      }

      // The store is rewritten before the callbacks run, so a listener that reads the store sees
      // the new code.
      if (lvc != versionCode) {
         AnalyticsStore.Editor editor = store.new Editor();
         editor.putLong(versionCode, "lvc2");
         editor.remove("lvc");
         editor.commit(true);
         AnalyticsHelper.handleVersionChange(app);
         listener.onVersionChanged(app);
      }
   }
}
