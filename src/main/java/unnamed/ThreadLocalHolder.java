package unnamed;

public final class ThreadLocalHolder
{
   /**
    * Always 0.
    */
   public static final int DEFAULT_SLOT = 0;

   static {
      // Four thread-local slots are created; the array itself is not retained.
      ThreadLocal[] slots = new ThreadLocal[4];
      for (int i = 0; i < 4; i++) {
         slots[i] = new ThreadLocal();
      }

   }

}
