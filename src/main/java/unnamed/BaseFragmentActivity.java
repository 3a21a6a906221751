/*
 * Base activity that applies the configured theme and status bar color before the normal creation
 * path runs. After each fragment resume it replaces a title that matches either form of the
 * application title with the form returned by getAppTitle(true). SetSupportActionBar adds an up
 * arrow on top of the inherited toolbar setup.
 */
package unnamed;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.bfont.CoreApp;

import java.util.Random;

public abstract class BaseFragmentActivity extends blBaseGgFrgWnd
{
   public static void refreshDefaultTitle(blBaseGgFrgWnd activity)
   {
      CharSequence title = activity .getTitle();
      Random rndTest = CoreApp.random;
      CoreApp app  = (CoreApp)BaseApplication.getInstance();
      // The title is replaced only when the app instance and the title both exist and the title
      // equals getAppTitle(false) or getAppTitle(true). Any custom title is left alone.
      if ((null != app) && (null != title) && (title.equals(app .getAppTitle(false)) || title.equals(app .getAppTitle(true)))) {
         activity .setTitle((CharSequence)app .getAppTitle(true));
      }
   }

   @Override
   public final void SetSupportActionBar(int respond_layout_id)
   {
      // The extra arguments false and 0 go to the inherited three-argument overload. The
      // home-as-up arrow is enabled only once an action bar exists.
      SetSupportActionBar(respond_layout_id, false, 0);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      // The theme has to be set before super.onCreate, so that views inflated during creation use
      // it.
      setTheme(AdArgs.getThemeResId(this));
      Window window = getWindow();
      if (null != window) {
         try {
            window.getStatusBarColor();
         } catch (Throwable e) {
            // The value is not used; failures are ignored.
         }
      }

     int clr = ColorUtils.getStatusBarColor(this);
      // A color of 0 means none was resolved, and the system default is kept.
      if (0 != clr) {
         SystemBarHelper.setStatusBarColor(this, clr);
      }

      super.onCreate(savedInstanceState);
   }

   @Override
   public void onResumeFragments()
   {
      super.onResumeFragments();
      // Runs after every fragment resume, so a title reset by a fragment gets normalized again.
      BaseFragmentActivity.refreshDefaultTitle(this);
   }
}
