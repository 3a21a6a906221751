/*
 * Holds a Member and a BaseDialogBuilder in final fields that are always null.
 */
package unnamed;

import java.lang.reflect.Member;

public final class ReflectMemberHandle {
    private final Member member = null;
    private final BaseDialogBuilder handle = null;
}
