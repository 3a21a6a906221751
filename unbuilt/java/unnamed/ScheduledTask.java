/*
 * Wraps a Runnable with the nanosecond time and IntSupplier context held by TimedTask. run
 * delegates to the wrapped Runnable, and toString prints its simple class name, hex identity hash,
 * time and context.
 */
package unnamed;

public final class ScheduledTask extends TimedTask {
   public final Runnable block;

   @Override
   public void run() {
      try {
         this.block.run();
      } finally {
         this.context.getClass();
      }

   }

   @Override
   public String toString() {
      Runnable runnable = this.block;
      return "Task[" + runnable.getClass().getSimpleName() + "@" + ActivityHelper2.hexIdentityHash(runnable) + ", " + this.timeNanos + ", " + this.context + "]";
   }

   public ScheduledTask(Runnable block, long timeNanos, IntSupplier context) {
      super(timeNanos, context);
      this.block = block;
   }
}
