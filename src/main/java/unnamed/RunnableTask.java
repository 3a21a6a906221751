package unnamed;

public abstract class RunnableTask implements Runnable {
   /**
    * run is final and runs execute, so a task posted as a Runnable does its work.
    */
   @Override
   public final void run() {
      execute();
   }

   public abstract void execute();
}
