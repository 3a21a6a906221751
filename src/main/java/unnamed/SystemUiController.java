/*
 * Builds system UI visibility flags from a SystemUiState level and applies them to that state's
 * view. The same work can be re-run three seconds later through a shared handler.
 * applyUiVisibility first cancels any pending hide task, so only the latest schedule runs.
 * HideScheduler posts that task again whenever its host, a MagnifierWnd, is visible.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;

import com.lorsaza.gphone.bfont.magnifier.MagnifierWnd;

public final class SystemUiController {
  public final SystemUiState controller;
  public final HideTask hideTask = new HideTask();

  @SuppressLint({"ObsoleteSdkInt"})
  public SystemUiController(final Activity activity, final ScreenHost host) {
    controller = new SystemUiState(activity, host);
  }

  public interface ScreenHost {
  }

  public final void applyUiVisibility() {
    BooleanFlag.DEFAULT.remove(hideTask);
    final SystemUiState ctrl = controller;
    int vis;
    // Below level 1 only low profile is set. Level 1 adds layout stable, layout fullscreen and
    // fullscreen. Level 2 or more also hides navigation and its layout flag. Level 3 adds
    // immersive mode. For example, state 2 gives 3 | 0x704 = 0x707, and state 1 gives 1 | 0x504 =
    // 0x505.
    if (ctrl.state >= 2)
      vis = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // = 3
    else
      vis = View.SYSTEM_UI_FLAG_LOW_PROFILE; // = 1
    if (ctrl.state >= 2)
      vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN; // = 0x704
    else if (ctrl.state >= 1)
      vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
          | View.SYSTEM_UI_FLAG_FULLSCREEN; // = 0x504
    // At level 3, bit 2 of flags picks sticky immersive over plain immersive. In sticky mode the
    // bars reappear only briefly after a swipe.
    if (ctrl.state == 3)
      vis |= (ctrl.flags & 2) != 0 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE;
    ctrl.view.setSystemUiVisibility(vis);
  }

  public abstract static class HideScheduler {
    public final Activity activity;
    public final int state;
    public final int flags;
    public final ScreenHost host;

    public HideScheduler(final Activity activity, final ScreenHost host) {
      this.activity = activity;
      state = 0;
      flags = 0;
      this.host = host;
    }

    /**
     * Removing the task before posting restarts the three-second delay instead of queuing a second
     * run.
     */
    public final void scheduleHide() {
      if (host != null) {
        final MagnifierWnd wnd = (MagnifierWnd)host;
        if (wnd.IsVisible()) {
          final SystemUiController ctrl = wnd.mUiController;
          BooleanFlag.DEFAULT.remove(ctrl.hideTask);
          BooleanFlag.DEFAULT.getHandler().postDelayed(ctrl.hideTask, 3000L);
        }
      }
    }
  }

  public final class HideTask extends RunnableTask {
    @Override
    public final void execute() {
      applyUiVisibility();
    }
  }
}
