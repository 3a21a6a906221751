/*
 * A continuation whose resumeMode is always 2, and getIndex reports that value for IndexedResult.
 * toString uses ObjectToString.describe while the inherited state is null, and the superclass text
 * once a state exists.
 */
package unnamed;

public abstract class AbstractContinuation extends RestrictedContinuation implements IndexedResult<Object> {
   public final int resumeMode;

   public AbstractContinuation(Continuation2 completion) {
      super(completion);
      this.resumeMode = 2;
   }

   @Override
   public final int getIndex() {
      return this.resumeMode;
   }

   @Override
   public String toString() {
      String description;
      if (this.state == null) {
         DebugSettings.INSTANCE.getClass();
         description = ObjectToString.describe(this);
      } else {
         description = super.toString();
      }

      return description;
   }
}
