/*
 * A suspend block that carries an ActivityResult. create copies the block with a new continuation.
 * invokeSuspend only rethrows a failed resumption value and then returns VoidValue.INSTANCE.
 */
package unnamed;

import androidx.activity.result.ActivityResult;

/**
 * Debug metadata for the suspend block; the empty l array records that it has no suspension
 * points.
 */
@SuspendDebugInfo(c = "com.lorsaza.gphone.bfont.RequestPostNotificationsPermission$m_oRequestNotyPermission$1$1", f = "RequestPostNotificationsPermission.kt", l = {}, m = "invokeSuspend")
public final class NotyPermissionResultHandler extends SuspendBlock implements BinaryCallable {
    public final ActivityResult result;

    public NotyPermissionResultHandler(ActivityResult activity_result, Continuation2<? super NotyPermissionResultHandler> continuation) {
        // The arity of 2 matches invoke's two arguments, which are the launch scope and the
        // continuation.
        super(2, (Continuation2)continuation);
        this.result = activity_result;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a copy through create but does not call invokeSuspend on it. The method checks
        // VoidValue.INSTANCE and returns it directly.
        create((LaunchScope) obj, (Continuation2<?>) obj2);
        VoidValue unit = VoidValue.INSTANCE;
        FailureKt.throwIfFailure(unit);
        return unit;
    }

    @Override
    public final Continuation2<VoidValue> create(Object obj, Continuation2<?> obj2) {
        return (Continuation2<VoidValue>) (Continuation2) new NotyPermissionResultHandler(this.result, (Continuation2)obj2);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        FailureKt.throwIfFailure(obj);
        return VoidValue.INSTANCE;
    }
}
