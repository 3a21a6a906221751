package unnamed;

public abstract class RunnableTask implements Runnable {
   /**
    * run is final and empty, so execute is never reached through run. Callers must invoke execute
    * themselves.
    */
   @Override
   public final void run() {
      // does nothing
   }

   public abstract void execute();
}
