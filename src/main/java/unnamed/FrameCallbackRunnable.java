/*
 * Adapts a Runnable to a Choreographer frame callback. Each frame runs the Runnable and ignores
 * the frame time.
 */
package unnamed;

import android.view.Choreographer;

public final class FrameCallbackRunnable implements Choreographer.FrameCallback {
   public final Runnable runnable;

   public FrameCallbackRunnable(Runnable runnable) {
      this.runnable = runnable;
   }

   @Override
   public void doFrame(long frameTimeNanos) {
      this.runnable.run();
   }
}
