/*
 * Subclass of BaseDialogBuilder that adds only a private final MethodHandleInfo field, set to
 * null.
 */
package unnamed;

import java.lang.invoke.MethodHandleInfo;

public final class BaseInfoHolder extends BaseDialogBuilder
{
   private final MethodHandleInfo info = null;
}
