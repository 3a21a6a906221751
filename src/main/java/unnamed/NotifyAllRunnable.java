/*
 * Runnable that wakes every thread waiting on the given lock object. notifyAll is legal only while
 * holding that object's monitor, hence the synchronized block.
 */
package unnamed;

public final class NotifyAllRunnable implements Runnable
{
   public final Object lock;

   public NotifyAllRunnable(Object lock)
   {
      super();
      this.lock = lock;
   }

   @Override
   public final void run()
   {
      synchronized(lock) {
         lock.notifyAll();
         return;
      }
   }
}
